/*
 * Answers the app's HTTP calls from in-memory maps that are shared under the server's own lock and
 * lost when it stops; start must run before getPort or getBaseUrl, which read the live HttpServer.
 * Each request passes through handle, which trims trailing slashes, logs the call and reads the
 * body; GET /files/ and /pay/ are answered directly, and all other paths go to the synchronized
 * route. In route, register and verify need no token, while every other /api/ path first needs a
 * known bearer token from verify. Handlers signal failures by throwing Reply, which becomes its
 * status with {"success":false}, and any other runtime error becomes a 500. An upload spends one
 * credit, and addCredit adds a plan's photos once for an unpaid order of the same user and plan
 * made by createOrder.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which can't be had: phone sign-in with a one-time code
 * (printed to the log instead of sent by SMS), bearer tokens, photo credit, plans, languages,
 * uploaded documents, update check, payment orders and error reports, all held in memory.
 * Start it with {@code new ApiServer().start()}; paths are the app's own (/api/v1/..., /api/v2/...).
 */
public class ApiServer {

    public static final int INITIAL_CREDIT = 3;

    static final class User {
        String id, phone, pushId;
        int credit;
    }

    static final class Doc {
        String id, owner, name, locale, contentType, text, createdAt;
        byte[] data;
        long seq;
    }

    static final class Plan {
        final String id, sku;
        final int amount, quantity; // amount in toman, quantity in photos

        Plan(String id, String sku, int amount, int quantity) {
            this.id = id; this.sku = sku; this.amount = amount; this.quantity = quantity;
        }
    }

    static final class Order {
        String token, phone, sku, purchaseToken;
        boolean done;
    }

    /** Thrown by handlers to answer with a status and {"success":false}. */
    static final class Reply extends RuntimeException {
        final int status;

        Reply(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> pendingCodes = new HashMap<>(); // phone -> code not yet used
    private final Map<String, Integer> sentCodes = new HashMap<>();    // phone -> last code sent
    private final Map<String, User> users = new HashMap<>();           // phone -> user
    private final Map<String, String> tokens = new HashMap<>();        // token -> phone
    private final Map<String, Doc> docs = new LinkedHashMap<>();       // id -> document
    private final Map<String, Order> orders = new HashMap<>();         // order token -> order
    private final List<Plan> plans = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private long docSeq;
    private int latestVersion = 18, minimumVersion = 1;
    private String updateUrl; // null: <this server>/download/latest.apk (answers 404)

    private HttpServer http;
    private ExecutorService executor;

    public ApiServer() {
        plans.add(new Plan("1", "credit_10", 10000, 10));
        plans.add(new Plan("2", "credit_30", 25000, 30));
        plans.add(new Plan("3", "credit_100", 70000, 100));
    }

    // ---- life cycle -------------------------------------------------------------------------

    /** Starts on a free port of 127.0.0.1. */
    public synchronized ApiServer start() throws IOException {
        return start(0);
    }

    public synchronized ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null)
            http.stop(0);
        if (executor != null)
            executor.shutdownNow();
        http = null;
        executor = null;
    }

