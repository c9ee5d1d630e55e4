/*
 * Stand-in for the app's traffic server (not the real one), on in-memory data: road speeds,
 * cameras, CMS signs, events and accident-prone parts of the engine stand-in's Taipei roads (road
 * ids, names and places read from stubs/kr/co/citus/engine/data/MAP), the speed uploads, which
 * count in the speeds later answers give, and the highway (kmpt) roads, their interchanges and
 * cameras. GET /cctv/<camera id> streams a camera as MJPEG (multipart/x-mixed-replace), one small
 * JPEG drawn per frame in the camera's colour with the frame number, five frames a second, until
 * the client closes the stream.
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
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class TrafficActions {

    static final String CCTV_PATH = "/cctv/";
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final int CITY_ID = 63000;
    /** Speeds averaged per road: the last this many samples. */
    static final int SPEED_SAMPLES = 20;
    static final String BOUNDARY = "blueeyes";

    /** A road of the map set: name and the middle of its link (WGS84). */
    static class Road {
        String name;
        double lon, lat;
    }

    static class Camera {
        int id, roadId, nodeId;
        String name;
        double lon, lat;
    }

    /** A traffic event, an accident-prone part or a CMS sign on a road. */
    static class RoadNote {
        int roadId;
        String type, content;
        String time;
    }

    /** A highway interchange in one direction. */
    static class KmptNode {
        int id, meter, speed, otherRoadId;
        String name, sectionId, otherSectionId;
        double lat, lon;
    }

    static final Map<Integer, Road> ROADS = new LinkedHashMap<>();
    static final Map<Integer, List<Integer>> SPEEDS = new ConcurrentHashMap<>();
    static final Map<Integer, Camera> CAMERAS = new LinkedHashMap<>();
    static final List<RoadNote> EVENTS = new ArrayList<>(), ACCIDENT_PRONE = new ArrayList<>(), CMS = new ArrayList<>();

    /** Highways as in the app's asset default_kmpt_road_info.json: id, name, number, route ids. */
    static final Object[][] KMPT_ROADS = {{1, "國道1號", "1", 1, 2}, {3, "國道3號", "3", 3, 4}, {5, "國道5號", "5", 5, 6}};
    /** Per highway, its interchanges from north to south: name, lat, lon, metre, crossing highway. */
    static final Object[][][] KMPT_NODES = {
            {{"基隆端", 25.1270, 121.7370, 0, 0}, {"汐止系統", 25.0706, 121.6600, 10900, 3},
                    {"東湖", 25.0700, 121.6100, 14000, 0}, {"圓山", 25.0780, 121.5240, 23000, 0},
                    {"台北", 25.0610, 121.4990, 25000, 0}, {"五股", 25.0800, 121.4400, 33000, 0}},
            {{"汐止系統", 25.0706, 121.6530, 10900, 1}, {"新台五路", 25.0560, 121.6410, 12700, 0},
                    {"南港系統", 25.0380, 121.6240, 15700, 5}, {"木柵", 24.9980, 121.5710, 21000, 0},
                    {"安坑", 24.9700, 121.5130, 31000, 0}},
            {{"南港系統", 25.0380, 121.6240, 0, 3}, {"石碇", 24.9900, 121.6560, 5000, 0},
                    {"坪林", 24.9370, 121.7110, 15000, 0}, {"頭城", 24.8600, 121.8230, 30000, 0},
                    {"宜蘭", 24.7620, 121.7650, 40000, 0}}};
    /** Per highway and direction (0 north, 1 south), the interchanges in driving order. */
    static final Map<Integer, List<List<KmptNode>>> KMPT = new LinkedHashMap<>();
    /** Per highway, the route ids of its two directions. */
    static final Map<Integer, int[]> KMPT_ROUTES = new HashMap<>();

    public static void register() {
        try {
            loadRoads(new File(System.getProperty("user.dir"), DownloadActions.MAP_DATA + "/MAP"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String now = new SimpleDateFormat(TIME_FORMAT).format(new Date());
        seedSpeeds(new int[][]{{101, 35}, {102, 22}, {103, 18}, {104, 30}, {105, 42}, {201, 45}, {202, 38},
                {301, 28}, {302, 15}, {303, 20}, {304, 33}, {531, 25}, {541, 40}, {901, 38}, {902, 62}, {903, 55},
                {904, 30}});
        addCamera(1001, 103, "忠孝東路三段(復興南路口)");
        addCamera(1002, 902, "建國高架道路(忠孝東路)");
        addCamera(1003, 903, "建國高架道路(信義路)");
        addCamera(1004, 204, "仁愛路四段(敦化南路口)");
        addCamera(1005, 532, "復興南路一段(信義路口)");
        addNote(EVENTS, 304, "道路施工", "信義路四段內側車道施工，請改道行駛", now);
        addNote(EVENTS, 522, "交通事故", "建國南路一段兩車擦撞，佔用外側車道", now);
        addNote(EVENTS, 105, "阻塞", "忠孝東路四段車多壅塞", now);
        addNote(ACCIDENT_PRONE, 541, "交通事故", "敦化南路一段易肇事路段，請小心駕駛", now);
        addNote(ACCIDENT_PRONE, 102, "交通事故", "忠孝東路三段路口易肇事", now);
        addNote(CMS, 902, "CMS", "前方車多 請保持車距", now);
        buildKmpt();

        AppServer.action("GetRoadInfo", TrafficActions::roadInfo);
        AppServer.action("GetCameraUrlById", TrafficActions::cameraInfo);
        AppServer.action("GetKmptCameraInfoById", TrafficActions::cameraInfo);
        AppServer.action("UpdateStaticEpochTimeTmcArray", request -> upload(request, 7, 5, 3));
        AppServer.action("UpdateStaticEpochTimeTmcRoadArray", request -> upload(request, 8, 1, 3));
        AppServer.action("GetKmptRoad", TrafficActions::kmptRoads);
        AppServer.action("GetKmptNodeByRoadId", TrafficActions::kmptNodes);
        AppServer.action("GetKmptCctvByNodeId", TrafficActions::kmptCameras);
        AppServer.get(CCTV_PATH, TrafficActions::stream);
    }

    static void loadRoads(File map) throws IOException {
        Map<String, double[]> nodes = new HashMap<>();
        for (String[] node : SearchActions.rows(new File(map, "nodes.txt"))) {
            nodes.put(node[0], new double[]{Double.parseDouble(node[1]), Double.parseDouble(node[2])});
        }
        for (String[] link : SearchActions.rows(new File(map, "links.txt"))) {
            Road road = new Road();
            double[] a = nodes.get(link[1]), b = nodes.get(link[2]);
            road.name = link[3];
            road.lon = (a[0] + b[0]) / 2;
            road.lat = (a[1] + b[1]) / 2;
            ROADS.put(Integer.parseInt(link[0]), road);
        }
    }

    static void seedSpeeds(int[][] speeds) {
        for (int[] speed : speeds) {
            addSpeed(speed[0], speed[1]);
        }
    }

    static void addSpeed(int roadId, int speed) {
        List<Integer> samples = SPEEDS.computeIfAbsent(Math.abs(roadId), id -> new ArrayList<>());
        synchronized (samples) {
            samples.add(speed);
            if (samples.size() > SPEED_SAMPLES) {
                samples.remove(0);
            }
        }
    }

    /** The average of a road's recent speeds; -1 when none is known. */
    static int speedOf(int roadId) {
        List<Integer> samples = SPEEDS.get(Math.abs(roadId));
        if (samples == null) {
            return -1;
        }
        synchronized (samples) {
            int sum = 0;
            for (int speed : samples) {
                sum += speed;
            }
            return samples.isEmpty() ? -1 : sum / samples.size();
        }
    }

    static void addCamera(int id, int roadId, String name) {
        Road road = ROADS.get(roadId);
        Camera camera = new Camera();
        camera.id = id;
        camera.roadId = roadId;
        camera.name = name;
        camera.lon = road.lon;
        camera.lat = road.lat;
        CAMERAS.put(id, camera);
    }

    static void addNote(List<RoadNote> notes, int roadId, String type, String content, String time) {
        RoadNote note = new RoadNote();
        note.roadId = roadId;
        note.type = type;
        note.content = content;
        note.time = time;
        notes.add(note);
    }

    /**
     * Both directions of each highway; a crossing's section id is the one the other highway gives
     * the same interchange. Each interchange with a crossing, and the first of each highway, has a
     * camera per direction.
     */
    static void buildKmpt() {
        for (int r = 0; r < KMPT_ROADS.length; r++) {
            int roadId = (Integer) KMPT_ROADS[r][0];
            List<List<KmptNode>> directions = new ArrayList<>();
            for (int direction = 0; direction < 2; direction++) {
                List<KmptNode> nodes = new ArrayList<>();
                for (int i = 0; i < KMPT_NODES[r].length; i++) {
                    Object[] row = KMPT_NODES[r][i];
                    KmptNode node = new KmptNode();
                    node.id = roadId * 100 + direction * 50 + i + 1;
                    node.name = (String) row[0];
                    node.lat = (Double) row[1];
                    node.lon = (Double) row[2];
                    node.meter = (Integer) row[3];
                    node.otherRoadId = (Integer) row[4];
                    node.sectionId = sectionId(roadId, node.name);
                    node.otherSectionId = sectionId(node.otherRoadId, node.name);
                    node.speed = 100 - (node.id * 37) % 70;
                    if (i == 0 || node.otherRoadId != 0) {
                        Camera camera = new Camera();
                        camera.id = 2000 + node.id;
                        camera.nodeId = node.id;
                        camera.name = KMPT_ROADS[r][1] + " " + node.name + (direction == 0 ? " 北上" : " 南下");
                        camera.lat = node.lat;
                        camera.lon = node.lon;
                        CAMERAS.put(camera.id, camera);
                    }
                    nodes.add(direction == 0 ? 0 : nodes.size(), node);
                }
                directions.add(nodes);
            }
            KMPT.put(roadId, directions);
            KMPT_ROUTES.put(roadId, new int[]{(Integer) KMPT_ROADS[r][3], (Integer) KMPT_ROADS[r][4]});
        }
    }

    static String sectionId(int roadId, String nodeName) {
        return roadId + "-" + nodeName;
    }

    static AppServer.Reply roadInfo(AppServer.Request request) throws Exception {
        JSONObject ask = request.data().getJSONArray("GetRoadInfo").getJSONObject(0);
        Date eventSince = parseTime(ask.optString("Event_UDT")), accidentSince = parseTime(ask.optString("Acc_UDT"));
        JSONArray speeds = new JSONArray(), cameras = new JSONArray(), cms = new JSONArray(), events = new JSONArray(),
                accidents = new JSONArray();
        Set<Integer> roadIds = new LinkedHashSet<>();
        for (String id : ask.optString("RoadID").split(",")) {
            if (!id.trim().isEmpty()) {
                roadIds.add(Integer.parseInt(id.trim()));
            }
        }
        for (int roadId : roadIds) {
            int speed = speedOf(roadId);
            if (speed >= 0) {
                speeds.put(new JSONObject().put("RoadID", roadId).put("Speed", speed));
            }
            for (Camera camera : CAMERAS.values()) {
                if (camera.nodeId == 0 && camera.roadId == Math.abs(roadId)) {
                    cameras.put(new JSONObject().put("RoadID", roadId).put("CameraID", camera.id)
                            .put("Lat", micro(camera.lat)).put("Lon", micro(camera.lon)).put("Camera_Name", camera.name));
                }
            }
            for (RoadNote note : CMS) {
                if (note.roadId == Math.abs(roadId)) {
                    Road road = ROADS.get(note.roadId);
                    cms.put(new JSONObject().put("DC_CMSID", "CMS" + note.roadId).put("DC_Location", road.name)
                            .put("DC_Content", note.content).put("DC_UpdateTime", note.time).put("DC_CityID", CITY_ID)
                            .put("DC_px", micro(road.lon)).put("DC_py", micro(road.lat)).put("DC_RoadID", roadId));
                }
            }
            putNotes(events, EVENTS, roadId, eventSince);
            putNotes(accidents, ACCIDENT_PRONE, roadId, accidentSince);
        }
        JSONObject answer = new JSONObject().put("View_RoadSpeed", speeds).put("GetCCTVByRoadID", cameras)
                .put("DT_CityCMS", cms).put("Note", new JSONArray()).put("Note_Road", new JSONArray())
                .put("DT_CityEvent", events).put("DT_AccidentProne", accidents);
        return AppServer.Reply.ok(new JSONArray().put(answer));
    }

    /** The notes of the road updated after since (all of them when since is null). */
    static void putNotes(JSONArray out, List<RoadNote> notes, int roadId, Date since) throws JSONException {
        for (RoadNote note : notes) {
            Date time = parseTime(note.time);
            if (note.roadId == Math.abs(roadId) && (since == null || time == null || time.after(since))) {
                Road road = ROADS.get(note.roadId);
                out.put(new JSONObject().put("DC_Content", note.content).put("DC_CityID", CITY_ID)
                        .put("DC_px", micro(road.lon)).put("DC_py", micro(road.lat)).put("DC_eType", note.type)
                        .put("DC_RoadID", roadId).put("DC_RoadName", road.name).put("DC_HappenTime", note.time)
                        .put("DC_UpdateTime", note.time));
            }
        }
    }

    /** Full times ("2014-01-01 01:01:01") or dates ("2014-1-1"); null for anything else. */
    static Date parseTime(String text) {
        for (String format : new String[]{TIME_FORMAT, "yyyy-M-d"}) {
            try {
                return new SimpleDateFormat(format).parse(text);
            } catch (ParseException e) {
                // next format
            }
        }
        return null;
    }

    /** An integer field of the request; a missing one ends it with PARAMETER_LOST, a bad one with -1. */
    static int intOf(AppServer.Request request, String key) throws AppServer.MissingField {
        try {
            return Integer.parseInt(request.need(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static long micro(double degrees) {
        return Math.round(degrees * 1e6);
    }

    static AppServer.Reply cameraInfo(AppServer.Request request) throws Exception {
        Camera camera = CAMERAS.get(intOf(request, "Camera_ID"));
        if (camera == null) {
            return AppServer.Reply.fail(AppServer.FAIL, "camera");
        }
        String image = Base64.getEncoder().encodeToString(frame(camera, 0));
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("DC_Url", AppServer.url(CCTV_PATH + camera.id))
                .put("DC_Image", image).put("DC_Type", "image/jpeg")
                .put("DC_RecordTime", new SimpleDateFormat(TIME_FORMAT).format(new Date()))));
    }

    /**
     * Takes the ";"-separated records of str_Array; each record's speed (field speedField) counts
     * for its road (field roadField) when both are known.
     */
    static AppServer.Reply upload(AppServer.Request request, int fields, int roadField, int speedField)
            throws Exception {
        String records = request.need("str_Array");
        request.need("did");
        for (String record : records.split(";")) {
            String[] values = record.trim().split(",");
            int roadId, speed;
            try {
                roadId = Integer.parseInt(values[roadField]);
                speed = Integer.parseInt(values[speedField]);
            } catch (RuntimeException e) {
                return AppServer.Reply.fail(AppServer.FORMAT_ERROR, record);
            }
            if (values.length != fields) {
                return AppServer.Reply.fail(AppServer.FORMAT_ERROR, record);
            }
            if (roadId != 0 && speed > 0) {
                addSpeed(roadId, speed);
            }
        }
        return AppServer.Reply.ok(new JSONArray());
    }

    static AppServer.Reply kmptRoads(AppServer.Request request) throws Exception {
        JSONArray roads = new JSONArray(), routes = new JSONArray();
        for (Object[] road : KMPT_ROADS) {
            roads.put(new JSONObject().put("road_Id", road[0]).put("road_Name", road[1]).put("road_Num", road[2]));
            routes.put(new JSONObject().put("route_Id", road[3]).put("type", "N").put("road_Id", road[0]));
            routes.put(new JSONObject().put("route_Id", road[4]).put("type", "S").put("road_Id", road[0]));
        }
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("Road", roads).put("Route", routes)));
    }

    static AppServer.Reply kmptNodes(AppServer.Request request) throws Exception {
        int roadId = intOf(request, "RoadID");
        List<List<KmptNode>> directions = KMPT.get(roadId);
        if (directions == null) {
            return AppServer.Reply.fail(AppServer.FAIL, "road");
        }
        String now = new SimpleDateFormat(TIME_FORMAT).format(new Date());
        JSONArray roadInfo = new JSONArray();
        for (int direction = 0; direction < 2; direction++) {
            JSONArray nodeList = new JSONArray();
            for (KmptNode node : directions.get(direction)) {
                JSONObject json = new JSONObject().put("node_Id", node.id).put("node_Name", node.name)
                        .put("NodeSpeed", node.speed).put("meter", node.meter).put("Lat", String.valueOf(node.lat))
                        .put("Lon", String.valueOf(node.lon)).put("Camera_Count", camerasOf(node.id).size())
                        .put("SectionID", node.sectionId).put("SpeedTime", now);
                if (node.otherRoadId != 0) {
                    json.put("OtherRoadInfo", new JSONObject().put("SectionID", node.otherSectionId)
                            .put("RoadNum", String.valueOf(node.otherRoadId)).put("Roadid", node.otherRoadId)
                            .put("RoadName", kmptRoadName(node.otherRoadId)));
                }
                nodeList.put(json);
            }
            roadInfo.put(new JSONObject().put("route_id", KMPT_ROUTES.get(roadId)[direction]).put("NodeList", nodeList));
        }
        return AppServer.Reply.ok(new JSONArray().put(new JSONObject().put("roadinfo", roadInfo)));
    }

    static String kmptRoadName(int roadId) {
        for (Object[] road : KMPT_ROADS) {
            if ((Integer) road[0] == roadId) {
                return (String) road[1];
            }
        }
        return "";
    }

    static List<Camera> camerasOf(int nodeId) {
        List<Camera> cameras = new ArrayList<>();
        for (Camera camera : CAMERAS.values()) {
            if (camera.nodeId == nodeId) {
                cameras.add(camera);
            }
        }
        return cameras;
    }

    static AppServer.Reply kmptCameras(AppServer.Request request) throws Exception {
        List<Camera> cameras = camerasOf(intOf(request, "NodeID"));
        if (cameras.isEmpty()) {
            return AppServer.Reply.fail(AppServer.FAIL, "node");
        }
        JSONArray answer = new JSONArray();
        for (Camera camera : cameras) {
            answer.put(new JSONObject().put("Camera_ID", camera.id).put("Camera_Name", camera.name)
                    .put("Lat", String.valueOf(camera.lat)).put("Lon", String.valueOf(camera.lon)));
        }
        return AppServer.Reply.ok(answer);
    }

    /** MJPEG parts, Content-Length last before the blank line, until the client closes. */
    static void stream(HttpExchange exchange) throws IOException {
        Camera camera = null;
        try {
            camera = CAMERAS.get(Integer.parseInt(exchange.getRequestURI().getPath().substring(CCTV_PATH.length())));
        } catch (NumberFormatException e) {
            // unknown camera
        }
        if (camera == null) {
            AppServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int number = 1; ; number++) {
                byte[] jpeg = frame(camera, number);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the client closed the stream
        }
    }

    /** Segments a to g of the digits 0-9, bit 0 = a. */
    static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
    /** x, y, width, height of segments a to g in a 12 x 20 digit cell. */
    static final int[][] SEGMENT_RECTS = {{2, 0, 8, 2}, {10, 2, 2, 7}, {10, 11, 2, 7}, {2, 18, 8, 2}, {0, 11, 2, 7},
            {0, 2, 2, 7}, {2, 9, 8, 2}};

    /** A 160 x 120 JPEG in the camera's colour with the frame number in white. */
    static byte[] frame(Camera camera, int number) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((camera.id % 12) / 12f, 0.6f, 0.7f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            int segments = SEGMENTS[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((segments & (1 << s)) != 0) {
                    int[] r = SEGMENT_RECTS[s];
                    g.fillRect(8 + i * 16 + r[0], 8 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }
}
