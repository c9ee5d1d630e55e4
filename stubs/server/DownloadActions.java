/*
 * Stand-in for the app's download server (not the real one): GET /dl/<file> serves the map data
 * zip, the voice data zip and an app package, whole or from a "Range: bytes=<from>-[<to>]" (206 with
 * Content-Range; 416 past the end), and MemberActions.release() lists each in the update check's
 * catalogue. The map zip holds the engine stand-in's map set (stubs/kr/co/citus/engine/data) under
 * the app's map folder name, the layout the app unzips into <temp>/Unzip/ and moves to <root>/; its
 * version is that set's MAP/VERSION. The voice zip holds the voice stand-in's data set
 * (stubs/com/prilaren/engine/data), relative to the voice folder, versioned by its VERSION file.
 * The app package is a stand-in too: a zip named .apk that the app only hands to the installer.
 * setBusy(true) makes every download answer 503, as a server too busy to serve.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadActions {

    static final String PATH = "/dl/";
    static final String MAP_DATA = "stubs/kr/co/citus/engine/data", VR_DATA = "stubs/com/prilaren/engine/data";
    /** The app's map folder (string CITUS_FOLDER_MAP). */
    static final String MAP_FOLDER = "LocalKingMapN5";
    static final String APP_VERSION = "2.126.0.600";
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static volatile boolean sBusy;

    public static void register() {
        try {
            File project = new File(System.getProperty("user.dir"));
            File map = new File(project, MAP_DATA);
            String mapVersion = version(new File(map, "MAP/VERSION"));
            add(MemberActions.MAP, mapVersion, MAP_FOLDER + "_" + mapVersion + ".zip", zip(map, MAP_FOLDER + "/"),
                    "地圖資料 " + mapVersion + "：臺北市信義區、大安區的道路與地標。");
            File vr = new File(project, VR_DATA);
            if (new File(vr, "VERSION").isFile()) {
                String vrVersion = version(new File(vr, "VERSION"));
                add(MemberActions.VR, vrVersion, "VR_" + vrVersion + ".zip", zip(vr, ""), "聲控資料 " + vrVersion);
            }
            add(MemberActions.APP, APP_VERSION, "NaviKing_" + APP_VERSION + ".apk",
                    zip("version.txt", APP_VERSION.getBytes(StandardCharsets.UTF_8)), "主程式 " + APP_VERSION);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppServer.get(PATH, DownloadActions::download);
    }

    public static void setBusy(boolean busy) {
        sBusy = busy;
    }

    static void add(int category, String version, String name, byte[] file, String intro) {
        FILES.put(name, file);
        MemberActions.release(category, version, PATH + name, file.length, intro);
    }

    static String version(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Every file under folder, named prefix + its path in the folder, in name order. */
    static byte[] zip(File folder, String prefix) throws IOException {
        Map<String, File> files = new TreeMap<>();
        list(folder, prefix, files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                zipEntry.setTime(entry.getValue().lastModified());
                zip.putNextEntry(zipEntry);
                zip.write(Files.readAllBytes(entry.getValue().toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static void list(File folder, String prefix, Map<String, File> files) {
        File[] children = folder.listFiles();
        for (File child : children != null ? children : new File[0]) {
            if (child.isDirectory()) {
                list(child, prefix + child.getName() + "/", files);
            } else {
                files.put(prefix + child.getName(), child);
            }
        }
    }

    static void download(HttpExchange exchange) throws IOException {
        byte[] file = FILES.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        if (file == null || sBusy) {
            AppServer.send(exchange, file == null ? 404 : 503, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range != null ? RANGE.matcher(range.trim()) : null;
        if (m == null || !m.matches()) {
            AppServer.send(exchange, 200, "application/octet-stream", file);
            return;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? file.length - 1 : Math.min(Long.parseLong(m.group(2)), file.length - 1);
        if (from >= file.length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            AppServer.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        exchange.sendResponseHeaders(206, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file, (int) from, (int) (to - from + 1));
        }
    }
}
