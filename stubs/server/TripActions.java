/*
 * Stand-in for the app server's trip plan services (not the real ones), on in-memory plans: the
 * member's plan list, the suggested plans (open plans of the official member, seeded below), plan
 * detail, upload (create or edit), copy and delete. The attractions are the engine stand-in's map
 * places: an uploaded point is completed from SearchActions' knowledge of its ubcode (kind, rating,
 * reviews, introduction, picture, coupon).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TripActions {

    static final String OFFICIAL = "official", OFFICIAL_NAME = "導航王";
    static final int PRIVATE = 0, OPEN = 1;

    static class Plan {
        String id, owner, ownerName, name, memo = "";
        int status = OPEN, days = 1, utc, views, copies;
        JSONArray points = new JSONArray();
    }

    static final Map<String, Plan> PLANS = new LinkedHashMap<>();
    static int sNextId = 1001;

    public static void register() {
        try {
            SearchActions.load(new File(System.getProperty("user.dir")));
            seed("台北信義一日遊", "從中正紀念堂走到台北101，吃一頓小籠包，逛公園看夜景。", 1,
                    "1:TP0004", "1:TP0009", "1:TP0003", "1:TP0002", "1:TP0001");
            seed("大安美食購物兩日遊", "第一天吃遍永康街，第二天逛百貨、住飯店。", 2,
                    "1:TP0009", "1:TP0010", "1:TP0011", "2:TP0005", "2:TP0008", "2:TP0001");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppServer.action("GetPlanList", TripActions::planList);
        AppServer.action("GetTravelPlanList", TripActions::travelPlanList);
        AppServer.action("GetPlanDetail", TripActions::planDetail);
        AppServer.action("UploadPlan", TripActions::uploadPlan);
        AppServer.action("CopyPlan", TripActions::copyPlan);
        AppServer.action("DeletePlan", TripActions::deletePlan);
    }

    /** An open plan of the official member; each stop is "day:ubcode". */
    static synchronized void seed(String name, String memo, int days, String... stops) throws Exception {
        Plan plan = newPlan(OFFICIAL, OFFICIAL_NAME);
        plan.name = name;
        plan.memo = memo;
        plan.days = days;
        int[] order = new int[days + 1];
        for (String stop : stops) {
            int day = Integer.parseInt(stop.substring(0, stop.indexOf(':')));
            SearchActions.Place p = SearchActions.PLACES.get(stop.substring(stop.indexOf(':') + 1));
            plan.points.put(point(new JSONObject().put("name", p.name()).put("lat", (int) Math.round(p.lat * 1e6))
                    .put("lon", (int) Math.round(p.lon * 1e6)).put("tel", p.tel).put("address", p.address)
                    .put("day", day).put("order", ++order[day]).put("memo", "").put("uk", p.uk)));
        }
    }

    static Plan newPlan(String owner, String ownerName) {
        Plan plan = new Plan();
        plan.id = String.valueOf(sNextId++);
        plan.owner = owner;
        plan.ownerName = ownerName;
        plan.utc = now();
        PLANS.put(plan.id, plan);
        return plan;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * A stop of a plan from an uploaded point {name, lat, lon, tel, address, day, order, memo, uk}
     * (positions in degrees times 1e6), completed from what the server knows of its place.
     */
    static JSONObject point(JSONObject sent) throws JSONException {
        String uk = sent.optString("uk");
        SearchActions.Place place = SearchActions.PLACES.get(uk);
        JSONObject point = new JSONObject().put("poiid", uk).put("poiname", sent.optString("name"))
                .put("order", sent.optInt("order", 1)).put("address", sent.optString("address"))
                .put("tel", sent.optString("tel")).put("day", sent.optInt("day", 1)).put("lon", sent.optInt("lon"))
                .put("lat", sent.optInt("lat")).put("LocalKingRegister", 0).put("uk", uk)
                .put("memo", sent.optString("memo")).put("mcn", "").put("cn", "").put("rating", 0)
                .put("reviews_count", 0).put("intro", "").put("poiimage", "").put("cptype", 0);
        if (place != null) {
            JSONObject info = SearchActions.poiInfo(place);
            String rank = info.getString("rating");
            List<SearchActions.Photo> photos = SearchActions.photosOf(uk);
            List<SearchActions.Coupon> coupons = SearchActions.activeCouponsOf(uk, System.currentTimeMillis());
            point.put("mcn", info.getString("mcn")).put("cn", info.getString("cn"))
                    .put("rating", rank.isEmpty() ? 0 : Double.parseDouble(rank))
                    .put("reviews_count", Integer.parseInt(info.getString("reviews_count")))
                    .put("intro", info.getString("Description"))
                    .put("poiimage", photos.isEmpty() ? "" : SearchActions.photoUrl(photos.get(0), "_s"))
                    .put("cptype", coupons.isEmpty() ? 0 : coupons.get(0).type);
        }
        return point;
    }

    /** The first picture of the plan's stops, "" when none has one. */
    static String planImage(Plan plan) {
        for (int i = 0; i < plan.points.length(); i++) {
            List<SearchActions.Photo> photos = SearchActions.photosOf(plan.points.optJSONObject(i).optString("uk"));
            if (!photos.isEmpty()) {
                return SearchActions.photoUrl(photos.get(0), "_l");
            }
        }
        return "";
    }

    static int hasCoupon(Plan plan) {
        for (int i = 0; i < plan.points.length(); i++) {
            if (plan.points.optJSONObject(i).optInt("cptype") != 0) {
                return 1;
            }
        }
        return 0;
    }

    static String time(int utc) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(utc * 1000L));
    }

    static String share(Plan plan) {
        return AppServer.url("/planshare/" + plan.id);
    }

    /** A row of a plan list. */
    static JSONObject row(Plan plan) throws JSONException {
        return new JSONObject().put("planid", plan.id).put("name", plan.name).put("updatetime_utc", plan.utc)
                .put("updatetime", time(plan.utc)).put("planimageurl", planImage(plan)).put("havecp", hasCoupon(plan))
                .put("plandays", plan.days).put("plantype", plan.owner.equals(OFFICIAL) ? 1 : 0)
                .put("copies", plan.copies).put("planshare", share(plan));
    }

    static JSONObject detail(Plan plan) throws JSONException {
        return new JSONObject().put("host", plan.owner.equals(OFFICIAL) ? 1 : 0).put("name", plan.name)
                .put("planid", plan.id).put("username", plan.ownerName).put("userid", plan.owner)
                .put("days", plan.days).put("updatetime", time(plan.utc)).put("updatetime_utc", plan.utc)
                .put("desc", plan.memo).put("views", plan.views).put("copdies", plan.copies)
                .put("havecp", hasCoupon(plan)).put("status", plan.status).put("userimage", "")
                .put("planshare", share(plan)).put("tags", new JSONArray()).put("pois", plan.points);
    }

    static synchronized AppServer.Reply list(boolean suggested, String member) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Plan plan : PLANS.values()) {
            if (suggested ? plan.owner.equals(OFFICIAL) && plan.status == OPEN : plan.owner.equals(member)) {
                rows.put(row(plan));
            }
        }
        return AppServer.Reply.ok(rows);
    }

    static AppServer.Reply planList(AppServer.Request request) throws Exception {
        String member = MemberActions.memberOf(request);
        return member == null ? notMember() : list(false, member);
    }

    static AppServer.Reply travelPlanList(AppServer.Request request) throws Exception {
        return list(true, null);
    }

    static String nameOf(String member) {
        MemberActions.Member m = MemberActions.MEMBERS.get(member);
        return m != null ? m.profile.optString("username") : "";
    }

    static AppServer.Reply notMember() {
        return AppServer.Reply.fail(AppServer.PASS_CODE_ERROR, MemberActions.MSG_NOT_MEMBER);
    }

    /** Another member's private plan is not found. */
    static Plan visible(String id, String member) {
        Plan plan = PLANS.get(id);
        return plan != null && (plan.status == OPEN || plan.owner.equals(member)) ? plan : null;
    }

    /** [{planid}…]: the detail of each plan found; each is counted as viewed. */
    static synchronized AppServer.Reply planDetail(AppServer.Request request) throws Exception {
        String member = MemberActions.memberOf(request);
        JSONArray details = new JSONArray();
        for (int i = 0; i < request.datas.length(); i++) {
            Plan plan = visible(request.datas.getJSONObject(i).optString("planid"), member);
            if (plan != null) {
                plan.views++;
                details.put(detail(plan));
            }
        }
        return AppServer.Reply.ok(details);
    }

    static AppServer.Reply saved(Plan plan) throws JSONException {
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("planid", plan.id)
                .put("updatetime_utc", plan.utc)));
    }

    /** {planid ("" for a new plan), planname, planmemo, status, days, points}: only the owner edits a plan. */
    static synchronized AppServer.Reply uploadPlan(AppServer.Request request) throws Exception {
        String member = MemberActions.memberOf(request);
        if (member == null) {
            return notMember();
        }
        String id = request.need("planid");
        Plan plan = id.isEmpty() ? newPlan(member, nameOf(member)) : PLANS.get(id);
        if (plan == null || !plan.owner.equals(member)) {
            return AppServer.Reply.fail(AppServer.FAIL, id);
        }
        JSONObject data = request.data();
        plan.name = request.need("planname");
        // The app has no memo field and sends "" on an edit, which keeps the plan's memo.
        if (id.isEmpty() || !data.optString("planmemo").isEmpty()) {
            plan.memo = data.optString("planmemo");
        }
        plan.status = data.optInt("status", OPEN);
        plan.days = Math.max(1, data.optInt("days", 1));
        JSONArray sent = data.optJSONArray("points");
        plan.points = new JSONArray();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            plan.points.put(point(sent.getJSONObject(i)));
        }
        plan.utc = now();
        return saved(plan);
    }

    /** [{planid}]: a private copy for the member; the source counts one more copy. */
    static synchronized AppServer.Reply copyPlan(AppServer.Request request) throws Exception {
        String member = MemberActions.memberOf(request);
        if (member == null) {
            return notMember();
        }
        Plan source = visible(request.need("planid"), member);
        if (source == null) {
            return AppServer.Reply.fail(AppServer.FAIL, request.need("planid"));
        }
        source.copies++;
        Plan copy = newPlan(member, nameOf(member));
        copy.name = source.name;
        copy.memo = source.memo;
        copy.days = source.days;
        copy.status = PRIVATE;
        copy.points = new JSONArray(source.points.toString());
        return saved(copy);
    }

    /** [{planid}…]: deletes the member's own plans; the others come back in del_error. */
    static synchronized AppServer.Reply deletePlan(AppServer.Request request) throws Exception {
        String member = MemberActions.memberOf(request);
        if (member == null) {
            return notMember();
        }
        JSONArray errors = new JSONArray();
        for (int i = 0; i < request.datas.length(); i++) {
            String id = request.datas.getJSONObject(i).optString("planid");
            Plan plan = PLANS.get(id);
            if (plan != null && plan.owner.equals(member)) {
                PLANS.remove(id);
            } else {
                errors.put(new JSONObject().put("error_planid", id));
            }
        }
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("del_error", errors)));
    }
}
