/*
 * Stands in for the app's backend, which can't be had here: both API hosts
 * (https://apiv3.api-host.example/ with bare JSON replies, and https://rest.api-host.example with
 * the {status_code, msg, data, errors} envelope under /api/), the image capture service
 * (/imageb/webview/capture), the Aliyun OSS bucket that the media token names (/oss/BUCKET/KEY),
 * the pay provider's order and notify calls, and the media files the catalogue names (/media/NAME,
 * solid-colour PNGs and silent WAVs made in memory). All paths are served from one address on
 * 127.0.0.1, answered by path. Users, sessions (cookie "sessionid"), families, children, user books,
 * page records, videos, vocabularies, courses and daily stages, orders and the track/share/log calls
 * are kept in memory and every reply is computed from them; the catalogue is read from
 * stubs/server/catalogue.json. The app is pointed here by the system property fairies.server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final String BUCKET = "fairies";
    static final List<String> BOOK_STAGES = Arrays.asList("BOOK", "SPEAKING", "FINISHED");
    static final List<String> DAILY_STAGES =
            Arrays.asList("SONG", "REVIEW", "BOOK", "SPEAKING", "VOCABULARY", "REPORT");

    private static StubServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final JsonObject cat;
    private final Map<String, JsonObject> index = new HashMap<>();  // "kind:id" -> catalogue object
    private final Map<String, Boolean> mediaNames = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();        // served path -> bytes
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> logins = new HashMap<>();         // "wechat:CODE", "phone:N", "account:NAME"
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Family> bindCodes = new HashMap<>();
    private String lastBindCode;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> shortUrls = new HashMap<>();
    private final Map<String, List<String>> records = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private LocalDate today;
    private long ids = 100000;

    static final class User {
        long idInt;
        String id, username, nickname, avatar, provider;
        Family family;
        final Map<String, UserBook> books = new LinkedHashMap<>();       // book id -> user book
        final Map<String, JsonObject> pageRecords = new HashMap<>();     // book page id -> record
        final List<String> videos = new ArrayList<>();                   // watched, newest first
        final Map<String, Boolean> vocabularies = new LinkedHashMap<>(); // last answer per word
        final Map<String, Enrolment> courses = new LinkedHashMap<>();
        final Map<String, String> dailyStages = new HashMap<>();
    }

    static final class Family {
        String id;
        final List<User> parents = new ArrayList<>();
        final List<JsonObject> children = new ArrayList<>();  // newest first
    }

    static final class UserBook {
        String id, bookId, stage;
    }

    static final class Enrolment {
        String id, courseId;
        LocalDate start;
    }

    /** An error reply: HTTP status, and the envelope status for the rest host's /api/ paths. */
    static final class Fail extends RuntimeException {
        final int http, status;
        final JsonElement data;

        Fail(int http, int status, String msg, JsonElement data) {
            super(msg);
            this.http = http;
            this.status = status;
            this.data = data;
        }
    }

    /** A reply that is not JSON (media, uploads, pages, redirects). */
    static final class Raw {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    final class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        JsonObject json;
        byte[] body;
        HttpExchange ex;
        User user;
        Matcher m;
        String cookie;

        String p(String k) {
            if (json != null && json.has(k) && !json.get(k).isJsonNull()) {
                JsonElement v = json.get(k);
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            return form.containsKey(k) ? form.get(k) : query.get(k);
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.isEmpty()) {
                throw bad(k + " is required");
            }
            return v;
        }

        int i(String k, int d) {
            try {
                return query.containsKey(k) ? Integer.parseInt(query.get(k)) : d;
            } catch (NumberFormatException e) {
                throw bad(k + " must be a number");
            }
        }

        String g(int i) {
            return m.group(i);
        }
    }

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String path, boolean needsUser, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+\\}", "([^/]+)"));
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    // ---------------------------------------------------------------- start, stop, test hooks

    public StubServer(int port, Path catalogue) throws IOException {
        cat = new JsonParser().parse(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        indexCatalogue();
        routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void close() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts a fresh server on a free port (stopping one started before) and returns its base URL. */
    public static synchronized String start() throws IOException {
        stop();
        running = new StubServer(0, Paths.get("stubs/server/catalogue.json"));
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The last SMS code issued to this mobile number (what the text message would carry). */
    public static synchronized String smsCode(String mobile) {
        synchronized (running) {
            return running.smsCodes.get(mobile);
        }
    }

    /**
     * A second parent scans the latest bind QR: a new WeChat user joins the family that asked for
     * that code. False if no code was issued yet.
     */
    public static synchronized boolean addParent(String nickname) {
        synchronized (running) {
            if (running.lastBindCode == null) {
                return false;
            }
            User u = running.user("wechat:" + nickname, "wechat", nickname);
            running.bind(running.lastBindCode, u);
            return true;
        }
    }

    /** Sets the server's date (yyyy-MM-dd), which courses and weeks are counted from; null: today. */
    public static synchronized void setToday(String isoDate) {
        synchronized (running) {
            running.today = isoDate == null ? null : LocalDate.parse(isoDate);
        }
    }

    /**
     * What the server recorded of one kind: upload, share, douya, pay, sms, capture, bind, short_url,
     * user_book_page, user_vocabularies.
     */
    public static synchronized List<String> recorded(String kind) {
        synchronized (running) {
            return new ArrayList<>(running.records.getOrDefault(kind, Collections.<String>emptyList()));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/server/catalogue.json");
        StubServer server = new StubServer(port, catalogue);
        System.out.println("Stub server listening on " + server.base
                + " (start the app with -Dfairies.server=" + server.base + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.close();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean rest = path.startsWith("/api/");
        Object out;
        int code = 200;
        boolean wrap = rest;
        Req r = new Req();
        try {
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = path;
            r.body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
            } else if (type.contains("json") && r.body.length > 0) {
                JsonElement j = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
                r.json = j.isJsonObject() ? j.getAsJsonObject() : null;
            }
            synchronized (this) {
                out = dispatch(r);
            }
        } catch (Fail f) {
            code = f.http;
            wrap = false;
            out = rest ? envelope(f.status, f.getMessage(), f.data) : obj("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            wrap = false;
            out = rest ? envelope(500, String.valueOf(e), null) : obj("msg", String.valueOf(e));
        }
        Raw raw;
        if (out instanceof Raw) {
            raw = (Raw) out;
        } else {
            JsonElement j = wrap ? envelope(0, "ok", (JsonElement) out) : (JsonElement) out;
            raw = new Raw(code, "application/json; charset=utf-8", gson.toJson(j).getBytes(StandardCharsets.UTF_8));
        }
        if (r.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        }
        for (Map.Entry<String, String> h : raw.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.code, head || raw.body.length == 0 ? -1 : raw.body.length);
        if (!head && raw.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        }
        ex.close();
    }

    private Object dispatch(Req r) throws IOException {
        String method = "HEAD".equals(r.method) ? "GET" : r.method;
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            r.m = m;
            r.user = sessionUser(r.ex);
            if (route.needsUser && r.user == null) {
                throw new Fail(401, 401, "login required", null);
            }
            return route.handler.handle(r);
        }
        throw pathKnown ? new Fail(405, 405, "method not allowed", null) : notFound("no such path: " + r.path);
    }

    private User sessionUser(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sessionid") && sessions.containsKey(kv[1])) {
                        return sessions.get(kv[1]);
                    }
                }
            }
        }
        return null;
    }

    private void on(String method, String path, boolean needsUser, Handler handler) {
        routes.add(new Route(method, path, needsUser, handler));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    static Fail bad(String msg) {
        return new Fail(400, 400, msg, null);
    }

    static Fail notFound(String msg) {
        return new Fail(404, 404, msg, null);
    }

    /** A refusal on the rest host: HTTP 200 with a non-zero envelope status. */
    static Fail refused(int status, String msg, JsonElement data) {
        return new Fail(200, status, msg, data);
    }

    private JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", status);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.add("errors", JsonNull.INSTANCE);
        return o;
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** The Objects wrapper {ipp, page, total, objects} holding one page (1-based) of the list. */
    private JsonObject paged(List<? extends JsonElement> all, int page, int ipp) {
        JsonArray a = new JsonArray();
        if (page >= 1 && ipp >= 1) {
            for (long i = (long) (page - 1) * ipp; i < all.size() && i < (long) page * ipp; i++) {
                a.add(all.get((int) i));
            }
        }
        return obj("ipp", ipp, "page", page, "total", all.size(), "objects", a);
    }

    private JsonObject all(List<? extends JsonElement> items) {
        return paged(items, 1, Math.max(1, items.size()));
    }

    private String next(String prefix) {
        return prefix + (++ids);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void record(String kind, String what) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(what);
    }

    private LocalDate today() {
        return today != null ? today : LocalDate.now();
    }

    // ---------------------------------------------------------------- catalogue

    private void indexCatalogue() {
        for (String kind : new String[]{"series", "videos", "books", "vocabularies", "levels", "courses"}) {
            for (JsonElement e : cat.getAsJsonArray(kind)) {
                index.put(kind + ":" + e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        }
        for (JsonElement b : cat.getAsJsonArray("books")) {
            for (JsonElement p : b.getAsJsonObject().getAsJsonArray("pages")) {
                p.getAsJsonObject().add("book_id", b.getAsJsonObject().get("id"));
                index.put("pages:" + p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
            }
        }
        collectMedia(cat);
    }

    private void collectMedia(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectMedia(x);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if ((x.getKey().endsWith("_name") || x.getKey().equals("default_avatar")) && x.getValue().isJsonPrimitive()) {
                    mediaNames.put(x.getValue().getAsString(), true);
                } else {
                    collectMedia(x.getValue());
                }
            }
        }
    }

    private JsonObject find(String kind, String id) {
        JsonObject o = index.get(kind + ":" + id);
        if (o == null) {
            throw notFound("no such " + kind + ": " + id);
        }
        return o;
    }

    private List<JsonObject> list(JsonObject o, String key, String kind) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.isJsonObject() ? e.getAsJsonObject() : find(kind, e.getAsString()));
            }
        }
        return out;
    }

    String mediaUrl(String name) {
        return base + "/media/" + name;
    }

    String objectUrl(String key) {
        return base + "/oss/" + BUCKET + "/" + key;
    }

    /** Copies the given keys; each "x_name" also gets "x_urls", the served file's URL. */
    private JsonObject view(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
                if (k.endsWith("_name") && !src.get(k).getAsString().isEmpty()) {
                    o.add(k.substring(0, k.length() - 5) + "_urls", urls(mediaUrl(src.get(k).getAsString())));
                }
            }
        }
        return o;
    }

    private JsonArray urls(String url) {
        JsonArray a = new JsonArray();
        a.add(url);
        return a;
    }

    private JsonObject freeVideo(JsonObject v) {
        return view(v, "id", "title", "chinese_title", "description", "video_name", "cover_name");
    }

    private JsonObject freeBook(JsonObject b) {
        return view(b, "id", "title", "chinese_title", "description", "video_name", "cover_name", "type");
    }

    private JsonObject bookPage(JsonObject p) {
        return view(p, "id", "sentence", "definition", "picture_name", "audio_us_name", "sentence_json", "book_id");
    }

    private JsonObject vocabulary(JsonObject v) {
        return view(v, "id", "word", "audio_us_name", "picture_name");
    }

    private List<JsonObject> map(List<JsonObject> in, java.util.function.Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) {
            out.add(f.apply(o));
        }
        return out;
    }

    // ---------------------------------------------------------------- users, sessions, families

    private User user(String login, String provider, String nickname) {
        User u = logins.get(login);
        if (u == null) {
            u = new User();
            u.idInt = ++ids;
            u.id = "u" + u.idInt;
            u.username = login.substring(login.indexOf(':') + 1);
            u.nickname = nickname;
            u.provider = provider;
            u.avatar = mediaUrl(cat.get("default_avatar").getAsString());
            logins.put(login, u);
            usersById.put(u.id, u);
        }
        return u;
    }

    private User login(Req r, String login, String provider, String nickname) {
        User u = user(login, provider, nickname);
        String token = randomHex(16);
        sessions.put(token, u);
        r.cookie = "sessionid=" + token + "; Path=/; HttpOnly";
        return u;
    }

    private void logout(Req r) {
        sessions.values().removeIf(u -> u == r.user);
        r.cookie = "sessionid=; Path=/; Max-Age=0";
    }

    private JsonObject bayUser(User u) {
        return obj("avatar_url", u.avatar, "nickname", u.nickname, "username", u.username, "id", u.id, "id_int", u.idInt);
    }

    private JsonObject userDetail(User u) {
        JsonObject d = bayUser(u);
        d.add("socials", arr(Collections.singletonList(
                obj("info", obj("avatar_url", u.avatar, "nickname", u.nickname), "provider_name", u.provider))));
        return d;
    }

    private JsonObject accountUser(User u) {
        return obj("nickname", u.nickname, "user_id_str", u.id, "user_name", u.username,
                "avatar_urls", u.avatar, "user_id", u.idInt);
    }

    private JsonObject child(JsonObject c) {
        JsonObject o = view(c, "id", "nickname", "gender", "birthday", "avatar_name");
        String name = c.has("avatar_name") ? c.get("avatar_name").getAsString() : "";
        String given = c.has("avatar_url") ? c.get("avatar_url").getAsString() : "";
        o.add("avatar_urls", urls(!name.isEmpty() ? objectUrl(name)
                : !given.isEmpty() ? given : mediaUrl(cat.get("default_avatar").getAsString())));
        return o;
    }

    private JsonObject family(Family f) {
        List<JsonObject> parents = new ArrayList<>();
        for (User p : f.parents) {
            parents.add(obj("id", p.id, "nickname", p.nickname, "avatar_urls", urls(p.avatar)));
        }
        return obj("id", f.id, "parents", arr(parents), "children", arr(map(f.children, this::child)));
    }

    private Family familyOf(User u) {
        if (u.family == null || u.family.children.isEmpty()) {
            throw notFound("no family");
        }
        return u.family;
    }

    /** Copies the form fields that were sent (snake_case) onto the child. */
    private void fill(JsonObject child, Req r) {
        for (String k : new String[]{"nickname", "gender", "birthday", "avatar_name", "avatar_url"}) {
            String v = r.p(k);
            if (v != null) {
                child.addProperty(k, v);
            }
        }
        String gender = child.has("gender") ? child.get("gender").getAsString() : "";
        if (!gender.equals("MALE") && !gender.equals("FEMALE")) {
            throw bad("gender must be MALE or FEMALE");
        }
        if (!child.has("nickname") || child.get("nickname").getAsString().isEmpty()) {
            throw bad("nickname is required");
        }
    }

    private void bind(String code, User u) {
        Family f = bindCodes.get(code);
        if (f == null) {
            throw notFound("no such bind code");
        }
        if (u.family != null && u.family != f && !u.family.children.isEmpty()) {
            throw bad("already in another family");
        }
        if (!f.parents.contains(u)) {
            f.parents.add(u);
        }
        u.family = f;
        record("bind", code + " " + u.id);
    }

    private String issueSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        record("sms", mobile + " " + code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return code;
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw refused(400, "invalid verification code", null);
        }
    }

    private JsonObject account(String field, String value) {
        for (JsonElement e : cat.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.has(field) && a.get(field).getAsString().equals(value)) {
                return a;
            }
        }
        return null;
    }

    private User passwordLogin(Req r, String name, String password) {
        JsonObject a = account("username", name);
        if (a == null || !a.get("password").getAsString().equals(password)) {
            throw refused(400, "wrong username or password", null);
        }
        return login(r, "account:" + name, "password", a.get("nickname").getAsString());
    }

    private String masked(String mobile) {
        return mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    // ---------------------------------------------------------------- books and records

    private UserBook userBook(User u, String bookId) {
        UserBook b = u.books.get(bookId);
        if (b == null) {
            b = new UserBook();
            b.id = next("ub");
            b.bookId = bookId;
            b.stage = "BOOK";
            u.books.put(bookId, b);
        }
        return b;
    }

    private JsonObject userBookJson(User u, UserBook b) {
        float sum = 0;
        int n = 0;
        for (JsonObject p : list(find("books", b.bookId), "pages", "pages")) {
            JsonObject rec = u.pageRecords.get(p.get("id").getAsString());
            if (rec != null) {
                sum += rec.get("score").getAsInt();
                n++;
            }
        }
        return obj("id", b.id, "stage", b.stage, "average_score", n == 0 ? 0f : sum / n,
                "user_id", u.id, "book_id", b.bookId);
    }

    private UserBook userBookById(User u, String id) {
        for (UserBook b : u.books.values()) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        throw notFound("no such user book: " + id);
    }

    // ---------------------------------------------------------------- courses, weeks, days

    private Enrolment enrolment(User u, String courseId) {
        Enrolment e = u.courses.get(courseId);
        if (e == null) {
            throw notFound("no course " + courseId + " for this user");
        }
        return e;
    }

    private void enrol(User u, String courseId) {
        find("courses", courseId);
        Enrolment e = u.courses.get(courseId);
        if (e == null || expired(e)) {
            e = new Enrolment();
            e.id = next("uc");
            e.courseId = courseId;
            e.start = today().with(TemporalAdjusters.next(DayOfWeek.MONDAY));  // courses start on a Monday
            u.courses.put(courseId, e);
        }
    }

    private LocalDate finish(Enrolment e) {
        return e.start.plusWeeks(find("courses", e.courseId).getAsJsonArray("weeks").size());
    }

    private boolean expired(Enrolment e) {
        return !today().isBefore(finish(e));
    }

    private int currentWeek(Enrolment e) {
        return today().isBefore(e.start) ? 0 : (int) (ChronoUnit.DAYS.between(e.start, today()) / 7) + 1;
    }

    private String currentDay(Enrolment e, int weekNumber) {
        LocalDate weekStart = e.start.plusWeeks(weekNumber - 1);
        if (today().isBefore(weekStart)) {
            return null;
        }
        return today().isBefore(weekStart.plusWeeks(1)) ? today().getDayOfWeek().name() : "SUNDAY";
    }

    private JsonObject userCourse(Enrolment e) {
        return obj("id", e.id, "course_id", e.courseId, "finish_date", finish(e) + "T00:00:00", "is_expired", expired(e));
    }

    private JsonObject userWeek(User u, Enrolment e, JsonObject week) {
        int n = week.get("week_number").getAsInt();
        List<JsonObject> days = new ArrayList<>();
        for (JsonObject d : list(week, "days", "days")) {
            days.add(userDay(u, e, d));
        }
        return obj("id", e.id + "-w" + n, "weekly_task_id", week.get("id"), "user_daily_tasks", arr(days),
                "week_number", n, "current_day", currentDay(e, n));
    }

    private JsonObject userDay(User u, Enrolment e, JsonObject day) {
        String id = e.id + "-" + day.get("id").getAsString();
        JsonObject book = find("books", day.get("book_id").getAsString());
        List<JsonObject> pairs = new ArrayList<>();
        for (JsonObject p : list(book, "pages", "pages")) {
            List<JsonObject> words = new ArrayList<>();
            for (JsonObject v : list(p, "vocabularies", "vocabularies")) {
                words.add(obj("vocabulary", vocabulary(v)));
            }
            pairs.add(obj("book_page", view(p, "id", "picture_name", "audio_us_name", "sentence", "sentence_json"),
                    "vocabulary_pairs", arr(words)));
        }
        List<JsonObject> review = new ArrayList<>();
        for (Map.Entry<String, Boolean> v : u.vocabularies.entrySet()) {
            if (!v.getValue()) {
                review.add(obj("id", u.id + "-" + v.getKey(), "vocabulary", vocabulary(find("vocabularies", v.getKey()))));
            }
        }
        return obj("id", id, "daily_task_id", day.get("id"),
                "book_pair", obj("book", view(book, "id", "title", "video_name"), "book_page_pairs", arr(pairs)),
                "review_user_vocabularies", arr(review), "stage", u.dailyStages.getOrDefault(id, "SONG"),
                "day_number", day.get("day_number"), "cover_urls", urls(mediaUrl(book.get("cover_name").getAsString())));
    }

    /** Finds a user weekly task ("w") or daily task ("d") by its id: {enrolment, week[, day]}. */
    private Object[] userTask(User u, String id, boolean daily) {
        for (Enrolment e : u.courses.values()) {
            for (JsonObject w : list(find("courses", e.courseId), "weeks", "weeks")) {
                if (!daily && id.equals(e.id + "-w" + w.get("week_number").getAsInt())) {
                    return new Object[]{e, w};
                }
                for (JsonObject d : list(w, "days", "days")) {
                    if (daily && id.equals(e.id + "-" + d.get("id").getAsString())) {
                        return new Object[]{e, w, d};
                    }
                }
            }
        }
        throw notFound("no such task: " + id);
    }

    private JsonObject happyTimes(Enrolment e, JsonObject week) {
        List<JsonObject> desserts = new ArrayList<>();
        for (JsonObject d : list(week, "days", "days")) {
            if (d.has("dessert")) {
                JsonObject v = find("videos", d.get("dessert").getAsString());
                desserts.add(obj("dessert", view(v, "cover_name", "title", "video_name"), "day_number", d.get("day_number")));
            }
        }
        return obj("song", view(week.getAsJsonObject("song"), "title", "video_name", "cover_name"),
                "story", view(week.getAsJsonObject("story"), "title", "video_name", "cover_name"),
                "objects", arr(desserts), "current_day", currentDay(e, week.get("week_number").getAsInt()));
    }

    // ---------------------------------------------------------------- media, uploads, capture

    private Raw media(String path) throws IOException {
        byte[] b = files.get(path);
        String name = path.substring(path.indexOf('/') + 1);
        if (b == null && path.startsWith("media/") && mediaNames.containsKey(name)) {
            b = name.endsWith(".png") ? Placeholders.png(64, 64, Placeholders.colourOf(name))
                    : name.endsWith(".wav") ? Placeholders.wav(500) : null;
            if (b != null) {
                files.put(path, b);
            }
        }
        if (b == null) {
            throw notFound("no such file: " + name);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".aac") ? "audio/aac" : "application/octet-stream";
        return new Raw(200, type, b);
    }

    /** The object key of an OSS path: the bucket segment is optional. */
    private static String objectKey(String rest) {
        return rest.startsWith(BUCKET + "/") ? rest.substring(BUCKET.length() + 1) : rest;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // --- bayuser (apiv3 host, bare JSON)
        on("POST", "/bayuser/auth/wechat/callback", false, r -> {
            String code = r.need("oauth_code");
            return userDetail(login(r, "wechat:" + code, "wechat", "WeChat " + code));
        });
        on("GET", "/bayuser/user_detail", true, r -> userDetail(r.user));
        on("GET", "/bayuser/one_time_token", true, r -> obj("token1", randomHex(16)));
        on("GET", "/bayuser/canary", true, r -> obj("percent", (int) (r.user.idInt % 100)));
        on("POST", "/bayuser/sms", false, r -> {
            issueSms(r.need("phone_number"));
            return obj("phone_number", r.p("phone_number"));
        });
        on("POST", "/bayuser/auth/phone", false, r -> {
            String mobile = r.need("phone_number");
            if (!r.need("sms_code").equals(smsCodes.get(mobile))) {
                throw bad("invalid verification code");
            }
            smsCodes.remove(mobile);
            return bayUser(login(r, "phone:" + mobile, "phone", masked(mobile)));
        });
        on("POST", "/bayuser/login", false, r -> {
            JsonObject a = account("username", r.need("account"));
            if (a == null || !a.get("password").getAsString().equals(r.p("password"))) {
                throw bad("wrong account or password");
            }
            return bayUser(login(r, "account:" + r.p("account"), "password", a.get("nickname").getAsString()));
        });
        on("POST", "/bayuser/logout", true, r -> {
            logout(r);
            return obj();
        });

        // --- account (rest host, envelope)
        on("GET", "/api/v1/account/token/", false, r -> obj("token", randomHex(16)));
        on("POST", "/api/v1/account/quick_login/v1/", false, r -> {
            String mobile = r.need("mobile");
            JsonObject twoFa = account("mobile", mobile);
            if (r.p("code") == null) {  // send a code; the header carries the client's sealed token
                String token = r.ex.getRequestHeaders().getFirst("X-API-TOKEN");
                if (token == null || token.isEmpty()) {
                    throw refused(403, "X-API-TOKEN is required", null);
                }
                issueSms(mobile);
                return obj("require_2fa", twoFa != null);
            }
            checkSms(mobile, r.p("code"));
            if (twoFa != null && !twoFa.get("code_2fa").getAsString().equals(r.p("code_2fa"))) {
                throw refused(401, "two-step code required", obj("require_2fa", true));
            }
            smsCodes.remove(mobile);
            return obj("user_id", login(r, "phone:" + mobile, "phone", masked(mobile)).id);
        });
        on("PUT", "/api/v1/account/login/", false, r ->
                obj("user_id", passwordLogin(r, r.need("username"), r.p("password")).id));
        on("GET", "/api/v1/common/user/", true, r -> accountUser(r.user));
        on("PUT", "/api/v1/account/logout/", false, r -> {
            if (r.user != null) {
                logout(r);
            }
            return obj();
        });

        // --- media token and OSS
        on("GET", "/api/v2/media/token", true, r -> {
            String ext = r.p("media_type");
            String key = r.need("code") + "/" + r.user.id + "/" + next("m")
                    + (ext == null || ext.isEmpty() ? "" : "." + ext);
            return obj("bucket_name", BUCKET, "endpoint", base + "/oss", "key", key,
                    "Credentials", obj("AccessKeyId", "STS." + randomHex(8), "AccessKeySecret", randomHex(16),
                            "SecurityToken", randomHex(24)),
                    "callback_url", base + "/oss/callback",
                    "callback_body", "bucket=${bucket}&object=${object}&size=${size}",
                    "callback_content_type", "application/x-www-form-urlencoded",
                    "callback_vars", obj("x:user_id", r.user.id));
        });
        on("POST", "/oss/callback", false, r -> obj("status", "OK", "object", r.p("object")));
        on("PUT", "/oss/(.+)", false, r -> {
            String key = objectKey(r.g(1));
            files.put("oss/" + key, r.body);
            record("upload", key + " " + r.body.length);
            Raw raw = new Raw(200, "application/json", gson.toJson(
                    obj("bucket", BUCKET, "object", key, "size", r.body.length)).getBytes(StandardCharsets.UTF_8));
            // The reply carries a JSON body describing the object, and the callback URL from the
            // media token is never called. The Authorization header is never read, so any
            // credentials or no credentials are accepted. Aliyun OSS checks the request signature.
            // When the client asks for a callback, OSS posts to that URL and returns the callback
            // server's reply as the PUT body; without one, the body is empty and only headers such
            // as the ETag come back.
            raw.headers.put("ETag", "\"" + digest("MD5", r.body).toUpperCase() + "\"");
            return raw;
        });
        on("GET", "/oss/(.+)", false, r -> media("oss/" + objectKey(r.g(1))));
        on("GET", "/media/(.+)", false, r -> media("media/" + r.g(1)));
        on("GET", "/imageb/webview/capture", false, r -> {
            String url = r.need("url");
            int w = r.i("width", 375), h = r.i("height", 667);
            if (w < 1 || h < 1 || w > 4096 || h > 4096) {
                throw bad("width and height must be 1..4096");
            }
            String name = "capture/" + digest("SHA-1", (url + " " + w + "x" + h).getBytes(StandardCharsets.UTF_8))
                    .substring(0, 16) + ".png";
            files.put("media/" + name, Placeholders.png(w, h, Placeholders.colourOf(url)));
            record("capture", url);
            return obj("url", mediaUrl(name), "name", name);
        });

        // --- family and children
        on("GET", "/fennec/user/family", true, r -> family(familyOf(r.user)));
        on("POST", "/fennec/user/children", true, r -> {
            JsonObject c = new JsonObject();
            fill(c, r);
            c.addProperty("id", next("c"));
            if (r.user.family == null) {
                r.user.family = new Family();
                r.user.family.id = next("f");
                r.user.family.parents.add(r.user);
            }
            r.user.family.children.add(0, c);
            return child(c);
        });
        on("PUT", "/fennec/user/children/{id}", true, r -> {
            for (JsonObject c : familyOf(r.user).children) {
                if (c.get("id").getAsString().equals(r.g(1))) {
                    JsonObject edited = c.deepCopy();
                    fill(edited, r);
                    for (Map.Entry<String, JsonElement> e : edited.entrySet()) {
                        c.add(e.getKey(), e.getValue());
                    }
                    return child(c);
                }
            }
            throw notFound("no such child: " + r.g(1));
        });
        on("GET", "/fennec/family/binding_parent_code", true, r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            bindCodes.put(code, familyOf(r.user));
            lastBindCode = code;
            return obj("code", code);
        });
        on("GET", "/fennec/qr_code", true, r -> {
            if (!"FAMILY".equals(r.p("business_code"))) {
                throw bad("unknown business_code");
            }
            String code = r.need("scene_str");
            if (!bindCodes.containsKey(code)) {
                throw notFound("no such bind code");
            }
            return obj("url", base + "/fennec/family/bind?code=" + code);
        });
        Handler bindCall = r -> {
            bind(r.need("code"), r.user);
            return family(r.user.family);
        };
        on("GET", "/fennec/family/bind", true, bindCall);
        on("POST", "/fennec/family/bind", true, bindCall);

        // --- catalogue browsing
        on("GET", "/fennec/course/serieses", false, r -> {
            int resourceIpp = r.i("resource_ipp", 100);
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject s : list(cat, "series", "series")) {
                topics.add(obj("series", view(s, "id", "type", "title"),
                        "videos", paged(map(list(s, "videos", "videos"), this::freeVideo), 1, resourceIpp).get("objects"),
                        "books", paged(map(list(s, "books", "books"), this::freeBook), 1, resourceIpp).get("objects")));
            }
            return paged(topics, r.i("series_page", 1), r.i("series_ipp", 10));
        });
        on("GET", "/fennec/course/serieses/{id}/videos", false, r ->
                paged(map(list(find("series", r.g(1)), "videos", "videos"), this::freeVideo), r.i("page", 1), r.i("ipp", 10)));
        on("GET", "/fennec/course/serieses/{id}/books", false, r ->
                paged(map(list(find("series", r.g(1)), "books", "books"), this::freeBook), r.i("page", 1), r.i("ipp", 10)));
        on("GET", "/fennec/course/videos/{id}", false, r -> freeVideo(find("videos", r.g(1))));
        on("GET", "/fennec/course/books/{id}", false, r -> freeBook(find("books", r.g(1))));
        on("GET", "/fennec/course/books/{id}/book_pages", false, r ->
                paged(map(list(find("books", r.g(1)), "pages", "pages"), this::bookPage), r.i("page", 1), r.i("ipp", 10)));
        on("GET", "/fennec/adventure/user_campaigns", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : list(cat, "campaigns", null)) {
                String name = c.get("image_name").getAsString();
                out.add(obj("url", c.get("url"), "image_name", name, "image_url", mediaUrl(name), "image_cache", name));
            }
            return all(out);
        });
        on("GET", "/fennec/course/locked_series_ids", false, r -> all(list(cat, "locked_series", null)));
        on("GET", "/fennec/score_rule", false, r -> all(list(cat, "score_rules", null)));
        on("GET", "/fairy/levels", false, r -> all(map(list(cat, "levels", "levels"), l -> view(l, "id", "name"))));
        on("GET", "/fairy/levels/{id}/courses", false, r ->
                all(map(list(find("levels", r.g(1)), "courses", "courses"), c -> view(c, "id", "name"))));
        on("GET", "/fennec/courses/{id}", false, r -> view(find("courses", r.g(1)), "id", "name"));

        // --- learning records
        on("POST", "/fennec/learning/user_books", true, r ->
                userBookJson(r.user, userBook(r.user, find("books", r.need("book_id")).get("id").getAsString())));
        on("PUT", "/fennec/learning/user_books/{id}", true, r -> {
            UserBook b = userBookById(r.user, r.g(1));
            String stage = r.need("stage");
            if (!BOOK_STAGES.contains(stage)) {
                throw bad("stage must be one of " + BOOK_STAGES);
            }
            b.stage = stage;
            return userBookJson(r.user, b);
        });
        on("GET", "/fennec/learning/user_books", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (UserBook b : r.user.books.values()) {
                out.add(0, obj("book", freeBook(find("books", b.bookId)), "user_book", userBookJson(r.user, b)));
            }
            return paged(out, r.i("page", 1), r.i("ipp", 10));
        });
        on("POST", "/fennec/learning/user_book_pages", true, r -> {
            String pageId = find("pages", r.need("book_page_id")).get("id").getAsString();
            JsonObject rec = obj("id", next("ubp"), "score", Integer.parseInt(r.need("score")),
                    "record_name", r.need("record_name"));
            r.user.pageRecords.put(pageId, rec);
            return rec;
        });
        on("GET", "/fennec/learning/user_book_pages", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : list(find("books", r.need("book_id")), "pages", "pages")) {
                JsonObject rec = r.user.pageRecords.get(p.get("id").getAsString());
                out.add(obj("book_page", bookPage(p), "user_book_page", rec == null ? null
                        : obj("id", rec.get("id"), "score", rec.get("score").getAsString(),
                        "record_name", rec.get("record_name"), "record_urls", urls(objectUrl(rec.get("record_name").getAsString())))));
            }
            return all(out);
        });
        on("POST", "/fennec/learning/user_videos", true, r -> {
            String id = find("videos", r.need("video_id")).get("id").getAsString();
            r.user.videos.remove(id);
            r.user.videos.add(0, id);
            return obj("video_id", id);
        });
        on("GET", "/fennec/learning/user_videos", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.user.videos) {
                out.add(obj("video", freeVideo(find("videos", id))));
            }
            return paged(out, r.i("page", 1), r.i("ipp", 10));
        });
        on("POST", "/fennec/user_book_page", true, r -> {
            find("pages", r.need("book_page_id"));
            record("user_book_page", r.json.toString());
            return obj("book_page_id", r.p("book_page_id"), "score", r.p("score"));
        });
        on("POST", "/fairy/user_vocabularies", true, r -> {
            JsonArray objects = r.json == null ? null : r.json.getAsJsonArray("objects");
            if (objects == null) {
                throw bad("objects is required");
            }
            for (JsonElement e : objects) {
                find("vocabularies", e.getAsJsonObject().get("vocabulary_id").getAsString());
                record("user_vocabularies", e.toString());
            }
            return obj("total", objects.size());
        });
        on("POST", "/fennec/user_vocabulary", true, r -> {
            String id = find("vocabularies", r.need("vocabulary_id")).get("id").getAsString();
            r.user.vocabularies.put(id, Boolean.parseBoolean(r.need("is_correct")));
            return obj("vocabulary_id", id, "is_correct", r.user.vocabularies.get(id));
        });

        // --- courses, weeks, days
        on("GET", "/fennec/user_course", true, r -> userCourse(enrolment(r.user, r.need("course_id"))));
        on("GET", "/fennec/user_weekly_tasks", true, r -> {
            Enrolment e = enrolment(r.user, r.need("course_id"));
            List<JsonObject> weeks = new ArrayList<>();
            for (JsonObject w : list(find("courses", e.courseId), "weeks", "weeks")) {
                weeks.add(userWeek(r.user, e, w));
            }
            JsonObject o = all(weeks);
            o.addProperty("current_week", currentWeek(e));
            return o;
        });
        on("GET", "/fennec/user_weekly_task/{id}", true, r -> {
            Object[] t = userTask(r.user, r.g(1), false);
            return userWeek(r.user, (Enrolment) t[0], (JsonObject) t[1]);
        });
        on("GET", "/fennec/user_daily_task_v2/{id}", true, r -> {
            Object[] t = userTask(r.user, r.g(1), true);
            return userDay(r.user, (Enrolment) t[0], (JsonObject) t[2]);
        });
        on("PUT", "/fennec/user_daily_task/{id}", true, r -> {
            userTask(r.user, r.g(1), true);
            String stage = r.need("stage");
            if (!DAILY_STAGES.contains(stage)) {
                throw bad("stage must be one of " + DAILY_STAGES);
            }
            r.user.dailyStages.put(r.g(1), stage);
            return obj("id", r.g(1), "stage", stage);
        });
        on("GET", "/fennec/course/happytimes", true, r -> {
            String id = r.p("user_weekly_task_id");
            if (id != null) {
                Object[] t = userTask(r.user, id, false);
                return happyTimes((Enrolment) t[0], (JsonObject) t[1]);
            }
            if (r.user.courses.isEmpty()) {
                throw notFound("no course for this user");
            }
            List<Enrolment> es = new ArrayList<>(r.user.courses.values());
            Enrolment e = es.get(es.size() - 1);
            JsonArray weeks = find("courses", e.courseId).getAsJsonArray("weeks");
            int n = Math.max(1, Math.min(currentWeek(e), weeks.size()));
            return happyTimes(e, weeks.get(n - 1).getAsJsonObject());
        });

        // --- pay (rest host): orders, the provider's notify, the result page
        on("POST", "/api/v2/pay/wechatpay/mobile/request/", true, r -> {
            JsonObject o = order(r, "wechatpay");
            String id = o.get("id").getAsString();
            // The appid and partnerid are fixed and the prepay id is made from the order id. In
            // WeChat Pay's app-pay parameters these are the merchant's registered app id, the
            // merchant number and a prepay id issued by WeChat's unified order call.
            JsonObject w = obj("appid", "wx_stub_app", "noncestr", randomHex(8), "partnerid", "1900000000",
                    "prepayid", "wx" + id, "package", "Sign=WXPay",
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is an uppercase MD5 of this object's JSON text, with no key involved.
            // WeChat Pay computes it over the sorted key=value pairs joined with the merchant's
            // API key.
            w.addProperty("sign", digest("MD5", w.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
            w.addProperty("redirect_to", base + "/pay/result?order_id=" + id);
            return w;
        });
        on("POST", "/api/v2/pay/alipay/mobile/request/", true, r -> {
            JsonObject o = order(r, "alipay");
            String id = o.get("id").getAsString();
            String content = URLEncoder.encode(gson.toJson(obj("out_trade_no", id, "total_amount",
                    r.p("amount"), "subject", r.p("name"))), "UTF-8");
            // The order string has only three parameters here. Alipay's app-pay order string also
            // carries fields such as charset, sign_type, timestamp and version.
            String info = "app_id=stub_alipay_app&method=alipay.trade.app.pay&biz_content=" + content;
            // The sign is a hex SHA-256 of the order string, with no key involved. Alipay expects
            // an RSA signature made with the merchant's private key, Base64-encoded.
            return obj("order_info", info + "&sign=" + digest("SHA-256", info.getBytes(StandardCharsets.UTF_8)),
                    "redirect_to", base + "/pay/result?order_id=" + id);
        });
        on("POST", "/api/v2/pay/notify", false, r -> {
            JsonObject o = orders.get(r.need("order_id"));
            if (o == null) {
                throw notFound("no such order");
            }
            o.addProperty("status", "PAID");
            JsonObject params = o.getAsJsonObject("params");
            if (params.has("course_id")) {
                enrol(usersById.get(o.get("user_id").getAsString()), params.get("course_id").getAsString());
            }
            return o;
        });
        on("GET", "/pay/result", false, r -> {
            JsonObject o = orders.get(r.need("order_id"));
            if (o == null) {
                throw notFound("no such order");
            }
            return new Raw(200, "text/html; charset=utf-8", ("<html><body><p>Order " + o.get("id").getAsString()
                    + ": " + o.get("status").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });

        // --- tracking, sharing, short links
        on("POST", "/fennec/track/douya", false, r -> {
            r.need("event_code");
            record("douya", r.json.toString());
            return obj("event_code", r.p("event_code"));
        });
        on("POST", "/api/v1/share/log/", false, r -> {
            record("share", r.need("url"));
            return obj("url", r.p("url"));
        });
        on("POST", "/api/v2/track/short_urls/", false, r -> {
            String id = next("s");
            shortUrls.put(id, r.need("share_url"));
            JsonObject o = new JsonObject();
            for (String channel : new String[]{"qzone", "solvilix", "wechat", "wechat_user", "weibo"}) {
                o.addProperty(channel, base + "/s/" + id + "/" + channel);
            }
            return o;
        });
        on("GET", "/s/{id}/{channel}", false, r -> {
            String to = shortUrls.get(r.g(1));
            if (to == null) {
                throw notFound("no such short link");
            }
            record("short_url", r.g(1) + " " + r.g(2));
            Raw raw = new Raw(302, "text/plain", new byte[0]);
            raw.headers.put("Location", to);
            return raw;
        });
    }

    private JsonObject order(Req r, String channel) {
        if (r.json == null) {
            throw bad("order body is required");
        }
        if (r.p("name") == null || r.p("amount") == null) {
            throw refused(400, "name and amount are required", null);
        }
        String id = next("o");
        JsonObject o = obj("id", id, "channel", channel, "user_id", r.user.id, "status", "UNPAID", "params", r.json);
        orders.put(id, o);
        record("pay", channel + " " + id + " " + r.json);
        return o;
    }
}
