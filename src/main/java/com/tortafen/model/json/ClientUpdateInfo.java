/*
 * Builds the JSON body of an update check. getClientUpdateInfo gathers device, network and
 * installed-version values through the utility classes and hands them to the constructor;
 * getJSONResult then serialises them in one of two shapes, chosen by the download type.
 * setIsTestVersion, if used, must be called before getJSONResult, since the flag is read only
 * while the JSON is built.
 */
package com.tortafen.model.json;

import android.content.Context;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.n5.VRUtils;
import com.tortafen.n5.vr.VRHelper;
import com.tortafen.utility.DebugHelper;
import com.tortafen.utility.Utility;

import org.json.JSONException;
import org.json.JSONStringer;

public class ClientUpdateInfo extends WebPostImpl {

    /**
     * The constructor always overwrites mOSType with this value, so every request reports OS type
     * 1.
     */
    public static final int OS_TYPE_ANDROID = 1;
    int mOSType = OS_TYPE_ANDROID;
    String mMobileBrandName = "";
    String mHardwareID = "";
    String mIP = "";
    String mMCC = "";
    String mMNC = "";
    String mProgramVersion = "";
    String mMapVersion = "";
    String mBusVersion = "";
    String mRoutingVersion = "";
    String mVRVer = "";
    String mSPOI_Ver = "";
    String mCheckNewCpInfoUpdateTime = "";

    /**
     * Fixed placeholder values: the factory sends "0" for both the bus and routing versions, an
     * empty SPOI version and SPOI_New 0.
     */
    public static final String BUS_NO_NEED_TO_UPDATE = "0";
    public static final String SPIO_EMPTY = "";
    public static final int SPIO_NEW_NO_NEED_TO_UPDATE = 0;

    int mSPOI_New = SPIO_NEW_NO_NEED_TO_UPDATE;

    private Context mContext;
    private int mDownloadType;
    /**
     * False unless setIsTestVersion changes it; the constructor never sets it.
     */
    boolean isTestVersion = false;
    boolean isManualUpdate;

    public ClientUpdateInfo(
            Context ctx,
            int getUpdateType,
            String _passCode,
            String mobile,
            String hardwareID,
            String ip,
            String mcc,
            String mnc,
            String programVersion,
            String mapVersion,
            String busversion,
            String routingversion,
            String vrver,
            String spoiver,
            String checkNewCpInfoUpdateTime,
            int spoi_new,
            boolean isManualUpdate
    ) {
        this.mContext = ctx;
        mDownloadType = getUpdateType;
        this.mPassCode = _passCode;
        this.mOSType = OS_TYPE_ANDROID;
        this.mMobileBrandName = mobile;
        this.mHardwareID = hardwareID;
        this.mIP = ip;
        this.mMCC = mcc;
        this.mMNC = mnc;
        this.mProgramVersion = programVersion;
        this.mMapVersion = mapVersion;
        this.mBusVersion = busversion;
        this.mRoutingVersion = routingversion;
        this.mVRVer = vrver;
        this.mSPOI_Ver = spoiver;
        this.mCheckNewCpInfoUpdateTime = checkNewCpInfoUpdateTime;
        this.mSPOI_New = spoi_new;
        this.isManualUpdate = isManualUpdate;
    }


