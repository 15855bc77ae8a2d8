/*
 * Answers the app's HTTP calls and its IM WebSocket from one in-memory JSON tree, which is loaded
 * in the constructor and served until stop(). handle parses each exchange into a Req and picks a
 * responder by path. ajax looks up a handler by service.action, or otherwise a ROUTES entry that
 * list filters. The reply goes out through sendJson or send, and any exception becomes HTTP 500
 * with a state 200 envelope. Handlers read and grow the shared tree, the upload map and the token
 * maps under the server instance's lock, which imSession also takes for its socket map. start()
 * must follow the constructor: it starts the HTTP listener and runs the IM accept loop on the
 * thread pool that stop() shuts down.
 */
package cn.calsaza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, the site behind HNInitial's base address ("http://" + baseIP),
 * which can't be had here. It serves, on a loopback port, the calls the app makes:
 * include/ajax.php?service=X&amp;action=Y, include/json.php (each region's language pack, ad lists),
 * include/upload.inc.php, include/videoUrl.php and api/appConfig.json, plus the pages API builds
 * (appindex.html, search.html), the detail pages the data links to, stored uploads, plain
 * solid placeholder images, small MP4 files for the seed's videos (video links resolve through
 * the seed's videoLinks) and the update package at appConfig's update link. The IM socket (the
 * "server" address getImToken gives) is a WebSocket on a second loopback port: it pushes each
 * private message to its receiver and each room message to the room's members, in the form the
 * history calls answer.
 * <p>
 * Data comes from seed.json beside this class (a classpath resource), loaded at start and kept in
 * memory: lists are filtered by city and the other declared parameters and paged by
 * page/pageSize; posts, uploads, chat messages, friends and follows are stored and listed back.
 * Replies use the envelope the app reads: {"state":100,"info":...}; an empty list is state 101
 * with a message in info, a bad request state 200 with a message in info; a language pack the
 * seed lacks is state 101 with HTTP 404, the failure the app reads there. Uploads answer in the
 * upload form the app reads ("state":"SUCCESS" plus the file fields).
 * <p>
 * Strings in the seed may hold "{base}", which is replaced by "http://" + the Host the request
 * came to, so links and images point back at this server.
 */
public class BackendServer {

    private static final int STATE_OK = 100;
    private static final int STATE_NO_DATA = 101;
    private static final int STATE_ERROR = 200;

    /** service.action -> collection and filters, for the plain list calls. */
    private static final Map<String, String[]> ROUTES = new HashMap<>();

    static {
        // 过滤写法: "param" 按同名字段过滤, "param=field" 按别名字段, "param=field:default" 带默认值
        route("siteConfig.siteCity", "cities");
        route("siteConfig.siteModule", "modules");
        route("siteConfig.touchHomePageFooter", "footer");
        route("siteConfig.touchAllBlock", "modules");
        route("siteConfig.hotkeywords", "hotkeywords");
        route("siteConfig.adv", "adv", "cityid", "model", "title=slot");
        route("article.type", "articleTypes", "cityid");
        route("article.alist", "articles", "cityid", "flag", "mold", "typeid");
        route("article.selfmedia", "selfmedia", "cityid", "ac_field=field");
        route("article.selfmedia_field", "selfmediaFields");
        route("article.zhuantiList", "zhuanti", "cityid");
        route("house.loupanList", "loupan", "cityid", "filter");
        route("house.saleList", "houseSale", "cityid");
        route("house.zuList", "houseZu", "cityid");
        route("house.touchHomePageMenu", "houseMenu");
        route("house.touchHomePageNav", "houseNav");
        route("house.touchHouseRoom", "houseRoom", "cityid");
        route("house.tuantotal", "houseTuan", "cityid");
        route("house.zjUserList", "houseZjUser", "cityid");
        route("house.news", "houseNews", "cityid");
        route("house.touchArea", "houseArea", "type=cityid");
        route("house.touchLoupanPrice", "housePrice", "cityid");
        route("house.zjComList", "houseZjCom", "cityid");
        route("info.ilist", "info", "cityid");
        route("info.ilist_v2", "info", "cityid", "rec");
        route("info.shopList", "infoShops", "cityid");
        route("info.type", "infoTypes");
        route("business.blist", "business", "cityid", "store");
        route("job.sentence", "jobSentence", "cityid", "type");
        route("job.resume", "jobResume", "cityid");
        route("job.company", "jobCompany", "cityid");
        route("job.news", "jobNews", "cityid");
        route("job.post", "jobPost", "cityid");
        route("huodong.hlist", "huodong", "cityid");
        route("dating.memberList", "datingMembers", "cityid");
        route("tieba.type", "tiebaTypes", "type=parentid:0");
        route("tieba.tlist", "tieba", "cityid", "ispic");
        route("waimai.shopList", "waimaiShops");
        route("waimai.shopType", "waimaiTypes");
    }

    private static void route(String key, String collection, String... filters) {
        String[] spec = new String[filters.length + 1];
        spec[0] = collection;
        System.arraycopy(filters, 0, spec, 1, filters.length);
        ROUTES.put(key, spec);
    }

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    /** Seed collections; posts, messages and settings are added to it as they arrive. */
    private final JsonObject mData;
    /** Uploaded files by path, served back under /uploads/. */
    private final Map<String, byte[]> mFiles = new HashMap<>();
    /** IM tokens: token -> userid and userid -> token. */
    private final Map<String, String> mTokenUser = new HashMap<>();
    private final Map<String, String> mUserToken = new HashMap<>();
    private long mNextId = 10000;
    /** The IM WebSocket port, and the open IM sockets of each member (userid). */
    private final ServerSocket mImServer;
    private final Map<String, List<OutputStream>> mImClients = new HashMap<>();

    /**
     * Loads the seed and binds 127.0.0.1:port (0 = any free port); call start() to serve. The
     * system property backend.template, when set, replaces the seed's home skin (appConfig's
     * "template": skin1, skin2, house, job, info, tieba, waimai or article).
     */
    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not found on the classpath next to BackendServer");
            }
            mData = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // 首页皮肤: -Dbackend.template=skin2 等, 不带或为空时用种子里的
        String template = System.getProperty("backend.template", "");
        if (!template.isEmpty()) {
            mData.getAsJsonObject("appConfig").addProperty("template", template);
        }
        for (Map.Entry<String, JsonElement> c : mData.entrySet()) {
            if (c.getValue().isJsonArray()) {
                for (JsonElement e : c.getValue().getAsJsonArray()) {
                    if (e.isJsonObject() && e.getAsJsonObject().has("pubtime")) {
                        dates(e.getAsJsonObject());
                    }
                }
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mImServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public BackendServer start() {
        mServer.start();
        ((ExecutorService) mServer.getExecutor()).execute(this::acceptIm);
        return this;
    }

    /**
     * Sets the version appConfig's cfg_app_info answers to the Android update check (a test raises
     * it to offer an update) and returns the one it answered before.
     */
    public synchronized String setAppVersion(String version) {
        JsonObject android = mData.getAsJsonObject("appConfig").getAsJsonObject("cfg_app_info").getAsJsonObject("android");
        String old = android.get("version").getAsString();
        android.addProperty("version", version);
        return old;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The value for HNInitial.setBaseIP: host and port with no scheme, ending in "/".
     */
    public String getBaseIP() {
        return "127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
        try {
            mImServer.close();
        } catch (IOException e) {
            // 已关闭
        }
        ((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port).start();
        System.out.println("Backend stand-in serving on http://" + server.getBaseIP());
    }

    // ------------------------------------------------------------------ 请求分发

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String p = r.path;
            if (p.endsWith("/include/ajax.php")) {
                sendJson(ex, r, ajax(r));
            } else if (p.endsWith("/include/json.php")) {
                JsonElement body = jsonPhp(r);
                // 没有该地区的语言包: getMultiLanguageText 只在 HTTP 出错时走 onFail, 故回 404
                boolean noPack = "lang".equals(r.get("action")) && body.getAsJsonObject().has("state");
                sendJson(ex, r, noPack ? 404 : 200, body);
            } else if (p.endsWith("/include/upload.inc.php")) {
                sendJson(ex, r, upload(r));
            } else if (p.endsWith("/include/videoUrl.php")) {
                sendJson(ex, r, videoUrl(r));
            } else if (p.endsWith("/api/appConfig.json")) {
                sendJson(ex, r, mData.get("appConfig"));
            } else if (p.startsWith("/uploads/")) {
                byte[] data;
                synchronized (this) {
                    data = mFiles.get(p);
                }
                send(ex, data == null ? 404 : 200, contentType(p), data == null ? new byte[0] : data);
            } else if (p.startsWith("/static/img/")) {
                send(ex, 200, "image/png", placeholder(p));
            } else if (p.startsWith("/static/video/") && p.endsWith(".mp4")) {
                send(ex, 200, "video/mp4", mp4());
            } else if (p.startsWith("/download/") && p.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(p));
            } else if (p.endsWith(".html") || p.matches("/[^/.]+/?")) {
                // 页面, 以及模块的频道地址 ({base}/job, 应用在其后接 /zhaopin.html 等)
                send(ex, 200, "text/html; charset=utf-8", page(r).replace("{base}", r.base).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + p).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    mGson.toJson(fail(STATE_ERROR, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonElement ajax(Req r) {
        String key = r.get("service") + "." + r.get("action");
        switch (key) {
            case "siteConfig.verifyCity": return verifyCity(r);
            case "siteConfig.verifyCityDomain": return one(find("cities", "domain", r.get("domain")), "分站不存在");
            case "siteConfig.getImToken": return imToken(r);
            case "siteConfig.joinChatRoom": return joinRoom(r);
            case "siteConfig.sendImChatRoom": return sendRoomMsg(r.get("mark"), r.get("userid"), r.get("contentType"), r.get("content"));
            case "siteConfig.getImChatRoomLog": return roomLog(r);
            case "siteConfig.searchMember": return searchMember(r);
            case "siteConfig.applyFriend": return applyFriend(r);
            case "siteConfig.getImFriendList": return friendList(r);
            case "siteConfig.sendImChat": return sendImChat(r);
            case "siteConfig.getImChatLog": return imChatLog(r);
            case "siteConfig.sendChatTalk": return datingTalk(r, "text", r.get("msg"));
            case "siteConfig.getChatTalk": return datingTalkLog(r);
            case "siteConfig.getRongCloudToken": return rongToken(r);
            case "system.getSysTime": return sysTime();
            case "article.selfmedia": return withFollow(list(r, ROUTES.get(key)), r.get("from"));
            case "article.zhuantiList": return withNews(list(r, ROUTES.get(key)), r);
            case "member.detail": return one(find("users", "userid", r.get("id")), "会员不存在");
            case "member.message": return unread(r);
            case "member.followMember": return follow(r);
            case "member.getZan": return zan(r);
            case "member.qiandaoUrl": return ok(mData.getAsJsonObject("links").get("qiandao"));
            case "job.config": return ok(mData.get("jobConfig"));
            case "tieba.getFormat": return postCount(r);
            case "tieba.sendPublish": return publishPost(r);
            case "dating.putCircle": return putCircle(r);
            case "dating.getChatUserInfo": return chatUserInfo(r);
            case "dating.visitOper": return stealth(r);
            case "live.createRoom": return liveRoom(r);
            case "live.chatTalk": return sendRoomMsg(r.get("chatid"), r.get("userid"), "text", r.get("content"));
            case "live.getLiveNum": return liveNum(r);
            case "live.updateTime": return liveTime(r);
            case "live.describeLiveStreamOnlineUserNum": return liveOnline(r);
            default:
                String[] spec = ROUTES.get(key);
                return spec == null ? fail(STATE_ERROR, "unknown action: " + key) : list(r, spec);
        }
    }

    // ------------------------------------------------------------------ 通用列表

    /**
     * Filters a seed collection by the route's parameters, adds distance when the request has a
     * position, and answers a page ({pageInfo, list}) when page/pageSize is sent, else the array.
     */
    private JsonElement list(Req r, String[] spec) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : coll(spec[0])) {
            JsonObject item = e.getAsJsonObject();
            if (matches(item, r, spec)) {
                items.add(withDistance(item.deepCopy(), r));
            }
        }
        // 分页: 带 pageSize 或数字 page 时回 {pageInfo, list}; siteModule 的 page=touchHome 不算
        boolean paged = r.has("pageSize") || r.has("pagesize") || r.get("page").matches("\\d+");
        return paged ? page(items, r) : array(items);
    }

    private static boolean matches(JsonObject item, Req r, String[] spec) {
        for (int i = 1; i < spec.length; i++) {
            String[] pf = spec[i].split("=", 2);
            String field = pf.length > 1 ? pf[1] : pf[0];
            String def = null;
            if (field.contains(":")) {
                def = field.substring(field.indexOf(':') + 1);
                field = field.substring(0, field.indexOf(':'));
            }
            String value = r.get(pf[0]);
            if (value.isEmpty() || "null".equals(value)) {
                value = def;
            }
            if (value == null) {
                continue;
            }
            // 自媒体领域: ac_field 为 0 是全部领域
            if ("ac_field".equals(pf[0]) && "0".equals(value)) {
                continue;
            }
            JsonElement have = item.get(field);
            // 城市: 不带 cityid 或 cityid 为 0 的条目属于所有分站
            if ("cityid".equals(field) && (have == null || "0".equals(have.getAsString()) || "0".equals(value))) {
                continue;
            }
            if (have == null || !contains(have, value)) {
                return false;
            }
        }
        return true;
    }

    /** A field matches when it equals the value, lists it (array) or names it in "a,b,c". */
    private static boolean contains(JsonElement have, String value) {
        if (have.isJsonArray()) {
            for (JsonElement e : have.getAsJsonArray()) {
                if (contains(e, value)) {
                    return true;
                }
            }
            return false;
        }
        for (String s : have.getAsString().split(",")) {
            if (s.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject withDistance(JsonObject item, Req r) {
        String lat = r.has("lat2") ? r.get("lat2") : r.get("lat");
        String lng = r.has("lng2") ? r.get("lng2") : r.get("lng");
        if (lat.isEmpty() || lng.isEmpty() || !item.has("lat") || !item.has("lng")) {
            return item;
        }
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(item.get("lat").getAsDouble());
        double dLng = Math.toRadians(item.get("lng").getAsDouble() - Double.parseDouble(lng));
        double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng)));
        // 外卖商家的距离字段叫 juli
        item.addProperty(item.has("juli") ? "juli" : "distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        return item;
    }

    private static JsonObject page(List<JsonObject> items, Req r) {
        int size = Math.max(1, r.getInt(r.has("pageSize") ? "pageSize" : "pagesize", 10));
        int page = Math.max(1, r.getInt("page", 1));
        int total = items.size();
        int from = Math.min(total, (page - 1) * size);
        List<JsonObject> slice = items.subList(from, Math.min(total, from + size));
        if (slice.isEmpty()) {
            return fail(STATE_NO_DATA, "暂无数据！");
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("page", page);
        pageInfo.addProperty("pageSize", size);
        pageInfo.addProperty("totalPage", (total + size - 1) / size);
        pageInfo.addProperty("totalCount", total);
        JsonObject info = new JsonObject();
        info.add("pageInfo", pageInfo);
        info.add("list", toArray(slice));
        return ok(info);
    }

    private static JsonObject array(List<JsonObject> items) {
        return items.isEmpty() ? fail(STATE_NO_DATA, "暂无数据！") : ok(toArray(items));
    }

    /** Self-media accounts, each marked with whether member "from" follows it. */
    private JsonElement withFollow(JsonElement resp, String from) {
        JsonElement info = resp.getAsJsonObject().get("info");
        if (info.isJsonObject()) {
            for (JsonElement e : info.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject media = e.getAsJsonObject();
                media.addProperty("isfollow", obj("follows").has(from + ":" + str(media, "id")) ? 1 : 0);
            }
        }
        return resp;
    }

    /** Specials; with get_news=1 each carries the articles filed under it as news.list. */
    private JsonElement withNews(JsonElement resp, Req r) {
        JsonElement info = resp.getAsJsonObject().get("info");
        if (info.isJsonObject() && "1".equals(r.get("get_news"))) {
            for (JsonElement e : info.getAsJsonObject().getAsJsonArray("list")) {
                JsonArray news = new JsonArray();
                for (JsonElement a : coll("articles")) {
                    if (str(e.getAsJsonObject(), "id").equals(str(a.getAsJsonObject(), "zhuanti"))) {
                        news.add(a);
                    }
                }
                JsonObject wrap = new JsonObject();
                wrap.add("list", news);
                e.getAsJsonObject().add("news", wrap);
            }
        }
        return resp;
    }

    /**
     * Dates from "pubtime" (seconds; 0 or less in the seed means that many seconds before start):
     * pubdate as "yyyy-MM-dd HH:mm" and pubdate1 as the time since, e.g. "3小时前".
     */
    private static void dates(JsonObject item) {
        long t = item.get("pubtime").getAsLong();
        if (t <= 0) {
            t += now();
            item.addProperty("pubtime", t);
        }
        item.addProperty("pubdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(t * 1000)));
        long ago = Math.max(0, now() - t);
        item.addProperty("pubdate1", ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400 ? ago / 3600 + "小时前" : ago / 86400 + "天前");
    }

    // ------------------------------------------------------------------ 分站、会员

    /** The located place is a site when a city's name is found in the city, district or region sent. */
    private JsonObject verifyCity(Req r) {
        for (String place : new String[]{r.get("city"), r.get("district"), r.get("region")}) {
            for (JsonElement e : coll("cities")) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (!place.isEmpty() && (place.contains(name) || name.contains(place))) {
                    return ok(e);
                }
            }
        }
        return fail(STATE_NO_DATA, r.get("city") + " 暂未开通分站");
    }

    /** Unread counts for a member: friend requests waiting (unread) and chat messages not yet read (im). */
    private JsonObject unread(Req r) {
        String uid = r.get("userid");
        int im = 0;
        int apply = 0;
        for (JsonElement e : coll("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (uid.equals(str(m, "tid")) && !m.get("read").getAsBoolean()) {
                if ("apply".equals(str(m, "msgType"))) {
                    apply++;
                } else {
                    im++;
                }
            }
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("unread", apply);
        pageInfo.addProperty("im", im);
        JsonObject info = new JsonObject();
        info.add("pageInfo", pageInfo);
        return ok(info);
    }

    /** Follow or unfollow a self-media account; the reply says which. */
    private JsonObject follow(Req r) {
        String key = r.get("from") + ":" + r.get("id");
        JsonObject follows = obj("follows");
        boolean now = !follows.has(key);
        if (now) {
            follows.addProperty(key, r.get("for"));
        } else {
            follows.remove(key);
        }
        JsonObject media = find("selfmedia", "id", r.get("id"));
        if (media != null) {
            media.addProperty("fans", media.has("fans") ? media.get("fans").getAsInt() + (now ? 1 : -1) : (now ? 1 : 0));
        }
        return ok(new JsonPrimitive(now ? "关注成功" : "已取消关注"));
    }

    /** Like or unlike an article; info carries the new count and the member's state. */
    private JsonObject zan(Req r) {
        JsonObject article = find("articles", "id", r.get("id"));
        if (article == null) {
            return fail(STATE_ERROR, "信息不存在");
        }
        String key = r.get("module") + ":" + r.get("id") + ":" + r.get("uid");
        JsonObject zans = obj("zans");
        boolean now = !zans.has(key);
        if (now) {
            zans.addProperty(key, now());
        } else {
            zans.remove(key);
        }
        int count = (article.has("zan") ? article.get("zan").getAsInt() : 0) + (now ? 1 : -1);
        article.addProperty("zan", Math.max(0, count));
        JsonObject info = new JsonObject();
        info.addProperty("zan", Math.max(0, count));
        info.addProperty("isZan", now ? 1 : 0);
        return ok(info);
    }

    private static JsonObject sysTime() {
        long now = now();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now * 1000);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);
        JsonObject info = new JsonObject();
        info.addProperty("now", now);
        info.addProperty("nextHour", c.getTimeInMillis() / 1000);
        return ok(info);
    }

    // ------------------------------------------------------------------ 贴吧、动态

    /** Post statistics for a city: members who posted, total views and posts published today. */
    private JsonObject postCount(Req r) {
        java.util.Set<String> users = new java.util.HashSet<>();
        int click = 0;
        int today = 0;
        long dayStart = now() - now() % 86400;
        for (JsonElement e : coll("tieba")) {
            JsonObject post = e.getAsJsonObject();
            if (matches(post, r, new String[]{"tieba", "cityid"})) {
                users.add(str(post, "uid"));
                click += post.has("click") ? post.get("click").getAsInt() : 0;
                today += post.has("pubtime") && post.get("pubtime").getAsLong() >= dayStart ? 1 : 0;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("member", users.size());
        info.addProperty("click", click);
        info.addProperty("today", today);
        return ok(info);
    }

    /**
     * Stores a new forum post from the JSON body and answers its id and detail link. The body's
     * parts (text, image, audio, video, iframe) are all kept, in order, as "body"; the list fields
     * (content, imgGroup, one video) are drawn from them.
     */
    private JsonObject publishPost(Req r) {
        JsonObject body = r.json;
        if (body == null || str(body, "title").isEmpty()) {
            return fail(STATE_ERROR, "请填写标题");
        }
        JsonObject user = find("users", "userid", str(body, "userid"));
        if (user == null) {
            return fail(STATE_ERROR, "请先登录");
        }
        long id = nextId();
        StringBuilder text = new StringBuilder();
        JsonArray images = new JsonArray();
        String video = "";
        for (JsonElement e : body.has("body") ? body.getAsJsonArray("body") : new JsonArray()) {
            JsonObject part = e.getAsJsonObject();
            if (part.has("text")) {
                text.append(str(part, "text")).append('\n');
            } else if (part.has("image")) {
                images.add(str(part, "image"));
            } else if (part.has("video") || part.has("iframe")) {
                video = part.has("video") ? str(part, "video") : str(part, "iframe");
            }
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("cityid", str(body, "cityid"));
        post.addProperty("typeid", str(body, "typeid"));
        post.addProperty("title", str(body, "title"));
        post.addProperty("content", text.toString().trim());
        post.add("imgGroup", images);
        post.addProperty("video", video);
        post.addProperty("ispic", !video.isEmpty() ? 2 : images.size() > 0 ? 1 : 0);
        post.addProperty("isvideo", video.isEmpty() ? 0 : 1);
        JsonObject type = find("tiebaTypes", "id", str(body, "typeid"));
        post.addProperty("typename", type == null ? "" : str(type, "typename"));
        post.addProperty("uid", str(user, "userid"));
        post.addProperty("username", str(user, "nickname"));
        post.addProperty("photo", str(user, "photo"));
        post.addProperty("ipaddr", str(body, "address"));
        post.addProperty("lng", str(body, "lng"));
        post.addProperty("lat", str(body, "lat"));
        post.addProperty("pubtime", 0);
        dates(post);
        post.addProperty("click", 0);
        post.addProperty("reply", "0");
        post.addProperty("share", "0");
        post.addProperty("isbid", 0);
        post.addProperty("url", "{base}/detail.html?m=tieba&id=" + id);
        post.add("body", body.has("body") ? body.getAsJsonArray("body").deepCopy() : new JsonArray());
        addFirst(coll("tieba"), post);
        JsonObject info = new JsonObject();
        info.addProperty("aid", id);
        info.addProperty("status", "ok");
        info.addProperty("url", str(post, "url"));
        return ok(info);
    }

    /** Stores a dating "circle" (moment) from the JSON body. */
    private JsonObject putCircle(Req r) {
        JsonObject body = r.json;
        if (body == null || find("users", "userid", str(body, "userid")) == null) {
            return fail(STATE_ERROR, "请先登录");
        }
        JsonObject circle = body.deepCopy();
        circle.addProperty("id", nextId());
        circle.addProperty("pubdate", now());
        addFirst(coll("circles"), circle);
        return ok(new JsonPrimitive("发布成功"));
    }

    // ------------------------------------------------------------------ 交友私聊 (dating)

    /** Stores a dating chat message from "from" to "to". */
    private JsonObject datingTalk(Req r, String type, String content) {
        if (find("users", "userid", r.get("from")) == null || find("users", "userid", r.get("to")) == null) {
            return fail(STATE_ERROR, "会员不存在");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("from", r.get("from"));
        m.addProperty("to", r.get("to"));
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("duration", r.getInt("duration", 0));
        m.addProperty("date", r.get("date"));
        m.addProperty("pubdate", now());
        addFirst(coll("datingMessages"), m);
        return ok(m);
    }

    private JsonObject datingTalkLog(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : coll("datingMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (between(m, "from", "to", r.get("userid1"), r.get("userid2"))) {
                items.add(m);
            }
        }
        return page(items, r);
    }

    /** What the other member allows: his stealth settings as set through visitOper. */
    private JsonObject chatUserInfo(Req r) {
        JsonObject to = find("users", "userid", r.get("to"));
        if (to == null || find("users", "userid", r.get("from")) == null) {
            return fail(STATE_ERROR, "会员不存在");
        }
        JsonObject set = obj("stealth").getAsJsonObject(r.get("to"));
        JsonObject info = new JsonObject();
        info.addProperty("isStealth", set == null ? 0 : set.get("type10").getAsInt());
        info.addProperty("isHideAlbum", set == null ? 0 : set.get("type11").getAsInt());
        info.addProperty("isHideDynamic", set == null ? 0 : set.get("type12").getAsInt());
        info.addProperty("isOperateHide", set == null ? 0 : 1);
        info.addProperty("hideHint", set == null ? "" : str(to, "nickname") + " 已开启隐身");
        return ok(info);
    }

    private JsonObject stealth(Req r) {
        JsonObject set = new JsonObject();
        for (String k : new String[]{"type10", "type11", "type12"}) {
            set.addProperty(k, r.getInt(k, 0));
        }
        obj("stealth").add(r.get("id"), set);
        return ok(new JsonPrimitive("设置成功"));
    }

    private JsonObject rongToken(Req r) {
        JsonObject user = find("users", "userid", r.get("id"));
        if (user == null) {
            return fail(STATE_ERROR, "会员不存在");
        }
        return ok(new JsonPrimitive(tokenOf(r.get("id"))));
    }

    // ------------------------------------------------------------------ 即时通讯 (kuman IM)

    private String tokenOf(String userid) {
        String token = mUserToken.get(userid);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mUserToken.put(userid, token);
            mTokenUser.put(token, userid);
        }
        return token;
    }

    /** A member's IM token and profile; with "from", whether the two are friends. */
    private JsonObject imToken(Req r) {
        JsonObject user = find("users", "userid", r.get("userid"));
        if (user == null) {
            return fail(STATE_ERROR, "会员不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("token", tokenOf(r.get("userid")));
        info.addProperty("AccessKeyId", "hn" + r.get("userid"));
        info.addProperty("server", "ws://127.0.0.1:" + mImServer.getLocalPort() + "/include/im");
        info.addProperty("userid", str(user, "userid"));
        info.addProperty("username", str(user, "username"));
        info.addProperty("nickname", str(user, "nickname"));
        info.addProperty("photo", str(user, "photo"));
        info.addProperty("isfriend", !r.get("from").isEmpty() && friends(r.get("from")).contains(r.get("userid")) ? 1 : 0);
        return ok(info);
    }

    private List<String> friends(String uid) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : coll("friends")) {
            JsonObject f = e.getAsJsonObject();
            if (uid.equals(str(f, "a"))) {
                list.add(str(f, "b"));
            } else if (uid.equals(str(f, "b"))) {
                list.add(str(f, "a"));
            }
        }
        return list;
    }

    /**
     * A friend request: it is stored as an "apply" chat message; when the other member has
     * already asked, the two become friends.
     */
    private JsonObject applyFriend(Req r) {
        String from = r.get("userid");
        String to = r.get("tid");
        if (find("users", "userid", from) == null || find("users", "userid", to) == null || from.equals(to)) {
            return fail(STATE_ERROR, "会员不存在");
        }
        if (friends(from).contains(to)) {
            return ok(new JsonPrimitive("你们已经是好友"));
        }
        boolean asked = false;
        for (JsonElement e : coll("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            asked |= "apply".equals(str(m, "msgType")) && from.equals(str(m, "tid")) && to.equals(str(m, "fid"));
        }
        if (asked) {
            JsonObject pair = new JsonObject();
            pair.addProperty("a", from);
            pair.addProperty("b", to);
            pair.addProperty("time", now());
            coll("friends").add(pair);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("from", tokenOf(from));
        fields.put("fid", from);
        fields.put("to", tokenOf(to));
        fields.put("tid", to);
        fields.put("type", "member");
        fields.put("contentType", "apply");
        storeImMessage(fields, new JsonPrimitive(r.get("note")));
        return ok(new JsonPrimitive(asked ? "添加成功" : "申请已发送"));
    }

    private JsonObject friendList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (String uid : friends(r.get("userid"))) {
            JsonObject entry = new JsonObject();
            entry.add("userinfo", profile(find("users", "userid", uid)));
            items.add(entry);
        }
        return array(items);
    }

    private JsonObject searchMember(Req r) {
        String k = r.get("keywords");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : coll("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!k.isEmpty() && (str(u, "userid").equals(k) || str(u, "nickname").contains(k) || str(u, "username").contains(k))) {
                items.add(profile(u));
            }
        }
        return array(items);
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"userid", "username", "nickname", "photo"}) {
            p.addProperty(k, str(user, k));
        }
        return p;
    }

    /** A private message; the fields are the ones the app sends, content[x] gathered into one object. */
    private JsonObject sendImChat(Req r) {
        String fid = mTokenUser.get(r.get("from"));
        String tid = mTokenUser.get(r.get("to"));
        if (fid == null || tid == null) {
            return fail(STATE_ERROR, "token 无效");
        }
        JsonElement content;
        if (r.has("content")) {
            content = new JsonPrimitive(r.get("content"));
        } else {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                if (p.getKey().startsWith("content[") && p.getKey().endsWith("]")) {
                    o.addProperty(p.getKey().substring(8, p.getKey().length() - 1), p.getValue());
                }
            }
            content = o;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("from", r.get("from"));
        fields.put("fid", fid);
        fields.put("to", r.get("to"));
        fields.put("tid", tid);
        fields.put("type", r.get("type").isEmpty() ? "member" : r.get("type"));
        fields.put("contentType", r.get("contentType"));
        storeImMessage(fields, content);
        return ok(new JsonPrimitive("发送成功"));
    }

    /**
     * Keeps a private message as the app reads it back: {"msgType", "content"} where content is the
     * message's JSON text (type, from, fid, to, tid, contentType, content, time in seconds, id).
     */
    private void storeImMessage(Map<String, String> fields, JsonElement content) {
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.addProperty(f.getKey(), f.getValue());
        }
        long id = nextId();
        body.add("content", content);
        body.addProperty("time", now());
        body.addProperty("id", id);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("msgType", fields.get("contentType"));
        m.addProperty("content", mGson.toJson(body));
        m.addProperty("fid", fields.get("fid"));
        m.addProperty("tid", fields.get("tid"));
        m.addProperty("time", now());
        m.addProperty("read", false);
        addFirst(coll("imMessages"), m);
        push(fields.get("tid"), m);
    }

    /** The private log between the members behind tokens "from" and "to", newest first. */
    private JsonObject imChatLog(Req r) {
        String a = mTokenUser.get(r.get("from"));
        String b = mTokenUser.get(r.get("to"));
        if (a == null || b == null) {
            return fail(STATE_ERROR, "token 无效");
        }
        long before = r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) / 1000 : Long.MAX_VALUE;
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : coll("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (between(m, "fid", "tid", a, b) && m.get("time").getAsLong() <= before) {
                if (r.get("userid").equals(str(m, "tid"))) {
                    m.addProperty("read", true);
                }
                JsonObject out = new JsonObject();
                out.add("msgType", m.get("msgType"));
                out.add("content", m.get("content"));
                items.add(out);
            }
        }
        return page(items, r);
    }

    private JsonObject joinRoom(Req r) {
        String room = r.get("mark");
        if (room.isEmpty() || mTokenUser.get(r.get("userid")) == null) {
            return fail(STATE_ERROR, "加入聊天室失败");
        }
        JsonObject members = obj("roomMembers");
        JsonArray list = members.has(room) ? members.getAsJsonArray(room) : new JsonArray();
        if (!list.contains(new JsonPrimitive(r.get("from")))) {
            list.add(r.get("from"));
        }
        members.add(room, list);
        return ok(new JsonPrimitive("加入成功"));
    }

    /** A room (live chat) message, kept as {"msgType", "content"} with content's type "chat". */
    private JsonObject sendRoomMsg(String room, String userid, String type, String content) {
        JsonObject user = find("users", "userid", userid);
        if (room.isEmpty() || user == null || content.isEmpty()) {
            return fail(STATE_ERROR, "发送失败");
        }
        JsonObject body = profile(user);
        // 聊天室里显示昵称
        body.addProperty("username", str(user, "nickname"));
        body.addProperty("type", "chat");
        body.addProperty("room", room);
        body.addProperty("content", content);
        body.addProperty("time", now());
        JsonObject m = new JsonObject();
        m.addProperty("room", room);
        m.addProperty("msgType", type.isEmpty() ? "text" : type);
        m.addProperty("content", mGson.toJson(body));
        m.addProperty("time", now());
        addFirst(coll("roomMessages"), m);
        JsonArray members = obj("roomMembers").getAsJsonArray(room);
        for (JsonElement member : members == null ? new JsonArray() : members) {
            push(member.getAsString(), m);
        }
        return ok(new JsonPrimitive("发送成功"));
    }

    /** Room history, newest first; the room comes in "mark", or in "userid" as the live screen sends it. */
    private JsonObject roomLog(Req r) {
        String room = obj("roomMembers").has(r.get("mark")) ? r.get("mark") : r.get("userid");
        long before = r.get("time").matches("\\d+") ? Long.parseLong(r.get("time")) / 1000 : Long.MAX_VALUE;
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : coll("roomMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (room.equals(str(m, "room")) && m.get("time").getAsLong() <= before) {
                JsonObject out = new JsonObject();
                out.add("msgType", m.get("msgType"));
                out.add("content", m.get("content"));
                items.add(out);
            }
        }
        JsonObject paged = page(items, r);
        if (paged.get("state").getAsInt() == STATE_OK) {
            return paged;
        }
        // 空聊天室: 列表为空但成功
        JsonObject info = new JsonObject();
        info.add("list", new JsonArray());
        return ok(info);
    }

    // ------------------------------------------------------------------ IM 推送 (WebSocket)

    private void acceptIm() {
        while (!mImServer.isClosed()) {
            try {
                Socket socket = mImServer.accept();
                ((ExecutorService) mServer.getExecutor()).execute(() -> imSession(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One IM connection, ws://.../include/im?type=chat&amp;AccessKeyID=&amp;token=: the handshake for
     * the member behind the token, then pings are answered and a close ends it. Nothing the app
     * sends on it is a message; messages go out through push().
     */
    private void imSession(Socket socket) {
        String user = null;
        OutputStream out = null;
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            out = s.getOutputStream();
            String line = readLine(in);
            String token = line.replaceAll("^\\S+ \\S*[?&]token=([^& ]*).*$", "$1");
            String key = "";
            while (!(line = readLine(in)).isEmpty()) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                }
            }
            synchronized (this) {
                user = mTokenUser.get(token);
            }
            if (user == null) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            synchronized (this) {
                mImClients.computeIfAbsent(user, k -> new ArrayList<>()).add(out);
            }
            while (true) {
                int head = in.read();
                int len = in.read();
                if (head < 0 || len < 0) {
                    break;
                }
                long size = len & 0x7f;
                for (int i = 0, n = size == 126 ? 2 : size == 127 ? 8 : 0; i < n; i++) {
                    size = (i == 0 ? 0 : size << 8) | in.read();
                }
                byte[] mask = new byte[4];
                byte[] data = new byte[(int) size];
                if ((len & 0x80) != 0) {
                    readFully(in, mask);
                }
                readFully(in, data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                if ((head & 0x0f) == 8) {
                    frame(out, 0x88, data);
                    break;
                } else if ((head & 0x0f) == 9) {
                    frame(out, 0x8A, data);
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // 连接断开
        } finally {
            if (user != null) {
                synchronized (this) {
                    mImClients.get(user).remove(out);
                }
            }
        }
    }

    /** Sends a message as the history calls give it ({"msgType", "content"}) to the member's IM sockets. */
    private void push(String userid, JsonObject message) {
        JsonObject m = new JsonObject();
        m.add("msgType", message.get("msgType"));
        m.add("content", message.get("content"));
        byte[] text = mGson.toJson(m).replace("{base}", "http://127.0.0.1:" + getPort()).getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : mImClients.getOrDefault(userid, new ArrayList<>())) {
            try {
                frame(out, 0x81, text);
            } catch (IOException e) {
                // 对方已断开
            }
        }
    }

    /** One unmasked, final WebSocket frame (server to client). */
    private static void frame(OutputStream out, int head, byte[] data) throws IOException {
        synchronized (out) {
            out.write(head);
            if (data.length < 126) {
                out.write(data.length);
            } else if (data.length < 65536) {
                out.write(126);
                out.write(data.length >> 8);
                out.write(data.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i < 4 ? (data.length >>> (8 * i)) & 0xff : 0);
                }
            }
            out.write(data);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static void readFully(InputStream in, byte[] data) throws IOException {
        for (int n = 0, r; n < data.length; n += r) {
            if ((r = in.read(data, n, data.length - n)) < 0) {
                throw new IOException("connection closed");
            }
        }
    }

    // ------------------------------------------------------------------ 直播

    /** The live's chat room id, made on first request. */
    private JsonObject liveRoom(Req r) {
        JsonObject live = find("live", "id", r.get("id"));
        if (live == null) {
            return fail(STATE_ERROR, "直播不存在");
        }
        if (str(live, "chatroom").isEmpty()) {
            live.addProperty("chatroom", "live" + str(live, "id"));
        }
        return ok(live.get("chatroom"));
    }

    private JsonObject liveNum(Req r) {
        JsonObject live = find("live", "streamname", r.get("Streamname"));
        if (live == null) {
            return fail(STATE_ERROR, "直播不存在");
        }
        JsonObject info = new JsonObject();
        info.add("click", live.get("click"));
        return ok(info);
    }

    private JsonObject liveTime(Req r) {
        JsonObject live = find("live", "id", r.get("id"));
        if (live == null) {
            return fail(STATE_ERROR, "直播不存在");
        }
        live.addProperty("updatetime", r.get("time"));
        live.addProperty("livetime", r.get("livetime"));
        return ok(new JsonPrimitive("更新成功"));
    }

    /** Online viewers: the seed count plus the members who joined the live's room. */
    private JsonObject liveOnline(Req r) {
        JsonObject live = find("live", "streamname", r.get("StreamName"));
        if (live == null) {
            return fail(STATE_ERROR, "直播不存在");
        }
        JsonArray joined = obj("roomMembers").getAsJsonArray(str(live, "chatroom"));
        JsonObject info = new JsonObject();
        info.addProperty("onlineNum", live.get("online").getAsInt() + (joined == null ? 0 : joined.size()));
        return ok(info);
    }

    // ------------------------------------------------------------------ json.php、上传、视频地址

    private synchronized JsonElement jsonPhp(Req r) {
        if ("lang".equals(r.get("action"))) {
            // 语言包按地区 (zh-CN, en-US) 取自种子
            JsonObject packs = mData.getAsJsonObject("lang");
            return packs.has(r.get("region")) ? packs.get(r.get("region")) : fail(STATE_NO_DATA, "暂无该语言包: " + r.get("region"));
        }
        if ("adjs".equals(r.get("action"))) {
            // 广告脚本: 不带外壳的广告数组
            JsonElement ads = list(r, new String[]{"adv", "cityid", "model", "title=slot"});
            JsonObject resp = ads.getAsJsonObject();
            return resp.get("state").getAsInt() == STATE_OK ? resp.get("info") : new JsonArray();
        }
        return fail(STATE_ERROR, "unknown action: " + r.get("action"));
    }

    /**
     * Keeps an uploaded file (part "Filedata") and answers its served URL; type=delatlas/delVideo
     * removes one. Private dating uploads (chat=1) also become a dating chat message.
     */
    private synchronized JsonElement upload(Req r) {
        String type = r.get("type");
        if ("delatlas".equals(type) || "delVideo".equals(type)) {
            String path = r.get("picpath").replaceFirst("^https?://[^/]+", "");
            return mFiles.remove(path) != null ? ok(new JsonPrimitive("删除成功")) : fail(STATE_ERROR, "文件不存在");
        }
        Part part = r.files.get("Filedata");
        if (part == null) {
            JsonObject err = new JsonObject();
            err.addProperty("state", "没有上传文件");
            return err;
        }
        String name = part.fileName.isEmpty() ? "file.bin" : part.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin";
        long id = nextId();
        String path = "/uploads/" + r.get("mod") + "/" + id + "." + ext;
        mFiles.put(path, part.data);
        String url = r.base + path;
        JsonObject resp = new JsonObject();
        resp.addProperty("state", "SUCCESS");
        resp.addProperty("url", url);
        resp.addProperty("turl", url);
        resp.addProperty("name", id + "." + ext);
        resp.addProperty("original", name);
        resp.addProperty("type", "." + ext);
        resp.addProperty("fileType", r.get("filetype"));
        resp.addProperty("fileSize", part.data.length);
        resp.addProperty("poster", "");
        int[] wh = imageSize(part.data);
        resp.addProperty("width", wh[0]);
        resp.addProperty("height", wh[1]);
        if ("1".equals(r.get("chat"))) {
            datingTalk(r, r.get("filetype"), url);
        }
        return resp;
    }

    private static int[] imageSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return new int[]{0, 0};
        }
    }

    /** A playable address for a video link: a file served here, or one the seed maps. */
    private JsonObject videoUrl(Req r) {
        String url = r.get("url");
        String path = url.replaceFirst("^https?://[^/]+", "");
        JsonObject links = mData.getAsJsonObject("videoLinks");
        String found;
        synchronized (this) {
            found = mFiles.containsKey(path) ? url : links.has(url) ? links.get(url).getAsString() : "";
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("state", found.isEmpty() ? "error" : "success");
        resp.addProperty("url", found);
        return resp;
    }

    // ------------------------------------------------------------------ 页面、图片

    /**
     * Web pages the app opens: appindex.html, search.html (and a channel's pages searched with
     * keywords), detail.html?m=collection&amp;id= and other pages by name, channel addresses among them.
     */
    private synchronized String page(Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.equals("appindex.html")) {
            JsonObject city = find("cities", "cityid", r.get("city"));
            b.append(city == null ? str(mData.getAsJsonObject("appConfig"), "cfg_webname") : str(city, "name")).append("</title></head><body><ul>");
            for (JsonElement e : coll("modules")) {
                JsonObject m = e.getAsJsonObject();
                b.append("<li><a href=\"").append(str(m, "url")).append("\">").append(esc(str(m, "name"))).append("</a></li>");
            }
        } else if (name.equals("search.html") || r.has("keywords")) {
            // 搜索页, 也是频道下带 keywords 的页面 (/article/searchlist.html, /job/zhaopin.html):
            // 模块取 module 参数或频道, 只搜该模块的数据, 否则搜全部; 没有 id 的条目 (导航等) 没有详情页
            String k = r.get("keywords");
            String module = r.has("module") ? r.get("module") : r.path.matches("/[^/]+/.+") ? r.path.split("/")[1] : "";
            b.append("搜索 ").append(esc(k)).append("</title></head><body><form><input name=\"keywords\" value=\"")
                    .append(esc(k)).append("\">").append(module.isEmpty() ? "" : "<input type=\"hidden\" name=\"module\" value=\"" + esc(module) + "\">")
                    .append("<button>搜索</button></form><ul>");
            for (String c : mData.keySet()) {
                if (!k.isEmpty() && mData.get(c).isJsonArray() && (module.isEmpty() || inModule(c, module))) {
                    for (JsonElement e : coll(c)) {
                        if (e.isJsonObject() && e.getAsJsonObject().has("id") && str(e.getAsJsonObject(), "title").contains(k)) {
                            b.append("<li><a href=\"{base}/detail.html?m=").append(c).append("&id=")
                                    .append(str(e.getAsJsonObject(), "id")).append("\">")
                                    .append(esc(str(e.getAsJsonObject(), "title"))).append("</a></li>");
                        }
                    }
                }
            }
        } else {
            JsonObject item = mData.has(r.get("m")) && mData.get(r.get("m")).isJsonArray() ? find(r.get("m"), "id", r.get("id")) : null;
            b.append(item == null ? esc(name) : esc(str(item, "title"))).append("</title></head><body><ul>");
            if (item != null) {
                for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                    if (f.getKey().equals("body") && f.getValue().isJsonArray()) {
                        // 帖子正文: 逐段显示
                        for (JsonElement part : f.getValue().getAsJsonArray()) {
                            b.append("<li>").append(part(part.getAsJsonObject())).append("</li>");
                        }
                    } else {
                        b.append("<li>").append(esc(f.getKey())).append(": ").append(esc(f.getValue().toString())).append("</li>");
                    }
                }
            }
        }
        return b.append("</ul></body></html>").toString();
    }

    /** One part of a post's body as HTML: text, image, audio (voice), video or iframe (video link). */
    private static String part(JsonObject part) {
        if (part.has("text")) {
            return "<p>" + esc(str(part, "text")) + "</p>";
        }
        String[][] tags = {{"image", "<img src=\"%s\">"}, {"audio", "<audio controls src=\"%s\"></audio>"},
                {"video", "<video controls src=\"%s\"></video>"}, {"iframe", "<iframe src=\"%s\"></iframe>"}};
        for (String[] tag : tags) {
            if (part.has(tag[0])) {
                return String.format(tag[1], esc(str(part, tag[0])));
            }
        }
        return esc(part.toString());
    }

    /**
     * Whether a seed collection belongs to a module: it bears the module's code (tieba, live) or
     * one of the module's service calls lists it (house.saleList lists houseSale).
     */
    private static boolean inModule(String collection, String module) {
        for (Map.Entry<String, String[]> route : ROUTES.entrySet()) {
            if (route.getKey().startsWith(module + ".") && route.getValue()[0].equals(collection)) {
                return true;
            }
        }
        return collection.equals(module);
    }

    /** /static/img/WxH/RRGGBB.png: a plain solid image of that size and colour. */
    private static byte[] placeholder(String path) throws IOException {
        String[] parts = path.substring("/static/img/".length()).replace(".png", "").split("/");
        String[] wh = parts[0].split("x");
        int w = Math.min(2000, Math.max(1, Integer.parseInt(wh[0])));
        int h = Math.min(2000, Math.max(1, Integer.parseInt(wh[1])));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(parts.length > 1 ? parts[1] : "cccccc", 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * /static/video/NAME.mp4, the seed's videos: the smallest well-formed MP4, a file type box and
     * a movie header (ISO/IEC 14496-12) with no tracks.
     */
    private static byte[] mp4() throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(mvhd);
        // 版本 0 与标志, 创建/修改时间, 时间刻度 1000, 时长 0, 速率 1.0, 音量 1.0, 保留
        for (int v : new int[]{0, 0, 0, 1000, 0, 0x00010000}) {
            d.writeInt(v);
        }
        d.writeShort(0x0100);
        d.write(new byte[10]);
        // 单位矩阵, 预留 6 个 0, 下一个轨道号 1
        for (int v : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 1}) {
            d.writeInt(v);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(box("ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1)));
        out.write(box("moov", box("mvhd", mvhd.toByteArray())));
        return out.toByteArray();
    }

    /** One MP4 box: 32-bit size, four-letter type, payload. */
    private static byte[] box(String type, byte[] payload) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(8 + payload.length);
        b.putInt(8 + payload.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(payload);
        return b.array();
    }

    /**
     * /download/NAME.apk, the update link of appConfig's cfg_app_info: a small zip archive (the
     * form of an APK) holding one note, with its length sent, for the app's download progress.
     */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("stand-in.txt"));
            zip.write(("Update package stand-in for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ 工具

    private static JsonObject ok(JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("state", STATE_OK);
        o.add("info", info);
        return o;
    }

    private static JsonObject fail(int state, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("info", message);
        return o;
    }

    private static JsonObject one(JsonObject item, String missing) {
        return item == null ? fail(STATE_NO_DATA, missing) : ok(item);
    }

    private JsonArray coll(String name) {
        if (!mData.has(name)) {
            mData.add(name, new JsonArray());
        }
        return mData.getAsJsonArray(name);
    }

    private JsonObject obj(String name) {
        if (!mData.has(name)) {
            mData.add(name, new JsonObject());
        }
        return mData.getAsJsonObject(name);
    }

    private JsonObject find(String collection, String field, String value) {
        for (JsonElement e : coll(collection)) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean between(JsonObject m, String fromKey, String toKey, String a, String b) {
        return (a.equals(str(m, fromKey)) && b.equals(str(m, toKey))) || (b.equals(str(m, fromKey)) && a.equals(str(m, toKey)));
    }

    /** Puts a new entry first, so lists read newest first. */
    private static void addFirst(JsonArray array, JsonElement e) {
        array.add(e);
        for (int i = array.size() - 1; i > 0; i--) {
            array.set(i, array.get(i - 1));
        }
        array.set(0, e);
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private synchronized long nextId() {
        return ++mNextId;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".amr") ? "audio/amr"
                : "application/octet-stream";
    }

    private void sendJson(HttpExchange ex, Req r, JsonElement body) throws IOException {
        sendJson(ex, r, 200, body);
    }

    private void sendJson(HttpExchange ex, Req r, int code, JsonElement body) throws IOException {
        String text;
        synchronized (this) {
            text = mGson.toJson(body).replace("{base}", r.base);
        }
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** One uploaded part of a multipart body. */
    private static final class Part {
        String fileName = "";
        byte[] data = new byte[0];
    }

    /**
     * A parsed request: query, urlencoded or multipart form fields (later values win, as PHP
     * does), a JSON body, and the "http://host:port" it was sent to.
     */
    private static final class Req {
        final String path;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new HashMap<>();
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/json") && body.length > 0) {
                json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (head.contains("filename=")) {
                    Part part = new Part();
                    part.fileName = attr(head, "filename");
                    part.data = data;
                    files.put(name, part);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"") ;
            }
            if (i < 0) {
                return "";
            }
            int s = i + key.length() + 3;
            return head.substring(s, head.indexOf('"', s));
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

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        boolean has(String k) {
            return params.containsKey(k);
        }

        String get(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        int getInt(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
