/*
 * Stand-in for the video ad server (not the real one), on in-memory data: three ads (their banners
 * open a web page, a coupon and an app), a schedule hour by hour for the days from today, the ad
 * member's login (the members of MemberActions) that gives a pass code, and per ad the counts of
 * views (impressions), banner clicks and skips, read with impressions(), clicks() and skips().
 * Actions, as the ads module's web tasks call them: GetPass, GetVideoAd, GetVideoSchedule,
 * GetVideoAdRealTime, UploadAdImpression, UploadAdClick, UploadAdSkip. Files: GET /ads/video/<id>.mp4
 * (ads_video.mp4 beside this file: 35 s of one colour, 64x36 H.264, made with ffmpeg), the same as an
 * HLS v3 stream /ads/stream/<id>.ism/Manifest(format=m3u8-aapl-v3).m3u8 (a playlist of one segment,
 * ads_video.ts) and the banner /ads/img/<id>.png, drawn in the ad's colour.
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class AdsActions {

    static final String VIDEOS = "/ads/video/", STREAMS = "/ads/stream/", IMAGES = "/ads/img/";
    static final String VIDEO_FILE = "stubs/server/ads_video.mp4", SEGMENT_FILE = "stubs/server/ads_video.ts";
    static final int VIDEO_SECONDS = 35, SCHEDULE_DAYS = 3;
    /** Banner targets (AdsManager.TYPE_*) and logins (ads SettingsManager.LOGIN_FROM_*). */
    static final int TYPE_URL = 1, TYPE_COUPON_ID = 2, TYPE_PACKAGE_NAME = 3, LOGIN_FROM_FACEBOOK = 1, LOGIN_FROM_PHONE = 2;

    /** One ad: the plays a device may make of it, its banner's target and colour, its counts. */
    static class Ad {
        String id, target;
        int count, type;
        Color colour;
        final AtomicInteger impressions = new AtomicInteger(), clicks = new AtomicInteger(), skips = new AtomicInteger();
    }

    static final Map<String, Ad> ADS = new LinkedHashMap<>();
    static final Random RANDOM = new Random();

    public static void register() {
        add("1001", 5, TYPE_URL, IMAGES + "1001.png", new Color(0x15, 0x65, 0xC0));
        add("1002", 5, TYPE_COUPON_ID, "101", new Color(0xE6, 0x51, 0x00));
        add("1003", 5, TYPE_PACKAGE_NAME, "com.tortafen.samsung", new Color(0x2E, 0x7D, 0x32));
        AppServer.action("GetPass", AdsActions::getPass);
        AppServer.action("GetVideoAd", AdsActions::getVideoAd);
        AppServer.action("GetVideoSchedule", AdsActions::getVideoSchedule);
        AppServer.action("GetVideoAdRealTime", AdsActions::getVideoAdRealTime);
        AppServer.action("UploadAdImpression", request -> count(request.datas, a -> a.impressions));
        AppServer.action("UploadAdClick", request -> count(request.datas, a -> a.clicks));
        AppServer.action("UploadAdSkip", request -> count(request.datas, a -> a.skips));
        AppServer.get(VIDEOS, AdsActions::video);
        AppServer.get(STREAMS, AdsActions::stream);
        AppServer.get(IMAGES, AdsActions::image);
    }

    /** A URL target is a path on this server, made whole when answered. */
    static void add(String id, int count, int type, String target, Color colour) {
        Ad ad = new Ad();
        ad.id = id;
        ad.count = count;
        ad.type = type;
        ad.target = target;
        ad.colour = colour;
        ADS.put(id, ad);
    }

    public static int impressions(String adId) {
        return ADS.get(adId).impressions.get();
    }

    public static int clicks(String adId) {
        return ADS.get(adId).clicks.get();
    }

    public static int skips(String adId) {
        return ADS.get(adId).skips.get();
    }

    /** The member by phone and password, or by Facebook id with an app id, gets a pass code. */
    static AppServer.Reply getPass(AppServer.Request request) throws Exception {
        int status = request.data().optInt("status");
        MemberActions.Member member = null;
        if (status == LOGIN_FROM_PHONE) {
            member = MemberActions.MEMBERS.get(request.need("phonenumber"));
            String password = MemberActions.decode(request.need("password"));
            if (member != null && (member.password == null || !member.password.equals(password))) {
                member = null;
            }
        } else if (status == LOGIN_FROM_FACEBOOK && !request.need("appid").isEmpty()) {
            member = MemberActions.MEMBERS.get("fb:" + request.need("opid"));
        }
        return member != null ? MemberActions.pass(AppServer.OK, member.key, null, "")
                : AppServer.Reply.fail(MemberActions.LOGIN_ERROR, MemberActions.MSG_NOT_MEMBER);
    }

    /** Every ad is in the schedule of the coming days: [{adId, url, count}]. */
    static AppServer.Reply getVideoAd(AppServer.Request request) throws JSONException {
        JSONArray ads = new JSONArray();
        for (Ad ad : ADS.values()) {
            ads.put(new JSONObject().put("adId", ad.id).put("url", AppServer.url(VIDEOS + ad.id + ".mp4")).put("count", ad.count));
        }
        return AppServer.Reply.ok(ads);
    }

    /** [{year, month, day, hourList:[{hour, queue, free}]}] from today, unpadded. */
    static AppServer.Reply getVideoSchedule(AppServer.Request request) throws JSONException {
        JSONArray days = new JSONArray();
        for (int d = 0; d < SCHEDULE_DAYS; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            JSONArray hours = new JSONArray();
            for (int hour = 0; hour < 24; hour++) {
                List<String> slot = slot(day, hour);
                hours.put(new JSONObject().put("hour", String.valueOf(hour)).put("queue", String.join(",", slot.subList(0, slot.size() - 1)))
                        .put("free", slot.get(slot.size() - 1)));
            }
            days.put(new JSONObject().put("year", String.valueOf(day.getYear())).put("month", String.valueOf(day.getMonthValue()))
                    .put("day", String.valueOf(day.getDayOfMonth())).put("hourList", hours));
        }
        return AppServer.Reply.ok(days);
    }

    /** The ads of an hour, turning with the hours: the queue's, then the one free. */
    static List<String> slot(LocalDate day, int hour) {
        List<String> ids = new ArrayList<>(ADS.keySet());
        int first = (day.getDayOfYear() * 24 + hour) % ids.size();
        List<String> slot = new ArrayList<>();
        for (int i = 0; i < Math.min(3, ids.size()); i++) {
            slot.add(ids.get((first + i) % ids.size()));
        }
        return slot;
    }

    /** One ad of the queue of this hour, by chance (the free one for a queue of none). */
    static AppServer.Reply getVideoAdRealTime(AppServer.Request request) throws JSONException {
        LocalDateTime now = LocalDateTime.now();
        List<String> slot = slot(now.toLocalDate(), now.getHour());
        Ad ad = ADS.get(slot.get(slot.size() > 1 ? RANDOM.nextInt(slot.size() - 1) : 0));
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("adId", ad.id)
                .put("multiRate", AppServer.url(STREAMS + ad.id + ".ism/Manifest")).put("imgUrl", AppServer.url(IMAGES + ad.id + ".png"))
                .put("type", ad.type).put("target", ad.type == TYPE_URL ? AppServer.url(ad.target) : ad.target)));
    }

    interface Counter {
        AtomicInteger of(Ad ad);
    }

    /** One more on the counter of each record's ad; nothing counted when one names no ad. */
    static AppServer.Reply count(JSONArray records, Counter counter) throws JSONException {
        List<Ad> ads = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            Ad ad = ADS.get(records.getJSONObject(i).optString("adId"));
            if (ad == null) {
                return AppServer.Reply.fail(AppServer.FAIL, "adId " + records.getJSONObject(i).optString("adId"));
            }
            ads.add(ad);
        }
        for (Ad ad : ads) {
            counter.of(ad).incrementAndGet();
        }
        return AppServer.Reply.ok(new JSONArray());
    }

    /** The id before the first dot of the path's rest, if it is an ad's. */
    static Ad adOf(HttpExchange exchange, String prefix) {
        String rest = exchange.getRequestURI().getPath().substring(prefix.length());
        return ADS.get(rest.split("\\.")[0]);
    }

    static void video(HttpExchange exchange) throws IOException {
        if (adOf(exchange, VIDEOS) == null) {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        AppServer.send(exchange, 200, "video/mp4", Files.readAllBytes(new File(System.getProperty("user.dir"), VIDEO_FILE).toPath()));
    }

    /** <id>.ism/Manifest<format>.m3u8: the playlist; <id>.ts: its segment. */
    static void stream(HttpExchange exchange) throws IOException {
        Ad ad = adOf(exchange, STREAMS);
        String path = exchange.getRequestURI().getPath();
        if (ad != null && path.endsWith(".m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + VIDEO_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:"
                    + VIDEO_SECONDS + ",\n" + AppServer.url(STREAMS + ad.id + ".ts") + "\n#EXT-X-ENDLIST\n";
            AppServer.send(exchange, 200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        } else if (ad != null && path.endsWith(STREAMS + ad.id + ".ts")) {
            AppServer.send(exchange, 200, "video/mp2t", Files.readAllBytes(new File(System.getProperty("user.dir"), SEGMENT_FILE).toPath()));
        } else {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static void image(HttpExchange exchange) throws IOException {
        Ad ad = adOf(exchange, IMAGES);
        if (ad == null) {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(ad.colour);
        g.fillRect(0, 0, 640, 200);
        g.setColor(ad.colour.brighter());
        g.fillRect(40, 40, 560, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        AppServer.send(exchange, 200, "image/png", png.toByteArray());
    }
}
