// Stand-in for the FensaTec SDK's backend (a game's server, not rebuilt here): a small HTTP server on
// 127.0.0.1 at the port FN_CGI_PREFIX names. It answers each route the SDK posts to with the fields the
// SDK parses, computed from the request and its own state; game settings come from settings.json beside
// it (a run may name another file with -Dbackend.settings, or change keys with -Dbackend.override).
// It prints each request it receives.
package fnbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {
    public static final int PORT = 18086;
    /** the base parameters every request carries; left out when a request is printed */
    private static final Set<String> BASE = new HashSet<>(Arrays.asList("package_id", "appid", "project_id", "qq_appid",
            "version", "XG_V2_ACCESS_ID", "XG_ACCESS_KEY", "XG_VIVO_APPID", "XG_VIVO_APPKEY", "sdkVersion", "ads", "cnAdid",
            "guid", "drmid", "emulator", "channel_type", "networkType", "model", "brand", "manufacturer", "os", "device",
            "channel", "boot_time", "agent", "mac1", "mac2", "android_id", "imei", "device_name", "_openid", "_union_id",
            "_mini_open_id", "gamePlatform", "loginType", "fn_device_id_v1", "adjust_id", "adjust_token", "account_token",
            "firstInstallTime", "lastUpdateTime", "zone_id", "role_id", "srole_id", "cp_uid", "zone_open_at", "lvl",
            "fcm_minor", "fcm_switch", "is_realnamed", "need_realnamed", "open_id", "oaid", "vaid", "aaid"));
    private static BackendServer instance;

    public final JSONObject settings;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final Random random = new Random();
    private final Set<String> devices = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> vcodes = new HashMap<>();
    private int orderSeq;

    public static class Request {
        public final String route;
        public final Map<String, String> params;

        Request(String route, Map<String, String> params) {
            this.route = route;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(route);
            for (Map.Entry<String, String> e : params.entrySet()) {
                boolean shown = !BASE.contains(e.getKey()) || (route.equals("/box/app/account") && e.getKey().endsWith("aid"));
                if (shown && e.getValue() != null && !e.getValue().isEmpty() && !"null".equals(e.getValue())) {
                    sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
                }
            }
            return sb.toString();
        }
    }

    static class User {
        String fnUid;
        String openid;
        int loginType;
        boolean realNamed;
        int minorLevel;
        boolean boundWx;
        long total;
        long withdrawn;
        Set<String> collected = new HashSet<>();
        JSONArray withdrawDetails = new JSONArray();
    }

    /** starts the server once per process and returns it */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer(System.getProperty("backend.settings", "stubs/fnbackend/settings.json"));
        }
        return instance;
    }

    private BackendServer(String settingsPath) throws IOException {
        try {
            settings = new JSONObject(new String(Files.readAllBytes(Paths.get(settingsPath)), StandardCharsets.UTF_8));
            // -Dbackend.override='{"key": value, ...}' changes settings for one run
            JSONObject override = new JSONObject(System.getProperty("backend.override", "{}"));
            for (java.util.Iterator<String> keys = override.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, override.get(key));
            }
        } catch (JSONException e) {
            throw new IOException("bad settings file " + settingsPath, e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static String prefix() {
        return "http://127.0.0.1:" + PORT;
    }

    private void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        try {
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key).toString());
                }
            } else {
                parseForm(text, params);
            }
            if (route.startsWith("/static/")) {
                requests.add(new Request(route, params));
                System.out.println("[backend] " + route);
                // the icons the text game shows are files in static/ beside this server
                Path file = Paths.get("stubs/fnbackend" + route);
                send(ex, 200, route.endsWith(".png") ? "image/png" : route.endsWith(".json") ? "application/json" : "audio/mpeg",
                        Files.isRegularFile(file) ? Files.readAllBytes(file) : png());
                return;
            }
            if (route.endsWith(".html")) {
                send(ex, 200, "text/html", ("<html><body>" + route + "</body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(route, params);
            requests.add(request);
            System.out.println("[backend] " + request);
            JSONObject answer;
            synchronized (this) {
                answer = answer(route, params);
            }
            send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String route, Map<String, String> p) throws JSONException {
        switch (route) {
            case "/box/app/account":
                return account(p);
            case "/box/app/login":
                return login(p);
            case "/box/app/vcode":
                return vcode(p);
            case "/box/fcm":
                return fcm(p);
            case "/wxpay/v2/app_order":
                return order(p);
            case "/wxpay/ali/order":
                return aliOrder(p);
            case "/wxpay/site/qr_status":
                // In this stub trade_state is always NOTPAY, whatever order_id is asked about, so
                // a poll never sees a paid order. WeChat Pay's order query reports SUCCESS once an
                // order has been paid.
                return ok(new JSONObject().put("order_id", str(p, "order_id")).put("trade_state", "NOTPAY").put("transaction_id", ""));
            case "/box/rfm/list":
                return ok(settings.getJSONArray("rfm_list"));
            case "/box/app/msgSecCheck":
                return msgCheck(p);
            case "/box/redenvelop/info":
                return redPacket(user(p), p);
            case "/box/redenvelop/collect":
                return collect(user(p), p);
            case "/box/redenvelop/withdraw":
                return withdraw(user(p), p);
            case "/box/app/bind":
                return bind(user(p), p);
            case "/box/app/text_game":
                int ret = settings.optInt("text_game_ret");
                if (ret != 0) {
                    return fail(ret, "活动未开启");
                }
                JSONObject game = new JSONObject(settings.getJSONObject("text_game").toString());
                JSONArray answers = game.getJSONArray("answers");
                for (int a = 0; a < answers.length(); a++) {
                    JSONArray icons = answers.getJSONObject(a).getJSONArray("icons");
                    for (int i = 0; i < icons.length(); i++) {
                        icons.put(i, prefix() + icons.getString(i));
                    }
                }
                return ok(new JSONObject().put("text_game", game));
            default:
                // reports (/box/stats_sdk_new, /box/stats/report/..., /box/app/push/..., /box/app/payfail,
                // /box/app/v1/privacy_read, /box/levelup, ...) are kept and acknowledged
                return ok(new JSONObject());
        }
    }

    private JSONObject account(Map<String, String> p) throws JSONException {
        String device = str(p, "drmid");
        boolean isNew = devices.add(device);
        User last = users.get(str(p, "fn_uid"));
        JSONObject data = new JSONObject()
                .put("is_new", isNew)
                .put("fn_device_id", "fnd_" + md5(device).substring(0, 16))
                .put("account_token", md5(device + System.nanoTime()))
                .put("is_reported_openid", last != null)
                .put("privacy_checked", settings.getBoolean("privacy_checked"))
                .put("adjust_info", settings.getJSONObject("adjust_info"))
                .put("is_real_named", last != null && last.realNamed);
        for (String key : new String[]{"cs_gh_id", "forum_gh_id", "qq_group_num", "qq_group_url", "mandatory_update_version",
                "update_url", "release_note", "push_title", "push_text", "need_real_name", "can_login", "cutdown", "fcm", "minor_level"}) {
            data.put(key, settings.get(key));
        }
        return ok(data);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String device = str(p, "drmid");
        int type = Integer.parseInt(str(p, "login_type"));
        String identity;
        switch (type) {
            case 1:
                identity = device;
                break;
            case 2:
                if (str(p, "auth_code").isEmpty()) {
                    return fail(-2, "auth_code missing");
                }
                identity = "wx:" + md5(str(p, "auth_code"));
                break;
            case 3:
                if (str(p, "qq_openid").isEmpty()) {
                    return fail(-2, "qq_openid missing");
                }
                identity = "qq:" + str(p, "qq_openid");
                break;
            case 4:
                String[] sent = vcodes.get(device);
                if (sent == null || !sent[1].equals(str(p, "code"))) {
                    return fail(-3, "验证码错误");
                }
                vcodes.remove(device);
                identity = "tel:" + sent[0];
                break;
            default:
                return fail(-1, "unknown login_type");
        }
        String fnUid = "fn" + md5(type + ":" + identity).substring(0, 12);
        User user = users.get(fnUid);
        boolean isNew = user == null;
        if (isNew) {
            user = new User();
            user.fnUid = fnUid;
            user.loginType = type;
            user.openid = "o" + md5("openid:" + identity).substring(0, 20);
            users.put(fnUid, user);
        }
        JSONObject data = new JSONObject()
                .put("fn_deviceid", "fnd_" + md5(device).substring(0, 16))
                .put("fn_uid", fnUid)
                .put("nickname", type == 1 ? "游客" + fnUid.substring(2, 8) : "玩家" + fnUid.substring(2, 8))
                .put("headimgurl", "")
                .put("channel_id", "1001")
                .put("plat_deviceid", device)
                .put("plat_id", String.valueOf(type))
                .put("openid", user.openid)
                .put("union_id", type == 2 ? "u" + user.openid.substring(1) : "")
                .put("mini_openid", "")
                .put("login_type", type)
                .put("login_at", System.currentTimeMillis() / 1000)
                .put("is_new", isNew)
                .put("is_new_user", isNew)
                .put("is_real_named", user.realNamed);
        return ok(data);
    }

    private JSONObject vcode(Map<String, String> p) throws JSONException {
        String tel = str(p, "tel");
        if (!tel.matches("1[3-9]\\d{9}")) {
            return fail(-1, "手机号无效");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        vcodes.put(str(p, "drmid"), new String[]{tel, code});
        System.out.println("[backend] SMS to " + tel + ": code " + code);
        return ok(new JSONObject());
    }

    /** the code last sent to that phone number, as its SMS would show it */
    public synchronized String lastCode(String tel) {
        for (String[] sent : vcodes.values()) {
            if (sent[0].equals(tel)) {
                return sent[1];
            }
        }
        return null;
    }

    private JSONObject fcm(Map<String, String> p) throws JSONException {
        String id = str(p, "id").toUpperCase();
        int age = age(id);
        if (age < 0 || str(p, "name").length() < 2) {
            return fail(-1, "实名信息校验失败");
        }
        int level = age >= 18 ? 0 : age >= 16 ? 1 : age >= 8 ? 2 : 3;
        JSONObject rule = settings.getJSONObject("fcm_rules").getJSONObject(String.valueOf(level));
        User user = users.get(str(p, "fn_uid"));
        if (user != null) {
            user.realNamed = true;
            user.minorLevel = level;
        }
        return ok(new JSONObject().put("is_real_named", true).put("need_real_name", settings.getBoolean("need_real_name"))
                .put("can_login", rule.getBoolean("can_login")).put("cutdown", rule.getInt("cutdown"))
                .put("fcm", settings.getInt("fcm")).put("minor_level", level).put("age", age));
    }

    private JSONObject order(Map<String, String> p) throws JSONException {
        if (settings.getBoolean("pay_ban")) {
            return fail(-100, "当前账号暂时无法充值");
        }
        String orderId = newOrderId();
        if ("MWEB".equals(str(p, "trade_type"))) {
            return ok(new JSONObject().put("order_id", orderId).put("pay_id", "pay" + orderId)
                    .put("mweb_url", prefix() + "/wxpay/site/mweb.html?order_id=" + orderId));
        }
        String nonce = md5(orderId + random.nextInt()).substring(0, 16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String appId = str(p, "game_appid");
        JSONObject data = new JSONObject().put("appid", appId).put("partnerid", settings.getString("wx_partner_id"))
                .put("prepayid", "wx" + orderId).put("noncestr", nonce).put("timestamp", timestamp)
                .put("package", "Sign=WXPay").put("extData", orderId).put("order_id", orderId);
        // This stub's sign is the uppercase MD5 of the bare values joined in a fixed order, with
        // no key names and no merchant API key. WeChat Pay's app payment sign is instead built
        // from the sorted key=value pairs with the API key appended. So a real WeChat client would
        // reject this sign.
        data.put("sign", md5(appId + nonce + "Sign=WXPay" + settings.getString("wx_partner_id") + "wx" + orderId + timestamp).toUpperCase());
        return ok(data);
    }

    private JSONObject aliOrder(Map<String, String> p) throws JSONException {
        if (settings.getBoolean("pay_ban")) {
            return fail(-100, "当前账号暂时无法充值");
        }
        String orderId = newOrderId();
        String biz = new JSONObject().put("out_trade_no", orderId).put("total_amount", fen(str(p, "price")))
                .put("subject", str(p, "title")).toString();
        // This stub signs the order string with an MD5 of biz_content alone and sends no
        // sign_type. Alipay's app payment order strings are signed over all sorted parameters,
        // normally with RSA2, and their values are URL-encoded. The Alipay SDK would therefore not
        // accept this string as a real order.
        String info = "app_id=2021000000000000&biz_content=" + biz + "&method=alipay.trade.app.pay&charset=utf-8&sign=" + md5(biz);
        return ok(new JSONObject().put("order_info", info).put("sandbox", settings.getInt("alipay_sandbox")).put("order_id", orderId));
    }

    private JSONObject msgCheck(Map<String, String> p) throws JSONException {
        String content = str(p, "content");
        JSONArray words = settings.getJSONArray("blocked_words");
        for (int i = 0; i < words.length(); i++) {
            if (content.contains(words.getString(i))) {
                return fail(87014, "内容含有违规信息");
            }
        }
        return ok(new JSONObject());
    }

    private User user(Map<String, String> p) {
        User user = users.get(str(p, "fn_uid"));
        if (user == null) {
            user = new User();
            user.fnUid = str(p, "fn_uid");
            users.put(user.fnUid, user);
        }
        return user;
    }

    private JSONObject redPacket(User user, Map<String, String> p) throws JSONException {
        JSONObject conf = settings.getJSONObject("redpacket");
        int level = parseInt(str(p, "lvl"));
        JSONArray tasks = new JSONArray();
        long collectable = 0;
        JSONArray configured = conf.getJSONArray("tasks");
        for (int i = 0; i < configured.length(); i++) {
            JSONObject task = configured.getJSONObject(i);
            int status = user.collected.contains(task.getString("task_id")) ? 2 : level >= task.getInt("level") ? 1 : 0;
            if (status != 2) {
                collectable += task.getInt("amount");
            }
            tasks.put(new JSONObject().put("task_id", task.getString("task_id")).put("desc", task.getString("desc"))
                    .put("status", status).put("amount", task.getInt("amount")));
        }
        long totalWithdrawn = 0;
        JSONArray broadcasts = new JSONArray();
        for (User u : users.values()) {
            totalWithdrawn += u.withdrawn;
            for (int i = 0; i < u.withdrawDetails.length(); i++) {
                broadcasts.put(new JSONObject().put("id", u.fnUid).put("amount", u.withdrawDetails.getJSONObject(i).getInt("amount")));
            }
        }
        JSONObject stats = new JSONObject().put("total_withdraw_amount", totalWithdrawn)
                .put("participants", conf.getInt("participants") + users.size()).put("collectable_amount", collectable);
        JSONObject info = new JSONObject().put("act_end_time", conf.getLong("act_end_time")).put("is_bind_wx", user.boundWx)
                .put("total_amount", user.total).put("withdraw_amount", user.withdrawn);
        return ok(new JSONObject().put("stats", stats).put("info", info).put("task_details", tasks)
                .put("withdraw_details", user.withdrawDetails).put("broadcasts", broadcasts)
                .put("withdraw_gear", conf.getJSONArray("withdraw_gear")));
    }

    private JSONObject collect(User user, Map<String, String> p) throws JSONException {
        String taskId = str(p, "task_id");
        int level = parseInt(str(p, "lvl"));
        JSONArray configured = settings.getJSONObject("redpacket").getJSONArray("tasks");
        for (int i = 0; i < configured.length(); i++) {
            JSONObject task = configured.getJSONObject(i);
            if (task.getString("task_id").equals(taskId)) {
                if (user.collected.contains(taskId)) {
                    return fail(-2, "奖励已领取");
                }
                if (level < task.getInt("level")) {
                    return fail(-3, "任务未完成");
                }
                user.collected.add(taskId);
                user.total += task.getInt("amount");
                return ok(new JSONObject().put("info", new JSONObject().put("total_amount", user.total)));
            }
        }
        return fail(-1, "任务不存在");
    }

    private JSONObject withdraw(User user, Map<String, String> p) throws JSONException {
        long amount = parseInt(str(p, "amount"));
        if (!user.boundWx) {
            return fail(-2, "请先绑定微信");
        }
        if (amount <= 0 || amount > user.total) {
            return fail(-3, "红包余额不足");
        }
        user.total -= amount;
        user.withdrawn += amount;
        Calendar now = Calendar.getInstance();
        user.withdrawDetails.put(new JSONObject().put("amount", amount)
                .put("withdraw_time", String.format("%tF %<tT", now)));
        return redPacket(user, p);
    }

    private JSONObject bind(User user, Map<String, String> p) throws JSONException {
        if (str(p, "auth_code").isEmpty()) {
            return fail(-1, "授权码无效");
        }
        user.boundWx = true;
        return ok(new JSONObject().put("is_bind_wx", true));
    }

    private synchronized String newOrderId() {
        return String.format("FN%tY%<tm%<td%06d", Calendar.getInstance(), ++orderSeq);
    }

    /** age in whole years from an 18- or 15-character ID, or -1 */
    private static int age(String id) {
        String birth;
        if (id.matches("\\d{17}[\\dX]")) {
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
                return -1;
            }
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(birth.substring(0, 4));
        int md = Integer.parseInt(birth.substring(4));
        int age = now.get(Calendar.YEAR) - y - ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md ? 1 : 0);
        return age;
    }

    private static String fen(String price) {
        int fen = parseInt(price);
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject fail(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || "null".equals(value) ? "" : value;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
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

    /** a 1x1 PNG for the other static files the page asks for */
    private static byte[] png() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
