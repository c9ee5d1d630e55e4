/*
 * Stand-in for the app server's member services (not the real ones), on in-memory data: sign-up by
 * phone with captchas, pass codes (by phone and password, by Facebook id, by device), forgotten
 * passwords, the member's profile, the backups of settings, home/office and favourites, and the
 * update check against a catalogue of releases. The real server sends captchas by SMS; here they are
 * printed and kept for sentCaptcha(). Other areas find the member behind a request with memberOf().
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemberActions {

    /** The -4001 messages: the app tells them apart by its strings phone_login_msg_no_check/_no_reg. */
    static final String MSG_NO_CHECK = "此手機號碼尚未完成驗證", MSG_NO_REG = "此手機號碼尚未註冊";
    static final String MSG_MEMBER = "此手機號碼已是會員", MSG_WRONG_PASSWORD = "帳號或密碼錯誤",
            MSG_NOT_MEMBER = "請先登入會員";

    /** Login codes of WebService.ErrorCode. */
    static final int LOGIN_ERROR = -4, PHONE_NO_CHECK = -4001, PHONE_NO_REGISTER = -4002, PHONE_ALL_DONE = -4003,
            SEND_MAX = -4005, NOT_MEMBER = -4007, CAPTCHA_EXPIRED = -4008, CAPTCHA_INVALID = -4009,
            CAPTCHA_FAIL = -4010, PASSWORD_ENCODE_FAIL = -4012, ALREADY_MEMBER = -4013;

    /** Release categories of the update check. */
    public static final int MAP = 0, APP = 1, VR = 7;

    static final long MINUTE = 60 * 1000L, CAPTCHA_LIFE = 10 * MINUTE, PASS_LIFE = 24 * 60 * MINUTE;
    static final int MAX_SENDS = 5;

    /** A member by phone (key: the phone number) or by Facebook id (key: "fb:" + id). */
    static class Member {
        String key, phone, password;
        JSONObject profile = new JSONObject();
        int score;
        JSONArray settings = new JSONArray(), homeAndOffice = new JSONArray();
        String favorites = "[]";
        long favoritesTime;
        int favoritesCount;
    }

    /** The captcha last sent to a phone, for a sign-up or a new password. */
    static class Captcha {
        String code;
        long sent;
        int sends;
        boolean verified;
    }

    /** A pass code: a member's, or a device's or a Facebook id's before it is a member. */
    static class Pass {
        String member, fbId;
        long issued = System.currentTimeMillis();
    }

    static final Map<String, Member> MEMBERS = new ConcurrentHashMap<>();
    static final Map<String, Captcha> SIGN_UPS = new ConcurrentHashMap<>(), RESETS = new ConcurrentHashMap<>();
    static final Map<String, Pass> PASSES = new ConcurrentHashMap<>();
    static final List<JSONObject> RELEASES = new CopyOnWriteArrayList<>();
    static final Random RANDOM = new Random();

    public static void register() {
        AppServer.action("RegisterPhoneNumber", MemberActions::registerPhoneNumber);
        AppServer.action("SendRegisterCaptcha", MemberActions::sendRegisterCaptcha);
        AppServer.action("CheckRegisterCaptcha", request -> checkCaptcha(SIGN_UPS, request));
        AppServer.action("CreatePhoneAccount", MemberActions::createPhoneAccount);
        AppServer.action("SendForgetPasswordCaptcha", MemberActions::sendForgetPasswordCaptcha);
        AppServer.action("CheckForgetPasswordCaptcha", request -> checkCaptcha(RESETS, request));
        AppServer.action("ChangeNewPassword", MemberActions::changeNewPassword);
        AppServer.action("GetPassFromPhone", MemberActions::getPassFromPhone);
        AppServer.action("GetPassFromFB", MemberActions::getPassFromFB);
        AppServer.action("GetPassByDeviceId", MemberActions::getPassByDeviceId);
        AppServer.action("CreateLocalPlayAccount", MemberActions::createLocalPlayAccount);
        AppServer.action("GetLKUserData", MemberActions::getLKUserData);
        AppServer.action("UploadNaviKingOption", request -> store(request, m -> m.settings = request.datas));
        AppServer.action("DownloadNaviKingOption", request -> load(request, m -> m.settings));
        AppServer.action("UploadHomeAndOffice", request -> store(request, m -> m.homeAndOffice = request.datas));
        AppServer.action("DownloadHomeAndOffice", request -> load(request, m -> m.homeAndOffice));
        AppServer.action("GetUserOptionInfo", MemberActions::getUserOptionInfo);
        AppServer.action("UploadFavorites", MemberActions::uploadFavorites);
        AppServer.action("DownloadFavorites", MemberActions::downloadFavorites);
        AppServer.action("CheckLastFavorites", request -> load(request, MemberActions::favoritesState));
        AppServer.action("CheckClientUpdate", MemberActions::checkClientUpdate);
    }

    /** The member behind the request's pass code, or null (no pass, an expired one, a device's). */
    public static String memberOf(AppServer.Request request) {
        Pass pass = PASSES.get(request.pass);
        return pass != null && System.currentTimeMillis() - pass.issued < PASS_LIFE ? pass.member : null;
    }

    static Member member(AppServer.Request request) {
        String key = memberOf(request);
        return key != null ? MEMBERS.get(key) : null;
    }

    /** The captcha last sent to phone for a sign-up, or else for a new password; null if none. */
    public static String sentCaptcha(String phone) {
        Captcha captcha = SIGN_UPS.containsKey(phone) ? SIGN_UPS.get(phone) : RESETS.get(phone);
        return captcha != null ? captcha.code : null;
    }

    /** Adds a release to the update check's catalogue; path is the file's path on this server. */
    public static void release(int category, String version, String path, long size, String intro) {
        try {
            RELEASES.add(new JSONObject().put("Category", category).put("Version", version).put("Path", path)
                    .put("Size", size).put("Intro", intro));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized AppServer.Reply registerPhoneNumber(AppServer.Request request) throws Exception {
        String phone = request.need("account");
        if (MEMBERS.containsKey(phone)) {
            return AppServer.Reply.fail(PHONE_ALL_DONE, MSG_MEMBER);
        }
        Captcha captcha = SIGN_UPS.get(phone);
        if (captcha != null) {
            return AppServer.Reply.fail(PHONE_NO_CHECK, captcha.verified ? MSG_NO_REG : MSG_NO_CHECK);
        }
        return send(SIGN_UPS, phone);
    }

    static synchronized AppServer.Reply sendRegisterCaptcha(AppServer.Request request) throws Exception {
        String phone = request.need("account");
        return MEMBERS.containsKey(phone) ? AppServer.Reply.fail(PHONE_ALL_DONE, MSG_MEMBER) : send(SIGN_UPS, phone);
    }

    static synchronized AppServer.Reply sendForgetPasswordCaptcha(AppServer.Request request) throws Exception {
        String phone = request.need("account");
        return MEMBERS.containsKey(phone) ? send(RESETS, phone) : AppServer.Reply.fail(AppServer.FAIL, MSG_NO_REG);
    }

    /** A new 4-digit captcha for phone, at most MAX_SENDS an hour. */
    static AppServer.Reply send(Map<String, Captcha> captchas, String phone) {
        Captcha captcha = captchas.computeIfAbsent(phone, key -> new Captcha());
        long now = System.currentTimeMillis();
        if (now - captcha.sent > 60 * MINUTE) {
            captcha.sends = 0;
        }
        if (captcha.sends >= MAX_SENDS) {
            return AppServer.Reply.fail(SEND_MAX, "驗證碼發送次數已達上限，請稍後再試");
        }
        captcha.code = String.format("%04d", RANDOM.nextInt(10000));
        captcha.sent = now;
        captcha.sends++;
        captcha.verified = false;
        System.out.println("captcha for " + phone + ": " + captcha.code);
        return AppServer.Reply.ok(new JSONArray());
    }

    static synchronized AppServer.Reply checkCaptcha(Map<String, Captcha> captchas, AppServer.Request request)
            throws Exception {
        Captcha captcha = captchas.get(request.need("account"));
        String code = request.need("captcha");
        if (captcha == null || captcha.code == null) {
            return AppServer.Reply.fail(CAPTCHA_FAIL, "請先取得驗證碼");
        }
        if (System.currentTimeMillis() - captcha.sent > CAPTCHA_LIFE) {
            return AppServer.Reply.fail(CAPTCHA_EXPIRED, "驗證碼已過期");
        }
        if (!captcha.code.equals(code.trim())) {
            return AppServer.Reply.fail(CAPTCHA_INVALID, "驗證碼錯誤");
        }
        captcha.verified = true;
        return AppServer.Reply.ok(new JSONArray());
    }

    static synchronized AppServer.Reply createPhoneAccount(AppServer.Request request) throws Exception {
        String phone = request.need("phonenum");
        Captcha captcha = SIGN_UPS.get(phone);
        String password = decode(request.need("password"));
        if (MEMBERS.containsKey(phone)) {
            return AppServer.Reply.fail(ALREADY_MEMBER, MSG_MEMBER);
        }
        if (captcha == null || !captcha.verified) {
            return AppServer.Reply.fail(AppServer.FAIL, MSG_NO_CHECK);
        }
        if (password == null) {
            return AppServer.Reply.fail(PASSWORD_ENCODE_FAIL, "密碼格式錯誤");
        }
        Member member = newMember(phone, request.data());
        member.phone = phone;
        member.password = password;
        SIGN_UPS.remove(phone);
        return AppServer.Reply.ok(new JSONArray());
    }

    static synchronized AppServer.Reply changeNewPassword(AppServer.Request request) throws Exception {
        String phone = request.need("account");
        Captcha captcha = RESETS.get(phone);
        String password = decode(request.need("password"));
        if (captcha == null || !captcha.verified || !captcha.code.equals(request.need("captcha").trim())) {
            return AppServer.Reply.fail(CAPTCHA_INVALID, "驗證碼錯誤");
        }
        if (password == null) {
            return AppServer.Reply.fail(PASSWORD_ENCODE_FAIL, "密碼格式錯誤");
        }
        MEMBERS.get(phone).password = password;
        RESETS.remove(phone);
        return AppServer.Reply.ok(new JSONArray());
    }

    /** The password arrives Base64-encoded (with line breaks); null if it is not. */
    static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static synchronized AppServer.Reply getPassFromPhone(AppServer.Request request) throws Exception {
        Member member = MEMBERS.get(request.need("account"));
        String password = decode(request.need("password"));
        if (member == null || member.phone == null) {
            return AppServer.Reply.fail(PHONE_NO_REGISTER, MSG_NO_REG);
        }
        if (!member.password.equals(password)) {
            return AppServer.Reply.fail(LOGIN_ERROR, MSG_WRONG_PASSWORD);
        }
        return pass(AppServer.OK, member.key, null, "登入成功");
    }

    static synchronized AppServer.Reply getPassFromFB(AppServer.Request request) throws Exception {
        String fbId = fbIdOf(request.need("openid"));
        if (fbId == null) {
            return AppServer.Reply.fail(AppServer.FAIL, "Facebook 驗證失敗");
        }
        Member member = MEMBERS.get("fb:" + fbId);
        return member != null ? pass(AppServer.OK, member.key, null, "登入成功")
                : pass(NOT_MEMBER, null, fbId, "此 Facebook 帳號尚未成為會員");
    }

    static synchronized AppServer.Reply getPassByDeviceId(AppServer.Request request) throws Exception {
        request.need("did");
        return pass(AppServer.OK, null, null, "");
    }

    /** A new pass code for member (or for fbId, or for a device) in [{"pass","msg"}]. */
    static AppServer.Reply pass(int code, String member, String fbId, String message) throws JSONException {
        Pass pass = new Pass();
        pass.member = member;
        pass.fbId = fbId;
        String passCode = UUID.randomUUID().toString().replace("-", "");
        PASSES.put(passCode, pass);
        return new AppServer.Reply(code, new JSONArray().put(new JSONObject().put("pass", passCode).put("msg", message)));
    }

    /** A member bound to a Facebook id; the request carries a device's or the id's pass code. */
    static synchronized AppServer.Reply createLocalPlayAccount(AppServer.Request request) throws Exception {
        Pass pass = PASSES.get(request.pass);
        String fbId = fbIdOf(request.need("openid"));
        if (pass == null) {
            return AppServer.Reply.fail(AppServer.PASS_CODE_ERROR, "pass code");
        }
        if (fbId == null) {
            return AppServer.Reply.fail(AppServer.FAIL, "Facebook 驗證失敗");
        }
        if (MEMBERS.containsKey("fb:" + fbId)) {
            return AppServer.Reply.fail(ALREADY_MEMBER, "此 Facebook 帳號已是會員");
        }
        Member member = newMember("fb:" + fbId, request.data());
        member.profile.put("fb_name", request.data().optString("fb_name"));
        if (fbId.equals(pass.fbId)) {
            pass.member = member.key;
        }
        return AppServer.Reply.ok(new JSONArray());
    }

    static Member newMember(String key, JSONObject data) throws JSONException {
        Member member = new Member();
        member.key = key;
        member.profile.put("username", data.optString("username")).put("birthday", data.optString("birthday"))
                .put("sex", data.optString("sex")).put("email", data.optString("email")).put("userimage", "");
        MEMBERS.put(key, member);
        return member;
    }

    /**
     * The Facebook id of an openid, which is the id followed by the first 7 characters of the day's
     * token (Base64 of the hex MD5 of id + yyyyMMdd + a constant); null unless the token is of today
     * or a day next to it.
     */
    static String fbIdOf(String openid) throws NoSuchAlgorithmException {
        if (openid.length() <= 7) {
            return null;
        }
        String id = openid.substring(0, openid.length() - 7);
        for (int day = -1; day <= 1; day++) {
            String text = id + LocalDate.now().plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE) + "OgidnivnieapKN";
            String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                    .toString(16);
            if (openid.equals(id + Base64.getEncoder().encodeToString(md5.getBytes(StandardCharsets.UTF_8)).substring(0, 7))) {
                return id;
            }
        }
        return null;
    }

    interface Part {
        Object of(Member member) throws Exception;
    }

    interface Change {
        void on(Member member) throws Exception;
    }

    /** Applies change to the request's member: 1 with [], or -2 without a member's pass code. */
    static synchronized AppServer.Reply store(AppServer.Request request, Change change) throws Exception {
        Member member = member(request);
        if (member == null) {
            return AppServer.Reply.fail(AppServer.PASS_CODE_ERROR, MSG_NOT_MEMBER);
        }
        change.on(member);
        return AppServer.Reply.ok(new JSONArray());
    }

    /** 1 with the part of the request's member, or -2 without a member's pass code. */
    static synchronized AppServer.Reply load(AppServer.Request request, Part part) throws Exception {
        Member member = member(request);
        return member == null ? AppServer.Reply.fail(AppServer.PASS_CODE_ERROR, MSG_NOT_MEMBER)
                : AppServer.Reply.ok(part.of(member));
    }

    static AppServer.Reply getLKUserData(AppServer.Request request) throws Exception {
        return load(request, member -> new JSONArray().put(new JSONObject(member.profile.toString())
                .put("score", member.score)));
    }

    static JSONArray favoritesState(Member member) throws JSONException {
        return new JSONArray().put(new JSONObject().put("lastuploadtime", member.favoritesTime)
                .put("count", member.favoritesCount));
    }

    /** Everything restored after a login, one array per part; the trip list is GetPlanList's. */
    static AppServer.Reply getUserOptionInfo(AppServer.Request request) throws Exception {
        return load(request, member -> new JSONArray().put(new JSONObject().put("Settings", member.settings)
                .put("HomeAndOffice", member.homeAndOffice).put("Favorite", favoritesState(member))
                .put("MemberTripList", TripActions.list(false, member.key).data)));
    }

    /**
     * Keeps the favourites array (text or array), stamping UploadTime on entries without one; the
     * last upload time is the client's edit time when it sends one.
     */
    static AppServer.Reply uploadFavorites(AppServer.Request request) throws Exception {
        Object sent = request.data().opt("Favorites");
        JSONArray favorites = sent instanceof JSONArray ? (JSONArray) sent : new JSONArray(request.need("Favorites"));
        long now = System.currentTimeMillis();
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        for (int i = 0; i < favorites.length(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            if (!favorite.has("UploadTime")) {
                favorite.put("UploadTime", stamp);
            }
        }
        long time = request.data().optLong("lastuploadtime");
        AppServer.Reply reply = store(request, member -> {
            member.favorites = favorites.toString();
            member.favoritesCount = favorites.length();
            member.favoritesTime = time != 0 ? time : now;
        });
        return reply.code != AppServer.OK ? reply
                : load(request, member -> new JSONArray().put(new JSONObject().put("lastuploadtime", member.favoritesTime)));
    }

    static AppServer.Reply downloadFavorites(AppServer.Request request) throws Exception {
        return load(request, member -> new JSONArray().put(new JSONObject()
                .put("DownloadFavorites", new JSONObject().put("Favorites", member.favorites))
                .put("lastuploadtime", member.favoritesTime)));
    }

    /**
     * The releases newer than the client's versions: app and map from its NaviKingUpdate record,
     * voice data from VR_Ver (the only one download type 3 sends); NewCPInfo tells whether the
     * GetCouponList action has coupons updated after CheckNewCPInfo.
     */
    static AppServer.Reply checkClientUpdate(AppServer.Request request) throws Exception {
        JSONObject data = request.data();
        JSONArray records = data.optJSONArray("NaviKingUpdate");
        JSONObject device = records != null ? records.optJSONObject(0) : null;
        JSONObject lists = new JSONObject().put("AppUpdate", new JSONArray()).put("MapUpdate", new JSONArray())
                .put("VRUpdate", new JSONArray());
        for (JSONObject release : RELEASES) {
            int category = release.getInt("Category");
            String client = category == VR ? (device != null ? device : data).optString("VR_Ver")
                    : device == null ? null : device.optString(category == APP ? "ProgramVersion" : "MapVersion");
            if (client != null && compareVersions(release.getString("Version"), client) > 0) {
                String url = AppServer.url(release.getString("Path"));
                lists.getJSONArray(category == APP ? "AppUpdate" : category == MAP ? "MapUpdate" : "VRUpdate")
                        .put(new JSONObject(release.toString()).put("Website", url).put("HighSpeedUrl", url)
                                .put("LowSpeedUrl", url));
            }
        }
        int newCoupons = 0;
        if (data.has("CheckNewCPInfo")) {
            JSONObject body = new JSONObject().put("input_code", request.pass).put("input_datas",
                    new JSONArray().put(new JSONObject().put("updatetime", data.getString("CheckNewCPInfo"))));
            JSONObject coupons = new JSONObject(AppServer.answer("GetCouponList", body.toString()));
            JSONArray list = coupons.optJSONArray("output_data");
            newCoupons = coupons.optInt("output_code") == AppServer.OK && list != null && list.length() > 0 ? 1 : 0;
        }
        return AppServer.Reply.ok(new JSONArray().put(lists.put("NewCPInfo", newCoupons)));
    }

    /** Compares versions by their numbers in order, e.g. "2.125.2.540" < "2.126" and "20151120" > "20150908". */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : -1;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : -1;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
