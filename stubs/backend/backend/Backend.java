/*
 * A small working replacement for the app's server (the real one can't be had), for the tests
 * and the README start. Plain JDK HTTP server on 127.0.0.1; state in memory, lists seeded from
 * data.json beside this file; every answer is computed from the request and that state, in the
 * app's JSON shape {error_code, error_Msg, result, attach_data, data}. A session cookie (set at
 * login and register) identifies the user. SMS codes are printed to stdout (no SMS can be sent
 * here). The pay link points at this server's billing stand-in page: nothing pays, orders stay
 * unpaid. Listed videos are served as one placeholder MP4 (placeholder.mp4 beside data.json).
 * Start alone: java -cp <test classes + gson> backend.Backend [port]   (default 8080)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String COOKIE = "SESSION";

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, List<Map<String, Object>>> data;
    private final byte[] video;                                                      // served for each listed video
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();   // by phone
    private final Map<String, String> codes = new HashMap<>();                       // phone -> code
    private final Map<String, String> sessions = new HashMap<>();                    // token -> phone
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();  // by id
    private final Map<String, List<Map<String, Object>>> stored = new HashMap<>();   // feedback, agentApply, posChannel, cardApply
    private long seq;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        data = loadData(base);
        try (InputStream in = resource("placeholder.mp4", "stubs/backend/backend/placeholder.mp4")) { video = in.readAllBytes(); }
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) throws IOException { return new Backend(port); }

    public String url() { return base; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The last SMS code made for this phone (null if none is pending). */
    public synchronized String codeFor(String phone) { return codes.get(phone); }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("backend listening at " + b.url());
    }

    /** A file beside this class on the class path, else at the given path. */
    private static InputStream resource(String name, String path) throws IOException {
        InputStream in = Backend.class.getResourceAsStream(name);
        return in != null ? in : Files.newInputStream(Paths.get(path));
    }

    private static Map<String, List<Map<String, Object>>> loadData(String base) throws IOException {
        String text;
        try (InputStream i = resource("data.json", System.getProperty("backend.data", "stubs/backend/backend/data.json"))) { text = read(i).replace("{base}", base); }
        return GSON.fromJson(text, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            if (path.startsWith("/video/")) {
                if (find(data.get("videos"), "downloadUrl", base + path) == null) send(ex, 404, err(404, "no such video: " + path));
                else send(ex, 200, "video/mp4", video);
                return;
            }
            String html;
            Map<String, Object> json;
            synchronized (this) {
                html = page(path, p);
                json = html == null ? api(path, p, ex) : null;
            }
            if (html != null) send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            else if (json == null) send(ex, 404, err(404, "no such path: " + path));
            else send(ex, 200, json);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, err(500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || ct.contains("x-www-form-urlencoded")) parse(read(ex.getRequestBody()), p);
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!k.isEmpty()) p.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static Map<String, Object> env(int code, String msg, Object result, Object attach, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("error_Msg", msg);
        m.put("result", result);
        m.put("attach_data", attach);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object result) { return env(0, "success", result, null, null); }

    private static Map<String, Object> err(int code, String msg) { return env(code, msg, null, null, null); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean blank(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) == null || p.get(k).trim().isEmpty()) return true;
        return false;
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private String nextId() { return String.valueOf(1300000000000000000L + ++seq); }

    private Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
        int cur = Math.max(1, num(p.get("currentPage"), 1)), size = Math.max(1, Math.min(1000, num(p.get("pageSize"), 50)));
        int from = Math.min(all.size(), (cur - 1) * size), to = Math.min(all.size(), from + size);
        return env(0, "success", new ArrayList<>(all.subList(from, to)), map("page", map("currentPage", cur, "pageSize", size, "total", all.size())), null);
    }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s); } catch (Exception e) { return dflt; }
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        if (list != null) for (Map<String, Object> m : list) if (str(m.get(key)).equals(value)) return m;
        return null;
    }

    private void store(String kind, Map<String, Object> item) {
        item.put("createTime", System.currentTimeMillis());
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(item);
    }

    // ---- sessions ----

    private Map<String, Object> user(HttpExchange ex, Map<String, String> p) {
        String token = p.get("token") != null ? p.get("token") : ex.getRequestHeaders().getFirst("token");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) for (String c : cookies.split(";\\s*")) if (c.startsWith(COOKIE + "=")) token = c.substring(COOKIE.length() + 1);
        String phone = token == null ? null : sessions.get(token);
        return phone == null ? null : users.get(phone);
    }

    private Map<String, Object> login(HttpExchange ex, Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(u.get("phone")));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
        boolean paid = false;
        for (Map<String, Object> o : orders.values()) paid |= o.get("userId").equals(u.get("id")) && ((Number) o.get("orderStatus")).intValue() == 1;
        return map("id", u.get("id"), "token", token, "phone", u.get("phone"), "password", "******", "isAuth", u.get("isAuth"), "hasPay", paid);
    }

    private boolean takeCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    // ---- the API ----

    private Map<String, Object> api(String path, Map<String, String> p, HttpExchange ex) {
        Map<String, Object> u = user(ex, p);
        String phone = p.get("phone");
        switch (path) {
            case "/sms/send": {
                if (phone == null || !phone.matches("1\\d{10}")) return err(1001, "手机号格式不正确");
                String type = str(p.get("type"));
                if (type.equals("1") && users.containsKey(phone)) return err(1002, "该手机号已注册");
                if (type.equals("2") && !users.containsKey(phone)) return err(1003, "用户不存在，请先注册");
                if (!type.equals("1") && !type.equals("2")) return err(1000, "type 参数错误 (1 注册, 2 登录)");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return ok("验证码已发送至 " + phone.substring(0, 3) + "****" + phone.substring(7));
            }
            case "/m/user/register": {
                if (blank(p, "phone", "code", "password", "confirmPassword")) return err(1000, "请填写完整信息");
                if (!p.get("password").equals(p.get("confirmPassword"))) return err(1004, "两次输入的密码不一致");
                if (users.containsKey(phone)) return err(1002, "该手机号已注册");
                if (!takeCode(phone, p.get("code"))) return err(1005, "验证码错误");
                Map<String, Object> nu = map("id", nextId(), "phone", phone, "password", p.get("password"), "isAuth", false);
                users.put(phone, nu);
                login(ex, nu);
                return ok("注册成功");
            }
            case "/m/user/phone/pwd/login": {
                if (blank(p, "phone", "password")) return err(1000, "请填写完整信息");
                Map<String, Object> lu = users.get(phone);
                if (lu == null) return err(1003, "用户不存在，请先注册");
                if (!lu.get("password").equals(p.get("password"))) return err(1006, "密码错误");
                return ok(login(ex, lu));
            }
            case "/m/user/phone/code/login": {
                if (blank(p, "phone", "code")) return err(1000, "请填写完整信息");
                Map<String, Object> lu = users.get(phone);
                if (lu == null) return err(1003, "用户不存在，请先注册");
                if (!takeCode(phone, p.get("code"))) return err(1005, "验证码错误");
                return ok(login(ex, lu));
            }
            case "/m/user/updateAuthStatus":
                if (u == null) return err(401, "请先登录");
                u.put("isAuth", true);
                return ok("认证成功");
            case "/m/feedback/add":
                if (blank(p, "name", "phone", "content")) return err(1000, "请填写完整信息");
                store("feedback", map("name", p.get("name"), "phone", phone, "content", p.get("content"), "userId", u == null ? null : u.get("id")));
                return ok("提交成功");
            case "/m/agentApply/add": {
                p.remove("token");
                if (p.isEmpty() || p.values().stream().anyMatch(v -> v.trim().isEmpty())) return err(1000, "请填写完整信息");
                Map<String, Object> a = new LinkedHashMap<>(p);
                a.put("userId", u == null ? null : u.get("id"));
                store("agentApply", a);
                return ok("申请已提交");
            }
            case "/m/pos/addPosChannel": {
                if (blank(p, "type")) return err(1000, "缺少 type");
                Map<String, Object> c = new LinkedHashMap<>(p);
                c.put("userId", u == null ? null : u.get("id"));
                store("posChannel", c);
                return ok("ok");
            }
            case "/m/banner/list": return page(data.get("banners"), p);
            case "/m/notice/list": return page(data.get("notices"), p);
            case "/m/pos/type/list": return page(data.get("posTypes"), p);
            case "/m/tradeSchool/kashenList": return page(data.get("videos"), p);
            case "/m/pos/listByType":
            case "/m/operGuide/list": {
                boolean pos = path.equals("/m/pos/listByType");
                String type = p.get(pos ? "type" : "typeId");
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : data.get(pos ? "products" : "operGuides"))
                    if (type == null || type.isEmpty() || type.equals(str(m.get(pos ? "type" : "typeId")))) l.add(m);
                return page(l, p);
            }
            case "/m/pos/findById": {
                Map<String, Object> m = find(data.get("products"), "id", str(p.get("id")));
                return m == null ? err(1404, "商品不存在") : ok(m);
            }
            case "/skws/getBankList": return env(0, "success", null, null, data.get("banks"));
            case "/m/skws/getBankList": return env(0, "success", null, null, data.get("cardProducts"));
            case "/m/skws/creditCardApply": {
                Map<String, Object> card = find(data.get("cardProducts"), "product_id", str(p.get("productId")));
                Map<String, Object> e = blank(p, "merPhone", "merName", "merCerNo", "productId") ? err(1000, "请填写完整信息")
                        : p.get("merCerNo").length() != 18 ? err(1007, "身份证号格式不正确")
                        : card == null ? err(1404, "产品不存在") : null;
                if (e != null) return e;
                String id = nextId();
                store("cardApply", map("id", id, "merPhone", p.get("merPhone"), "merName", p.get("merName"), "merCerNo", p.get("merCerNo").substring(0, 6) + "********" + p.get("merCerNo").substring(14), "productId", p.get("productId")));
                return env(0, "success", null, null, map("bank_url", base + "/card/apply?id=" + id));
            }
        }
        if (!path.startsWith("/m/order/")) return null;
        if (u == null) return err(401, "请先登录");
        Map<String, Object> o = orders.get(str(p.get("orderId") != null ? p.get("orderId") : p.get("id")));
        if (o != null && !o.get("userId").equals(u.get("id"))) o = null;
        switch (path) {
            case "/m/order/ali/preOrder": {
                Map<String, Object> prod = find(data.get("products"), "id", str(p.get("posId")));
                if (prod == null) return err(1404, "商品不存在");
                if (blank(p, "contact", "detalisAdress", "nickName", "provinceCity")) return err(1000, "请填写完整收货信息");
                return pay(newOrder(u, prod, p.get("nickName"), p.get("contact"), p.get("provinceCity"), p.get("detalisAdress")));
            }
            case "/m/order/preOrder": {   // the electric POS: an order of the product with orderType 3
                Map<String, Object> prod = null;
                for (Map<String, Object> m : data.get("products")) if (prod == null && ((Number) m.get("orderType")).intValue() == 3) prod = m;
                if (prod == null) return err(1404, "商品不存在");
                Map<String, Object> no = newOrder(u, prod, str(p.get("nickName")), blank(p, "userTel") ? str(u.get("phone")) : p.get("userTel"), "", "");
                no.put("institutionId", str(p.get("institutionId")));
                return pay(no);
            }
            case "/m/order/ali/preOrderByOrderId":
                if (o == null) return err(1404, "订单不存在");
                if (((Number) o.get("orderStatus")).intValue() == 1) return err(1008, "订单已支付");
                return pay(o);
            case "/m/order/list": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> m : orders.values()) if (m.get("userId").equals(u.get("id"))) l.add(0, m);
                return page(l, p);
            }
            case "/m/order/info": return o == null ? err(1404, "订单不存在") : ok(o);
            case "/m/order/getCodeStatus":
                if (o == null) return err(1404, "订单不存在");
                if (((Number) o.get("orderType")).intValue() != 3) return err(1009, "该订单无需注册");
                return ok(GSON.toJson(map("responseMsg", base + "/register/pos?orderId=" + o.get("id"))));
        }
        return null;
    }

    private Map<String, Object> newOrder(Map<String, Object> u, Map<String, Object> prod, String name, String contact, String city, String address) {
        String id = nextId();
        List<Object> pos = new ArrayList<>();
        pos.add(map("id", nextId(), "orderId", id, "posDetailsId", prod.get("id"), "type", prod.get("type"),
                "icon", prod.get("icon"), "title", prod.get("title"), "remark", prod.get("remark")));
        Map<String, Object> o = map("id", id, "orderType", prod.get("orderType"), "userId", u.get("id"), "totalPrice", prod.get("depositPrice"),
                "orderStatus", 0, "nickName", name, "contact", contact, "provinceCity", city, "detalisAdress", address,
                "createTime", System.currentTimeMillis(), "orderPos", pos);
        orders.put(id, o);
        return o;
    }

    /** result: the H5 pay url (billing stand-in page); attach_data: order id and a fresh trade no. */
    private Map<String, Object> pay(Map<String, Object> o) {
        String tradeNo = "T" + System.currentTimeMillis() + (++seq);
        o.put("tradeNo", tradeNo);
        return env(0, "success", base + "/pay/h5?orderId=" + o.get("id") + "&tradeNo=" + tradeNo, map("orderId", o.get("id"), "tradeNo", tradeNo), null);
    }

    // ---- pages the app's web views open: billing stand-in, registration link, card application, list items ----

    private String page(String path, Map<String, String> p) {
        Object o = null;
        String title;
        if (path.equals("/pay/h5")) { title = "支付（计费替身：不能付款，订单保持未支付）"; o = orders.get(str(p.get("orderId"))); }
        else if (path.equals("/register/pos")) { title = "电银付注册"; o = orders.get(str(p.get("orderId"))); }
        else if (path.equals("/card/apply")) { title = "信用卡申请"; o = find(stored.get("cardApply"), "id", str(p.get("id"))); }
        else if (path.startsWith("/page/")) {
            title = "详情";
            for (List<Map<String, Object>> l : data.values()) for (Map<String, Object> m : l)
                if (path.substring(6).equals(str(m.containsKey("id") ? m.get("id") : m.get("product_id")))) o = m;
        } else return null;
        String body = o == null ? "不存在" : GSON.toJson(o);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><pre>"
                + body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre></body></html>";
    }

    /** A small PNG of one colour, derived from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
