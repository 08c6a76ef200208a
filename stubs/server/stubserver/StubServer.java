// Stand-in for the app's API server (api.example:8080) and image host (images.example), written for this project's
// tests and local runs; its contract is described in stubs/README.md. State is seeded from stubs/data/seed.json and kept in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    private final HttpServer http;
    private final Path pictures;
    private final JSONObject seed;
    private final List<JSONObject> zw = new ArrayList<>(), fw = new ArrayList<>();
    private final Map<String, JSONObject> articles = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, Integer> readQty = new HashMap<>();
    private final Map<String, List<String>> feedback = new HashMap<>();
    private long questionSeq;

    private StubServer(int port) throws IOException {
        Path seedPath = Path.of(System.getProperty("stub.seed", "stubs/data/seed.json")).toAbsolutePath();
        pictures = seedPath.getParent().resolveSibling("pictures").normalize();
        seed = JSON.parseObject(Files.readString(seedPath));
        for (Object o : seed.getJSONArray("zw")) zw.add((JSONObject) o);
        for (Object o : seed.getJSONArray("fw")) fw.add((JSONObject) o);
        for (Object o : seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            articles.put(a.getString("info_id"), a);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("userID"), u);
            for (Object q : u.getJSONArray("questions"))
                questionSeq = Math.max(questionSeq, ((JSONObject) q).getLongValue("user_question_id"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public synchronized int readQty(String infoID) {
        return readQty.getOrDefault(infoID, 0);
    }

    public synchronized List<String> feedback(String userID) {
        return new ArrayList<>(feedback.getOrDefault(userID, List.of()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            if ("images.example".equals(host)) {
                Path f = pictures.resolve(uri.getPath().replaceFirst("^/+", "")).normalize();
                if (!f.startsWith(pictures) || !Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(uri.getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject answer;
            synchronized (this) {
                answer = call(uri.getPath().replaceFirst("^/+", ""), p);
            }
            if (answer == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json; charset=UTF-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JSONObject call(String method, Map<String, String> p) {
        String userID = p.getOrDefault("userID", "");
        JSONObject user = users.get(userID);
        switch (method) {
            case "common/loginTel":
            case "common/loginTelAuto": {
                JSONObject u = byTel(p.get("mobile"));
                String pw = method.endsWith("Auto") ? p.getOrDefault("password", "") : md5(p.get("password"));
                return u != null && u.getString("password").equals(pw) ? ok(userAnswer(u)) : err("手机号或密码错误");
            }
            case "common/sendSMS":
                return "1".equals(p.get("type")) && byTel(p.get("tel")) != null ? err("该手机号已注册") : ok("验证码已发送");
            case "common/registerTel": {
                String tel = p.getOrDefault("mobile", "");
                if (byTel(tel) != null) return err("该手机号已注册");
                long id = 0;
                for (String k : users.keySet()) id = Math.max(id, Long.parseLong(k));
                JSONObject u = new JSONObject();
                u.put("userID", String.valueOf(id + 1));
                u.put("tel", tel);
                u.put("password", md5(p.get("password")));
                u.put("date", LocalDate.now().toString());
                u.put("token", "tok_" + (id + 1) + "_1");
                for (String k : new String[]{"favorites", "orders", "questions"}) u.put(k, new JSONArray());
                users.put(u.getString("userID"), u);
                return ok(userAnswer(u));
            }
            case "common/resetPassword": {
                JSONObject u = byTel(p.get("tel"));
                if (u == null) return err("用户不存在");
                u.put("password", md5(p.get("password")));
                return ok("密码已重置");
            }
            case "common/checkVersion":
                return ok(seed.getString("version") + "," + seed.getString("url"));
            case "judge/getCategoryByLevel2ByZW":
                return list(topLevels(zw));
            case "judge/getCategoryByLevel2ByFW":
                return list(topLevels(fw));
            case "judge/getCategoryByParent": {
                List<JSONObject> kids = new ArrayList<>();
                for (JSONObject c : allCategories()) if (c.getString("parent_id").equals(p.get("parentID"))) kids.add(c);
                kids.sort(Comparator.comparingInt(c -> c.getIntValue("lft")));
                return list(page(kids, p));
            }
            case "judge/getInfo": {
                String key = p.getOrDefault("searchKey", "");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject a : articles.values())
                    if (a.getString("category_id").equals(p.get("categoryID")) && a.getString("title").contains(key))
                        rows.add(pick(a, "info_id", "info_type", "title", "add_datetime", "oper_user_id", "author", "court", "img_path"));
                return list(page(newestFirst(rows), p));
            }
            case "judge/canReadInfoByID":
                return articles.containsKey(p.get("infoID")) ? ok("") : err("文章不存在");
            case "judge/addInfoReadQty":
                if (!articles.containsKey(p.get("infoID"))) return err("文章不存在");
                readQty.merge(p.get("infoID"), 1, Integer::sum);
                return ok("");
            case "judge/getInfoDetail": {
                JSONObject a = articles.get(p.get("infoID"));
                if (a == null) return err("文章不存在");
                JSONArray parts = a.getJSONArray("parts");
                int type = parseInt(p.get("type"), 0);
                return ok(type >= 0 && type < parts.size() ? parts.getString(type) : "");
            }
            case "me/sendFeedback":
                if (user == null) return err("用户不存在");
                feedback.computeIfAbsent(userID, k -> new ArrayList<>()).add(p.getOrDefault("content", ""));
                return ok("感谢您的反馈");
            default:
                break;
        }
        if (!method.matches("common/getRongToken|judge/(addUserQuestion|getUserFavoritesInfoState|userFavoritesInfo)"
                + "|me/(getFavorites|getOrder|getQuestion|modifyPassword)")) return null;
        if (user == null) return err("用户不存在");
        JSONArray favorites = user.getJSONArray("favorites");
        JSONObject fav = null;
        for (Object o : favorites) if (((JSONObject) o).getString("info_id").equals(p.get("infoID"))) fav = (JSONObject) o;
        switch (method) {
            case "common/getRongToken": {
                String[] t = user.getString("token").split("_");
                user.put("token", "tok_" + userID + "_" + (parseInt(t[t.length - 1], 0) + 1));
                return ok(user.getString("token"));
            }
            case "judge/addUserQuestion": {
                JSONObject q = new JSONObject();
                q.put("user_question_id", String.valueOf(++questionSeq));
                q.put("category_info_id", p.getOrDefault("categoryID", ""));
                q.put("category_info_title", p.getOrDefault("title", ""));
                q.put("img_path", p.getOrDefault("imgPath", ""));
                q.put("intro", p.getOrDefault("intro", ""));
                q.put("memo", p.getOrDefault("memo", ""));
                q.put("add_datetime", System.currentTimeMillis());
                user.getJSONArray("questions").add(q);
                return ok("提交成功");
            }
            case "judge/getUserFavoritesInfoState":
                return ok(fav != null ? "1" : "0");
            case "judge/userFavoritesInfo": {
                JSONObject a = articles.get(p.get("infoID"));
                if (fav != null) {
                    favorites.remove(fav);
                    return ok("已取消收藏").fluentPut("tag", "del");
                }
                if (a == null) return err("文章不存在");
                JSONObject f = new JSONObject();
                f.put("info_id", p.get("infoID"));
                f.put("info_type", a.getString("info_type"));
                f.put("judge_id", p.getOrDefault("judgeID", ""));
                f.put("title", p.getOrDefault("title", ""));
                f.put("add_datetime", System.currentTimeMillis());
                f.put("author", p.getOrDefault("author", ""));
                f.put("court", p.getOrDefault("court", ""));
                f.put("img_path", p.getOrDefault("imgPath", ""));
                favorites.add(f);
                return ok("收藏成功").fluentPut("tag", "add");
            }
            case "me/getFavorites":
                return list(page(newestFirst(rows(favorites)), p));
            case "me/getOrder":
                return list(page(rows(user.getJSONArray("orders")), p));
            case "me/getQuestion":
                return list(page(newestFirst(rows(user.getJSONArray("questions"))), p));
            default: // me/modifyPassword
                if (!user.getString("password").equals(md5(p.get("oldPassword")))) return err("原密码错误");
                user.put("password", md5(p.get("newPassword")));
                return ok(user.getString("password"));
        }
    }

    private JSONObject byTel(String tel) {
        for (JSONObject u : users.values()) if (u.getString("tel").equals(tel)) return u;
        return null;
    }

    private static String userAnswer(JSONObject u) {
        return String.join(",", u.getString("userID"), u.getString("tel"), u.getString("password"), u.getString("date"), u.getString("token"));
    }

    private List<JSONObject> allCategories() {
        List<JSONObject> all = new ArrayList<>(zw);
        all.addAll(fw);
        return all;
    }

    private static List<JSONObject> topLevels(List<JSONObject> tree) {
        Map<String, String> parent = new HashMap<>();
        for (JSONObject c : tree) parent.put(c.getString("category_info_id"), c.getString("parent_id"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : tree) {
            String pid = c.getString("parent_id");
            if (pid.equals("0") || "0".equals(parent.get(pid))) rows.add(c);
        }
        rows.sort(Comparator.comparingInt(c -> c.getIntValue("lft")));
        return rows;
    }

    private static List<JSONObject> rows(JSONArray a) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : a) rows.add((JSONObject) o);
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("add_datetime")).reversed());
        return rows;
    }

    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
        int start = parseInt(p.get("startRows"), 0);
        if (start == -1) return rows;
        start = Math.max(0, Math.min(start, rows.size()));
        return rows.subList(start, Math.min(start + 10, rows.size()));
    }

    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.get(k));
        return r;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static JSONObject ok(String message) {
        return new JSONObject().fluentPut("code", "0").fluentPut("message", message);
    }

    private static JSONObject err(String message) {
        return new JSONObject().fluentPut("code", "1").fluentPut("message", message);
    }

    private static JSONObject list(List<JSONObject> rows) {
        return ok("").fluentPut("list", new JSONArray(new ArrayList<>(rows)));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
