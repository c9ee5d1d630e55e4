package com.tortafen.model.json;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Builds the authorization request body as {"input_code": pass code, "input_datas": [one object]}.
 * The keys of that object depend on the service id.
 */
public class AuthInfo extends WebPostImpl {

	/**
	 * <h1>試用版查詢</h1><br>
	 * 0 DeviceID<br>
	 * <br>
	 * <h1>CHECKNAVI_N5</h1><br>
	 * 0 Username<br>
	 * 1 UserPassword<br>
	 * <br>
	 * <h1>REGISTER_SERVICE_3DN5</h1>註冊<br>
	 * 0 IP<br>
	 * 1 DeviceID<br>
	 * <br>
	 * <h1>CHECK_SERVICE_3D</h1>查詢<br>
	 * 0 PhoneID<br>
	 * 1 DeviceID<br>
	 * <br>
	 * <h1>N5</h1>查詢<br>
	 * 0 HardwareID<br>
	 * 1 Version (N5 Lite)<br>
	 * <br>
	 */
	String[] mParameter;

	/**
	 * <h1>HAMI 3D 試用版</h1>
	 */
	public static final int CHECK_SERVICE_HAMI3D = 0;
	/**
	 * <h1>Navi N5</h1>
	 */
	public static final int CHECKNAVI_N5 = 1;
	/**
	 * <h1>N5 3D 試用版</h1>註冊
	 */
	public static final int REGISTER_SERVICE_3DN5 = 2;
	/**
	 * <h1>N5 3D 試用版</h1> 查詢
	 */
	public static final int CHECK_SERVICE_3D = 3;
	/**
	 * <h1>N5 3D Lite 試用版</h1> 查詢
	 */
	public static final int CHECK_SERVICE_3DLite = 4;
	/**
	 * <h1>Samsung 試用版</h1> 查詢
	 */
    public static final int CHECK_SERVICE_SAMSUNG_STD = 5;
    /**
     * <h1>Hami N5 60天</h1>查詢
     */
    public static final int Check_Service_Hami3D_60D = 6;
	/**
	 * <h1>N5 Lite</h1>查詢
	 */
	public static final int N5_CHECK_SERVICE_N5LITE = 7;

	/**
	 * <h1>N5 試用</h1>查詢
	 */
	public static final int N5_CHECK_SERVICE_ANDROID = 8;

	/**
	 * Sends the same payload as N5_CHECK_SERVICE_ANDROID, which is HardwareID only.
	 */
	public static final int N5_CHECK_SERVICE_ANDROID_MI = 9;
	int mAuthService;

	/**
	 * PARAMETERS must hold as many entries as the chosen service reads. The trial services and
	 * N5_CHECK_SERVICE_ANDROID(_MI) read one. CHECKNAVI_N5, REGISTER_SERVICE_3DN5,
	 * CHECK_SERVICE_3D and N5_CHECK_SERVICE_N5LITE read two. Too few entries throws
	 * ArrayIndexOutOfBoundsException, which getJSONResult does not catch.
	 */
	public AuthInfo(String PASS_CODE, int SERVICE_ID, String[] PARAMETERS) {
		this.mPassCode = PASS_CODE;
		this.mAuthService = SERVICE_ID;
		this.mParameter = PARAMETERS;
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
			// A service id that matches no branch produces an empty input_datas array, not an
			// error.
			if (mAuthService == CHECK_SERVICE_HAMI3D
					|| mAuthService == CHECK_SERVICE_3DLite
					|| mAuthService == CHECK_SERVICE_SAMSUNG_STD
					|| mAuthService == Check_Service_Hami3D_60D) {
				/**
				 * <h1>試用版</h1>
				 */
				addCommonTrialData(jsonText);
			} else if (mAuthService == CHECKNAVI_N5) {
				/**
				 * <h1>Navi N5</h1>
				 */
				addInputDataForCheckNavi_N5(jsonText);
			} else if (mAuthService == REGISTER_SERVICE_3DN5) {
				/**
				 * <h1>N5 3D 試用版</h1>註冊
				 */
				addInputDataForRegister_Service_3DN5(jsonText);
			} else if (mAuthService == CHECK_SERVICE_3D) {
				/**
				 * <h1>N5 3D 試用版</h1> 查詢
				 */
				addInputDataForCheck_Service_3DN5(jsonText);
			} else if (mAuthService == N5_CHECK_SERVICE_ANDROID || mAuthService == N5_CHECK_SERVICE_ANDROID_MI) {
				addN5CommonTrialData(jsonText);
			} else if (mAuthService == N5_CHECK_SERVICE_N5LITE) {
				addN5LiteCommonTrialData(jsonText);
			}
			jsonText.endArray();
			jsonText.endObject();
			result = jsonText.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * <h1>HAMI 3D 試用版</h1><br>
	 * <h1>N5 3D Lite 試用版</h1> 查詢
	 * <h1>Samsung 試用版</h1> 查詢
	 * <h1>Hami N5 60天</h1>查詢
	 * @param jsonText
	 */
	public void addCommonTrialData(JSONStringer jsonText) {
		try {
			jsonText.object();
			jsonText.key("str_DeviceID");
			jsonText.value(mParameter[0]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addInputDataForCheckNavi_N5(JSONStringer jsonText) {
		try {
			/**
			 * <h1>N5</h1>
			 * <h1>0 Username</h1>
			 * <h1>1 UserPassword</h1>
			 */
			jsonText.object();
			jsonText.key("Username");
			jsonText.value(mParameter[0]);
			jsonText.key("Password");
			jsonText.value(mParameter[1]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addInputDataForRegister_Service_3DN5(JSONStringer jsonText) {
		try {
			/**
			 * <h1>N5 3D 試用版註冊。</h1>
			 * <h1>0 IP</h1>
			 * <h1>1 DeviceID</h1>
			 */
			jsonText.object();
			jsonText.key("str_IP");
			jsonText.value(mParameter[0]);
			jsonText.key("str_DeviceID");
			jsonText.value(mParameter[1]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addInputDataForCheck_Service_3DN5(JSONStringer jsonText) {
		try {
			/**
			 * <h1>N5 3D 試用版 查詢 。</h1>
			 * <h1>0 int_PhoneID</h1>
			 * <h1>1 DeviceID</h1>
			 */
			jsonText.object();
			// The value is sent as the String given in mParameter[0], even though the key name
			// says int.
			jsonText.key("int_PhoneID");
			jsonText.value(mParameter[0]);
			jsonText.key("str_DeviceID");
			jsonText.value(mParameter[1]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**<h1>N5 Android 試用版</h1>
	 * @param jsonText
	 */
	public void addN5CommonTrialData(JSONStringer jsonText) {
		try {
			jsonText.object();
			jsonText.key("HardwareID");
			jsonText.value(mParameter[0]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addN5LiteCommonTrialData(JSONStringer jsonText) {
		try {
			jsonText.object();
			jsonText.key("HardwareID");
			jsonText.value(mParameter[0]);
			jsonText.key("Version");
			jsonText.value(mParameter[1]);
			jsonText.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
