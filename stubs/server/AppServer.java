/*
 * Stand-in for the app's web servers (not the real ones): one small HTTP server on 127.0.0.1,
 * in-process, built on the JDK's com.sun.net.httpserver. It takes the app's POST requests
 * {"input_code":<pass>,"input_datas":[...]} on <base>/<path>/<Action>, hands each to the action
 * registered under that name, and answers {"output_code":int,"output_data":[...]}. Each area keeps
 * its in-memory data and actions in its own class beside this one and registers them in
 * registerAreas(). GET handlers serve files (images, downloads, camera streams) by path prefix.
 * MemberActions.memberOf(request) gives the member behind a request's pass code.
 *
 * start() picks a free port and sets the system property "tortafen.server" to its address; the app's
 * request URLs are pointed at that address. Alone: mvn -q exec:java -Dexec.mainClass=server.AppServer
 * -Dexec.classpathScope=compile [-Dexec.args=PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AppServer {

    /** The system property that holds this server's address, e.g. http://127.0.0.1:18480 */
    public static final String PROPERTY = "tortafen.server";

    /** Codes of WebService.ErrorCode. */
    public static final int OK = 1, FAIL = 0, FORMAT_ERROR = -1, PASS_CODE_ERROR = -2,
            FUNCTION_ERROR = -3, PARAMETER_LOST = -5;

    public interface Action {
        Reply run(Request request) throws Exception;
    }

    /** One POST request: its pass code and input data. */
    public static class Request {
        public final String pass;
        public final JSONArray datas;

        Request(JSONObject body) {
            this.pass = body.optString("input_code", "");
            JSONArray array = body.optJSONArray("input_datas");
            this.datas = array != null ? array : new JSONArray();
        }

        /** The first input object, or an empty one. */
        public JSONObject data() {
            JSONObject first = datas.optJSONObject(0);
            return first != null ? first : new JSONObject();
        }

        /** A field of the first input object; a missing one ends the request with PARAMETER_LOST. */
        public String need(String key) throws MissingField {
            if (!data().has(key)) {
                throw new MissingField(key);
            }
            return data().optString(key);
        }
    }

    public static class MissingField extends Exception {
        MissingField(String key) {
            super(key);
        }
    }

    /** An answer: output_code and output_data (an array, an object or null for none). */
    public static class Reply {
        public final int code;
        public final Object data;

        public Reply(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(OK, data);
        }

        /** A failure carrying [{"msg":message}]. */
        public static Reply fail(int code, String message) {
            JSONArray array = new JSONArray();
            try {
                array.put(new JSONObject().put("msg", message));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return new Reply(code, array);
        }

        String toJson() throws JSONException {
            JSONObject answer = new JSONObject().put("output_code", code);
            answer.put("output_data", data != null ? data : new JSONArray());
            return answer.toString();
        }
    }

    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<String, HttpHandler> GETS = new TreeMap<>();
    private static HttpServer sServer;
    private static String sBaseUrl;

    public static void action(String name, Action action) {
        ACTIONS.put(name, action);
    }

    public static synchronized void get(String prefix, HttpHandler handler) {
        GETS.put(prefix, handler);
    }

    /** Each area's actions and files. */
    private static void registerAreas() {
        MemberActions.register();
        LicenceActions.register();
        TripActions.register();
        DownloadActions.register();
        TrafficActions.register();
        AdsActions.register();
        SearchActions.register();
    }

    /** Starts the server once, on a free port, and points the app at it. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (sServer == null) {
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            sServer.createContext("/", AppServer::handle);
            sServer.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "AppServer");
                thread.setDaemon(true);
                return thread;
            }));
            // The areas' seeded data may hold addresses on this server, so they come after its port.
            sBaseUrl = "http://127.0.0.1:" + sServer.getAddress().getPort();
            registerAreas();
            sServer.start();
        }
        System.setProperty(PROPERTY, sBaseUrl);
        return sBaseUrl;
    }

    /** The server's address followed by path ("/img/a.jpg"), for URLs handed out in answers. */
    public static String url(String path) {
        return sBaseUrl + path;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                HttpHandler handler = null;
                synchronized (AppServer.class) {
                    for (Map.Entry<String, HttpHandler> entry : GETS.entrySet()) {
                        if (path.startsWith(entry.getKey())) {
                            handler = entry.getValue();
                        }
                    }
                }
                if (handler == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    handler.handle(exchange);
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            send(exchange, 200, "application/json; charset=utf-8",
                    answer(name, readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    /** The answer text for one action's request body. */
    static String answer(String name, String text) throws JSONException {
        Action action = ACTIONS.get(name);
        Reply reply;
        JSONObject body;
        try {
            body = new JSONObject(text);
        } catch (JSONException e) {
            return Reply.fail(FORMAT_ERROR, "format").toJson();
        }
        try {
            reply = action == null ? Reply.fail(FUNCTION_ERROR, name) : action.run(new Request(body));
        } catch (MissingField e) {
            reply = Reply.fail(PARAMETER_LOST, e.getMessage());
        } catch (JSONException e) {
            reply = Reply.fail(FORMAT_ERROR, e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply.toJson();
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
        Thread.currentThread().join();
    }
}
