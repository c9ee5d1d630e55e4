package com.tortafen.navi.model;

/**
 * A vehicle type, by its place in the vehicle list: 0 car, 1 scooter, 2 truck, 3 big truck,
 * 4 big bike.
 */
public class Vehicle {

	public static final int TYPE_CAR = 0;
	public static final int TYPE_SCOOTER = 1;
	public static final int TYPE_TRUCK = 2;
	public static final int TYPE_BIG_TRUCK = 3;
	public static final int TYPE_BIG_BIKE = 4;

	final int mType;

	public Vehicle(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
