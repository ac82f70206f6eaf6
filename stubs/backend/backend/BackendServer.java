// Backend stand-in (test/dev only, no part of the APK): a small working replacement of the app's
// backend server, written from the app's calls (app.network.ApiService, ProbeManager, the screens).
// It keeps users, codes, tokens, devices, sign-ins, orders, messages and received logs in memory
// and answers on loopback with the app's wrapper {"code", "message", "data"}.
package backend;

import backend.BackendData.Account;
import backend.BackendData.App;
import backend.BackendData.Code;
import backend.BackendData.Device;
import backend.BackendData.Game;
import backend.BackendData.Message;
import backend.BackendData.Order;
import backend.BackendData.ReceivedFile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.BackendData.m;

/**
 * The backend stand-in. start(port) binds 127.0.0.1 (port 0 = a free one) and returns the base URL
 * (no trailing slash); the app reaches it through its stored base-URL setting. Relative API paths
 * are under /api/app/, analytics under /api/analytics/v1/, downloadable files under /static/ and
 * /files/. Java methods below let a test look at or change the state.
 */
public final class BackendServer {
    /** Session expired: the app logs out (BaseExt onError). */
    public static final int SESSION_EXPIRED = 443;
    /** Refusals the app turns into ApiException (code below 10000). */
    public static final int BAD_REQUEST = 400;
    /** Refusals handed to the caller as data (code 10000 and above): the screens read the code. */
    public static final int LOGIN_FAILED = 10001;
    public static final int REGISTER_FAILED = 10002;
    public static final int CODE_REFUSED = 10003;
    public static final int SIGNED_TODAY = 10020;
    public static final int SHARED_TODAY = 10021;
    public static final int EXCHANGE_REFUSED = 10030;
    public static final int NOT_FOUND = 10040;
    /** Where the ad network reports a watched rewarded video (GET, query extra = the ad's extra JSON). */
    public static final String AD_REWARD_CALLBACK = "/api/ad-callback/reward";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long DAY = 86_400_000L;

    private HttpServer http;
    private ExecutorService pool;
    private String base;
    private String host = "127.0.0.1";
    private final Random random = new SecureRandom();
    private long clockOffset;
    private int nextId = 1;
    private UnaryOperator<String> passwordDecoder = BackendServer::decodePassword;

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Code> codes = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, Object>> invites = new ArrayList<>();
    /** code -> {duration, unit, used (0/1)} */
    private final Map<String, int[]> exchangeCodes = new LinkedHashMap<>();
    private final List<ReceivedFile> uploads = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> received = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> fileTypes = Collections.synchronizedMap(new HashMap<>());

    private List<Game> games = new ArrayList<>();
    private List<Object> categories = new ArrayList<>();
    private List<Object> ads = new ArrayList<>();
    private Map<Integer, Object[]> packages = BackendData.packages();
    private final Map<String, Object> terminal = new LinkedHashMap<>();

    // settings a test may change
    private String offeredVersion;
    private boolean offeredForce;
    private String offeredDetail = "";
    /** VIP seconds a new account starts with. */
    public long newUserVipSeconds = 0;
    /**
     * The Welfare tab's rules: a sign-in gives 10 minutes (duration and unit: 1 minute, 2 hour, 3 day,
     * 4 month, 5 year), and each 7th day in a row 1 day of VIP more; 5 rewarded ads a day give 24
     * hours, an equal share each.
     */
    public int signInDuration = 10, signInUnit = 1;
    public int signInStreakDays = 7, signInStreakRewardDays = 1;
    public int adDailyLimit = 5, adRewardMinutes = 24 * 60 / 5;
    public int inviteRewardDays = 3, inviteDailyLimit = 10;
    public int shareRewardMinutes = 30;
    /** Probe target frequency (seconds) handed out by connections/probe. */
    public int probeFrequency = 30;
    /** Probe target type handed out by connections/probe: 1 ping, 2 TCP, 3 UDP. */
    public int probeType = 2;
    /** Default DNS of the organisation (users/info org.default_dns); the bound host if null. */
    public String orgDefaultDns;

    // ---------------------------------------------------------------- lifecycle

