// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The care-record web API the app talks to, rebuilt small for local runs and tests: JDK
 * HttpServer on 127.0.0.1, data in memory from seed.json. Every answer is HTTP 200 with a JSON
 * body holding "message" ("" when fine), as the app expects; a request without the session
 * cookie set at login gets {"message":"セッションエラー"}.
 *
 * Endpoint families live in their own files with a static register(CareApiServer) that calls
 * route(...) / routeRaw(...); add one line for each in the constructor.
 */
public class CareApiServer {
    public static final String SEED = "stubs/server/careapi/seed.json";
    public static final String COOKIE = "CARESESSION";

    public static final String LOGIN = "/ItCareSystemUser/Select";
    public static final String LOGOUT = "/Logout";
    public static final String SETTING_UPDATE = "/AppSetting/Update";

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, RawEndpoint> rawRoutes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /** A server on the port (0 = a free one) with the data of seed.json. */
    public CareApiServer(int port) throws IOException, JSONException {
        this(port, findSeed());
    }

    public CareApiServer(int port, Path seedFile) throws IOException, JSONException {
        store = Store.load(seedFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // No executor: requests are served one at a time on the server's thread.
        http.createContext("/", this::dispatch);

        route(LOGOUT, this::logout);
        route(SETTING_UPDATE, this::updateSetting);
        ImageEndpoints.register(this);
        // 記録の種類ごとのエンドポイントはここに一行ずつ追加する (e.g. VitalEndpoints.register(this);)
        VitalEndpoints.register(this);
        NursingCareEndpoints.register(this);
        ExcretionEndpoints.register(this);
        MealEndpoints.register(this);
        WeightRecreationEndpoints.register(this);
        CommentEndpoints.register(this);
        SummaryOdayakaEndpoints.register(this);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Base URL for the app's ConnectionUrl setting: "http://127.0.0.1:port", no trailing slash
     * (the app appends "/Logout" etc., and the JDK server refuses "//Logout" with 400).
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** A JSON route; the path as in CommunicateDefine, e.g. "/VitalSigns/Select". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** A route that handles the exchange itself (uploads, image bytes). */
    public void routeRaw(String path, RawEndpoint endpoint) {
        rawRoutes.put(path, endpoint);
    }

    /** Ends every session, so the app's next request gets the session error. */
    public void dropSessions() {
        sessions.clear();
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals(LOGIN)) {
                login(ex);
                return;
            }
            Endpoint endpoint = routes.get(path);
            RawEndpoint raw = rawRoutes.get(path);
            if (endpoint == null && raw == null) {
                System.err.println("careapi: no route for " + ex.getRequestMethod() + " " + path);
                sendJson(ex, 404, message("no route: " + path));
                return;
            }
            Session session = session(ex);
            if (session == null) {
                sendJson(ex, 200, message(ApiError.SESSION));
                return;
            }
            if (raw != null) {
                raw.handle(session, ex);
                return;
            }
            JSONObject answer = endpoint.handle(session, readJson(ex));
            if (answer == null) {
                answer = new JSONObject();
            }
            if (!answer.has("message")) {
                answer.put("message", "");
            }
            sendJson(ex, 200, answer);
        } catch (ApiError e) {
            sendJson(ex, 200, message(e.getMessage()));
        } catch (Exception e) {
            System.err.println("careapi: " + path + ": " + e);
            e.printStackTrace();
            sendJson(ex, 200, message("サーバーエラー: " + e));
        } finally {
            ex.close();
        }
    }

