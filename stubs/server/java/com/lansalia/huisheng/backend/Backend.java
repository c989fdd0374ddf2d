// Stands in for the app's backend (the server behind ApiUrls.baseUrl): an HTTP server on loopback that
// answers the app's endpoints from an in-memory state seeded from backend/seed.json.
package com.lansalia.huisheng.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Start it, point ApiUrls.baseUrl at {@link #url()}, stop it when done. Every path under /hs/ is an
 * endpoint from the route map, a shipped or uploaded file under files/, a static page under static/, the
 * logo (logo.png, when ApiUrls.hostUrl points here too), or a COS object under cos/.
 */
public class Backend {

    /** One endpoint: computes the answer envelope from the request and the state. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> cosObjects = new ConcurrentHashMap<>();
    private final BackendState state = BackendState.seed();
    private final Gson gson = new Gson();
    private HttpServer server;

    public Backend() {
        BackendRoutes.register(routes, state);
        BackendAccountRoutes.register(routes, state);
        BackendMineRoutes.register(routes, state);
        BackendPlayRoutes.register(routes, state);
        BackendProduceRoutes.register(routes, state);
    }

    public Backend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hs/", this::serve);
        server.start();
        state.baseUrl = url();
        return this;
    }

    /** The base URL the app is pointed at, e.g. "http://127.0.0.1:PORT/hs/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hs/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone by admin/sendCheckCode (null if none is pending). */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    /** What the stand-in holds now; tests read it (synchronize on it while reading). */
    public BackendState state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/hs/".length());
        try {
            if (path.startsWith("cos/")) {
                serveCos(ex, path.substring("cos/".length()));
            } else if (path.startsWith("files/") || path.startsWith("static/") || path.equals("logo.png")) {
                serveFile(ex, path);
            } else if (!routes.containsKey(path)) {
                send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(UTF_8));
            } else {
                Request request = new Request(ex);
                JsonObject answer;
                synchronized (state) {
                    answer = routes.get(path).handle(request);
                }
                System.out.println("[backend] " + path + " " + request.params + " -> " + answer.get("code"));
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** PUT stores the body under bucket/path, GET serves it back (the COS SDK stand-in uploads here). */
    private void serveCos(HttpExchange ex, String key) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            cosObjects.put(key, readAll(ex.getRequestBody()));
            send(ex, 200, "text/plain", new byte[0]);
        } else if (cosObjects.containsKey(key)) {
            send(ex, 200, contentType(key), cosObjects.get(key));
        } else {
            send(ex, 404, "text/plain", ("no object " + key).getBytes(UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] body;
        synchronized (state) {
            body = state.uploads.get(path);
        }
        if (body == null && !path.contains("..")) {
            try (InputStream in = Backend.class.getResourceAsStream("/backend/" + path)) {
                body = in == null ? null : readAll(in);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain", ("no file " + path).getBytes(UTF_8));
        } else {
            send(ex, 200, contentType(path), body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The parameters of a request, from its query string and its form, JSON or multipart body alike. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        Request(HttpExchange ex) throws IOException {
            readForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(body, UTF_8).trim();
            if (type.startsWith("multipart/")) {
                readMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("json") || text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
                }
            } else {
                readForm(text);
            }
        }

        /** The first non-empty value among these parameter names, or "". */
        public String get(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null && !v.isEmpty() && !"null".equals(v)) {
                    return v;
                }
            }
            return "";
        }

        /** The first of these parameters as an int, or the default. */
        public int num(int fallback, String... names) {
            try {
                String v = get(names);
                return v.isEmpty() ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void readForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
            }
        }

        private void readMultipart(byte[] body, String contentType) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            Pattern file = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher n = name.matcher(part.substring(0, Math.max(split, 0)));
                if (split < 0 || !n.find()) {
                    continue;
                }
                String content = part.substring(split + 4);
                byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
                Matcher f = file.matcher(part.substring(0, split));
                if (f.find()) {
                    files.put(n.group(1), new Upload(f.group(1), bytes));
                } else {
                    params.put(n.group(1), new String(bytes, UTF_8));
                }
            }
        }
    }
}
