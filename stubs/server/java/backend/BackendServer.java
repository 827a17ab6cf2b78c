// Stands in for the app's backend server (http://www.app-backend.example/anan/interface/), which cannot be had.
// A small HTTP server on 127.0.0.1 doing the real work for the 19 JSON endpoints the app posts to, plus the files it
// fetches by GET (uploaded images, seed pictures, article pages, the update file). Seed data: /backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String PREFIX = "/anan/interface/";
    static final long CODE_INTERVAL_MS = 60_000, CODE_TTL_MS = 10 * 60_000;
    static final int MAX_BODY = 32 * 1024 * 1024, MAX_IMAGE = 16 * 1024 * 1024;
    static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** The endpoints that need a session; dispatch refuses them without one. */
    static final Set<String> NEEDS_LOGIN = Set.of("index/register2", "index/changepassword", "center/editinfo",
            "index/gettoken", "catalog/collect", "catalog/cancelcollect", "center/collectlist", "center/editavatar",
            "photo/uploadphoto");

    private static BackendServer shared;

    private final HttpServer http;
    private final String base;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // ---- store (guarded by this) ----
    static final class User {
        String id, phone, nickName = "", province = "", city = "", area = "", street = "", avatar = "", userType = "0",
                imToken = "";
        byte[] salt, hash;
        int logins;
        long createdAt;
    }
    static final class Code { String code; long sentAt, expiresAt; boolean used; }
    static final class Collect { String userId, articleId; long seq; }
    static final class Photo { String userId, description, url; long createdAt; }

    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();           // token -> user id
    private final Map<String, Code> codes = new HashMap<>();                // phone|purpose -> latest code
    private final List<String[]> outbox = new ArrayList<>();                // {phone, code}
    private final List<JsonObject> catalogs = new ArrayList<>(), banners = new ArrayList<>(), articles = new ArrayList<>();
    private final List<Collect> collects = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();                   // picture-tab uploads
    private final Set<String> seedPictures = new HashSet<>();               // img/<name>.png the seed refers to
    private final Map<String, byte[]> pictures = new HashMap<>();            // generated seed pictures
    private JsonObject version;
    private String seedCompat;
    private long seq;
    private int nextUserId = 10000;

    // ---- public API ----

    /** One server per JVM on a free port; sets the system property sgaa.url to its base URL. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("sgaa.url", shared.baseUrl());
        }
        return shared;
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public String baseUrl() { return base; }

    /** The newest SMS code sent to this phone (any purpose), or null. */
    public synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i)[0].equals(phone)) return outbox.get(i)[1];
        return null;
    }

    /** The descriptions sent with the photos this phone's user uploaded on the picture tab, oldest first. */
    public synchronized List<String> photoDescriptions(String phone) {
        List<String> out = new ArrayList<>();
        for (Photo p : photos) if (p.userId.equals(usersByPhone.get(phone).id)) out.add(p.description);
        return out;
    }

    /** Makes index/latestversion offer this version; force makes it a must-update (compat = the same version). */
    public synchronized void setLatestVersion(String versionName, boolean force) {
        version.addProperty("version", versionName);
        version.addProperty("compat", force ? versionName : seedCompat);
        version.addProperty("introduction", "新版本 " + versionName + "：修复已知问题，提升稳定性。");
        version.addProperty("download", base + "download/sgaa-" + versionName + ".apk");
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening at " + s.baseUrl());
        System.out.println("demo user 13800000000 / 123456; SMS codes are printed below as they are sent");
        Thread.currentThread().join();
    }

    // ---- start-up ----

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        uploadDir = Files.createTempDirectory("sgaa-backend-upload");
        uploadDir.toFile().deleteOnExit();
        loadSeed();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    private void loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/resources/backend/seed.json"));
        JsonObject seed;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("catalogs")) catalogs.add(absolute(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "url") == null) a.addProperty("url", "article/" + str(a, "id") + ".html");
            articles.add(absolute(a));
        }
        // a banner shows its article (same id): title, icon, url and introduction from it, unless the banner sets them
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject own = e.getAsJsonObject(), a = article(str(own, "id")), b = new JsonObject();
            for (String k : new String[]{"title", "icon", "url"}) b.addProperty(k, str(a, k));
            b.addProperty("introduce", str(a, "introduction"));
            for (Map.Entry<String, JsonElement> f : own.entrySet()) b.add(f.getKey(), f.getValue());
            banners.add(absolute(b));
        }
        Comparator<JsonObject> bySort = Comparator.comparingInt(o -> o.has("sort") ? o.get("sort").getAsInt() : 0);
        catalogs.sort(bySort);
        banners.sort(bySort);
        // newest first; ids break ties
        articles.sort(Comparator.comparing((JsonObject a) -> str(a, "create_time")).thenComparing(a -> str(a, "id")).reversed());
        version = absolute(seed.getAsJsonObject("version"));
        seedCompat = str(version, "compat");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = absolute(e.getAsJsonObject());
            User u = newUser(str(o, "id"), str(o, "phoneNumber"), str(o, "password"));
            u.nickName = or(str(o, "nickName"), u.nickName);
            u.province = or(str(o, "province"), "");
            u.city = or(str(o, "city"), "");
            u.area = or(str(o, "area"), "");
            u.street = or(str(o, "street"), "");
            u.avatar = or(str(o, "avatar"), "");
            u.userType = or(str(o, "userType"), "0");
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
    }

    /**
     * Makes every relative url/icon/image/avatar/download value absolute with this server's base URL, and notes the
     * seed pictures (img/<name>.png) it names, the only ones served.
     */
    private JsonObject absolute(JsonObject o) {
        for (String k : new String[]{"url", "icon", "image", "avatar", "download"}) {
            String v = str(o, k);
            if (v == null || v.isEmpty() || v.startsWith("http://") || v.startsWith("https://")) continue;
            if (v.startsWith("img/")) seedPictures.add(v);
            o.addProperty(k, base + v);
        }
        return o;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject reply;
                try {
                    byte[] body = readBody(ex.getRequestBody());
                    JsonObject req;
                    try {
                        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        req = e.isJsonObject() ? e.getAsJsonObject() : null;
                    } catch (RuntimeException e) {
                        req = null;
                    }
                    if (req == null) {
                        reply = err("100001", "请求格式错误");
                    } else {
                        synchronized (this) {
                            reply = dispatch(path, req);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = err("100500", "服务器内部错误");
                }
                send(ex, 200, "application/json; charset=utf-8", escape(gson.toJson(reply)).getBytes(StandardCharsets.US_ASCII));
            } else if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new IOException("request body too large");
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Escapes every non-ASCII char as \\uXXXX (non-ASCII only occurs inside JSON strings). */
    static String escape(String json) {
        StringBuilder sb = new StringBuilder(json.length() + 16);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if ((m = Pattern.compile("upload/image/([A-Za-z0-9_-]+\\.(jpg|png))").matcher(path)).matches()) {
            Path f = uploadDir.resolve(m.group(1));
            if (Files.isRegularFile(f)) {
                send(ex, 200, m.group(2).equals("png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                return;
            }
        } else if ((m = Pattern.compile("img/([A-Za-z0-9_-]+)\\.png").matcher(path)).matches()) {
            byte[] png;
            synchronized (this) {
                png = seedPictures.contains(path) ? pictures.computeIfAbsent(m.group(1), BackendServer::picture) : null;
            }
            if (png != null) {
                send(ex, 200, "image/png", png);
                return;
            }
        } else if ((m = Pattern.compile("article/([A-Za-z0-9_-]+)\\.html").matcher(path)).matches()) {
            String html;
            synchronized (this) {
                JsonObject a = article(m.group(1));
                html = a == null ? null : articlePage(a);
            }
            if (html != null) {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if ((m = Pattern.compile("download/([A-Za-z0-9._-]+\\.apk)").matcher(path)).matches()) {
            send(ex, 200, "application/vnd.android.package-archive", updateFile(m.group(1)));
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- endpoints ----

    private JsonObject dispatch(String path, JsonObject q) throws IOException {
        User u = auth(q);
        if (u == null && NEEDS_LOGIN.contains(path)) return err("100002", "请先登录");
        switch (path) {
            case "index/registersendmsg": return sendCode(q, "register");
            case "index/findsendmsg": return sendCode(q, "find");
            case "index/register1": return register1(q);
            case "index/register2": return register2(u, q);
            case "index/login": return login(q);
            case "index/find": return find(q);
            case "index/changepassword": return changePassword(u, q);
            case "center/editinfo": return editInfo(u, q);
            case "index/userbasebyid": return userBaseById(q);
            case "index/gettoken": return getToken(u);
            case "index/index": return index();
            case "catalog/list": return catalogList(q);
            case "chat/getserver": return getServer();
            case "index/latestversion": return latestVersion();
            case "catalog/collect": return collect(u, q, true);
            case "catalog/cancelcollect": return collect(u, q, false);
            case "center/collectlist": return collectList(u, q);
            case "center/editavatar": return upload(u, q, true);
            case "photo/uploadphoto": return upload(u, q, false);
            default: return err("100007", "接口不存在");
        }
    }

    private JsonObject sendCode(JsonObject q, String purpose) {
        String phone = trim(str(q, "phoneNumber"));
        if (phone == null || !PHONE.matcher(phone).matches()) return err("100001", "请输入合法的手机号");
        boolean registered = usersByPhone.containsKey(phone);
        if (purpose.equals("register") && registered) return err("100005", "该手机号已注册");
        if (purpose.equals("find") && !registered) return err("100004", "该手机号未注册");
        long now = System.currentTimeMillis();
        Code last = codes.get(phone + "|" + purpose);
        if (last != null && now - last.sentAt < CODE_INTERVAL_MS) return err("100008", "验证码发送太频繁，请稍后再试");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.sentAt = now;
        c.expiresAt = now + CODE_TTL_MS;
        codes.put(phone + "|" + purpose, c);
        outbox.add(new String[]{phone, c.code});
        System.out.println("[backend stand-in] SMS to " + phone + " (" + purpose + "): " + c.code);
        return ok("验证码已发送");
    }

    /** The live code of this purpose for the phone, if it equals the given one. */
    private Code liveCode(String phone, String purpose, String code) {
        Code c = codes.get(phone + "|" + purpose);
        if (c == null || c.used || code == null || System.currentTimeMillis() > c.expiresAt || !c.code.equals(code.trim())) return null;
        return c;
    }

    private JsonObject register1(JsonObject q) {
        String phone = trim(str(q, "phoneNumber")), code = str(q, "code"), pwd = str(q, "pwd");
        if (phone == null || phone.isEmpty()) return err("100001", "请先获取验证码");
        if (!PHONE.matcher(phone).matches()) return err("100001", "请输入合法的手机号");
        User existing = usersByPhone.get(phone);
        if (existing != null) {
            // a repeated POST (client retry) of the registration that just succeeded gets the same answer
            Code c = codes.get(phone + "|register");
            if (c != null && c.used && code != null && c.code.equals(code.trim()) && pwd != null && checkPassword(existing, pwd)
                    && System.currentTimeMillis() - existing.createdAt < CODE_INTERVAL_MS) {
                return registered(existing);
            }
            return err("100005", "该手机号已注册");
        }
        if (code == null || code.trim().isEmpty()) return err("100001", "请输入验证码");
        if (pwd == null || pwd.isEmpty()) return err("100001", "请输入密码");
        Code c = liveCode(phone, "register", code);
        if (c == null) return err("100003", "验证码错误或已过期");
        if (pwd.length() < 6) return err("100001", "密码长度不能少于6位");
        c.used = true;
        return registered(newUser(String.valueOf(nextUserId++), phone, pwd));
    }

    private JsonObject registered(User u) {
        JsonObject r = ok("注册成功");
        r.addProperty("token", newSession(u));
        r.add("user", userJson(u));
        r.addProperty("IMtoken", u.imToken);
        return r;
    }

    private JsonObject register2(User u, JsonObject q) {
        String province = or(trim(str(q, "province")), ""), city = or(trim(str(q, "city")), ""),
                area = or(trim(str(q, "area")), ""), street = or(trim(str(q, "street")), "");
        if (province.isEmpty()) return err("100001", "请填写省份");
        if (city.isEmpty()) return err("100001", "请填写所在城市");
        if (street.isEmpty()) return err("100001", "请填写街道信息");
        if (tooLong(province, city, area, street)) return err("100001", "地址信息过长");
        u.province = province;
        u.city = city;
        u.area = area;
        u.street = street;
        JsonObject r = ok("注册成功");
        r.add("user", userJson(u));
        return r;
    }

    private JsonObject login(JsonObject q) {
        String phone = trim(str(q, "phoneNumber")), pwd = str(q, "pwd");
        if (phone == null || phone.isEmpty()) return err("100001", "请输入手机号");
        if (pwd == null || pwd.isEmpty()) return err("100001", "请输入密码");
        User u = usersByPhone.get(phone);
        if (u == null) return err("100004", "用户不存在");
        if (!checkPassword(u, pwd)) return err("100006", "用户名或密码错误");
        JsonObject r = ok("登录成功");
        r.addProperty("token", newSession(u));
        r.add("user", userJson(u));
        r.addProperty("isFirst", u.logins == 0);
        u.logins++;
        return r;
    }

    private JsonObject find(JsonObject q) {
        String phone = trim(str(q, "phoneNumber")), code = str(q, "code"), pwd = str(q, "pwd");
        if (phone == null || phone.isEmpty()) return err("100001", "请先获取验证码");
        User u = usersByPhone.get(phone);
        if (u == null) return err("100004", "该手机号未注册");
        Code c = liveCode(phone, "find", code);
        if (c == null) return err("100003", "验证码错误或已过期");
        if (pwd == null || pwd.length() < 6) return err("100001", "密码长度不能少于6位");
        c.used = true;
        setPassword(u, pwd);
        sessions.values().removeIf(id -> id.equals(u.id));
        return ok("找回密码成功");
    }

    private JsonObject changePassword(User u, JsonObject q) {
        String old = str(q, "old"), pwd = str(q, "pwd");
        if (old == null || old.isEmpty()) return err("100001", "请输入原密码");
        if (!checkPassword(u, old)) return err("100006", "原密码错误");
        if (pwd == null || pwd.length() < 6) return err("100001", "密码长度不能少于6位");
        setPassword(u, pwd);
        String current = token(q);
        sessions.entrySet().removeIf(e -> e.getValue().equals(u.id) && !e.getKey().equals(current));
        return ok("修改密码成功");
    }

    private JsonObject editInfo(User u, JsonObject q) {
        JsonObject in = q.has("user") && q.get("user").isJsonObject() ? q.getAsJsonObject("user") : null;
        if (in == null) return err("100001", "缺少用户信息");
        String id = str(in, "id");
        if (id != null && !id.isEmpty() && !id.equals(u.id)) return err("100002", "只能修改自己的信息");
        String nick = trim(or(str(in, "nickName"), str(in, "nickname")));
        if (nick == null || nick.isEmpty()) return err("100001", "昵称不能为空");
        if (nick.length() > 20) return err("100001", "昵称不能超过20个字");
        String province = trim(str(in, "province")), city = trim(str(in, "city")), area = trim(str(in, "area")),
                street = trim(str(in, "street"));
        if (tooLong(province, city, area, street)) return err("100001", "地址信息过长");
        u.nickName = nick;
        if (province != null) u.province = province;
        if (city != null) u.city = city;
        if (area != null) u.area = area;
        if (street != null) u.street = street;
        JsonObject r = ok("修改成功");
        r.add("user", userJson(u));
        return r;
    }

    private JsonObject userBaseById(JsonObject q) {
        User u = usersById.get(or(str(q, "id"), ""));
        if (u == null) return err("100007", "用户不存在");
        JsonObject r = ok("获取成功");
        r.add("user", chatUser(u));
        return r;
    }

    private JsonObject getToken(User u) {
        JsonObject r = ok("获取成功");
        r.addProperty("token", u.imToken);
        return r;
    }

    private JsonObject index() {
        JsonObject r = ok("获取成功");
        r.add("banners", array(banners));
        r.add("catalogs", array(catalogs));
        return r;
    }

    private JsonObject catalogList(JsonObject q) {
        JsonObject cat = catalog(str(q, "catalog_id"));
        if (cat == null) return err("100007", "栏目不存在");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : articles) if (str(cat, "id").equals(str(a, "catalog_id"))) all.add(a);
        List<JsonObject> page = page(q, all);
        if (page == null) return err("100001", "分页参数错误");
        JsonArray list = new JsonArray();
        for (JsonObject a : page) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(a, "id"));
            o.addProperty("title", str(a, "title"));
            o.addProperty("type", or(str(a, "type"), str(cat, "type")));
            o.addProperty("source", or(str(a, "source"), ""));
            o.addProperty("create_time", str(a, "create_time"));
            o.addProperty("icon", or(str(a, "icon"), ""));
            o.addProperty("introduction", or(str(a, "introduction"), ""));
            o.addProperty("url", str(a, "url"));
            o.addProperty("phone", or(str(a, "phone"), "110"));
            list.add(o);
        }
        JsonObject r = ok("获取成功");
        r.add("catalog", cat.deepCopy());
        r.add("list", list);
        return r;
    }

    private JsonObject getServer() {
        for (User u : usersById.values()) {
            if ("1".equals(u.userType)) {
                JsonObject r = ok("获取成功");
                r.add("server", chatUser(u));
                return r;
            }
        }
        return err("100007", "暂无在线客服");
    }

    private JsonObject latestVersion() {
        JsonObject r = ok("获取成功");
        r.add("data", version.deepCopy());
        return r;
    }

    private JsonObject collect(User u, JsonObject q, boolean add) {
        String articleId = trim(str(q, "article_id"));
        if (articleId == null || articleId.isEmpty()) return err("100001", "缺少文章id");
        Collect found = null;
        for (Collect c : collects) if (c.userId.equals(u.id) && c.articleId.equals(articleId)) found = c;
        if (!add) {
            collects.remove(found);
            return ok("已取消收藏");
        }
        if (article(articleId) == null) return err("100007", "文章不存在");
        if (found == null) {
            Collect c = new Collect();
            c.userId = u.id;
            c.articleId = articleId;
            c.seq = ++seq;
            collects.add(c);
        }
        return ok("收藏成功");
    }

    private JsonObject collectList(User u, JsonObject q) {
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects) if (c.userId.equals(u.id) && article(c.articleId) != null) mine.add(c);
        mine.sort(Comparator.comparingLong((Collect c) -> c.seq).reversed());
        List<Collect> page = page(q, mine);
        if (page == null) return err("100001", "分页参数错误");
        JsonArray list = new JsonArray();
        for (Collect c : page) {
            JsonObject a = article(c.articleId), cat = catalog(str(a, "catalog_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", c.articleId);
            o.addProperty("title", str(a, "title"));
            o.addProperty("create_time", str(a, "create_time"));
            o.addProperty("icon", or(str(a, "icon"), ""));
            o.addProperty("style", cat == null ? "" : str(cat, "type"));
            o.addProperty("url", str(a, "url"));
            list.add(o);
        }
        JsonObject r = ok("获取成功");
        r.add("list", list);
        return r;
    }

    private JsonObject upload(User u, JsonObject q, boolean avatar) throws IOException {
        String image = str(q, "image");
        if (image == null || image.trim().isEmpty()) return err("100001", "请选择图片");
        int comma = image.indexOf(',');
        if (image.startsWith("data:") && comma > 0) image = image.substring(comma + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return err("100001", "图片格式错误");
        }
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg"
                : bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? "png" : null;
        if (ext == null) return err("100001", "图片格式错误");
        if (bytes.length > MAX_IMAGE) return err("100001", "图片太大");
        String name = hex(16) + "." + ext;
        Path f = uploadDir.resolve(name);
        Files.write(f, bytes);
        f.toFile().deleteOnExit();
        String url = base + "upload/image/" + name;
        if (avatar) {
            u.avatar = url;
        } else {
            Photo p = new Photo();
            p.userId = u.id;
            p.description = or(str(q, "description"), "");
            p.url = url;
            p.createdAt = System.currentTimeMillis();
            photos.add(p);
        }
        JsonObject r = ok("上传成功");
        r.addProperty("url", url);
        return r;
    }

    // ---- store helpers ----

    /** A new user, stored: named after the phone's last four digits, with a fresh IM token. */
    private User newUser(String id, String phone, String pwd) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.nickName = "用户" + phone.substring(phone.length() - 4);
        setPassword(u, pwd);
        u.imToken = id + ":" + hex(12);
        u.createdAt = System.currentTimeMillis();
        usersById.put(id, u);
        usersByPhone.put(phone, u);
        return u;
    }

    private String token(JsonObject q) {
        JsonObject h = q.has("header") && q.get("header").isJsonObject() ? q.getAsJsonObject("header") : null;
        String t = h == null ? null : str(h, "token");
        return t == null || t.isEmpty() ? str(q, "token") : t;
    }

    private User auth(JsonObject q) {
        String t = token(q);
        String id = t == null ? null : sessions.get(t);
        return id == null ? null : usersById.get(id);
    }

    private String newSession(User u) {
        String t = hex(16);
        sessions.put(t, u.id);
        return t;
    }

    /** A user as the chat screens see it. */
    private static JsonObject chatUser(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickname", u.nickName);
        o.addProperty("image", u.avatar);
        return o;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phoneNumber", u.phone);
        o.addProperty("nickName", u.nickName);
        o.addProperty("nickname", u.nickName);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("area", u.area);
        o.addProperty("street", u.street);
        o.addProperty("avatar", u.avatar);
        o.addProperty("userType", u.userType);
        o.addProperty("IMToken", u.imToken);
        return o;
    }

    private JsonObject catalog(String id) {
        for (JsonObject c : catalogs) if (str(c, "id").equals(id)) return c;
        return null;
    }

    private JsonObject article(String id) {
        for (JsonObject a : articles) if (str(a, "id").equals(id)) return a;
        return null;
    }

    private void setPassword(User u, String pwd) {
        u.salt = new byte[16];
        random.nextBytes(u.salt);
        u.hash = hash(u.salt, pwd);
    }

    private static boolean checkPassword(User u, String pwd) {
        return MessageDigest.isEqual(u.hash, hash(u.salt, pwd));
    }

    private static byte[] hash(byte[] salt, String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            return md.digest(pwd.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- generated content ----

    private String articlePage(JsonObject a) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + html(str(a, "title")) + "</title></head>\n<body>\n<h2>" + html(str(a, "title")) + "</h2>\n"
                + "<p><small>" + html(or(str(a, "source"), "")) + " " + html(str(a, "create_time")) + "</small></p>\n"
                + (str(a, "icon") == null ? "" : "<p><img src=\"" + html(str(a, "icon")) + "\" alt=\"\"></p>\n")
                + "<p>" + html(or(str(a, "introduction"), "")) + "</p>\n"
                + "<p>" + html(or(str(a, "body"), "")) + "</p>\n</body></html>\n";
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small zip standing in for the update package. */
    private static byte[] updateFile(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("update package " + name + " served by the backend stand-in\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A plain PNG in a colour derived from the name: 640x280 for banners, 120x120 otherwise. */
    static byte[] picture(String name) {
        int w = name.startsWith("banner") ? 640 : 120, h = name.startsWith("banner") ? 280 : 120;
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, (x + y) / 24 % 2 == 0 ? rgb : (rgb & 0xfefefe) >> 1);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    // ---- small helpers ----

    private static JsonObject ok(String msg) {
        return err("100000", msg);
    }

    private static JsonObject err(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", code);
        o.addProperty("retMsg", msg);
        return o;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }

    /** The page a list request asks for (pageNo from 1, pageSize 1-50; defaults 1 and 10), or null when out of range. */
    private static <T> List<T> page(JsonObject q, List<T> all) {
        int pageNo = num(q, "pageNo", 0), pageSize = num(q, "pageSize", 0);
        if (pageNo == 0) pageNo = 1;
        if (pageSize == 0) pageSize = 10;
        if (pageNo < 1 || pageSize < 1 || pageSize > 50) return null;
        long from = (long) (pageNo - 1) * pageSize;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    /** A string field (numbers and booleans as text), or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null || s.trim().isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String or(String s, String def) {
        return s == null ? def : s;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static boolean tooLong(String... values) {
        for (String v : values) if (v != null && v.length() > 100) return true;
        return false;
    }
}
