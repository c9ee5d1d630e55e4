/*
 * Builds the NFC tag registration request: one object holding the tag id, checksum and hardware
 * key, placed in the input_datas array of the envelope beside the inherited pass code.
 */
package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

public class RegisterNFCInfo extends WebPostImpl {

	/**
	 * The constructor replaces this default with whatever it receives, null included.
	 */
	String mNfcTagId = "";
	String mChecksum = null;
	String mHardwareKey = null;

	public RegisterNFCInfo(String passCode, String NfcTagId, String checksum,
			String hardwareKey) {
		mPassCode = passCode;
		mNfcTagId = NfcTagId;
		mChecksum = checksum;
		mHardwareKey = hardwareKey;
	}

	@Override
	public String getJSONResult() {
		String result = null;
		try {
			JSONStringer jsonText = new JSONStringer();
			jsonText.object();
			jsonText.key("input_code");
			jsonText.value(mPassCode);
			jsonText.key("input_datas");
			jsonText.array();

			jsonText.object();

			jsonText.key("NFC_ID");
			jsonText.value(mNfcTagId);

			jsonText.key("Checksum");
			jsonText.value(mChecksum);

			jsonText.key("HardwareKey");
			jsonText.value(mHardwareKey);

			jsonText.endObject();

			jsonText.endArray();
			jsonText.endObject();

			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
