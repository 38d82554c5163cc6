// Stand-in for the app's API server: a plain loopback HTTP server (JDK HttpServer + fastjson) that
// answers every request from a data folder, signs in the accounts that folder holds, logs every
// request, and answers writes and device commands without carrying them out.
//
// Data folder rules:
// - A request path with its first segment dropped names the file: GET /api/home_page/image_banner
//   reads <data>/home_page/image_banner.json; where there is no such file, the whole path does
//   (addresses with no prefix segment, e.g. /base/app_upgrade/latest_version). A GET whose "params"
//   JSON names a kind reads <path>/<kind>.json first where there is one: the value of the first of
//   tabType, deviceTypeSid, deviceTypeSids, systemForms (values joined by commas) and type that
//   names a file (runtime/monitor_new/security.json, devices/36543303.json, ipsw_devices/hl.json).
// - A JSON object with a "code" key is sent as it is (a full envelope, or an error code). Any other
//   JSON is wrapped as {"code":201,"message":"","data":"<the JSON text>","totalCount":N}, N being the
//   array length, else 0; a JSON string goes into data as its plain value. A path with no file
//   answers code 404.
// - GET with a "params" query (URL-encoded JSON) holding a page number, currentPage or pageStart (both
//   count pages from 1), and pageSize (default 10) on an array file answers that page, totalCount
//   staying the whole array's length.
// - Sign-in: POST to a path ending users/login; <data>/users/login.json holds
//   {"accounts": {"<loginName>": <the login data, e.g. {"depInfo": <the UserVO, object or JSON text>}>}}.
//   An unknown loginName is refused with code 403. The password is not checked. GET users/login_user_info
//   answers the depInfo of the query's loginName in that file (403 when there is none).
// - Writes (POST, PUT, PATCH, DELETE): answered 201 with the path's file as data, if there is one, else
//   empty data, and kept for getRequests().
// - Every request is logged: one line (method, path, query, form fields) to stdout and the log file, by
//   default a temp file.
// HTTP status is always 200: the app reads every outcome from the envelope's code.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    private static final int DEFAULT_PAGE_SIZE = 10;
    /** The params keys that tell kinds apart (a tab's kind), in the order a GET looks them up. */
    private static final String[] KIND_KEYS = {"tabType", "deviceTypeSid", "deviceTypeSids", "systemForms", "type"};

    /** One logged request: method, path, query parameters and form (or PATCH JSON) fields, decoded. */
    public static class LoggedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        LoggedRequest(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " query=" + JSON.toJSONString(query) + " form=" + JSON.toJSONString(form);
        }
    }

    private final List<LoggedRequest> requests = Collections.synchronizedList(new ArrayList<LoggedRequest>());
    private File dataDir;
    private File logFile;
    private HttpServer server;
    private ExecutorService executor;

    /** Sets the log file; without one, start() makes a temp file (see getLogFile()). */
    public ApiServer setLogFile(File logFile) {
        this.logFile = logFile;
        return this;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(File dataDir, int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        this.dataDir = dataDir.getAbsoluteFile();
        if (!this.dataDir.isDirectory()) {
            throw new IOException("no data folder: " + this.dataDir);
        }
        if (logFile == null) {
            logFile = File.createTempFile("standin-api-server", ".log");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public File getLogFile() {
        return logFile;
    }

    /** The logged requests (writes and sign-ins), oldest first. */
    public List<LoggedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            answer = envelope(500, "stand-in server error: " + e, "", 0);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parsePairs(exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody());
        File file = "GET".equals(method) ? kindFile(path, query.get("params")) : null;
        file = file != null ? file : dataFile(path);
        Map<String, String> form = parseForm(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        log(new LoggedRequest(method, path, query, form), !"GET".equals(method));

        if ("GET".equals(method)) {
            if (path.endsWith("users/login_user_info")) {
                return userInfo(dataFile(path.substring(0, path.length() - "_user_info".length())), query.get("loginName"));
            }
            if (file == null) {
                return envelope(404, "stand-in server: no data file for " + path, "", 0);
            }
            return fromFile(file, query.get("params"));
        }

        if ("POST".equals(method) && path.endsWith("users/login")) {
            return signIn(file, form.containsKey("loginName") ? form.get("loginName") : query.get("loginName"));
        }
        return file == null ? envelope(201, "", "", 0) : fromFile(file, null);
    }

    private String signIn(File accountsFile, String loginName) throws IOException {
        if (loginName == null || loginName.isEmpty()) {
            return envelope(403, "stand-in server: loginName is required", "", 0);
        }
        Object account = account(accountsFile, loginName);
        if (account == null) {
            return envelope(403, "stand-in server: no account " + loginName, "", 0);
        }
        return envelope(201, "", JSON.toJSONString(account), 0);
    }

    /** The signed-in account's user: the depInfo of loginName's login data. */
    private String userInfo(File accountsFile, String loginName) throws IOException {
        Object account = account(accountsFile, loginName);
        Object user = account instanceof JSONObject ? ((JSONObject) account).get("depInfo") : null;
        if (user == null) {
            return envelope(403, "stand-in server: no user of account " + loginName, "", 0);
        }
        return envelope(201, "", user instanceof String ? (String) user : JSON.toJSONString(user), 0);
    }

    /** The login data of loginName in the accounts file, or null. */
    private static Object account(File accountsFile, String loginName) throws IOException {
        if (accountsFile == null || loginName == null) {
            return null;
        }
        Object json = JSON.parse(read(accountsFile), Feature.OrderedField);
        JSONObject accounts = json instanceof JSONObject ? ((JSONObject) json).getJSONObject("accounts") : null;
        return accounts == null ? null : accounts.get(loginName);
    }

    private String fromFile(File file, String params) throws IOException {
        String text = read(file).trim();
        Object json = JSON.parse(text, Feature.OrderedField);
        if (json instanceof JSONObject && ((JSONObject) json).containsKey("code")) {
            return text;
        }
        if (json instanceof JSONArray) {
            JSONArray all = (JSONArray) json;
            JSONObject paging = params == null || params.isEmpty() ? null : JSON.parseObject(params);
            String pageNumber = paging == null ? null
                    : paging.getString(paging.containsKey("currentPage") ? "currentPage" : "pageStart");
            if (pageNumber != null) {
                int page = Math.max(1, Integer.parseInt(pageNumber.trim()));
                String size = paging.getString("pageSize");
                int pageSize = size == null ? DEFAULT_PAGE_SIZE : Math.max(1, Integer.parseInt(size.trim()));
                int from = Math.min(all.size(), (page - 1) * pageSize);
                int to = Math.min(all.size(), from + pageSize);
                return envelope(201, "", JSON.toJSONString(new JSONArray(all.subList(from, to))), all.size());
            }
            return envelope(201, "", JSON.toJSONString(all), all.size());
        }
        return envelope(201, "", json instanceof String ? (String) json : JSON.toJSONString(json), 0);
    }

    /**
     * <path>/<kind>.json for the first of KIND_KEYS in a query's params JSON whose value (an array's
     * values joined by commas) names such a file, or null.
     */
    private File kindFile(String path, String params) {
        if (params == null || !params.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = JSON.parseObject(params);
            for (String key : KIND_KEYS) {
                Object kind = json.get(key);
                String name = kind instanceof JSONArray ? String.join(",", ((JSONArray) kind).toJavaList(String.class))
                        : kind == null ? "" : kind.toString();
                File file = name.isEmpty() ? null : dataFile(path + "/" + name);
                if (file != null) {
                    return file;
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String envelope(int code, String message, String data, int totalCount) {
        JSONObject res = new JSONObject(true);
        res.put("code", code);
        res.put("message", message);
        res.put("data", data);
        res.put("totalCount", totalCount);
        return res.toJSONString();
    }

    /** The data file for a request path: its first segment dropped, else the whole path (for addresses with no prefix), plus ".json". */
    private File dataFile(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                String segment = decode(s);
                if (segment.equals("..") || segment.equals(".") || segment.contains("/") || segment.contains("\\")) {
                    return null;
                }
                segments.add(segment);
            }
        }
        if (segments.isEmpty()) {
            return null;
        }
        if (segments.size() > 1) {
            File file = fileOf(segments.subList(1, segments.size()));
            if (file.isFile()) {
                return file;
            }
        }
        File file = fileOf(segments);
        return file.isFile() ? file : null;
    }

    private File fileOf(List<String> segments) {
        File file = dataDir;
        for (int i = 0; i < segments.size(); i++) {
            file = new File(file, i == segments.size() - 1 ? segments.get(i) + ".json" : segments.get(i));
        }
        return file;
    }

    private Map<String, String> parseForm(String body, String contentType) {
        String trimmed = body.trim();
        if (trimmed.startsWith("{") || (contentType != null && contentType.contains("json"))) {
            Map<String, String> form = new LinkedHashMap<>();
            if (!trimmed.isEmpty()) {
                for (Map.Entry<String, Object> e : JSON.parseObject(trimmed).entrySet()) {
                    form.put(e.getKey(), e.getValue() == null ? null : decode(String.valueOf(e.getValue())));
                }
            }
            return form;
        }
        return parsePairs(body);
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw == null) {
            return pairs;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            pairs.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return pairs;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void log(LoggedRequest request, boolean kept) {
        if (kept) {
            requests.add(request);
        }
        String line = request.toString();
        System.out.println("[api-server] " + line);
        synchronized (this) {
            try (OutputStream out = new FileOutputStream(logFile, true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                System.out.println("[api-server] cannot write " + logFile + ": " + e);
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** args: dataDir [port [logFile]] */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: ApiServer dataDir [port [logFile]]");
            return;
        }
        ApiServer apiServer = new ApiServer();
        if (args.length > 2) {
            apiServer.setLogFile(new File(args[2]));
        }
        int port = apiServer.start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("[api-server] http://127.0.0.1:" + port + "/ data " + apiServer.dataDir
                + " log " + apiServer.getLogFile().getAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(apiServer::stop));
        Thread.currentThread().join();
    }
}