    /** Binds 127.0.0.1 on the given port (0: a free one), seeds the data, returns the base URL. */
    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        host = http.getAddress().getAddress().getHostAddress();
        base = "http://" + host + ":" + http.getAddress().getPort();
        seed();
        return base;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return base;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Starts the stand-in alone: [port] [account password [vipDays]]; prints the base URL. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 2) {
            server.createUser(args[1], args[2]);
            if (args.length > 3) {
                server.addVipSeconds(args[1], Long.parseLong(args[3]) * 86400L);
            }
        }
        System.out.println(url);
        System.out.flush();
        Thread.currentThread().join();
    }

    private void seed() {
        if (!games.isEmpty()) {
            return;
        }
        String img = base + "/static/img/";
        games = BackendData.games(img, base);
        categories = BackendData.categories(img);
        ads = BackendData.ads(img, base, fmt(now()));
        terminal.put("id", 10);
        terminal.put("name", "shanbei");
        terminal.put("log_config", m("is_upload", "1", "max_save_time", "7"));
        terminal.put("created_at", "2024-01-01 00:00:00");
        terminal.put("updated_at", fmt(now()));
        terminal.put("nologin_app_ids", new ArrayList<>());
        terminal.put("is_china_area", false);
        exchangeCodes.put("SBVIP7", new int[]{7, 3, 0});
        exchangeCodes.put("SBVIP30", new int[]{1, 4, 0});
        exchangeCodes.put("SBHOUR12", new int[]{12, 2, 0});
        if (offeredVersion != null) {
            putFile(apkPath(offeredVersion), "application/vnd.android.package-archive", apk(offeredVersion));
        }
        addMessage("欢迎使用", "感谢使用本加速器，祝您游戏愉快。", "");
        addMessage("新游上线", "深空纪元开放预约，预约即可领取礼包。", base + "/static/page/news.html");
        addMessage("系统维护通知", "本周日 02:00-04:00 进行服务器维护。", "");
        for (String name : new String[]{"cat1", "cat2", "cat3", "cat11", "cat12", "cat21", "cat22", "ad1", "ad2", "ad3", "ad4", "ad5"}) {
            putFile("/static/img/" + name + ".png", "image/png", png(64, 64, name.hashCode()));
        }
        for (Game g : games) {
            putFile("/static/img/game" + g.id + ".png", "image/png", png(96, 96, g.id * 7919));
            putFile("/static/img/game" + g.id + "_video.png", "image/png", png(160, 90, g.id * 31));
            for (int i = 1; i <= 3; i++) {
                putFile("/static/img/game" + g.id + "_" + i + ".png", "image/png", png(180, 320, g.id * 131 + i));
            }
            putFile("/static/video/game" + g.id + ".mp4", "video/mp4", ("stand-in video " + g.id).getBytes(StandardCharsets.UTF_8));
        }
        byte[] kefu = png(200, 200, 0x336699);
        putFile("/static/img/kefu.jpeg", "image/png", kefu);
        putFile("/static/img/kefu.png", "image/png", kefu);
        // SysActivity's public-address lookups: a Sohu-style cityjson script and Whoer's plain ip.
        putFile("/cityjson", "application/javascript; charset=utf-8",
                ("var returnCitySN = {\"cip\": \"" + host + "\", \"cid\": \"00\", \"cname\": \"本机\"};").getBytes(StandardCharsets.UTF_8));
        putFile("/ip", "text/plain", host.getBytes(StandardCharsets.UTF_8));
        for (String page : new String[]{"ad1", "ad2", "ad3", "ad4", "ad5", "news", "invite", "share"}) {
            putFile("/static/page/" + page + ".html", "text/html; charset=utf-8",
                    ("<html><body><h1>" + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- test-facing methods

    /** Creates an account directly; account is a mobile number or an e-mail, password in plain text. */
    public synchronized Account createUser(String account, String password) {
        Account a = newAccount(account.contains("@") ? "" : account.trim(), account.contains("@") ? account.trim().toLowerCase(Locale.ROOT) : "", "86");
        a.password = password;
        return a;
    }

    /** The account with this mobile number or e-mail, or null. */
    public synchronized Account findUser(String account) {
        return byAccount(account);
    }

    public synchronized Account findUserByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** Issues a login token for the account, as members/login would. */
    public synchronized String tokenFor(String account) {
        return issueToken(byAccount(account));
    }

    /** The newest verification code issued for the mobile number or e-mail, or null. */
    public synchronized String lastCode(String account) {
        String key = key(account);
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).account.equals(key)) {
                return codes.get(i).value;
            }
        }
        return null;
    }

    /** Adds VIP time to the account (extends from now if it has run out). */
    public synchronized void addVipSeconds(String account, long seconds) {
        addVip(byAccount(account), seconds * 1000L);
    }

    /** VIP seconds left, as users/info reports them in expired_time. */
    public synchronized long vipSecondsLeft(String account) {
        return vipLeft(byAccount(account));
    }

    /** The version versions/upgrade offers (null: none); the APK is served at the URL it reports. */
    public synchronized void setOfferedVersion(String version, boolean force, String detail) {
        offeredVersion = version;
        offeredForce = force;
        offeredDetail = detail == null ? "" : detail;
        if (version != null && base != null) {
            putFile(apkPath(version), "application/vnd.android.package-archive", apk(version));
        }
    }

    public void setOfferedVersion(String version) {
        setOfferedVersion(version, false, "");
    }

    /** Marks a recharge order paid: VIP time of its package is added. False if unknown or not unpaid. */
    public synchronized boolean markOrderPaid(int orderId) {
        Order o = order(orderId);
        if (o == null || o.status != 1) {
            return false;
        }
        o.status = 2;
        o.paidAt = fmt(now());
        o.tradeNo = "T" + System.nanoTime();
        Account a = accounts.get(o.userId);
        if (a != null) {
            addVip(a, o.seconds * 1000L);
            log(a, "充值:" + o.packageName, 5, (int) (o.seconds / 86400), 3, o.outTradeNo, o.money);
        }
        return true;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** Files received by POST files, oldest first. */
    public synchronized List<ReceivedFile> uploads() {
        return new ArrayList<>(uploads);
    }

    /**
     * Bodies received for a kind: exception-logs, feedbacks, app-upload-logs, device-ping-logs,
     * app-start-log, analytics-pageview, analytics-event, probe-results. Each entry holds user_id
     * (or null), body (parsed JSON as maps/lists) and, for GETs, query and headers.
     */
    public synchronized List<Map<String, Object>> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, Collections.emptyList()));
    }

    /** Every request seen, as "METHOD /path?query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized void addExchangeCode(String code, int duration, int unit) {
        exchangeCodes.put(code, new int[]{duration, unit, 0});
    }

    /** Adds a message for everyone; returns its id. */
    public synchronized String addMessage(String title, String content, String url) {
        Message msg = new Message();
        msg.id = String.valueOf(nextId++);
        msg.title = title;
        msg.content = content;
        msg.url = url == null ? "" : url;
        msg.type = msg.url.isEmpty() ? 1 : 2;
        msg.createdAt = fmt(now());
        messages.add(msg);
        return msg.id;
    }

    /** Adds a message for one account only; returns its id. */
    public synchronized String addMessage(String account, String title, String content, String url) {
        String id = addMessage(title, content, url);
        messages.get(messages.size() - 1).userId = byAccount(account).id;
        return id;
    }

    /** Credits one rewarded-ad watch (what the ad network's callback does); false over the daily limit. */
    public synchronized boolean recordAdWatch(String account) {
        return creditAdWatch(byAccount(account));
    }

    private boolean creditAdWatch(Account a) {
        String k = "ad:" + today();
        int n = a.daily.getOrDefault(k, 0);
        if (n >= adDailyLimit) {
            return false;
        }
        a.daily.put(k, n + 1);
        addVip(a, adRewardMinutes * 60_000L);
        log(a, "观看广告", 2, adRewardMinutes, 1, "", 0);
        return true;
    }

    /** Moves the server's clock (e.g. one day on, for a second sign-in). */
    public synchronized void shiftClock(long millis) {
        clockOffset += millis;
    }

    /** Serves bytes at a path (e.g. "/static/x.bin"); the URL is baseUrl() + path. */
    public void putFile(String path, String contentType, byte[] bytes) {
        files.put(path, bytes);
        fileTypes.put(path, contentType);
    }

    /** Changes a terminals/get-terminal field (e.g. "log_config", "is_china_area"). */
    public synchronized void setTerminalSetting(String key, Object value) {
        terminal.put(key, value);
    }

    /** Replaces the password decoder (what the app sent -> the password the server compares). */
    public synchronized void setPasswordDecoder(UnaryOperator<String> decoder) {
        passwordDecoder = decoder;
    }

    /** The key app.util.PasswordEncryptor encrypts with; the two must stay equal. */
    public static final String PASSWORD_KEY = "YOUR_AES_KEY_16B";

    /**
     * The password check's one replaceable function: turns the "password" the app sent (the output of
     * app.util.PasswordEncryptor.encrypt: AES/ECB/PKCS5Padding under PASSWORD_KEY, Base64 without
     * line breaks) back into the plain password the server stores and compares. Null if it does not
     * decrypt.
     */
    public static String decodePassword(String sent) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(sent.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** What the app sends for a plain password (PasswordEncryptor.encrypt), for tests calling the API. */
    public static String encryptPassword(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Req {
        String method;
        String path;
        String rawQuery;
        Map<String, String> query = new HashMap<>();
        Headers headers;
        byte[] raw;
        JsonElement body;
        Account user;
        String token;

        String q(String name) {
            return query.get(name);
        }

        String s(String name) {
            if (body == null || !body.isJsonObject()) {
                return null;
            }
            JsonElement e = body.getAsJsonObject().get(name);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            if (e.isJsonPrimitive()) {
                String v = e.getAsString();
                // Kotlin Int values can arrive as 1.0 when they went through a map of Any.
                return v.matches("-?\\d+\\.0") ? v.substring(0, v.length() - 2) : v;
            }
            return e.toString();
        }

        JsonElement e(String name) {
            return body != null && body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            r.path = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            r.headers = ex.getRequestHeaders();
            r.raw = ex.getRequestBody().readAllBytes();
            requests.add(r.method + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery));
            byte[] file = files.get(r.path);
            if (file != null && (r.method.equals("GET") || r.method.equals("HEAD"))) {
                send(ex, 200, fileTypes.get(r.path), file);
                return;
            }
            if (r.rawQuery != null) {
                for (String pair : r.rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    r.query.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String type = r.headers.getFirst("Content-Type");
            if (r.raw.length > 0 && (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/"))) {
                try {
                    r.body = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                } catch (RuntimeException notJson) {
                    r.body = null;
                }
            }
            String auth = r.headers.getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ") && auth.length() > 7) {
                r.token = auth.substring(7).trim();
            }
            Object[] res;
            synchronized (this) {
                r.user = r.token == null ? null : findUserByToken(r.token);
                res = route(r, type);
            }
            if (res == null) {
                sendJson(ex, 404, m("code", 404, "message", "not found: " + r.method + " " + r.path, "data", null));
            } else {
                sendJson(ex, 200, m("code", res[0], "message", res[1], "data", res[2]));
            }
        } catch (Exception e) {
            sendJson(ex, 500, m("code", 500, "message", String.valueOf(e), "data", null));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Object[] ok(Object data) {
        return new Object[]{0, "success", data};
    }

    private static Object[] ok(Object data, String message) {
        return new Object[]{0, message, data};
    }

    private static Object[] fail(int code, String message) {
        return new Object[]{code, message, null};
    }

    private static final Pattern ID_PATH = Pattern.compile("(apps/collection|apps/appoint|pay/recharges|messages|connections/probe)/([^/]+)");

    private Object[] route(Req r, String contentType) throws IOException {
        if (r.path.startsWith("/api/analytics/v1/") && r.method.equals("POST")) {
            String kind = "analytics-" + r.path.substring("/api/analytics/v1/".length());
            record(kind, r, true);
            return ok(null);
        }
        if (r.path.equals(AD_REWARD_CALLBACK) && r.method.equals("GET")) {
            return adRewardCallback(r.q("extra"));
        }
        if (!r.path.startsWith("/api/app/")) {
            return null;
        }
        String p = r.path.substring("/api/app/".length());
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        String key = r.method + " " + p;
        switch (key) {
            // ---- public
            case "GET terminals/get-terminal":
                return ok(terminalJson());
            case "GET devices/app-start-log":
                record("app-start-log", r, true);
                return ok(null);
            case "POST exception-logs":
                record("exception-logs", r, false);
                return ok(null);
            case "POST feedbacks":
                if (isBlank(r.s("name"))) {
                    return fail(BAD_REQUEST, "name is required");
                }
                record("feedbacks", r, false);
                return ok(null, "提交成功");
            case "POST device-ping-logs/batch-create":
                record("device-ping-logs", r, false);
                return ok(null);
            case "POST app-upload-logs":
                return appUploadLog(r);
            case "POST files":
                return uploadFile(r, contentType);
            case "POST connections/probe-results":
                record("probe-results", r, false);
                return ok(null);
            case "GET versions/upgrade":
                return ok(upgradeJson());
            case "GET apps/cate-by-level":
                return ok(categories);
            case "GET apps/collection":
                return ok(collections(r.user, r.q("keyword"), null, false));
            case "POST apps/collection-compare":
                return compare(r);
            case "GET recommend-apps/today-hot-apps":
                return ok(hotApps());
            case "GET ads":
                return ok(ads);
            case "GET apps/area-ips":
                return ok(areaIps());
            case "GET members/jobs":
                return ok(BackendData.jobs());
            case "GET members/interests":
                return ok(BackendData.interests());
            case "GET members/provinces":
                return ok(BackendData.provinces());
            case "GET v2/prizes/share_info":
                return ok(m("title", "游戏加速器", "desc", "低延迟不掉线，邀请好友一起领VIP", "link", inviteLink(r.user),
                        "logo", base + "/static/img/kefu.png"));
            case "GET members/get-mobile-code":
                return issueCode(r.q("mobile"), r.q("type"), false);
            case "GET members/get-email-code":
                return issueCode(r.q("email"), r.q("type"), true);
            case "POST members/register":
                return register(r);
            case "POST members/login":
                return login(r);
            case "POST members/change-pwd":
                return changePassword(r);
            case "POST members/wechat-bind-mobile":
                return bindSocial(r, true);
            case "POST members/qq-bind-mobile":
                return bindSocial(r, false);
            case "GET users/logout":
                if (r.token != null) {
                    tokens.remove(r.token);
                }
                return ok(null);
            default:
                break;
        }
        Matcher idm = ID_PATH.matcher(p);
        boolean withId = idm.matches();
        if (withId && r.method.equals("GET") && idm.group(1).equals("apps/collection")) {
            Game g = game(parseInt(idm.group(2), -1));
            return g == null ? fail(NOT_FOUND, "collection not found") : ok(detailJson(g, r.user));
        }
        if (withId && r.method.equals("GET") && idm.group(1).equals("connections/probe")) {
            return probe(idm.group(2));
        }
        // ---- the rest needs a logged-in user
        boolean known = withId || Arrays.asList("GET users/info", "GET user-tasks/today-watch-count", "GET user-tasks/share-reward",
                "GET messages/unread-notification-count", "POST v2/devices", "GET devices", "POST members/deregister",
                "GET member_details", "PUT member_details", "GET pay/recharges", "POST pay/recharge", "GET user-signs",
                "POST user-signs", "GET users/invite-info", "GET members/invited-record", "POST broadcasters/exchange",
                "GET messages", "GET messages/mark-as-read", "GET user-tasks/user-resource-logs").contains(key);
        if (!known) {
            return null;
        }
        Account a = r.user;
        if (a == null) {
            return fail(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        if (withId) {
            String id = idm.group(2);
            switch (r.method + " " + idm.group(1)) {
                case "POST apps/appoint":
                    return appoint(a, parseInt(id, -1));
                case "GET pay/recharges": {
                    Order o = order(parseInt(id, -1));
                    return o == null || o.userId != a.id ? fail(NOT_FOUND, "订单不存在") : ok(orderPayJson(o));
                }
                case "GET messages":
                    if (id.equals("mark-as-read") || id.equals("unread-notification-count")) {
                        break;
                    }
                    return messageDetail(a, id);
                default:
                    return null;
            }
        }
        switch (key) {
            case "GET users/info":
                return ok(userJson(a, r.q("imei")));
            case "GET user-tasks/today-watch-count":
                return ok(watchJson(a));
            case "GET user-tasks/share-reward":
                return shareReward(a);
            case "GET messages/unread-notification-count":
                return ok(m("count", unread(a)));
            case "GET messages/mark-as-read":
                for (Message msg : visibleMessages(a)) {
                    a.readMessages.add(msg.id);
                }
                return ok(m("count", 0));
            case "GET messages":
                return messagesPage(a, r);
            case "POST v2/devices":
                return bindDevice(a, r);
            case "GET devices":
                return ok(devicesJson(a));
            case "POST members/deregister":
                return deregister(a, r);
            case "GET member_details":
                return ok(detailsJson(a));
            case "PUT member_details":
                return updateDetails(a, r);
            case "GET pay/recharges":
                return rechargesPage(a, r);
            case "POST pay/recharge":
                return recharge(a, r);
            case "GET user-signs":
                return ok(signListJson(a));
            case "POST user-signs":
                return signIn(a);
            case "GET users/invite-info":
                return ok(inviteJson(a));
            case "GET members/invited-record":
                return ok(invitedRecord(a));
            case "POST broadcasters/exchange":
                return exchange(a, r.s("code"));
            case "GET user-tasks/user-resource-logs":
                return resourceLogs(a, r);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts, codes, tokens

    private Object[] issueCode(String account, String type, boolean email) {
        if (isBlank(account) || (email && !account.contains("@"))) {
            return fail(CODE_REFUSED, email ? "邮箱格式不正确" : "手机号不能为空");
        }
        Account existing = byAccount(account);
        if ("1".equals(type) && existing != null) {
            return fail(CODE_REFUSED, "该账号已注册");
        }
        if (("2".equals(type) || "4".equals(type) || "5".equals(type)) && existing == null) {
            return fail(CODE_REFUSED, "该账号未注册");
        }
        Code c = new Code();
        c.account = key(account);
        c.type = type == null ? "" : type;
        c.value = String.format("%06d", random.nextInt(1_000_000));
        c.expiresAt = now() + 10 * 60_000L;
        codes.add(c);
        return ok(null, "验证码已发送");
    }

    /** Consumes the newest live code of this account if it equals value. */
    private boolean useCode(String account, String value) {
        if (isBlank(account) || isBlank(value)) {
            return false;
        }
        String key = key(account);
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code c = codes.get(i);
            if (c.account.equals(key)) {
                if (c.value.equals(value.trim()) && c.expiresAt > now()) {
                    codes.remove(i);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    private Object[] register(Req r) {
        boolean email = "2".equals(r.s("type"));
        String account = email ? r.s("email") : r.s("mobile");
        if (isBlank(account)) {
            return fail(REGISTER_FAILED, email ? "请输入邮箱" : "请输入手机号");
        }
        if (byAccount(account) != null) {
            return fail(REGISTER_FAILED, "该账号已注册");
        }
        if (isBlank(r.s("password"))) {
            return fail(REGISTER_FAILED, "请输入密码");
        }
        String password = passwordDecoder.apply(r.s("password"));
        if (isBlank(password)) {
            return fail(REGISTER_FAILED, "密码格式错误");
        }
        if (!useCode(account, email ? r.s("email_code") : r.s("mobile_code"))) {
            return fail(REGISTER_FAILED, "验证码错误");
        }
        Account inviter = null;
        String inviteCode = r.s("invite_code");
        if (!isBlank(inviteCode)) {
            for (Account x : accounts.values()) {
                if (inviteCode.trim().equalsIgnoreCase(x.inviteCode)) {
                    inviter = x;
                }
            }
            if (inviter == null) {
                return fail(REGISTER_FAILED, "邀请码无效");
            }
        }
        Account a = newAccount(email ? "" : account.trim(), email ? account.trim().toLowerCase(Locale.ROOT) : "",
                countryCode(r.s("country_code")));
        a.password = password;
        if (inviter != null) {
            a.invitedBy = inviter.id;
            String k = "invite:" + today();
            int n = inviter.daily.getOrDefault(k, 0);
            if (n < inviteDailyLimit) {
                inviter.daily.put(k, n + 1);
                addVip(inviter, inviteRewardDays * DAY);
                log(inviter, "邀请好友注册", 3, inviteRewardDays, 3, "", 0);
                invites.add(m("inviter", inviter.id, "invited", a.id, "created_at", fmt(now()),
                        "duration", String.valueOf(inviteRewardDays), "duration_unit", "3"));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(a.id));
        data.put("username", a.username());
        return ok(data, "注册成功");
    }

    private Object[] login(Req r) {
        String type = r.s("type");
        String accessToken = r.s("access_token");
        String openid = r.s("openid");
        boolean social = isBlank(r.s("mobile")) && isBlank(r.s("email")) && (!isBlank(accessToken) || !isBlank(openid));
        if (social) {
            for (Account a : accounts.values()) {
                for (String id : new String[]{openid, accessToken}) {
                    if (!isBlank(id) && (id.equals(a.wxId) || id.equals(a.qqId))) {
                        recordLoginDevice(a, r.e("device_info"));
                        return ok(loginJson(a, issueToken(a), false), "登录成功");
                    }
                }
            }
            // Not bound to a phone yet: the app goes on to BindPhoneActivity.
            return ok(m("token", "", "orgs", orgs(), "user", null, "is_bind_mobile", true));
        }
        boolean email = "3".equals(type) || "4".equals(type) || (isBlank(r.s("mobile")) && !isBlank(r.s("email")));
        boolean byCode = "2".equals(type) || "4".equals(type);
        String account = email ? r.s("email") : r.s("mobile");
        Account a = isBlank(account) ? null : byAccount(account);
        if (a == null) {
            return fail(LOGIN_FAILED, "账号不存在");
        }
        if (byCode) {
            if (!useCode(account, email ? r.s("email_code") : r.s("mobile_code"))) {
                return fail(LOGIN_FAILED, "验证码错误");
            }
        } else {
            String sent = r.s("password");
            String password = sent == null ? null : passwordDecoder.apply(sent);
            if (password == null || !password.equals(a.password)) {
                return fail(LOGIN_FAILED, "账号或密码错误");
            }
        }
        recordLoginDevice(a, r.e("device_info"));
        return ok(loginJson(a, issueToken(a), false), "登录成功");
    }

    private Object[] bindSocial(Req r, boolean wechat) {
        String identity = wechat ? r.s("code") : r.s("access_token");
        String mobile = r.s("mobile");
        if (isBlank(identity) || "null".equals(identity)) {
            return fail(BAD_REQUEST, "授权信息缺失");
        }
        if (!useCode(mobile, r.s("mobile_code"))) {
            return fail(LOGIN_FAILED, "验证码错误");
        }
        Account a = byAccount(mobile);
        if (a == null) {
            a = newAccount(mobile.trim(), "", countryCode(r.s("country_code")));
        }
        if (wechat) {
            a.wxId = identity;
        } else {
            a.qqId = identity;
        }
        recordLoginDevice(a, r.e("device_info"));
        return ok(loginJson(a, issueToken(a), false), "绑定成功");
    }

    private Object[] changePassword(Req r) {
        String np = r.s("new_password");
        String cp = r.s("confirm_password");
        if (isBlank(np) || isBlank(cp)) {
            return fail(BAD_REQUEST, "请输入新密码");
        }
        String newPassword = passwordDecoder.apply(np);
        if (isBlank(newPassword)) {
            return fail(BAD_REQUEST, "密码格式错误");
        }
        if (!newPassword.equals(passwordDecoder.apply(cp))) {
            return fail(BAD_REQUEST, "两次输入的密码不一致");
        }
        String code = r.s("mobile_code");
        Account a = r.user;
        if (a == null) {
            // Forgotten password: the account is the one the code was sent to.
            for (int i = codes.size() - 1; i >= 0 && a == null; i--) {
                if (codes.get(i).value.equals(code)) {
                    a = byAccount(codes.get(i).account);
                }
            }
        }
        if (a == null || !useCode(a.username(), code)) {
            return fail(CODE_REFUSED, "验证码错误");
        }
        a.password = newPassword;
        final int userId = a.id;
        tokens.values().removeIf(id -> id == userId);
        return ok(null, "密码修改成功");
    }

    private Object[] deregister(Account a, Req r) {
        if (!useCode(a.username(), r.s("mobile_code"))) {
            return fail(CODE_REFUSED, "验证码错误");
        }
        accounts.remove(a.id);
        tokens.values().removeIf(id -> id == a.id);
        devices.removeIf(d -> d.userId == a.id);
        record("deregister", r, false);
        return ok(null, "注销成功");
    }

    private Account newAccount(String mobile, String email, String countryCode) {
        Account a = new Account();
        a.id = nextId++;
        a.mobile = mobile;
        a.email = email;
        a.countryCode = countryCode;
        a.createdAt = now();
        a.inviteCode = Integer.toString(100000 + a.id * 7 + random.nextInt(7), 36).toUpperCase(Locale.ROOT);
        if (newUserVipSeconds > 0) {
            a.vipUntil = now() + newUserVipSeconds * 1000L;
        }
        a.details.put("nickname", "用户" + a.id);
        accounts.put(a.id, a);
        return a;
    }

    private Account byAccount(String account) {
        if (account == null) {
            return null;
        }
        String key = key(account);
        for (Account a : accounts.values()) {
            if (key.equals(a.mobile) || key.equals(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static String key(String account) {
        String t = account.trim();
        return t.contains("@") ? t.toLowerCase(Locale.ROOT) : t;
    }

    private static String countryCode(String cc) {
        String c = cc == null ? "" : cc.replace("+", "").trim();
        return c.isEmpty() || c.equals("0") ? "86" : c;
    }

    private String issueToken(Account a) {
        if (a == null) {
            throw new IllegalArgumentException("no such account");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        return token;
    }

    private void recordLoginDevice(Account a, JsonElement info) {
        if (info == null || !info.isJsonObject()) {
            return;
        }
        JsonObject o = info.getAsJsonObject();
        Device d = device(a.id, str(o, "imei"));
        if (d == null) {
            d = new Device();
            d.id = nextId++;
            d.userId = a.id;
            d.imei = str(o, "imei");
            d.createdAt = fmt(now());
            devices.add(d);
        }
        d.model = str(o, "device_model");
        d.osType = parseInt(str(o, "os_type"), 1);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private Device device(int userId, String imei) {
        String i = imei == null ? "" : imei;
        for (Device d : devices) {
            if (d.userId == userId && d.imei.equals(i)) {
                return d;
            }
        }
        return null;
    }

    private Object[] bindDevice(Account a, Req r) {
        Device d = device(a.id, r.s("imei"));
        if (d == null) {
            d = new Device();
            d.id = nextId++;
            d.userId = a.id;
            d.imei = r.s("imei") == null ? "" : r.s("imei");
            d.createdAt = fmt(now());
            devices.add(d);
        }
        d.osType = parseInt(r.s("os_type"), 1);
        d.brand = nz(r.s("device_brand"));
        d.name = nz(r.s("device_name"));
        d.model = nz(r.s("device_model"));
        d.system = nz(r.s("system"));
        if (d.authCodeId == null) {
            d.authCodeId = nextId++;
        }
        // Only plain tokens here: the app re-reads this map's toString() as JSON.
        return ok(m("id", String.valueOf(d.authCodeId), "device_id", String.valueOf(d.id)));
    }

    private Object[] probe(String authCodeId) {
        for (Device d : devices) {
            if (d.authCodeId != null && String.valueOf(d.authCodeId).equals(authCodeId)) {
                Map<String, Object> target = m("destination", host + ":" + port(), "destination_type", 1, "type", probeType,
                        "frequency", probeFrequency, "packages", 4, "interval", 1000);
                return ok(m("status", 1, "device_id", d.id, "upload_url", base + "/api/app/connections/probe-results",
                        "items", Collections.singletonList(target)));
            }
        }
        return new Object[]{NOT_FOUND, "授权码无效", m("status", 0, "items", new ArrayList<>())};
    }

    // ---------------------------------------------------------------- JSON of records

    private Map<String, Object> userJson(Account a, String imei) {
        Device d = device(a.id, imei);
        long left = vipLeft(a);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("type", a.email.isEmpty() ? "mobile" : "email");
        u.put("id", a.id);
        u.put("mobile", a.mobile);
        u.put("username", a.username());
        u.put("created_at", fmt(a.createdAt));
        u.put("is_personal", true);
        u.put("org", a.withoutOrg ? null : m("id", "10", "name", "shanbei", "default_dns", orgDefaultDns != null ? orgDefaultDns : host));
        u.put("org_group", null);
        u.put("status", 1);
        u.put("app_own_num", a.appointed.size());
        u.put("is_guild_finished", true);
        u.put("device_id", d == null ? null : d.id);
        u.put("app_last_num", 0);
        u.put("apply_status", false);
        u.put("expired_time", left);
        u.put("is_vip", left > 0 ? 1 : 0);
        u.put("is_trial", "0");
        u.put("auth_code_id", d == null || d.authCodeId == null ? null : String.valueOf(d.authCodeId));
        u.put("resource_is_del", 0);
        u.put("invite_code", a.inviteCode);
        u.put("user_resource", m("packages", new ArrayList<>(), "device", new ArrayList<>(), "bandwidth", "",
                "expired_at", fmt(Math.max(a.vipUntil, a.createdAt)), "is_shared", "0", "coin", "0"));
        return u;
    }

    private Map<String, Object> loginJson(Account a, String token, boolean mustBind) {
        Map<String, Object> user = m("app_type", 13, "created_at", fmt(a.createdAt), "disabled", 0,
                "email", a.email, "id", a.id, "invite_code", a.inviteCode,
                "invited_code", a.invitedBy == null ? null : accounts.containsKey(a.invitedBy) ? accounts.get(a.invitedBy).inviteCode : null,
                "mobile", a.mobile, "org_group_id", "0", "org_id", "10", "remark", null, "status", 1,
                "updated_at", fmt(now()), "username", a.username());
        return m("token", token, "orgs", orgs(), "user", user, "is_bind_mobile", mustBind);
    }

    private static List<Object> orgs() {
        return Collections.singletonList(m("id", 10, "name", "shanbei"));
    }

    private Map<String, Object> terminalJson() {
        Map<String, Object> t = new LinkedHashMap<>(terminal);
        if (!t.containsKey("recommend_apps")) {
            t.put("recommend_apps", hotApps());
        }
        return t;
    }

    private Map<String, Object> upgradeJson() {
        if (offeredVersion == null) {
            return null;
        }
        return m("app_type", 13, "created_at", fmt(now()), "detail", offeredDetail, "id", 1, "is_force", offeredForce ? 1 : 0,
                "os_type", 1, "updated_at", fmt(now()), "url", base + apkPath(offeredVersion), "version", offeredVersion,
                "is_warning", "0");
    }

    private static String apkPath(String version) {
        return "/static/apk/shanbei-" + version + ".apk";
    }

    private Game game(int id) {
        for (Game g : games) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    private Map<String, Object> appJson(App app, Account user) {
        Map<String, Object> detail = m("target", app.target, "is_show", "1", "feature_code", app.featureCode,
                "package_name", app.packageName, "is_appoint", app.appointOnly ? "1" : "0",
                "is_appointed", user != null && user.appointed.contains(app.appId) ? "1" : "0", "is_last_speed", false);
        return m("app_id", app.appId, "show_name", app.showName, "tags", app.tags, "detail", detail);
    }

    /** Collections whose name or app names contain keyword; with packages, only apps among them. */
    private List<Object> collections(Account user, String keyword, List<String> packageNames, boolean skipAppointOnly) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Game g : games) {
            List<Object> apps = new ArrayList<>();
            boolean nameHit = g.name.toLowerCase(Locale.ROOT).contains(k);
            for (App app : g.apps) {
                if (packageNames != null && !packageNames.contains(app.packageName)) {
                    continue;
                }
                if (skipAppointOnly && app.appointOnly) {
                    continue;
                }
                if (nameHit || app.showName.toLowerCase(Locale.ROOT).contains(k)) {
                    apps.add(appJson(app, user));
                }
            }
            if (!apps.isEmpty()) {
                list.add(m("id", g.id, "name", g.name, "ico", g.ico, "apps", apps));
            }
        }
        return list;
    }

    private Object[] compare(Req r) {
        List<String> names = new ArrayList<>();
        JsonElement e = r.e("feature_codes");
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                names.add(x.getAsString());
            }
        }
        return ok(collections(r.user, "", names, "0".equals(r.q("is_appoint"))));
    }

    private Map<String, Object> detailJson(Game g, Account user) {
        List<Object> apps = new ArrayList<>();
        for (App app : g.apps) {
            apps.add(appJson(app, user));
        }
        return m("id", g.id, "name", g.name, "apps", apps, "content", g.content, "ico", g.ico, "pics", g.pics,
                "video", g.video, "video_pic", g.videoPic, "main_qualities", g.mainQualities, "collection_tags", g.tags,
                "contact", g.contact, "app_collection_articles", g.articles);
    }

    private List<Object> hotApps() {
        List<Object> list = new ArrayList<>();
        for (Game g : games) {
            if (g.apps.get(0).appointOnly) {
                continue;
            }
            App app = g.apps.get(0);
            list.add(m("area", app.target, "domains", new ArrayList<>(), "feature_code", app.featureCode, "id", g.id,
                    "intro", g.mainQualities, "ips", new ArrayList<>(), "logo", g.ico, "name", g.name, "target", app.target,
                    "type", 1, "flag_types", new ArrayList<>(), "area_apply_describe", "", "is_recharge", 0,
                    "package_name", app.packageName));
        }
        return list;
    }

    private List<Object> areaIps() {
        List<Object> list = new ArrayList<>();
        for (Object[] area : BackendData.areas()) {
            list.add(m("area", area[0], "prev", m("rtt_avg", area[1], "loss_avg", area[2]),
                    "ips", Arrays.asList(host, host), "after", m("rtt_avg", area[3], "loss_avg", area[4])));
        }
        return list;
    }

    private Object[] appoint(Account a, int appId) {
        for (Game g : games) {
            for (App app : g.apps) {
                if (app.appId == appId || (g.id == appId && app == g.apps.get(0))) {
                    a.appointed.add(app.appId);
                    return ok(null, "预约成功");
                }
            }
        }
        return fail(NOT_FOUND, "应用不存在");
    }

    private List<Object> devicesJson(Account a) {
        List<Object> list = new ArrayList<>();
        for (Device d : devices) {
            if (d.userId == a.id) {
                list.add(m("id", d.id, "imei", d.imei, "device_model", d.model, "os_type", d.osType,
                        "device_name", d.name, "device_brand", d.brand, "system", d.system,
                        "auth_code_id", d.authCodeId == null ? null : String.valueOf(d.authCodeId), "created_at", d.createdAt));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- welfare

    private Map<String, Object> watchJson(Account a) {
        List<Object> rewards = new ArrayList<>();
        for (int i = 0; i < adDailyLimit; i++) {
            rewards.add(m("duration", adRewardMinutes, "duration_unit", 1));
        }
        return m("today_watch_times", a.daily.getOrDefault("ad:" + today(), 0), "total_watch_times", adDailyLimit,
                "reward_items", rewards);
    }

    /** The ad network's report of a watched rewarded video; its extra ({"token": ...}) names the user. */
    private Object[] adRewardCallback(String extra) {
        Account a = findUserByToken(JsonParser.parseString(extra).getAsJsonObject().get("token").getAsString());
        if (a == null) {
            return fail(BAD_REQUEST, "unknown user");
        }
        return creditAdWatch(a) ? ok(null) : fail(BAD_REQUEST, "daily limit reached");
    }

    private Object[] shareReward(Account a) {
        String k = "share:" + today();
        if (a.daily.containsKey(k)) {
            return fail(SHARED_TODAY, "今日分享奖励已领取");
        }
        a.daily.put(k, 1);
        addVip(a, shareRewardMinutes * 60_000L);
        log(a, "分享奖励", 6, shareRewardMinutes, 1, "", 0);
        return ok(m("duration", shareRewardMinutes, "duration_unit", 1));
    }

    private Map<String, Object> signListJson(Account a) {
        List<Object> items = new ArrayList<>();
        for (int i = a.signDates.size() - 1; i >= 0; i--) {
            items.add(m("id", i + 1, "user_id", a.id, "sign_date", a.signDates.get(i), "is_signed", true,
                    "duration", signInDuration, "duration_unit", signInUnit));
        }
        return m("items", items, "continuous_days", streak(a), "today_is_signed", a.signDates.contains(today()));
    }

    private int streak(Account a) {
        LocalDate day = LocalDate.parse(today());
        if (!a.signDates.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (a.signDates.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private Object[] signIn(Account a) {
        if (a.signDates.contains(today())) {
            return new Object[]{SIGNED_TODAY, "今日已签到", null};
        }
        a.signDates.add(today());
        addVip(a, unitMillis(signInDuration, signInUnit));
        log(a, "每日签到", 1, signInDuration, signInUnit, "", 0);
        if (streak(a) % signInStreakDays == 0) {
            addVip(a, signInStreakRewardDays * DAY);
            log(a, "连续签到" + signInStreakDays + "天", 1, signInStreakRewardDays, 3, "", 0);
        }
        return ok(m("sum_coin", "0"), "签到成功");
    }

    private String inviteLink(Account a) {
        return base + "/static/page/invite.html" + (a == null ? "" : "?code=" + a.inviteCode);
    }

    private Map<String, Object> inviteJson(Account a) {
        int total = 0;
        for (Map<String, Object> inv : invites) {
            if (inv.get("inviter").equals(a.id)) {
                total++;
            }
        }
        long taskMinutes = 0;
        for (Map<String, Object> log : a.resourceLogs) {
            int type = (Integer) log.get("type");
            if (type == 1 || type == 2 || type == 6) {
                taskMinutes += unitMillis(Integer.parseInt((String) log.get("duration")), (Integer) log.get("duration_unit")) / 60_000L;
            }
        }
        int days = total * inviteRewardDays;
        return m("invite_code", a.inviteCode, "link", inviteLink(a),
                "residue_invite", Math.max(0, inviteDailyLimit - a.daily.getOrDefault("invite:" + today(), 0)),
                "total_invite", total, "duration", days, "invite_give_duration", days + "天",
                "invite_reg_day_num", inviteRewardDays,
                "task_give_duration", (taskMinutes / 1440) + "天" + (taskMinutes % 1440 / 60) + "小时" + (taskMinutes % 60) + "分钟");
    }

    private Map<String, Object> invitedRecord(Account a) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> inv : invites) {
            if (inv.get("inviter").equals(a.id)) {
                Account invited = accounts.get((Integer) inv.get("invited"));
                String name = invited == null ? "" : invited.username();
                if (name.length() >= 7 && !name.contains("@")) {
                    name = name.substring(0, 3) + "****" + name.substring(7);
                }
                items.add(m("invited_user", m("mobile", name), "created_at", inv.get("created_at"),
                        "duration_unit", inv.get("duration_unit"), "duration", inv.get("duration")));
            }
        }
        return m("items", items);
    }

    private Object[] exchange(Account a, String code) {
        int[] c = code == null ? null : exchangeCodes.get(code.trim());
        if (c == null) {
            return fail(EXCHANGE_REFUSED, "兑换码不存在");
        }
        if (c[2] != 0) {
            return fail(EXCHANGE_REFUSED, "兑换码已被使用");
        }
        c[2] = 1;
        addVip(a, unitMillis(c[0], c[1]));
        log(a, "兑换码:" + code.trim(), 4, c[0], c[1], "", 0);
        return ok(m("duration", c[0], "duration_unit", c[1]), "兑换成功");
    }

    private Object[] resourceLogs(Account a, Req r) {
        List<Object> all = new ArrayList<>();
        for (int i = a.resourceLogs.size() - 1; i >= 0; i--) {
            all.add(a.resourceLogs.get(i));
        }
        return ok(page(all, r));
    }

    private void log(Account a, String title, int type, int duration, int unit, String orderNo, Object money) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", nextId++);
        e.put("user_id", a.id);
        e.put("title", title);
        e.put("created_at", fmt(now()));
        e.put("type", type);
        e.put("detail_id", 0);
        e.put("coin", "0");
        e.put("last_coin", 0);
        e.put("order_no", orderNo);
        e.put("money", money);
        e.put("duration", String.valueOf(duration));
        e.put("duration_unit", unit);
        e.put("resource_type", 1);
        a.resourceLogs.add(e);
    }

    private static long unitMillis(int duration, int unit) {
        long[] unitMs = {0, 60_000L, 3_600_000L, DAY, 30 * DAY, 365 * DAY};
        return duration * unitMs[unit >= 1 && unit <= 5 ? unit : 0];
    }

    private void addVip(Account a, long millis) {
        a.vipUntil = Math.max(a.vipUntil, now()) + millis;
    }

    private long vipLeft(Account a) {
        return Math.max(0, (a.vipUntil - now()) / 1000L);
    }

    // ---------------------------------------------------------------- messages

    private List<Message> visibleMessages(Account a) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message msg = messages.get(i);
            if (msg.userId == null || msg.userId == a.id) {
                list.add(msg);
            }
        }
        return list;
    }

    private int unread(Account a) {
        int n = 0;
        for (Message msg : visibleMessages(a)) {
            if (!a.readMessages.contains(msg.id)) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> messageJson(Account a, Message msg) {
        return m("created_at", msg.createdAt, "id", msg.id, "is_read", a.readMessages.contains(msg.id) ? 1 : 0,
                "message", m("content", msg.content, "title", msg.title, "url", msg.url), "published_at", msg.createdAt,
                "type", msg.type);
    }

    private Object[] messagesPage(Account a, Req r) {
        List<Object> all = new ArrayList<>();
        for (Message msg : visibleMessages(a)) {
            all.add(messageJson(a, msg));
        }
        Map<String, Object> page = page(all, r);
        page.put("server_time", fmt(now()));
        return ok(page);
    }

    private Object[] messageDetail(Account a, String id) {
        for (Message msg : visibleMessages(a)) {
            if (msg.id.equals(id)) {
                a.readMessages.add(msg.id);
                return ok(messageJson(a, msg));
            }
        }
        return fail(NOT_FOUND, "消息不存在");
    }

    /** One page of items as the app's list models have it: items, total, perPage, current_page. */
    private static Map<String, Object> page(List<Object> all, Req r) {
        int page = Math.max(1, parseInt(r.q("page"), 1));
        int per = Math.max(1, parseInt(r.q("per_page"), 10));
        long from = (long) (page - 1) * per;
        List<Object> items = from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + per));
        return m("items", new ArrayList<>(items), "total", all.size(), "perPage", per, "current_page", page);
    }

    // ---------------------------------------------------------------- profile

    private Map<String, Object> detailsJson(Account a) {
        Map<String, Object> d = new LinkedHashMap<>(a.details);
        d.put("job", names(BackendData.jobs(), a.details.get("job_ids")));
        d.put("interest", names(BackendData.interests(), a.details.get("interest_ids")));
        Object pid = a.details.get("province_id");
        Object cid = a.details.get("city_id");
        d.put("province", null);
        d.put("city", null);
        for (Object o : BackendData.provinces()) {
            @SuppressWarnings("unchecked") Map<String, Object> prov = (Map<String, Object>) o;
            @SuppressWarnings("unchecked") List<Map<String, Object>> children = (List<Map<String, Object>>) prov.get("children");
            for (Map<String, Object> city : children) {
                if (city.get("id").equals(cid)) {
                    d.put("province", prov.get("name"));
                    d.put("city", city.get("name"));
                    d.put("province_id", prov.get("id"));
                }
            }
            if (d.get("province") == null && prov.get("id").equals(pid)) {
                d.put("province", prov.get("name"));
            }
        }
        return d;
    }

    private static String names(List<Object> options, Object ids) {
        if (!(ids instanceof List)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object id : (List<?>) ids) {
            for (Object o : options) {
                Map<?, ?> opt = (Map<?, ?>) o;
                if (opt.get("id").equals(id)) {
                    sb.append(sb.length() == 0 ? "" : "，").append(opt.get("name"));
                }
            }
        }
        return sb.toString();
    }

    private Object[] updateDetails(Account a, Req r) {
        if (r.s("sex") != null) {
            a.details.put("sex", parseInt(r.s("sex"), 0));
        }
        if (r.s("birthday") != null) {
            a.details.put("birthday", r.s("birthday"));
        }
        if (r.s("nickname") != null) {
            a.details.put("nickname", r.s("nickname"));
        }
        if (r.s("city_id") != null) {
            a.details.put("city_id", parseInt(r.s("city_id"), 0));
        }
        if (r.s("province_id") != null) {
            a.details.put("province_id", parseInt(r.s("province_id"), 0));
        }
        for (String field : new String[]{"job_ids", "interest_ids"}) {
            JsonElement e = r.e(field);
            if (e != null && e.isJsonArray()) {
                List<Integer> ids = new ArrayList<>();
                for (JsonElement x : e.getAsJsonArray()) {
                    int id = parseInt(x.getAsString(), -1);
                    if (id > 0) {
                        ids.add(id);
                    }
                }
                if (ids.isEmpty()) {
                    a.details.remove(field);
                } else {
                    a.details.put(field, ids);
                }
            }
        }
        return ok(null, "保存成功");
    }

    // ---------------------------------------------------------------- payment

    private Object[] recharge(Account a, Req r) {
        int payType = parseInt(r.s("pay_type"), 0);
        Object[] pkg = packages.get(parseInt(r.s("pay_package_id"), -1));
        if (pkg == null) {
            return fail(BAD_REQUEST, "套餐不存在");
        }
        if (payType != 1 && payType != 2 && payType != 6) {
            return fail(BAD_REQUEST, "不支持的支付方式");
        }
        Order o = new Order();
        o.id = nextId++;
        o.userId = a.id;
        o.payType = payType;
        o.packageId = parseInt(r.s("pay_package_id"), -1);
        o.packageName = (String) pkg[0];
        o.money = (String) pkg[1];
        o.seconds = ((Integer) pkg[2]) * 86400L;
        o.outTradeNo = "SB" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault())) + o.id;
        o.createdAt = fmt(now());
        orders.add(o);
        String orderStr = "out_trade_no=" + o.outTradeNo + "&subject=" + o.packageName + "&total_amount=" + o.money;
        orderStr += "&sign=" + md5(orderStr);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String stamp = String.valueOf(now() / 1000);
        String prepay = "wx" + o.outTradeNo;
        String sign = md5("appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stand-in&prepayid="
                + prepay + "&timestamp=" + stamp).toUpperCase(Locale.ROOT);
        return ok(m("id", o.id, "out_trade_no", o.outTradeNo,
                "aliConfig", m("qr_code", "", "order_str", orderStr),
                "wxchatConfig", m("appid", "YOUR_WECHAT_APP_ID", "noncestr", nonce, "packageValue", "Sign=WXPay",
                        "partnerid", "stand-in", "prepayid", prepay, "sign", sign, "timestamp", stamp)));
    }

    private Map<String, Object> orderPayJson(Order o) {
        return m("id", o.id, "user_id", o.userId, "org_id", 10, "pay_package_id", o.packageId, "order_id", o.id,
                "card_type_id", o.packageId, "pay_type", o.payType, "pay_status", o.status, "pay_time_at", o.paidAt,
                "trade_no", o.tradeNo, "out_trade_no", o.outTradeNo, "recharge_money", Double.parseDouble(o.money),
                "reward_coin", 0, "sum_coin", 0, "created_at", o.createdAt, "updated_at", o.paidAt.isEmpty() ? o.createdAt : o.paidAt);
    }

    private Object[] rechargesPage(Account a, Req r) {
        List<Object> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId == a.id && o.status == 2) {
                Map<String, Object> row = orderPayJson(o);
                row.put("pay_package_name", o.packageName);
                all.add(row);
            }
        }
        return ok(page(all, r));
    }

    // ---------------------------------------------------------------- files and received logs

    private Object[] uploadFile(Req r, String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return fail(BAD_REQUEST, "multipart body expected");
        }
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return fail(BAD_REQUEST, "no boundary");
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        ReceivedFile first = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            ReceivedFile f = new ReceivedFile();
            f.field = group(headers, "name=\"([^\"]*)\"");
            f.fileName = group(headers, "filename=\"([^\"]*)\"");
            f.contentType = group(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
            f.bytes = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            f.userId = r.user == null ? null : r.user.id;
            String name = f.fileName == null || f.fileName.isEmpty() ? "upload.bin" : f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            f.path = "uploads/" + DateTimeFormatter.BASIC_ISO_DATE.format(LocalDate.parse(today())) + "/" + (nextId++) + "_" + name;
            f.url = base + "/files/" + f.path;
            putFile("/files/" + f.path, f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
            uploads.add(f);
            if (first == null) {
                first = f;
            }
            pos = next;
        }
        if (first == null) {
            return fail(BAD_REQUEST, "no file part");
        }
        return ok(m("file_path", first.path, "url", first.url));
    }

    private Object[] appUploadLog(Req r) {
        String path = r.s("path");
        for (ReceivedFile f : uploads) {
            if (f.path.equals(path)) {
                record("app-upload-logs", r, false);
                return ok(null, "上传成功");
            }
        }
        return fail(BAD_REQUEST, "文件不存在");
    }

    private void record(String kind, Req r, boolean withRequest) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("user_id", r.user == null ? null : r.user.id);
        e.put("at", fmt(now()));
        e.put("body", r.body == null ? null : GSON.fromJson(r.body, Object.class));
        if (withRequest) {
            e.put("query", new LinkedHashMap<>(r.query));
            Map<String, String> h = new LinkedHashMap<>();
            for (String name : new String[]{"imei", "version", "channel", "os-type", "org-id", "app-type", "User-Agent"}) {
                if (r.headers.getFirst(name) != null) {
                    h.put(name, r.headers.getFirst(name));
                }
            }
            e.put("headers", h);
        }
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(e);
    }

    // ---------------------------------------------------------------- small helpers

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private String today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private static String fmt(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String group(String text, String regex) {
        Matcher mt = Pattern.compile(regex).matcher(text);
        return mt.find() ? mt.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG, written by hand (no AWT). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream rows = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                rows.write(0);
                for (int x = 0; x < w; x++) {
                    int shade = (x + y) * 64 / (w + h);
                    rows.write(((rgb >> 16) & 0xff) ^ shade);
                    rows.write(((rgb >> 8) & 0xff) ^ shade);
                    rows.write((rgb & 0xff) ^ shade);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(rows.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                    (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int len = data.length;
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** The bytes served as the APK of a version: a small zip naming the version. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("stand-in.txt"));
                zip.write(("backend stand-in package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