    public synchronized int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[api] listening on " + server.getBaseUrl());
    }

    // ---- for tests ----------------------------------------------------------------------------

    /** The last one-time code sent to this phone, or null if none was. */
    public synchronized Integer codeFor(String phone) {
        return sentCodes.get(normalizePhone(phone));
    }

    /** Sets a user's credit, creating the user if needed. */
    public synchronized void setCredit(String phone, int credit) {
        userFor(normalizePhone(phone)).credit = credit;
    }

    /** A user's credit, or -1 for an unknown phone. */
    public synchronized int creditOf(String phone) {
        User user = users.get(normalizePhone(phone));
        return user == null ? -1 : user.credit;
    }

    public synchronized String pushIdOf(String phone) {
        User user = users.get(normalizePhone(phone));
        return user == null ? null : user.pushId;
    }

    public synchronized void setLatestVersion(int versionCode) {
        latestVersion = versionCode;
    }

    public synchronized void setMinimumVersion(int versionCode) {
        minimumVersion = versionCode;
    }

    public synchronized void setUpdateUrl(String url) {
        updateUrl = url;
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    synchronized void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    // ---- dispatch -----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/"))
                path = path.substring(0, path.length() - 1);
            log("[api] " + method + " " + ex.getRequestURI());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") && method.equals("GET")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (path.startsWith("/pay/") && method.equals("GET")) {
                payPage(ex, path.substring("/pay/".length()));
                return;
            }
            Object reply = route(ex, method, path, body);
            if (reply == null)
                throw new Reply(404);
            sendJson(ex, 200, reply);
        } catch (Reply r) {
            sendJson(ex, r.status, fail());
        } catch (RuntimeException e) {
            log("[api] failed: " + e);
            sendJson(ex, 500, fail());
        } finally {
            ex.close();
        }
    }

    private synchronized Object route(HttpExchange ex, String method, String path, byte[] body) {
        String key = method + " " + path;
        if (key.equals("POST /api/v2/auth/register"))
            return register(json(body));
        if (key.equals("POST /api/v2/auth/verifyActiveCode"))
            return verify(json(body));
        if (!path.startsWith("/api/"))
            return null;
        User user = authorize(ex);
        switch (key) {
            case "GET /api/v1/auth/me": {
                JsonObject data = new JsonObject();
                data.addProperty("phoneNumber", user.phone);
                data.addProperty("id", user.id);
                data.addProperty("credit", user.credit);
                return ok("data", data);
            }
            case "PUT /api/v1/auth/updateDetails": {
                String pushId = str(json(body), "pushId");
                if (pushId != null)
                    user.pushId = pushId;
                return ok();
            }
            case "GET /api/v1/credits/getBalance":
                return ok("data", user.credit);
            case "GET /api/v1/plans": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Plan p : plans)
                    list.add(map("id", p.id, "sku", p.sku, "amount", p.amount, "quantity", p.quantity));
                return ok("data", list);
            }
            case "GET /api/v1/languages":
                return ok("data", languages());
            case "GET /api/v1/documents":
                return ok("data", search(ex, user, query(ex, "search")));
            case "POST /api/v1/documents":
                return upload(ex, user, body);
            case "POST /api/v1/configs/checkUpdate":
                return checkUpdate(ex, json(body));
            case "POST /api/v1/payments":
                return createOrder(ex, user, json(body));
            case "POST /api/v1/credits/add":
                return addCredit(user, json(body));
            case "POST /api/v1/errors":
                log("[api] error report: " + str(json(body), "message"));
                return ok();
        }
        if (method.equals("DELETE") && path.startsWith("/api/v1/documents/")) {
            Doc doc = docs.get(path.substring("/api/v1/documents/".length()));
            if (doc == null || !doc.owner.equals(user.phone))
                return fail();
            docs.remove(doc.id);
            return ok();
        }
        return null;
    }

    // ---- sign-in ------------------------------------------------------------------------------

    private Object register(JsonObject body) {
        String phone = normalizePhone(str(body, "phoneNumber"));
        if (phone == null)
            return fail();
        int code = 1000 + random.nextInt(9000);
        pendingCodes.put(phone, code);
        sentCodes.put(phone, code);
        log("[api] SMS to " + phone + ": code " + code);
        return ok();
    }

    private Object verify(JsonObject body) {
        String phone = normalizePhone(str(body, "phoneNumber"));
        Integer expected = phone == null ? null : pendingCodes.get(phone);
        Integer code = intOf(body, "code");
        if (expected == null || !expected.equals(code))
            return fail();
        pendingCodes.remove(phone); // one-time
        User user = userFor(phone);
        String pushId = str(body, "pushId");
        if (pushId != null)
            user.pushId = pushId;
        String token = randomHex(32);
        tokens.put(token, phone);
        Map<String, Object> reply = ok();
        reply.put("token", token);
        return reply;
    }

    private User authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer "))
            throw new Reply(401);
        String phone = tokens.get(header.substring("Bearer ".length()).trim());
        if (phone == null)
            throw new Reply(401);
        return userFor(phone);
    }

    private User userFor(String phone) {
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.id = randomHex(24);
            user.phone = phone;
            user.credit = INITIAL_CREDIT;
            users.put(phone, user);
        }
        return user;
    }

    /** "09121234567" for 09121234567 or 9121234567; null when not an Iranian mobile number. */
    static String normalizePhone(String phone) {
        if (phone == null)
            return null;
        phone = phone.trim();
        if (phone.matches("9\\d{9}"))
            return "0" + phone;
        if (phone.matches("0\\d{10}"))
            return phone;
        return null;
    }

    // ---- documents ----------------------------------------------------------------------------

    private Object upload(HttpExchange ex, User user, byte[] body) {
        Map<String, Multipart.Part> parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        Multipart.Part file = parts.get("file");
        if (file == null || file.data.length == 0)
            return fail();
        if (user.credit <= 0)
            return fail();
        user.credit--; // one photo, one credit
        Doc doc = new Doc();
        doc.id = randomHex(24);
        doc.owner = user.phone;
        doc.name = file.fileName != null ? file.fileName : "file";
        doc.locale = parts.containsKey("locale") ? parts.get("locale").text().trim() : "fa";
        doc.contentType = file.contentType;
        doc.data = file.data;
        doc.seq = ++docSeq;
        doc.createdAt = isoNow();
        // No text recognition is at hand, so the text is derived from the upload itself.
        doc.text = "سند " + doc.name + " — زبان " + doc.locale + " — " + persianDigits(doc.data.length) + " بایت";
        docs.put(doc.id, doc);
        return ok("data", docJson(ex, doc));
    }

    private List<Map<String, Object>> search(HttpExchange ex, User user, String search) {
        List<Doc> mine = new ArrayList<>();
        for (Doc d : docs.values())
            if (d.owner.equals(user.phone) && (search == null || search.isEmpty()
                    || d.text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))))
                mine.add(d);
        mine.sort((a, b) -> Long.compare(b.seq, a.seq)); // newest first
        List<Map<String, Object>> list = new ArrayList<>();
        for (Doc d : mine)
            list.add(docJson(ex, d));
        return list;
    }

    private Map<String, Object> docJson(HttpExchange ex, Doc d) {
        return map("id", d.id, "url", hostUrl(ex) + "/files/" + d.id, "text", d.text,
                "status", true, "createdAt", d.createdAt);
    }

    private void serveFile(HttpExchange ex, String id) throws IOException {
        Doc doc;
        synchronized (this) { doc = docs.get(id); }
        if (doc == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = doc.contentType;
        if (type == null || type.contains("*")) // OkHttp sends "image/*" for the app's uploads
            type = doc.data.length > 3 && (doc.data[0] & 0xff) == 0x89 && doc.data[1] == 'P' ? "image/png" : "image/jpeg";
        send(ex, 200, type, doc.data);
    }

    private static List<Map<String, Object>> languages() {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("id", "1", "title", "فارسی", "locale", "fa"));
        list.add(map("id", "2", "title", "انگلیسی", "locale", "en"));
        list.add(map("id", "3", "title", "عربی", "locale", "ar"));
        return list;
    }

    // ---- update check, payments ---------------------------------------------------------------

    private Object checkUpdate(HttpExchange ex, JsonObject body) {
        Integer versionCode = intOf(body, "versionCode");
        if (versionCode == null)
            return fail();
        Map<String, Object> data = map("hasUpdate", versionCode < latestVersion,
                "isForceUpdate", versionCode < minimumVersion,
                "url", updateUrl != null ? updateUrl : hostUrl(ex) + "/download/latest.apk",
                "versionCode", latestVersion);
        return ok("data", data);
    }

    private Object createOrder(HttpExchange ex, User user, JsonObject body) {
        Plan plan = plan(str(body, "sku"));
        if (plan == null)
            return fail();
        Order order = new Order();
        order.token = randomHex(32);
        order.phone = user.phone;
        order.sku = plan.sku;
        orders.put(order.token, order);
        if ("zarinpal".equals(query(ex, "gate")))
            return ok("data", hostUrl(ex) + "/pay/" + order.token);
        return ok("data", map("token", order.token));
    }

    private Object addCredit(User user, JsonObject body) {
        Order order = orders.get(str(body, "uuid"));
        Plan plan = plan(str(body, "sku"));
        if (order == null || plan == null || order.done || !order.phone.equals(user.phone)
                || !order.sku.equals(plan.sku))
            return fail();
        order.done = true;
        order.purchaseToken = str(body, "token");
        user.credit += plan.quantity;
        log("[api] order " + order.token + " paid: +" + plan.quantity + " credit for " + user.phone);
        return ok();
    }

    private Plan plan(String sku) {
        for (Plan p : plans)
            if (p.sku.equals(sku))
                return p;
        return null;
    }

    /** The ZarinPal stand-in: shows the order but takes no payment, so the credit never rises. */
    private void payPage(HttpExchange ex, String token) throws IOException {
        Order order;
        synchronized (this) { order = orders.get(token); }
        String html = "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<title>ZarinPal</title></head><body>"
                + (order == null ? "<p>سفارش پیدا نشد.</p>"
                : "<p>سفارش " + order.sku + "</p>"
                + "<p>این صفحه جایگزین درگاه زرین‌پال است و پرداختی نمی‌پذیرد.</p>"
                + "<p>This ZarinPal gateway stand-in does not take payments; the order stays unpaid.</p>")
                + "</body></html>";
        send(ex, order == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        return m;
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> fail() {
        return map("success", false);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject())
                return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Reply(400);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A number field (or a numeric string), or null. */
    private static Integer intOf(JsonObject o, String key) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String query(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null)
            return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = Multipart.urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            if (k.equals(key))
                return eq < 0 ? "" : Multipart.urlDecode(pair.substring(eq + 1));
        }
        return null;
    }

    /** "http://" + the request's Host header, so the links work from wherever the app called. */
    private String hostUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null && !host.isEmpty() ? "http://" + host : getBaseUrl();
    }

    private String randomHex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length)
            sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String persianDigits(long n) {
        StringBuilder sb = new StringBuilder();
        for (char c : Long.toString(n).toCharArray())
            sb.append((char) ('۰' + (c - '0')));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int status, Object reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
