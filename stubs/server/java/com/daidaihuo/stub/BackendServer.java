// 替身：代替带带货后端（www.backend.example / www.api-host.example 的 daidaihuo_factory 与 daidaihuo_user 接口）
// 以及图片服务器（www.imgserver.example / www.app-host.example）。数据取自同目录 data.json，图片取自 img/，
// 账号、令牌、订单、授权码都只存在内存里。协议见 shared/PROTOCOL.md。
package com.daidaihuo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer implements HttpHandler {

    private final HttpServer mServer;
    private final File mDir;
    private final JSONObject mData;
    // 系统账号：用户名 -> 账号
    private final Map<String, JSONObject> mUsers = new HashMap<>();
    // web_token -> 用户名
    private final Map<String, String> mTokens = new HashMap<>();
    // 微信 access_token -> openid
    private final Map<String, String> mAccessTokens = new HashMap<>();
    // 微信资料：openid -> 资料；openid -> 绑定的系统用户名
    private final Map<String, JSONObject> mWxProfiles = new HashMap<>();
    private final Map<String, String> mWxBound = new HashMap<>();
    private final Set<String> mUsedCodes = new HashSet<>();
    private final Map<Integer, JSONObject> mOrders = new HashMap<>();
    private int mNextOrderId = 1;

    private BackendServer(int port) throws IOException, JSONException {
        mDir = new File(System.getProperty("daidaihuo.server.data", "stubs/server"));
        mData = new JSONObject(new String(Files.readAllBytes(new File(mDir, "data.json").toPath()), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JSONObject accounts = mData.getJSONObject("weixin_accounts");
        for (String key : keys(accounts)) {
            JSONObject a = accounts.getJSONObject(key);
            // 替身也充当微信的头像服务器：头像地址给在本服务器上
            a.put("headimgurl", url() + a.getString("headimgurl"));
            mWxProfiles.put(a.getString("openid"), a);
        }
        mServer.createContext("/", this);
        mServer.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized boolean hasUser(String username) {
        return mUsers.containsKey(username);
    }

    // "unpaid" / "cancelled"，没有这个订单时为 null
    public synchronized String orderStatus(int orderId) {
        JSONObject o = mOrders.get(orderId);
        return o == null ? null : o.optString("status");
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("后端替身已启动: " + s.url());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), p);
        String name = path.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.contains("/daidaihuo_user/")) {
                body = user(name, p).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/daidaihuo_factory/get_need_content_detail")) {
                type = "text/html; charset=utf-8";
                String html = contentPage(intParam(p, "content_id", 0));
                code = html == null ? 404 : 200;
                body = (html == null ? "<html><body>内容不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/daidaihuo_factory/")) {
                body = factory(name, p).getBytes(StandardCharsets.UTF_8);
            } else if (name.endsWith(".png") && new File(mDir, "img/" + name).isFile()) {
                type = "image/png";
                body = Files.readAllBytes(new File(mDir, "img/" + name).toPath());
            } else {
                code = 404;
                body = "{\"status\":-1,\"data\":\"没有这个接口\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            code = 500;
            body = "{\"status\":-1,\"data\":\"数据错误\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    // 表单或查询串；值按 UTF-8 解码（未编码的原始字节也按 UTF-8 读）
    private static void parseForm(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray a = mData.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private JSONObject find(String key, String field, String value) throws JSONException {
        for (JSONObject o : list(key)) {
            if (String.valueOf(o.get(field)).equals(value)) {
                return o;
            }
        }
        return null;
    }

    // 按 "新键=旧键" 或 "键" 取出字段，组成接口要的形状
    private static JSONObject pick(JSONObject src, String... fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) {
            int i = f.indexOf('=');
            o.put(i < 0 ? f : f.substring(0, i), src.get(i < 0 ? f : f.substring(i + 1)));
        }
        return o;
    }

    // ===== daidaihuo_factory：v16 分页列表与 v14 分类、达人、商品、视频 =====

    private String factory(String name, Map<String, String> p) throws JSONException {
        switch (name) {
            case "get_all_needs":
                return page("needs", p);
            case "get_all_celebrity":
                return page("celebrities", p);
            case "get_all_business":
                return page("businesses", p);
            case "user_category":
                return ok(mData.getJSONArray("user_categories"));
            case "good_category":
                return ok(mData.getJSONArray("good_categories"));
        }
        JSONArray out = new JSONArray();
        int number = intParam(p, "number", Integer.MAX_VALUE);
        switch (name) {
            case "user_category_detail":
                for (JSONObject o : list("persons")) {
                    if (o.getString("category").equals(str(p, "category")) && out.length() < number) {
                        out.put(person(o));
                    }
                }
                return ok(out);
            case "get_users_list": {
                String raw = str(p, "uid_array").trim();
                List<String> uids = new ArrayList<>();
                if (raw.startsWith("[")) {
                    JSONArray a = new JSONArray(raw);
                    for (int i = 0; i < a.length(); i++) {
                        uids.add(a.getString(i));
                    }
                } else {
                    uids.addAll(Arrays.asList(raw.split("\\s*,\\s*")));
                }
                for (JSONObject o : list("persons")) {
                    if (uids.contains(o.getString("uid"))) {
                        out.put(person(o));
                    }
                }
                return ok(out);
            }
            case "search_user_by_nick":
                for (JSONObject o : list("persons")) {
                    if (o.getString("nickName").contains(str(p, "nick"))) {
                        out.put(person(o));
                    }
                }
                return ok(out);
            case "get_user_info": {
                JSONObject o = find("persons", "uid", str(p, "uid"));
                if (o == null) {
                    return fail("没有这个达人");
                }
                JSONObject info = person(o);
                info.put("dyId", o.get("dyId")).put("constellation", o.get("constellation")).put("tag", o.get("tag"));
                JSONArray goods = new JSONArray();
                for (JSONObject g : goodsOf(o.getString("uid"))) {
                    goods.put(pick(g, "_id=id", "imgUrl", "originalPrice", "salesNum", "sellingPrice", "shop", "title", "date=update"));
                }
                JSONArray videos = new JSONArray();
                for (JSONObject v : videosOf(o.getString("uid"))) {
                    videos.put(video(v));
                }
                return ok(info.put("goods", goods).put("videos", videos));
            }
            case "get_user_goods":
                for (JSONObject g : goodsOf(str(p, "uid"))) {
                    out.put(g);
                }
                return ok(out);
            case "get_user_videos":
                for (JSONObject v : videosOf(str(p, "uid"))) {
                    out.put(video(v));
                }
                return ok(out);
            case "get_good_info": {
                JSONObject g = find("goods", "id", str(p, "gid"));
                return g == null ? fail("没有这个商品") : ok(g);
            }
            case "goods_promotions":
                for (JSONObject g : list("goods")) {
                    if (g.getString("tag").equals(str(p, "tag")) && out.length() < number) {
                        out.put(pick(g, "_id=id", "img=imgUrl", "originalPrice", "sales=salesNum", "sellingPrice",
                                "shopName=shop", "shopDetailUrl", "title"));
                    }
                }
                return ok(out);
            case "search_good_by_title":
                for (JSONObject g : list("goods")) {
                    if (g.getString("title").contains(str(p, "title"))) {
                        out.put(pick(g, "id", "imgUrl", "originalPrice", "salesNum", "sellingPrice",
                                "shopName=shop", "shopDetailUrl", "title"));
                    }
                }
                return ok(out);
            case "get_video_info": {
                JSONObject v = find("videos", "id", str(p, "vid"));
                return v == null ? fail("没有这个视频") : ok(videoInfo(v));
            }
            case "get_video_search":
                for (JSONObject v : list("videos")) {
                    if (v.getString("title").contains(str(p, "title"))) {
                        out.put(videoInfo(v));
                    }
                }
                return ok(out);
            default:
                return fail("没有这个接口");
        }
    }

    private String page(String key, Map<String, String> p) throws JSONException {
        int page = Math.max(1, intParam(p, "page", 1));
        int rows = Math.max(1, intParam(p, "list_rows", 10));
        JSONArray all = mData.getJSONArray(key);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, all.length()); i++) {
            out.put(all.get(i));
        }
        return new JSONObject().put("return_code", 1).put("data", out).toString();
    }

    private static String ok(Object data) throws JSONException {
        return new JSONObject().put("status", 0).put("data", data).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("status", 1).put("data", msg).toString();
    }

    // 达人列表项：作品数与商品数按数据现算
    private JSONObject person(JSONObject o) throws JSONException {
        return pick(o, "uid", "nickName", "imgUrl", "fans", "note", "appreciateNum", "birthday", "sex", "city", "cpi", "sourceUrl")
                .put("videosNum", String.valueOf(videosOf(o.getString("uid")).size()))
                .put("goods", String.valueOf(goodsOf(o.getString("uid")).size()));
    }

    private List<JSONObject> goodsOf(String uid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : list("goods")) {
            JSONArray persons = g.getJSONArray("personList");
            for (int i = 0; i < persons.length(); i++) {
                if (persons.getString(i).equals(uid)) {
                    l.add(g);
                }
            }
        }
        return l;
    }

    private List<JSONObject> videosOf(String uid) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : list("videos")) {
            if (v.getString("uid").equals(uid)) {
                l.add(v);
            }
        }
        return l;
    }

    private static JSONObject video(JSONObject v) throws JSONException {
        return pick(v, "videoId=id", "title", "imgUrl", "openDate", "appreciateNum", "commentNum");
    }

    private JSONObject videoInfo(JSONObject v) throws JSONException {
        JSONObject author = find("persons", "uid", v.getString("uid"));
        return pick(v, "_id=id", "title", "imgUrl", "openDate", "appreciateNum", "commentNum", "collectDate",
                "dyUrl", "dyVid", "forwardNum", "music").put("author", author == null ? "" : author.getString("nickName"));
    }

    private String contentPage(int contentId) throws JSONException {
        JSONObject c = find("need_contents", "id", String.valueOf(contentId));
        if (c == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(c.getString("title")).append("</title></head><body><h3>").append(c.getString("title")).append("</h3>");
        JSONArray body = c.getJSONArray("body");
        for (int i = 0; i < body.length(); i++) {
            sb.append("<p>").append(body.getString(i)).append("</p>");
        }
        return sb.append("<img src=\"/").append(c.getString("img")).append("\"></body></html>").toString();
    }

    // ===== daidaihuo_user：账号、微信登录、VIP 商品与订单 =====

    private String user(String name, Map<String, String> p) throws JSONException {
        String username = str(p, "username");
        String token = str(p, "web_token");
        JSONObject u = mUsers.get(mTokens.containsKey(token) ? mTokens.get(token) : "");
        switch (name) {
            case "register":
                if (username.isEmpty() || str(p, "password").isEmpty()) {
                    return refuse("用户名和密码不能为空");
                }
                if (mUsers.containsKey(username)) {
                    return refuse("用户名已被注册");
                }
                newUser(username, str(p, "password"), p);
                return done().put("data", "注册成功，请登录").toString();
            case "login": {
                JSONObject a = mUsers.get(username);
                if (username.isEmpty() || a == null || !a.getString("password").equals(str(p, "password"))) {
                    return refuse("用户名或密码错误");
                }
                return account(a, login(username)).put("mt_id", a.get("mt_id")).put("agent_tag", a.get("agent_tag")).toString();
            }
            case "logout":
                if (u == null || !u.getString("username").equals(username)) {
                    return refuse("登录已失效");
                }
                mTokens.remove(token);
                return done().toString();
            case "del_user":
                if (u == null || !u.getString("username").equals(username)) {
                    return refuse("登录已失效");
                }
                mUsers.remove(username);
                mTokens.values().removeIf(username::equals);
                mWxBound.values().removeIf(username::equals);
                return done().toString();
            case "update_user_info":
                if (u == null || !u.getString("username").equals(username)) {
                    return refuse("登录已失效");
                }
                return account(u, token).toString();
            case "weixin_login":
                return weixinLogin(str(p, "code"), p);
            case "weixin_check":
                if (!str(p, "openid").equals(mAccessTokens.get(str(p, "access_token")))) {
                    return refuse("access_token 无效");
                }
                return done().put("openid", str(p, "openid")).toString();
            case "update_weixin_user": {
                String openid = u == null ? null : u.optString("openid", null);
                if (openid == null) {
                    return refuse("登录已失效");
                }
                JSONObject profile = mWxProfiles.get(openid);
                for (String k : keys(profile)) {
                    if (p.containsKey(k) && !k.equals("openid")) {
                        profile.put(k, p.get(k));
                    }
                }
                return done().toString();
            }
            case "class_detail_goods": {
                JSONArray out = new JSONArray();
                for (JSONObject g : list("vip_goods")) {
                    if (g.getInt("class_id") == intParam(p, "class_id", 0)) {
                        out.put(g);
                    }
                }
                return out.toString();
            }
            case "post_order":
                return postOrder(u, p);
            case "cancel_order": {
                JSONObject o = mOrders.get(intParam(p, "order_id", 0));
                if (u == null || o == null || !o.getString("username").equals(u.getString("username"))
                        || !o.getString("status").equals("unpaid")) {
                    return refuse("订单无法取消");
                }
                o.put("status", "cancelled");
                return done().put("order_id", String.valueOf(o.getInt("order_id"))).toString();
            }
            default:
                return refuse("没有这个接口");
        }
    }

    private static JSONObject done() throws JSONException {
        return new JSONObject().put("status", 1);
    }

    private static String refuse(String why) throws JSONException {
        return new JSONObject().put("status", -1).put("data", why).toString();
    }

    private JSONObject newUser(String username, String password, Map<String, String> p) throws JSONException {
        JSONObject def = mData.getJSONObject("new_user");
        long now = System.currentTimeMillis() / 1000;
        JSONObject a = new JSONObject().put("username", username).put("password", password)
                .put("group_id", def.getInt("group_id")).put("rules", def.getString("rules"))
                .put("from_time", now).put("end_time", 0).put("mt_id", str(p, "mt_id"))
                .put("agent_tag", str(p, "agent_tag")).put("device", str(p, "device"));
        mUsers.put(username, a);
        return a;
    }

    private String login(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, username);
        return token;
    }

    private static JSONObject account(JSONObject a, String token) throws JSONException {
        return done().put("web_token", token).put("username", a.get("username")).put("group_id", a.get("group_id"))
                .put("rules", a.get("rules")).put("from_time", a.get("from_time")).put("end_time", a.get("end_time"));
    }

    // 授权码形如 wxcode-<微信账号>-<随机串>，由微信替身发出，只能用一次
    private String weixinLogin(String code, Map<String, String> p) throws JSONException {
        JSONObject accounts = mData.getJSONObject("weixin_accounts");
        // The account is read from the code itself rather than by exchanging the code at WeChat's
        // OAuth server for an access token and openid; for wxcode-wx_user1-00ff00ff00ff00ff, a=6
        // and b=15 give the key wx_user1.
        int a = code.indexOf('-'), b = code.lastIndexOf('-');
        String key = code.startsWith("wxcode-") && b > a ? code.substring(a + 1, b) : "";
        if (!accounts.has(key) || !mUsedCodes.add(code)) {
            return refuse("授权码无效");
        }
        String openid = accounts.getJSONObject(key).getString("openid");
        JSONObject profile = mWxProfiles.get(openid);
        String password = null;
        String username = mWxBound.get(openid);
        if (username == null) {
            username = "wx_" + openid.substring(openid.length() - 6);
            password = UUID.randomUUID().toString().substring(0, 8);
            newUser(username, password, p).put("openid", openid);
            mWxBound.put(openid, username);
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        mAccessTokens.put(accessToken, openid);
        // expires_in says 7200 seconds like WeChat's own tokens, but entries in mAccessTokens are
        // never removed, so a token handed out here stays valid until the server stops.
        JSONObject r = account(mUsers.get(username), login(username)).put("access_token", accessToken)
                .put("refresh_token", UUID.randomUUID().toString().replace("-", "")).put("expires_in", 7200);
        for (String k : keys(profile)) {
            r.put(k, profile.get(k));
        }
        return (password == null ? r : r.put("password", password)).toString();
    }

    private String postOrder(JSONObject u, Map<String, String> p) throws JSONException {
        if (u == null || !u.getString("username").equals(str(p, "username"))) {
            return refuse("登录已失效，请重新登录");
        }
        String gid = p.containsKey("goods_id") ? p.get("goods_id") : str(p, "id");
        JSONObject goods = find("vip_goods", "id", gid);
        if (goods == null) {
            return refuse("没有这个商品");
        }
        int orderId = mNextOrderId++;
        int payTag = intParam(p, "pay_tag", 1);
        mOrders.put(orderId, new JSONObject().put("order_id", orderId).put("username", u.getString("username"))
                .put("goods_id", goods.getInt("id")).put("price", goods.getInt("price"))
                .put("pay_method", str(p, "pay_method")).put("pay_tag", payTag).put("status", "unpaid"));
        JSONObject r = done().put("order_id", String.valueOf(orderId)).put("pay_tag", String.valueOf(payTag));
        JSONObject app = mData.getJSONObject("pay");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if (payTag == 2) {
            // 支付宝：按 app 支付的订单串格式拼出
            String biz = new JSONObject().put("out_trade_no", "DDH" + orderId).put("total_amount", goods.getInt("price") + ".00")
                    .put("subject", goods.getString("name")).toString();
            // Alipay's app payment expects this string signed with RSA or RSA2 and carrying a
            // sign_type field; here the sign is a hex MD5 of the string with the configured key
            // appended.
            String order = "app_id=" + app.getString("alipay_appid") + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&timestamp=" + time;
            return r.put("data", order + "&sign=" + md5(order + app.getString("key"))).toString();
        }
        // 微信：参数按键名排序后加 key 做 MD5 签名
        TreeMap<String, String> req = new TreeMap<>();
        req.put("appid", app.getString("appid"));
        req.put("partnerid", app.getString("partnerid"));
        // WeChat Pay issues the prepay id from its unified-order call; here it is made up from the
        // time and the order number zero-padded to 8 digits, so time T and order 7 give
        // wxT00000007.
        req.put("prepayid", "wx" + time + String.format("%08d", orderId));
        req.put("noncestr", nonce);
        req.put("timestamp", time);
        req.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> e : req.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return r.put("data", data.put("sign", md5(sb + "key=" + app.getString("key")).toUpperCase())).toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
