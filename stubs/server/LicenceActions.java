/*
 * Stand-in for the licence server (not the real one): every licence, registration, serial, trial and
 * permission request is refused, whatever it carries, with output_code 0 and [{"result":"0"}]. The
 * app reads that as a refusal: a verify number that never matches a serial, a register message
 * without its parts, NFC status RESULT_ERROR.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class LicenceActions {

    /** The licence actions WebAgent names, on the N5 and the 3D paths alike. */
    static final String[] NAMES = {"CheckDeviceActiveState", "CheckDeviceActiveStateN5", "CheckNavi_N5", "CheckTrial",
            "RegisterNFC", "QpRegister", "QpCheckRegister"};

    public static void register() {
        for (String name : NAMES) {
            AppServer.action(name, request -> new AppServer.Reply(AppServer.FAIL,
                    new JSONArray().put(new JSONObject().put("result", "0"))));
        }
    }
}
