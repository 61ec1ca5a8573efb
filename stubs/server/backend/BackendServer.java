/*
 * Payment answers copy the shape of Alipay and WeChat Pay app orders, but with fixed merchant ids
 * and signatures that are keyless digests, unlike a backend signing with a merchant's keys, so
 * neither payment service would accept them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the app's backend (the /working/api/testView/ endpoints of NetService that NetWorks
 * calls, and the version address of the me page's version check), which can't be had. Test-only:
 * a test or the start runs it on 127.0.0.1 and points the preference "server" at url().
 * It keeps its state in memory: the groups of groups.json and the ones published, listed, paged
 * and searched; the songs of songs.json, whose sounds it serves under /music/ from the app's raw
 * sounds; account records, created on first ask and updated (keywords, payout account);
 * orders and withdrawal asks, recorded. The licence answers (seldeviceToWx, txvideo) always
 * refuse ("1"), the voice key answer has no key, orders are handed back unpaid, and no answer
 * ever grants days or marks a payment done.
 * The version address answers in XUpdate's default JSON form (Code, UpdateStatus, VersionCode,
 * VersionName, ModifyContent, DownloadUrl) with versionCode, the app's own 74 unless a test sets
 * it higher.
 */
public class BackendServer {
    private static final String API = "/working/api/testView/";
    private static final String DIR = "stubs/server/backend/";
    private static final String RAW = "src/main/res/raw/";

    public final List<JsonObject> groups = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> songs = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final Map<String, JsonObject> accounts = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> withdrawals = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Each call as "endpoint {field=value, ...}", in the order they came. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public volatile int versionCode = 74;

    private final HttpServer server;