    /** The session named by the request's cookie. The app sends back the whole Set-Cookie text. */
    private Session session(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split("[;,]")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) {
                    Session s = sessions.get(p.substring(COOKIE.length() + 1));
                    if (s != null) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- account endpoints

    /**
     * Request {"loginName":"...","password":"..."}. Answer in the shape LoginData.fromJson reads,
     * with a Set-Cookie for the session; an unknown name or wrong password gets the login error.
     */
    private void login(HttpExchange ex) throws Exception {
        JSONObject request = readJson(ex);
        JSONObject account = store.account(request.optString("loginName"));
        if (account == null || !account.optString("password").equals(request.optString("password"))) {
            JSONObject answer = message(ApiError.LOGIN_FAILED);
            answer.put("errorCode", "1");
            sendJson(ex, 200, answer);
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(token, account));

        JSONObject user = new JSONObject();
        for (String key : new String[] {"loginName", "userId", "name", "userRuby"}) {
            user.put(key, account.optString(key));
        }
        JSONArray groupList = new JSONArray();
        JSONArray groups = account.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject role = groups.getJSONObject(i);
            JSONObject group = new JSONObject(store.group(role.getString("groupId")).toString());
            group.put("roleType", role.getString("roleType"));
            group.put("roleId", role.getString("roleId"));
            groupList.put(group);
        }
        JSONObject answer = new JSONObject();
        answer.put("message", "");
        answer.put("errorCode", "0");
        answer.put("systemUser", user);
        answer.put("groupList", groupList);
        answer.put("appSettingList", settings(account));
        answer.put("appDisplayData", store.seed().getJSONObject("appDisplayData"));
        answer.put("odayakaTimeInterval", store.seed().optString("odayakaTimeInterval", "30"));

        // No HttpOnly: the JDK connection hides HttpOnly cookies from getHeaderField while a
        // CookieHandler is set, and the app reads the cookie that way.
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        sendJson(ex, 200, answer);
    }

    /** Request {"appSettingList":{display..., orderMenuIcon}}: kept for the next login; ends the session. */
    private JSONObject logout(Session session, JSONObject request) throws JSONException {
        keepSettings(session.account, request.optJSONObject("appSettingList"));
        sessions.remove(session.token);
        return new JSONObject();
    }

    /** Request {"appSettingList":{every setting}}: kept for the account's next login. */
    private JSONObject updateSetting(Session session, JSONObject request) throws JSONException {
        keepSettings(session.account, request.optJSONObject("appSettingList"));
        return new JSONObject();
    }

    /** The defaults of seed.json overlaid with what the account has sent. */
    private JSONObject settings(JSONObject account) throws JSONException {
        JSONObject settings = new JSONObject(store.seed().getJSONObject("appSettingDefaults").toString());
        JSONObject own = account.optJSONObject("appSettingList");
        if (own != null) {
            for (Iterator<String> it = own.keys(); it.hasNext(); ) {
                String key = it.next();
                settings.put(key, own.get(key));
            }
        }
        return settings;
    }

    /** Values are stored as strings, as the login answer carries them. */
    private void keepSettings(JSONObject account, JSONObject sent) throws JSONException {
        if (sent == null) {
            return;
        }
        synchronized (store) {
            JSONObject own = account.optJSONObject("appSettingList");
            if (own == null) {
                own = new JSONObject();
                account.put("appSettingList", own);
            }
            for (Iterator<String> it = sent.keys(); it.hasNext(); ) {
                String key = it.next();
                own.put(key, String.valueOf(sent.get(key)));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    public static JSONObject message(String text) {
        JSONObject o = new JSONObject();
        try {
            o.put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The request body as JSON; an empty body gives {}. */
    public static JSONObject readJson(HttpExchange ex) throws IOException, ApiError {
        String text = new String(readBody(ex), StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiError("リクエストがJSONではありません: " + e.getMessage());
        }
    }

    /**
     * The parameters of a request that the app sends as a query string: the URL's query, else the
     * body (which repeats it); the body is read away either way.
     */
    public static Map<String, String> query(HttpExchange ex) throws IOException {
        String body = new String(readBody(ex), StandardCharsets.UTF_8).trim();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            raw = body.startsWith("?") ? body.substring(1) : body;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Sends a JSON answer, with "message":"" when it has no message of its own. */
    public static void answer(HttpExchange ex, JSONObject body) throws IOException, JSONException {
        if (!body.has("message")) {
            body.put("message", "");
        }
        sendJson(ex, 200, body);
    }

    public static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** seed.json: -Dcareapi.seed, else under the working directory or Maven's basedir. */
    static Path findSeed() {
        String given = System.getProperty("careapi.seed");
        if (given != null) {
            return Paths.get(given);
        }
        Path here = Paths.get(SEED);
        String basedir = System.getProperty("basedir");
        if (!Files.exists(here) && basedir != null) {
            return Paths.get(basedir, SEED);
        }
        return here;
    }

    /** Standalone: CareApiServer [port]; prints the URL for the app's connection setting. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CareApiServer server = new CareApiServer(port);
        server.start();
        System.out.println("careapi: stand-in care-record API at " + server.url() + " (Ctrl+C to stop)");
        new CountDownLatch(1).await();
    }
}
