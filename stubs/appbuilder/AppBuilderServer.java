/*
 * Stands in for the app builder's web services under /appbuilder/appcontainer/ (loginService,
 * additionalInfoService, fetchAssignedApps, sendzip, validateAccessToken, logoutService) that the
 * host app talks to through util/WebServiceHelper. JDK classes only, so it also runs as
 *   java stubs/appbuilder/AppBuilderServer.java <port> [dataDir]
 * Data (dataDir, default stubs/appbuilder/data): users.json (users and their app ids),
 * additional_info.json (couch info and push categories) and apps/<appId>/ (app.json + the files
 * the app's zip holds). Every request is POST {"inputparams":{...}}; replies are JSON, except
 * sendzip, which answers with the zip bytes.
 */
package stubs.appbuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs a loopback HTTP server that passes each POST under /appbuilder/appcontainer/ to the handler
 * named by the rest of its path, answering 405, 404, 400 or 500 for another method, an unknown
 * service, a malformed body or a thrown exception. Users and additional info are read once at
 * start, while app.json files and app folders are read per request. Login issues a random token
 * kept in the concurrent sessions map. additionalInfoService and validateAccessToken swap the
 * presented token for a fresh one, so callers must send the returned token next, and logoutService
 * drops it.
 */
public class AppBuilderServer {
    private static final String INVALID_TOKEN = "Invalid sessiontoken";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> SERVICES = List.of("loginService", "additionalInfoService",
            "fetchAssignedApps", "sendzip", "validateAccessToken", "logoutService");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Path dataDir;
    private final List<Object> users;
    private final Map<String, Object> additionalInfo;
    /** Live access tokens → session (user and session id). A token leaves the map when it ends. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final Map<String, Object> user;
        final String sessionId;

        Session(Map<String, Object> user, String sessionId) {
            this.user = user;
            this.sessionId = sessionId;
        }
    }

    private AppBuilderServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.users = asList(asMap(Json.parse(read(dataDir.resolve("users.json")))).get("users"));
        this.additionalInfo = asMap(Json.parse(read(dataDir.resolve("additional_info.json"))));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "appbuilder-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/appbuilder/appcontainer/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static AppBuilderServer start(int port, Path dataDir) throws IOException {
        return new AppBuilderServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/appbuilder/AppBuilderServer.java <port> [dataDir]");
            System.exit(2);
        }
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/appbuilder/data");
        AppBuilderServer s = start(Integer.parseInt(args[0]), data);
        System.out.println("app builder stand-in on http://127.0.0.1:" + s.port() + "/appbuilder (data " + data + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "application/json", bytes(Json.write(reply("error", "POST only"))));
                return;
            }
            String service = ex.getRequestURI().getPath().substring("/appbuilder/appcontainer/".length());
            if (!SERVICES.contains(service)) {
                send(ex, 404, "application/json", bytes(Json.write(reply("error", "Unknown service " + service))));
                return;
            }
            Map<String, Object> params;
            try {
                Object body = asMap(Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                params = asMap(asMap(body).get("inputparams"));
            } catch (RuntimeException e) {
                send(ex, 400, "application/json", bytes(Json.write(reply("error", "Malformed request"))));
                return;
            }
            Object answer;
            switch (service) {
                case "loginService": answer = login(params, ex); break;
                case "additionalInfoService": answer = additionalInfo(params); break;
                case "fetchAssignedApps": answer = assignedApps(params); break;
                case "sendzip": answer = sendZip(params); break;
                case "validateAccessToken": answer = validate(params); break;
                default: answer = logout(params); break;
            }
            if (answer instanceof byte[]) {
                send(ex, 200, "application/zip", (byte[]) answer);
            } else {
                send(ex, 200, "application/json; charset=utf-8", bytes(Json.write(answer)));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", bytes(Json.write(reply("error", String.valueOf(e)))));
        } finally {
            ex.close();
        }
    }

    // ---- services ----

    private Object login(Map<String, Object> p, HttpExchange ex) throws IOException {
        String upn = str(p.get("upn"));
        Map<String, Object> user = null;
        for (Object o : users) {
            Map<String, Object> u = asMap(o);
            // SSO: the upn handed back by the SSO page names the user; otherwise name + password.
            boolean match = upn.isEmpty()
                    ? str(u.get("userName")).equalsIgnoreCase(str(p.get("userName")))
                      && str(u.get("password")).equals(str(p.get("password")))
                    : upn.equalsIgnoreCase(str(u.get("upn")));
            if (match) {
                user = u;
                break;
            }
        }
        if (user == null) {
            return reply("failure", "Invalid username or password");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !host.matches("[A-Za-z0-9.\\-:\\[\\]]+")) {
            host = "127.0.0.1:" + port();
        }
        Session session = new Session(user, newId());
        String token = newToken(session);
        Map<String, Object> r = reply("success", null);
        r.put("SessionId", session.sessionId);
        r.put("appBuilderURL", "http://" + host + "/appbuilder");
        r.put("userId", user.get("userId"));
        r.put("orgId", user.get("orgId"));
        r.put("accessToken", token);
        r.put("records", appsOf(user));
        return r;
    }

    private Object additionalInfo(Map<String, Object> p) {
        String token = str(p.get("sessionToken"));
        Session s = sessions.get(token);
        if (s == null) {
            return reply("error", INVALID_TOKEN);
        }
        if (!sameUser(s, p)) {
            return reply("error", "Access denied");
        }
        Map<String, Object> r = reply("success", null);
        Map<String, Object> couch = new LinkedHashMap<>(asMap(additionalInfo.get("couchInfo")));
        couch.put("accessToken", renew(token, s));
        r.put("couchInfo", couch);
        r.put("pushNotification", additionalInfo.get("pushNotification"));
        return r;
    }

    private Object assignedApps(Map<String, Object> p) throws IOException {
        Session s = sessions.get(str(p.get("sessionToken")));
        if (s == null) {
            return reply("error", INVALID_TOKEN);
        }
        if (!sameUser(s, p)) {
            return reply("error", "Access denied");
        }
        Map<String, Object> r = reply("success", null);
        r.put("records", appsOf(s.user));
        return r;
    }

    private Object sendZip(Map<String, Object> p) throws IOException {
        Session s = sessions.get(str(p.get("sessionToken")));
        if (s == null) {
            return reply("error", INVALID_TOKEN);
        }
        String appId = str(p.get("appId"));
        if (!sameUser(s, p) || !asList(s.user.get("apps")).stream().map(AppBuilderServer::str).anyMatch(appId::equals)) {
            return reply("error", "App " + appId + " is not assigned to this user");
        }
        Path appDir = dataDir.resolve("apps").resolve(appId);
        if (!Files.isRegularFile(appDir.resolve("app.json"))) {
            return reply("error", "App " + appId + " not found");
        }
        return zip(appDir, appId);
    }

    private Object validate(Map<String, Object> p) {
        String token = str(p.get("accessToken"));
        Session s = sessions.get(token);
        if (s == null) {
            return reply("error", INVALID_TOKEN);
        }
        if (!sameUser(s, p)) {
            return reply("error", "Access denied");
        }
        Map<String, Object> r = reply("success", null);
        r.put("accessToken", renew(token, s));
        return r;
    }

    private Object logout(Map<String, Object> p) {
        if (sessions.remove(str(p.get("accessToken"))) == null) {
            return reply("error", INVALID_TOKEN);
        }
        return reply("success", "Logged out");
    }

    // ---- helpers ----

    private String newToken(Session s) {
        String token = newId();
        sessions.put(token, s);
        return token;
    }

    /** Hands out a new token for the session; the old one ends. */
    private String renew(String oldToken, Session s) {
        sessions.remove(oldToken);
        return newToken(s);
    }

