/*
 * Maps a Vehicle's type number to per-type resources and engine values by using it as the position
 * in five parallel arrays (ROUTING_VALUES, ICONS, ROUTE_ICONS, DATA), all of five entries. Every
 * getter goes through index first, which sends any out-of-range type to the car's slot, so a bad
 * type yields the car's entry instead of an exception.
 */
package com.tortafen.navi.model;

import android.content.Context;

import com.tortafen.samsung.R;

/**
 * Names, icons, car-mark data and the engine's routing value of the vehicle types.
 */
public class VehicleHelper {

	/** The engine's vehicle value per type (the server's vehicle types use the same values). */
	static final int[] ROUTING_VALUES = { 0, 3, 2, 4, 5 };

	/**
	 * Kept in type order, like ROUTE_ICONS, ROUTING_VALUES and DATA; a new type needs an entry in
	 * every array, because index checks the type only against DATA.length.
	 */
	static final int[] ICONS = { R.drawable.icon_type_car, R.drawable.icon_type_bigbike, R.drawable.icon_type_scooter,
			R.drawable.icon_type_van, R.drawable.icon_type_truck };

	static final int[] ROUTE_ICONS = { R.drawable.icon_type_car_1, R.drawable.icon_type_bigbike_1, R.drawable.icon_type_scooter_1,
			R.drawable.icon_type_van_1, R.drawable.icon_type_truck_1 };

	static final VehicleData[] DATA = {
			new VehicleData(R.string.tv_setting_car_mark, R.string.vehicle_short_car, "car_mark/car"),
			new VehicleData(R.string.tv_setting_big_bike_mark, R.string.vehicle_short_big_bike, "car_mark/big_bike"),
			new VehicleData(R.string.tv_setting_motocycle_mark, R.string.vehicle_short_scooter, "car_mark/scooter"),
			new VehicleData(R.string.tv_setting_truck_mark, R.string.vehicle_short_truck, "car_mark/truck"),
			new VehicleData(R.string.tv_setting_big_truck_mark, R.string.vehicle_short_big_truck, "car_mark/big_truck") };

	public static String[] getVehicleNameList(Context context) {
		return context.getResources().getStringArray(R.array.default_vehicle);
	}

	public static String[] getRouteModeList(Context context) {
		return context.getResources().getStringArray(R.array.route_mode);
	}

	/**
	 * Types 0 to 4 map to themselves; anything else maps to 0. For example, -1 or 7 become 0, so
	 * the car's icons, data and routing value 0 are used.
	 */
	static int index(Vehicle vehicle) {
		int type = vehicle.getType();
		return type >= 0 && type < DATA.length ? type : Vehicle.TYPE_CAR;
	}

	public static int getVehicleIconResIdByType(Vehicle vehicle) {
		return ICONS[index(vehicle)];
	}

	public static int getRouteActivityVehicleIconResIdByType(Vehicle vehicle) {
		return ROUTE_ICONS[index(vehicle)];
	}

	public static VehicleData getVehicleData(Vehicle vehicle) {
		return DATA[index(vehicle)];
	}

	/**
	 * For example, type 1 (big bike) gives 3 and type 4 (big truck) gives 5.
	 */
	public static int getVehicleRoutingValue(Vehicle vehicle) {
		return ROUTING_VALUES[index(vehicle)];
	}
}
