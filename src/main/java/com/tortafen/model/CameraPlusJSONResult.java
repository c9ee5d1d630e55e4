package com.tortafen.model;

import com.tortafen.model.webdata.response.kmpt.GetKmptCameraResult;

/**
 * A route camera's stream address, by camera id. The answer has the highway camera's shape
 * ({"DC_Url", "DC_Image", "DC_Type", "DC_RecordTime"}), so this is that result.
 */
public class CameraPlusJSONResult extends GetKmptCameraResult {

	public CameraPlusJSONResult(String jsonData) {
		super(jsonData);
	}
}