    private static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** orgId / userId, where the request carries them, must be the session's. */
    private static boolean sameUser(Session s, Map<String, Object> p) {
        for (String key : new String[]{"orgId", "userId"}) {
            if (p.containsKey(key) && !str(p.get(key)).equals(str(s.user.get(key)))) {
                return false;
            }
        }
        return true;
    }

    private List<Object> appsOf(Map<String, Object> user) throws IOException {
        List<Object> apps = new ArrayList<>();
        for (Object id : asList(user.get("apps"))) {
            Path appJson = dataDir.resolve("apps").resolve(str(id)).resolve("app.json");
            if (Files.isRegularFile(appJson)) {
                apps.add(Json.parse(read(appJson)));
            }
        }
        return apps;
    }

    /** Zips the app folder (without app.json) as <appId>/..., so unzipping into Dyna_UI gives Dyna_UI/<appId>/index.html. */
    private static byte[] zip(Path appDir, String appId) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos); Stream<Path> walk = Files.walk(appDir)) {
            for (Path f : walk.sorted().collect(Collectors.toList())) {
                String rel = appDir.relativize(f).toString().replace('\\', '/');
                if (rel.equals("app.json")) {
                    continue;
                }
                String name = appId + "/" + rel;
                if (Files.isDirectory(f)) {
                    zos.putNextEntry(new ZipEntry(rel.isEmpty() ? appId + "/" : name + "/"));
                } else {
                    zos.putNextEntry(new ZipEntry(name));
                    zos.write(Files.readAllBytes(f));
                }
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private static Map<String, Object> reply(String status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        if (message != null) {
            r.put("message", message);
        }
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON scalar as text: numbers without a fraction print as integers; null is "". */
    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        if (!(o instanceof Map)) {
            throw new IllegalArgumentException("JSON object expected");
        }
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** Minimal JSON: objects → LinkedHashMap, arrays → ArrayList, numbers → Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) {
                throw j.error("trailing text");
            }
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private char peek() {
            ws();
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) {
                throw error("'" + c + "' expected");
            }
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek() == '}') {
                    i++;
                    return m;
                }
                do {
                    if (peek() != '"') {
                        throw error("key expected");
                    }
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (more('}'));
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (peek() == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                } while (more(']'));
                return l;
            }
            if (c == '"') {
                return string();
            }
            for (String lit : new String[]{"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            try {
                return num.matches("-?\\d{1,18}") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
            } catch (NumberFormatException e) {
                throw error("value expected");
            }
        }

        private boolean more(char close) {
            char c = peek();
            i++;
            if (c == ',') {
                return true;
            }
            if (c == close) {
                return false;
            }
            throw error("',' or '" + close + "' expected");
        }

        private String string() {
            i++;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<String, Object> e : asMap(v).entrySet()) {
                    sb.append(sep);
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object o : asList(v)) {
                    sb.append(sep);
                    write(o, sb);
                    sep = ",";
                }
                sb.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(v.toString(), sb);
            }
        }

        private static void quote(String t, StringBuilder sb) {
            sb.append('"');
            for (char c : t.toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