    private BackendServer() throws IOException {
        for (JsonElement e : readJson("groups.json")) {
            groups.add(e.getAsJsonObject());
        }
        for (JsonElement e : readJson("songs.json")) {
            songs.add(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static JsonArray readJson(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(DIR + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/music/")) {
                File file = new File(RAW + new File(path).getName());
                if (file.isFile()) {
                    send(ex, 200, "audio/wav", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
                return;
            }
            if (!path.startsWith(API)) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            String endpoint = path.substring(API.length());
            Map<String, String> form = parseForm(ex);
            calls.add(endpoint + " " + form);
            JsonObject answer = answer(endpoint, form);
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", body);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "seldeviceToWx": // the licence: refused, no days
            case "txvideo":
                return appmsg("1");
            case "selectVoice": // no voice key is kept for anyone
                return appmsg("0");
            case "deleteVoice":
                return appmsg("0");
            case "selhd": {
                JsonObject hd = new JsonObject();
                hd.addProperty("hd_bz", "off");
                hd.addProperty("hd_url", "");
                JsonObject o = new JsonObject();
                o.addProperty("result", hd.toString());
                return o;
            }
            case "getPaytozfb":
            case "getPayVoice":
                return appmsg(alipayOrder(order(endpoint, form)));
            case "getPaytowx":
            case "getPaytoGold":
                return wechatOrder(order(endpoint, form));
            case "update_ffsm":
                return appmsg("0");
            case "seldeviceToTb":
                return account(form.get("openid"), form.get("wxname"));
            case "updateTotb": {
                JsonObject a = accountById(form.get("id"));
                if (a != null) {
                    a.addProperty("name", form.get("name"));
                }
                return appmsg(a == null ? "1" : "0");
            }
            case "updateTonewtb": {
                JsonObject a = accountById(form.get("id"));
                if (a != null) {
                    a.addProperty("zhi", form.get("zhi"));
                }
                return appmsg(a == null ? "1" : "0");
            }
            case "update_wx": {
                JsonObject a = account(form.get("bztwo"), form.get("deviceid"));
                a.addProperty("wxname", form.get("deviceid"));
                a.addProperty("wximg", form.get("email"));
                return appmsg("0");
            }
            case "getMyLv": {
                JsonObject o = new JsonObject();
                o.addProperty("lilv", "100");
                return o;
            }
            case "buyvip": // coins are never taken nor days given here
                return appmsg("1");
            case "pushtomoney": {
                JsonObject a = accountById(form.get("id"));
                String amount = a == null ? "0" : a.get("txje").getAsString();
                return appmsg(amount + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            }
            case "sendtomoney": {
                JsonObject a = accountById(form.get("id"));
                JsonObject w = new JsonObject();
                w.addProperty("id", form.get("id"));
                w.addProperty("txje", a == null ? "0" : a.get("txje").getAsString());
                withdrawals.add(w);
                return appmsg("0");
            }
            case "addwxqun": {
                JsonObject g = new JsonObject();
                g.addProperty("wxname", form.get("wxname"));
                g.addProperty("wxinfo", form.get("wxinfo"));
                g.addProperty("wxh", form.get("wxh"));
                g.addProperty("bz", form.get("bz"));
                groups.add(g);
                return appmsg("0");
            }
            case "sel_qun": {
                String word = form.getOrDefault("sogjc", "");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject g : groups) {
                    if (!word.isEmpty() && (word.equals(text(g, "wxname")) || text(g, "wxinfo").contains(word)
                            || word.equals(text(g, "bz")))) {
                        found.add(g);
                    }
                }
                return result(found);
            }
            case "selwxqun":
                return page(groups, form);
            case "getSongs": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject s : songs) {
                    JsonObject song = s.deepCopy();
                    song.addProperty("url", url() + text(s, "url"));
                    list.add(song);
                }
                return page(list, form);
            }
            case "wxljqselect": { // the prices "year,life"
                JsonObject o = new JsonObject();
                o.addProperty("versionCode", versionCode);
                o.addProperty("updateUrl", "158,258");
                return o;
            }
            case "getVersion": {
                JsonObject o = new JsonObject();
                o.addProperty("Code", 0);
                o.addProperty("Msg", "");
                o.addProperty("UpdateStatus", 1);
                o.addProperty("VersionCode", versionCode);
                o.addProperty("VersionName", versionCode / 10 + "." + versionCode % 10);
                o.addProperty("ModifyContent", "修复已知问题");
                o.addProperty("DownloadUrl", url() + "download/notifymrg.apk");
                return o;
            }
            default:
                return null;
        }
    }

    private static JsonObject appmsg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("appmsg", msg);
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject result(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("result", array);
        return o;
    }

    // start is the 1-based index of the page's first row, limit the page size.
    private static JsonObject page(List<JsonObject> list, Map<String, String> form) {
        int start = Math.max(Integer.parseInt(form.get("start")) - 1, 0);
        int end = Math.min(start + Integer.parseInt(form.get("limit")), list.size());
        synchronized (list) {
            return result(start < end ? new ArrayList<>(list.subList(start, end)) : new ArrayList<JsonObject>());
        }
    }

    // The account record of openid, made on its first ask.
    public synchronized JsonObject account(String openid, String wxname) {
        JsonObject a = accounts.get(openid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", accounts.size() + 1);
            a.addProperty("openid", openid);
            a.addProperty("wxname", wxname);
            a.addProperty("name", "关键词");
            a.addProperty("people", "0");
            a.addProperty("zhi", "未绑定");
            a.addProperty("txje", "0");
            accounts.put(openid, a);
        }
        return a;
    }

    private JsonObject accountById(String id) {
        synchronized (accounts) {
            for (JsonObject a : accounts.values()) {
                if (a.get("id").getAsString().equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private JsonObject order(String endpoint, Map<String, String> form) {
        JsonObject o = new JsonObject();
        o.addProperty("no", "N" + System.currentTimeMillis() + (orders.size() + 1));
        o.addProperty("kind", endpoint);
        for (Map.Entry<String, String> e : form.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("paid", false);
        orders.add(o);
        return o;
    }

    private static String alipayOrder(JsonObject order) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", text(order, "no"));
        biz.addProperty("total_amount", text(order, "gold"));
        biz.addProperty("subject", "会员服务");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String content = "app_id=2021000000000000&biz_content=" + encode(biz.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + encode(String.format("%tF %<tT", System.currentTimeMillis())) + "&version=1.0";
        // Alipay's RSA2 sign type means a Base64 RSA signature over SHA-256 made with the
        // merchant's private key; here sign is only the hex SHA-256 of the content, and app_id is
        // fixed.
        return content + "&sign=" + encode(digest("SHA-256", content));
    }

    private static JsonObject wechatOrder(JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "wx0000000000000000");
        o.addProperty("partnerid", "1900000000");
        o.addProperty("prepayid", "wx" + text(order, "no"));
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String content = "appid=" + text(o, "appid") + "&noncestr=" + text(o, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + text(o, "partnerid") + "&prepayid=" + text(o, "prepayid")
                + "&timestamp=" + text(o, "timestamp");
        // WeChat Pay's v2 signature is the uppercased MD5 of the sorted fields with the merchant
        // key added as a final key field; this stub leaves the key out, and appid and partnerid
        // are fixed.
        o.addProperty("sign", digest("MD5", content).toUpperCase());
        return o;
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String body = out.toString("UTF-8");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            body = body.isEmpty() ? query : query + "&" + body;
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
