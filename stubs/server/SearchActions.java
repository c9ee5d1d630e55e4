/*
 * Stand-in for the app server's place services (not the real ones), on in-memory data: the web
 * extras of search rows (rating, review count, coupons), a place's info, detail, photos (and the
 * picture files), reviews and their averages, coupons and their shops, parking lots, the member
 * promo codes and the search tracking log. The places are the engine stand-in's map places, read by
 * ubcode from stubs/kr/co/citus/engine/data/MAP; what the server knows beyond the map is in
 * search_data.txt beside this file. Pictures are drawn on request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class SearchActions {

    static final String MAP_FOLDER = "stubs/kr/co/citus/engine/data/MAP", DATA_FILE = "stubs/server/search_data.txt";
    static final String IMAGES = "/img/search/", COUPON_PAGES = "/coupon/";
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A map place. */
    static class Place {
        String uk, name1, name2, kind, brand, address, tel;
        double lon, lat;

        String name() {
            return name1 + name2;
        }
    }

    static class Review {
        String uk, name, time, bestTime, recommended, text;
        String[] ratings;
        int spent;
        double stay;
    }

    static class Photo {
        String uk, user, time, colour, caption;
        int number;
    }

    static class Coupon {
        int cpid, type, price, copies, taken;
        long start, end, update;
        String title, marketingTitle, name, from, to, updated, priceText, membersOnly, content, note;
        List<String> intro, places;
    }

    static class Lot {
        String uk, hours, fee, note;
        boolean realtime;
        int stalls;
    }

    static class Promo {
        int id;
        long shown, usable, until;
        List<String> codes;
        /** The code handed to each member or device. */
        final Map<String, String> given = new ConcurrentHashMap<>();
    }

    static final Map<String, Place> PLACES = new LinkedHashMap<>();
    static final Map<String, String> KINDS = new HashMap<>();
    static final Map<String, String[]> DETAILS = new HashMap<>();
    static final List<Review> REVIEWS = new ArrayList<>();
    static final List<Photo> PHOTOS = new ArrayList<>();
    static final Map<Integer, Coupon> COUPONS = new LinkedHashMap<>();
    static final Map<String, Lot> LOTS = new HashMap<>();
    static final Map<Integer, Promo> PROMOS = new LinkedHashMap<>();

    public static void register() {
        try {
            load(new File(System.getProperty("user.dir")));
        } catch (IOException | ParseException e) {
            throw new IllegalStateException(e);
        }
        AppServer.action("GetPOISearchList", SearchActions::poiSearchList);
        AppServer.action("GetPOIRichContent", SearchActions::poiRichContent);
        AppServer.action("GetPhotos", request -> section(photos(place(request), page(request), count(request))));
        AppServer.action("GetReviews", request -> section(reviews(place(request), page(request), count(request))));
        AppServer.action("GetReviewAvgInfo", request -> section(reviewAverages(place(request))));
        AppServer.action("GetCouponList", SearchActions::couponList);
        AppServer.action("GetCouponContentByCPID", SearchActions::couponContent);
        AppServer.action("GetParkingByUKs", SearchActions::parkingByUks);
        AppServer.action("GetNKCouponsList", SearchActions::promoList);
        AppServer.action("GetNKCoupons", SearchActions::promoCode);
        AppServer.action("InsertNaviKingTracking", SearchActions::tracking);
        AppServer.get(IMAGES, SearchActions::image);
        AppServer.get(COUPON_PAGES, SearchActions::couponPage);
    }

    // ---- data -------------------------------------------------------------------------------

    static synchronized void load(File project) throws IOException, ParseException {
        if (!PLACES.isEmpty()) {
            return;
        }
        for (String[] f : rows(new File(project, MAP_FOLDER + "/kinds.txt"))) {
            KINDS.put(f[0], f[1]);
        }
        for (String[] f : rows(new File(project, MAP_FOLDER + "/pois.txt"))) {
            Place p = new Place();
            p.uk = f[0];
            p.name1 = f[1];
            p.name2 = f[2];
            p.kind = f[3];
            p.brand = f[4];
            p.lon = Double.parseDouble(f[5]);
            p.lat = Double.parseDouble(f[6]);
            p.address = f[7];
            p.tel = f[8];
            PLACES.put(p.uk, p);
        }
        String section = "";
        for (String[] f : rows(new File(project, DATA_FILE))) {
            if (f[0].startsWith("[")) {
                section = f[0];
            } else if (section.equals("[detail]")) {
                DETAILS.put(f[0], f);
            } else if (section.equals("[review]")) {
                Review r = new Review();
                r.uk = f[0];
                r.name = f[1];
                r.ratings = Arrays.copyOfRange(f, 2, 6);
                r.time = f[6];
                r.spent = Integer.parseInt(f[7]);
                r.stay = Double.parseDouble(f[8]);
                r.bestTime = f[9];
                r.recommended = f[10];
                r.text = f[11];
                REVIEWS.add(r);
            } else if (section.equals("[photo]")) {
                Photo p = new Photo();
                p.uk = f[0];
                p.user = f[1];
                p.time = f[2];
                p.colour = f[3];
                p.caption = f[4];
                p.number = photosOf(p.uk).size();
                PHOTOS.add(p);
            } else if (section.equals("[coupon]")) {
                Coupon c = new Coupon();
                c.cpid = Integer.parseInt(f[0]);
                c.type = Integer.parseInt(f[1]);
                c.title = f[2];
                c.marketingTitle = f[3];
                c.name = f[4];
                c.from = f[5];
                c.to = f[6];
                c.updated = f[7];
                c.start = millis(c.from);
                c.end = millis(c.to);
                c.update = millis(c.updated);
                c.price = Integer.parseInt(f[8]);
                c.priceText = f[9];
                c.copies = Integer.parseInt(f[10]);
                c.taken = Integer.parseInt(f[11]);
                c.membersOnly = f[12];
                c.content = f[13];
                c.note = f[14];
                c.intro = split(f[15], "/");
                c.places = split(f[16], ",");
                COUPONS.put(c.cpid, c);
            } else if (section.equals("[parking]")) {
                Lot l = new Lot();
                l.uk = f[0];
                l.realtime = f[1].equals("1");
                l.stalls = Integer.parseInt(f[2]);
                l.hours = f[3];
                l.fee = f[4];
                l.note = f[5];
                LOTS.put(l.uk, l);
            } else if (section.equals("[promo]")) {
                Promo p = new Promo();
                p.id = Integer.parseInt(f[0]);
                p.shown = seconds(f[1]);
                p.usable = seconds(f[2]);
                p.until = seconds(f[3]);
                p.codes = split(f[4], ",");
                PROMOS.put(p.id, p);
            }
        }
    }

    /** The tab-separated fields of each line that is neither blank nor a '#' comment. */
    static List<String[]> rows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    static List<String> split(String text, String separator) {
        return text.isEmpty() ? new ArrayList<>() : Arrays.asList(text.split(separator));
    }

    static long millis(String time) throws ParseException {
        return new SimpleDateFormat(time.length() > 10 ? TIME_FORMAT : "yyyy-MM-dd").parse(time).getTime();
    }

    static long seconds(String time) throws ParseException {
        return millis(time) / 1000;
    }

    // ---- requests -------------------------------------------------------------------------

    static Place place(AppServer.Request request) throws AppServer.MissingField {
        return PLACES.get(request.need("uk"));
    }

    /** Pages count from 1. */
    static int page(AppServer.Request request) {
        return Math.max(1, request.data().optInt("page", 1));
    }

    /** 0 or less: everything from the page's start. */
    static int count(AppServer.Request request) {
        return request.data().optInt("count", 0);
    }

    /** A section of a combined answer, {output_code, output_data}. */
    static JSONObject section(AppServer.Reply reply) throws JSONException {
        return new JSONObject().put("output_code", reply.code).put("output_data",
                reply.data != null ? reply.data : new JSONArray());
    }

    static AppServer.Reply section(JSONObject data) {
        return data != null ? AppServer.Reply.ok(new JSONArray().put(data)) : new AppServer.Reply(AppServer.FAIL, null);
    }

    // ---- places ----------------------------------------------------------------------------

    static List<Review> reviewsOf(String uk) {
        return REVIEWS.stream().filter(r -> r.uk.equals(uk)).collect(Collectors.toList());
    }

    static List<Photo> photosOf(String uk) {
        return PHOTOS.stream().filter(p -> p.uk.equals(uk)).collect(Collectors.toList());
    }

    /** The average overall rating to one decimal, "" without reviews. */
    static String rank(List<Review> reviews) {
        if (reviews.isEmpty()) {
            return "";
        }
        double sum = 0;
        for (Review r : reviews) {
            sum += Double.parseDouble(r.ratings[0]);
        }
        return String.format("%.1f", sum / reviews.size());
    }

    /** GetPOISearchList [{uk}…]: {uk, rank, reviews_count, coupon} for each known place. */
    static AppServer.Reply poiSearchList(AppServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < request.datas.length(); i++) {
            Place p = PLACES.get(request.datas.getJSONObject(i).optString("uk"));
            if (p != null) {
                List<Review> reviews = reviewsOf(p.uk);
                list.put(new JSONObject().put("uk", p.uk).put("rank", rank(reviews))
                        .put("reviews_count", String.valueOf(reviews.size()))
                        .put("coupon", String.valueOf(activeCouponsOf(p.uk, now).size())));
            }
        }
        return AppServer.Reply.ok(list);
    }

    static JSONObject poiInfo(Place p) throws JSONException {
        if (p == null) {
            return null;
        }
        List<Review> reviews = reviewsOf(p.uk);
        List<Coupon> coupons = activeCouponsOf(p.uk, System.currentTimeMillis());
        String[] detail = DETAILS.get(p.uk);
        // LocalKingRegister is always 0 for every place. No registration data is read.
        return new JSONObject().put("poiid", p.uk).put("name", p.name())
                .put("mcn", kindName(p.kind.substring(0, 2) + "0000")).put("cn", kindName(p.kind))
                .put("rating", rank(reviews)).put("reviews_count", String.valueOf(reviews.size()))
                .put("tel", p.tel).put("address", p.address).put("lat", String.valueOf(p.lat))
                .put("lon", String.valueOf(p.lon)).put("cp_content", coupons.isEmpty() ? "" : coupons.get(0).title)
                .put("Description", detail != null ? detail[5] : "").put("poi_no", p.uk)
                .put("brd_no", p.brand.equals("0") ? "" : p.brand).put("uk", p.uk).put("LocalKingRegister", 0);
    }

    static String kindName(String code) {
        String name = KINDS.get(code);
        return name != null ? name : "";
    }

    /** Every key, "" where the server knows nothing; null for an unknown place. */
    static JSONObject poiDetail(Place p) throws JSONException {
        if (p == null) {
            return null;
        }
        String[] d = DETAILS.get(p.uk);
        if (d == null) {
            d = new String[10];
            Arrays.fill(d, "");
        }
        // url_localking is always empty, whatever the detail row holds. Only the ten detail
        // columns from the data file feed the other keys.
        return new JSONObject().put("time", d[1]).put("resttime", d[2]).put("credit_card_info", d[3])
                .put("url", d[4]).put("intro", d[5]).put("drive_guide", d[6]).put("traffic_guide", d[7])
                .put("shuttleBus_guide", d[8]).put("url_localking", "").put("equipment", new JSONArray(split(d[9], "/")));
    }

    static String photoUrl(Photo photo, String size) {
        return AppServer.url(IMAGES + "poi/" + photo.uk + "/" + photo.number + size + ".png");
    }

    /** {max, photo_datas} of the page. */
    static JSONObject photos(Place p, int page, int count) throws JSONException {
        if (p == null) {
            return null;
        }
        List<Photo> all = photosOf(p.uk);
        JSONArray list = new JSONArray();
        for (Photo photo : page(all, page, count)) {
            list.put(new JSONObject().put("img_url_s", photoUrl(photo, "_s"))
                    .put("img_url_l", photoUrl(photo, "_l")).put("remarks", photo.caption)
                    .put("username", photo.user).put("time", photo.time));
        }
        return new JSONObject().put("max", all.size()).put("photo_datas", list);
    }

    /** {max, reviews_datas} of the page, newest first. */
    static JSONObject reviews(Place p, int page, int count) throws JSONException {
        if (p == null) {
            return null;
        }
        List<Review> all = reviewsOf(p.uk);
        Collections.sort(all, (a, b) -> b.time.compareTo(a.time));
        JSONArray list = new JSONArray();
        for (Review r : page(all, page, count)) {
            list.put(new JSONObject().put("name", r.name)
                    .put("photo", AppServer.url(IMAGES + "user/" + REVIEWS.indexOf(r) + ".png"))
                    .put("rating1", r.ratings[0]).put("rating2", r.ratings[1]).put("rating3", r.ratings[2])
                    .put("rating4", r.ratings[3]).put("time", r.time).put("content", r.text));
        }
        return new JSONObject().put("max", all.size()).put("reviews_datas", list);
    }

    static <T> List<T> page(List<T> all, int page, int count) {
        int from = count > 0 ? (page - 1) * count : 0;
        int to = count > 0 ? Math.min(all.size(), from + count) : all.size();
        return from < to ? all.subList(from, to) : new ArrayList<>();
    }

    /**
     * From the reviews: the average spending (yuan), the average stay (hours), and the most named
     * best time and recommendation; "" without reviews.
     */
    static JSONObject reviewAverages(Place p) throws JSONException {
        if (p == null) {
            return null;
        }
        List<Review> reviews = reviewsOf(p.uk);
        JSONObject averages = new JSONObject().put("avg_cost", "").put("stop_hr", "").put("coming_time", "")
                .put("recommend", "");
        if (!reviews.isEmpty()) {
            double spent = 0, stay = 0;
            Map<String, Integer> times = new HashMap<>(), recommended = new HashMap<>();
            for (Review r : reviews) {
                spent += r.spent;
                stay += r.stay;
                times.merge(r.bestTime, 1, Integer::sum);
                recommended.merge(r.recommended, 1, Integer::sum);
            }
            averages.put("avg_cost", String.valueOf(Math.round(spent / reviews.size())))
                    .put("stop_hr", String.format("%.1f", stay / reviews.size()))
                    .put("coming_time", mostNamed(times)).put("recommend", mostNamed(recommended));
        }
        return averages;
    }

    static String mostNamed(Map<String, Integer> counts) {
        return Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
    }

    /**
     * GetPOIRichContent {uk, page, count}: the six sections of a place page, each with its own code
     * (0 with no data for a place the server does not know).
     */
    static AppServer.Reply poiRichContent(AppServer.Request request) throws Exception {
        Place p = place(request);
        List<Coupon> coupons = p == null ? new ArrayList<>() : activeCouponsOf(p.uk, System.currentTimeMillis());
        JSONObject rich = new JSONObject()
                .put("GetPOIInfo", section(section(poiInfo(p))))
                .put("GetPOIDetail", section(section(poiDetail(p))))
                .put("GetPhotos", section(section(photos(p, page(request), count(request)))))
                .put("GetReviews", section(section(reviews(p, page(request), count(request)))))
                .put("GetReviewAvgInfo", section(section(reviewAverages(p))))
                .put("GetPOICPInfo", section(AppServer.Reply.ok(coupons.isEmpty() ? new JSONArray()
                        : new JSONArray().put(poiCoupon(coupons.get(0))))));
        return AppServer.Reply.ok(new JSONArray().put(rich));
    }

    // ---- coupons ---------------------------------------------------------------------------

    /** Copies left, or -1 for a coupon without a limit. */
    static int left(Coupon c) {
        return c.copies < 0 ? -1 : Math.max(0, c.copies - c.taken);
    }

    static boolean isActive(Coupon c, long now) {
        return c.start <= now && now <= c.end && left(c) != 0;
    }

    /** The place's usable coupons, the one ending last first. */
    static List<Coupon> activeCouponsOf(String uk, long now) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : COUPONS.values()) {
            if (c.places.contains(uk) && isActive(c, now)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Coupon c) -> c.end).reversed());
        return list;
    }

    /** Whole days from now to the coupon's end; negative once it has ended. */
    static int limitDays(Coupon c) {
        return (int) Math.floorDiv(c.end - System.currentTimeMillis(), 24 * 3600 * 1000L);
    }

    static JSONObject couponFields(Coupon c) throws Exception {
        return new JSONObject().put("cpid", c.cpid).put("name", c.name).put("startdt", c.from).put("enddt", c.to)
                .put("title", c.title).put("marketingtitle", c.marketingTitle)
                .put("picurl", AppServer.url(IMAGES + "coupon/" + c.cpid + ".png")).put("cptype", c.type)
                .put("limitdays", limitDays(c)).put("receivenum", c.taken).put("leftnum", left(c))
                .put("price", c.price).put("price_msg", c.priceText);
    }

    static JSONObject poiCoupon(Coupon c) throws Exception {
        return couponFields(c).put("limitdays_msg", "剩餘" + limitDays(c) + "天")
                .put("receivenum_msg", c.copies < 0 ? "" : "已領取" + c.taken + "張，剩餘" + left(c) + "張");
    }

    /**
     * A position in degrees, or in micro-degrees as the app sends it; null when the request has
     * none.
     */
    static double[] position(AppServer.Request request) {
        JSONObject data = request.data();
        double lat = data.optDouble("lat", Double.NaN), lon = data.optDouble("lon", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lon) || (lat == 0 && lon == 0)) {
            return null;
        }
        return Math.abs(lat) > 90 ? new double[] { lat / 1e6, lon / 1e6 } : new double[] { lat, lon };
    }

    /** Metres between two points (lat, lon). */
    static double distance(double[] a, double lat, double lon) {
        double dLat = Math.toRadians(lat - a[0]), dLon = Math.toRadians(lon - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The coupon's places, nearest to position first (file order without one). */
    static List<Place> placesOf(Coupon c, double[] position) {
        List<Place> places = new ArrayList<>();
        for (String uk : c.places) {
            if (PLACES.containsKey(uk)) {
                places.add(PLACES.get(uk));
            }
        }
        if (position != null) {
            places.sort(Comparator.comparingDouble(p -> distance(position, p.lat, p.lon)));
        }
        return places;
    }

    /**
     * GetCouponList {updatetime, lat?, lon?}: the coupons updated after updatetime (all when it is
     * empty), the one with the nearest shop first.
     */
    static AppServer.Reply couponList(AppServer.Request request) throws Exception {
        String since = request.data().optString("updatetime", "");
        long after = since.isEmpty() ? Long.MIN_VALUE : millis(since);
        double[] position = position(request);
        List<Coupon> coupons = new ArrayList<>();
        for (Coupon c : COUPONS.values()) {
            if (c.update > after) {
                coupons.add(c);
            }
        }
        if (position != null) {
            coupons.sort(Comparator.comparingDouble(c -> {
                List<Place> places = placesOf(c, position);
                return places.isEmpty() ? Double.MAX_VALUE : distance(position, places.get(0).lat, places.get(0).lon);
            }));
        }
        JSONArray list = new JSONArray();
        for (Coupon c : coupons) {
            list.put(couponFields(c));
        }
        return AppServer.Reply.ok(list);
    }

    /** GetCouponContentByCPID {cpid, lat, lon}: the coupon with its shops, nearest first. */
    static AppServer.Reply couponContent(AppServer.Request request) throws Exception {
        Coupon c = COUPONS.get(request.data().optInt("cpid", -1));
        if (c == null) {
            return AppServer.Reply.fail(AppServer.FAIL, "no such coupon");
        }
        JSONArray shops = new JSONArray();
        for (Place p : placesOf(c, position(request))) {
            List<Review> reviews = reviewsOf(p.uk);
            shops.put(new JSONObject().put("poiid", p.uk).put("name", p.name1).put("subbranch", p.name2)
                    .put("location", p.lat + "," + p.lon).put("poi_no", p.uk)
                    .put("maincatename", kindName(p.kind.substring(0, 2) + "0000")).put("subcatename", kindName(p.kind))
                    .put("address", p.address).put("level", rank(reviews)).put("commentcount", String.valueOf(reviews.size()))
                    .put("uk", p.uk).put("tel", new JSONArray().put(p.tel).toString())
                    .put("brd_no", p.brand.equals("0") ? "" : p.brand));
        }
        boolean usable = isActive(c, System.currentTimeMillis());
        // gotcp is always 0, whoever asks, because no claim is recorded per member or device.
        // arturl is always empty. The button state depends only on the dates and the copies left.
        JSONObject content = couponFields(c).put("content", c.content).put("activedt", c.from)
                .put("formember", c.membersOnly).put("note", c.note).put("intro", new JSONArray(c.intro).toString())
                .put("gotcp", 0).put("pois", shops.toString()).put("cpurl", AppServer.url(COUPON_PAGES + c.cpid))
                .put("arturl", "").put("btn_type", usable ? 1 : 0)
                .put("btn_msg", usable ? "立即使用" : limitDays(c) < 0 ? "活動已結束" : "已兌換完畢");
        return AppServer.Reply.ok(new JSONArray().put(content));
    }

    /** GET /coupon/<cpid>: the coupon's detail page. */
    static void couponPage(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(COUPON_PAGES.length());
        Coupon c = id.matches("\\d+") ? COUPONS.get(Integer.parseInt(id)) : null;
        if (c == null) {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(c.title)
                .append("</title></head><body><h1>").append(c.title).append("</h1><p>").append(c.content)
                .append("</p><ul>");
        for (String item : c.intro) {
            html.append("<li>").append(item).append("</li>");
        }
        html.append("</ul><p>").append(c.note).append("</p><p>").append(c.from).append(" ~ ").append(c.to)
                .append("</p></body></html>");
        AppServer.send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- parking ---------------------------------------------------------------------------

    /**
     * How full a lot is at this hour: little at night, most around the early afternoon.
     */
    static double occupancy(int hour) {
        return hour < 7 || hour > 22 ? 0.2 : 0.3 + 0.6 * Math.sin(Math.PI * (hour - 7) / 15.0);
    }

    /** GetParkingByUKs [{ukcode: "a,b,…"}]: the known lots among them, with their free stalls now. */
    static AppServer.Reply parkingByUks(AppServer.Request request) throws Exception {
        JSONArray list = new JSONArray();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        for (String uk : split(request.need("ukcode"), ",")) {
            Lot l = LOTS.get(uk.trim());
            Place p = l != null ? PLACES.get(l.uk) : null;
            if (p != null) {
                // Free stalls come from the hour alone, not from any live count. At 14:00,
                // occupancy is 0.3 + 0.6·sin(7π/15) ≈ 0.897, so a 200-stall lot reports 200 − 179
                // = 21 free. After 22:00 the same lot reports 200 − 40 = 160. Lots whose realtime
                // flag is off report e_stall as −1.
                int free = l.stalls - (int) Math.round(l.stalls * occupancy(hour));
                list.put(new JSONObject().put("name", p.name()).put("address", p.address).put("tel", p.tel)
                        .put("ukcode", l.uk).put("flag_realtime", l.realtime ? "1" : "0")
                        .put("e_stall", String.valueOf(l.realtime ? free : -1)).put("t_stall", String.valueOf(l.stalls))
                        .put("op_time", l.hours).put("fee", l.fee).put("note", l.note).put("lat", p.lat)
                        .put("lon", p.lon));
            }
        }
        return AppServer.Reply.ok(list);
    }

    // ---- member promo codes --------------------------------------------------------------------

    /** Who asks: the member behind the pass, else the pass itself (a device). */
    static String holder(AppServer.Request request) {
        String member = MemberActions.memberOf(request);
        return member != null ? member : request.pass;
    }

    static String promoButton(Promo p, String holder, long now) {
        return p.given.containsKey(holder) ? "您的優惠碼：" + p.given.get(holder)
                : now < p.usable ? "即將開放領取" : p.given.size() < p.codes.size() ? "領取優惠碼" : "優惠碼已發送完畢";
    }

    /** GetNKCouponsList: the promos shown now; the button works while a code can be had. */
    static AppServer.Reply promoList(AppServer.Request request) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String holder = holder(request);
        JSONArray list = new JSONArray();
        for (Promo p : PROMOS.values()) {
            if (p.shown <= now && now <= p.until) {
                boolean clickable = now >= p.usable && (p.given.containsKey(holder) || p.given.size() < p.codes.size());
                list.put(new JSONObject().put("couponid", p.id).put("endtime", p.until).put("releasetime", p.shown)
                        .put("activetime", p.usable).put("btn_msg", promoButton(p, holder, now))
                        .put("btn_type", clickable ? 1 : 0));
            }
        }
        return AppServer.Reply.ok(list);
    }

    /** GetNKCoupons {couponid}: a code from the promo's stock, the same one when asked again. */
    static synchronized AppServer.Reply promoCode(AppServer.Request request) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String id = request.need("couponid");
        Promo p = id.matches("\\d+") ? PROMOS.get(Integer.parseInt(id)) : null;
        String holder = holder(request);
        if (p == null || now < p.usable || now > p.until || holder.isEmpty()) {
            return AppServer.Reply.fail(AppServer.FAIL, "no promo code");
        }
        String code = p.given.get(holder);
        if (code == null) {
            if (p.given.size() >= p.codes.size()) {
                return AppServer.Reply.fail(AppServer.FAIL, "no promo code left");
            }
            code = p.codes.get(p.given.size());
            p.given.put(holder, code);
        }
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("code", code).put("endtime", p.until)
                .put("btn_msg", promoButton(p, holder, now)).put("btn_type", 0)));
    }

    // ---- tracking and pictures -----------------------------------------------------------------

    /** InsertNaviKingTracking {op, arg, logtime}: taken when op and arg are there. */
    static AppServer.Reply tracking(AppServer.Request request) throws Exception {
        // This only checks that op and arg are present. Their values and logtime are thrown away,
        // so no tracking entry is stored anywhere, and the reply is always an empty success.
        request.need("op");
        request.need("arg");
        return AppServer.Reply.ok(new JSONArray());
    }

    /**
     * GET /img/search/poi/<uk>/<n>_s.png or _l.png (a place photo, small or large),
     * coupon/<cpid>.png and user/<n>.png (a reviewer): drawn in the picture's colour.
     */
    static void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(IMAGES.length()).split("/");
        Color colour = null;
        int width = 160, height = 120;
        if (parts.length == 3 && parts[0].equals("poi")) {
            String[] name = parts[2].split("[_.]");
            for (Photo photo : photosOf(parts[1])) {
                if (name.length == 3 && String.valueOf(photo.number).equals(name[0])) {
                    colour = Color.decode(photo.colour);
                }
            }
            if (name.length == 3 && name[1].equals("l")) {
                width = 640;
                height = 480;
            }
        } else if (parts.length == 2 && parts[0].equals("coupon") && COUPONS.containsKey(number(parts[1]))) {
            colour = new Color(0xE6, 0x51, 0x00);
            width = 480;
            height = 240;
        } else if (parts.length == 2 && parts[0].equals("user") && number(parts[1]) >= 0
                && number(parts[1]) < REVIEWS.size()) {
            colour = new Color(Color.HSBtoRGB(number(parts[1]) * 0.13f % 1, 0.5f, 0.8f));
            width = height = 96;
        }
        if (colour == null) {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(colour.brighter());
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AppServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The number before ".png", or -1. */
    static int number(String fileName) {
        String digits = fileName.replace(".png", "");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : -1;
    }
}