    /**
     * Returns null if JSONStringer throws, since the exception is only printed; callers never
     * receive a partial string.
     */
    @Override
    public String getJSONResult() {
        String istr = null;
        // Type 3 yields {"input_code":...,"input_datas":[{"OSType":1,"VR_Ver":...}]}; any other
        // value takes the full branch below.
        if (mDownloadType == 3) {
            // Only the OS type and the VR version are sent for this download type
            try {
                JSONStringer jsonText = new JSONStringer();
                jsonText.object();
                jsonText.key("input_code").value(mPassCode);
                jsonText.key("input_datas");
                jsonText.array();
                jsonText.object();
                jsonText.key("OSType").value(mOSType);
                jsonText.key("VR_Ver").value(mVRVer);
                jsonText.endObject();
                jsonText.endArray();
                jsonText.endObject();
                istr = jsonText.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONStringer jsonText = new JSONStringer();
                jsonText.object();
                jsonText.key("input_code").value(mPassCode);
                jsonText.key("input_datas");
                jsonText.array();
                jsonText.object();
                // The full shape nests a second array, NaviKingUpdate, holding one object with the
                // device and version fields, inside the single input_datas object.
                jsonText.key("IsTestVersion").value(isTestVersion);
                jsonText.key("OSType").value(mOSType);
                jsonText.key("CheckNewCPInfo").value(mCheckNewCpInfoUpdateTime);
                jsonText.key("NaviKingUpdate");
                jsonText.array();
                jsonText.object();
                jsonText.key("OS_Type").value(mOSType);
                jsonText.key("Mobile").value(mMobileBrandName);
                jsonText.key("HardwareID").value(mHardwareID);
                jsonText.key("IP").value(mIP);
                jsonText.key("MCC").value(mMCC);
                jsonText.key("MNC").value(mMNC);
                jsonText.key("ProgramVersion").value(mProgramVersion);
                jsonText.key("MapVersion").value(mMapVersion);
                jsonText.key("BusVersion").value(mBusVersion);
                jsonText.key("RoutingVersion").value(mRoutingVersion);
                // Unlike the type 3 shape, VR_Ver is added here only when
                // Utility.checkStringNotEmpty(mVRVer) returns true; otherwise the key is left out
                // entirely.
                if (Utility.checkStringNotEmpty(mVRVer)) {
                    jsonText.key("VR_Ver").value(mVRVer);
                }

                jsonText.key("SPOI_Ver").value(mSPOI_Ver);
                jsonText.key("SPOI_New").value(mSPOI_New);
                jsonText.key("ManualUpdate").value(isManualUpdate);

                // Closes in reverse order of opening: the NaviKingUpdate object and array, then
                // the input_datas object and array, then the root. A missing or extra end call
                // makes JSONStringer throw and the method return null.
                jsonText.endObject();
                jsonText.endArray();
                jsonText.endObject();
                jsonText.endArray();
                jsonText.endObject();
                istr = jsonText.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return istr;
    }

    /**
     * Reads device values at call time, so each instance reflects what the utilities report at
     * that moment; the Context is also passed on to the instance.
     */
    public static ClientUpdateInfo getClientUpdateInfo(Context ctx, int downloadType, String _passCode, String couponCheckedUpdateTime
            , boolean isManualUpdate) {

        String passCode = _passCode;

        String brandName = UtilityApi.getBrandName();

        String hardwareID = UtilityApi.getHardwareId(ctx);

        String ip = UtilityApi.getMobileIPAddres();

        // String.valueOf turns whatever getMMC and getMNC return into text, so a number such as
        // 466 is sent as the string "466".
        String mmc = String.valueOf(UtilityApi.getMMC(ctx));

        String mnc = String.valueOf(UtilityApi.getMNC(ctx));

        String appVersion = UtilityApi.AppInfo.getAppVersionName(ctx);

        String mapVersion = Utility.getMapVersion(ctx);

        String busVersion = BUS_NO_NEED_TO_UPDATE;

        String routingVersion = BUS_NO_NEED_TO_UPDATE;

        // Called for its effect before the VR engine versions are read; nothing it returns is used
        // here.
        VRHelper.checkVRPurchased(ctx);

        // With this debug flag on, the map version from Utility.getMapVersion is replaced by a
        // fixed literal before it reaches the constructor.
        if (DebugHelper.IS_TEST_SHOW_DOWNLOAD_INFO)
            mapVersion = "20000101";

        String vrVersion = VRUtils.getAllEngineVersion(ctx);

        String spoiVersion = SPIO_EMPTY;

        String cpCheckUpdateTime = couponCheckedUpdateTime;

        int spoiNew = SPIO_NEW_NO_NEED_TO_UPDATE;

        ClientUpdateInfo clientUpdateInfo = new ClientUpdateInfo(ctx, downloadType, passCode,
                brandName, hardwareID, ip, mmc, mnc,
                appVersion, mapVersion, busVersion,
                routingVersion, vrVersion, spoiVersion, cpCheckUpdateTime, spoiNew, isManualUpdate);

        return clientUpdateInfo;
    }

    /**
     *
     * @param _isTestVersion = true --> 取測試版<br>
     */
    public void setIsTestVersion (boolean _isTestVersion) {
        this.isTestVersion = _isTestVersion;
    }

}
