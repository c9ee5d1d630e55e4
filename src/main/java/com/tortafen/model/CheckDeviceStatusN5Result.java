package com.tortafen.model;

import com.tortafen.model.webdata.response.CheckDeviceActiveStateWebResult;

/**
 * The answer to CheckDeviceStatusN5: the verify number, read as CheckDeviceActiveStateWebResult
 * reads it.
 */
public class CheckDeviceStatusN5Result extends CheckDeviceActiveStateWebResult {

	public CheckDeviceStatusN5Result(String jsonData) {
		super(jsonData);
	}
}
