package com.tortafen.model.json;

import com.tortafen.model.webdata.request.CheckDeviceActiveState;

/**
 * The N5 serial registration request: the same body as CheckDeviceActiveState (serial, device).
 */
public class CheckDeviceStatusN5 extends CheckDeviceActiveState {

	public CheckDeviceStatusN5(String serialNumber, String imei) {
		super(serialNumber, imei);
	}
}
