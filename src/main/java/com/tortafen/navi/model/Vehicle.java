package com.tortafen.navi.model;

/**
 * A vehicle type, by its place in the vehicle list: 0 car, 1 big bike, 2 scooter, 3 truck,
 * 4 big truck.
 */
public class Vehicle {

	public static final int TYPE_CAR = 0;

	final int mType;

	public Vehicle(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
