// Stand-in for the app's REST API (http://api.example/admin/Api/...), which cannot be had here.
// Serves catalogue.json as a proxy target; users, fcm tokens and favourites live in memory.
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

public class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject cat;
    private final JsonArray users;
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final List<String> fcmTokens = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private volatile int failStatus;

    private static class NotFound extends RuntimeException {
        NotFound(String what) { super(what); }
    }

    private ApiServer(HttpServer server) throws IOException {
        this.server = server;
        try (InputStreamReader in = new InputStreamReader(
                ApiServer.class.getResourceAsStream("/stubs/api/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = JsonParser.parseReader(in).getAsJsonObject();
        }
        users = cat.getAsJsonArray("users");
    }

    public static ApiServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer api = new ApiServer(s);
        s.createContext("/", api::handle);
        s.start();
        return api;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public synchronized List<String> getFcmTokens() { return new ArrayList<>(fcmTokens); }

    public void failWith(int status) { failStatus = status; }

    /** The endpoints asked for so far, in order. */
    public synchronized List<String> getRequests() { return new ArrayList<>(requests); }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening on 127.0.0.1:" + api.getPort());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (failStatus != 0) {
                byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(failStatus, body.length);
                ex.getResponseBody().write(body);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            requests.add(name);
            int status = 200;
            JsonElement out;
            try {
                out = answer(name, params(ex));
            } catch (NotFound e) {
                out = null;
                path = e.getMessage();
            }
            if (out == null) {
                status = 404;
                out = obj("success", false, "message", "Not found: " + path);
            }
            byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String name, Map<String, String> p) {
        return switch (name) {
            case "Login" -> login(p);
            case "SignupData" -> signup(p);
            case "Location" -> rows(all("locations"), this::categoryRow);
            case "AddFcm" -> {
                fcmTokens.add(p.getOrDefault("fcm", ""));
                yield obj("success", true, "message", "Token saved");
            }
            case "GetImages" -> rows(talks().sorted(Comparator.comparing((JsonObject t) -> s(t, "date")).reversed()),
                    this::searchRow);
            case "GetImagesMostViewed" -> rows(talks().sorted(Comparator.comparingInt((JsonObject t) ->
                    t.get("views").getAsInt()).reversed()), this::talkRow);
            case "GetCategorys" -> rows(all("categories"), this::categoryRow);
            case "GetVideoById" -> {
                String cid = s(find("categories", p.get("catid")), "id");
                yield rows(talks().filter(t -> cid.equals(s(t, "category"))), this::talkRow);
            }
            case "GetImagesBlog" -> rows(all("blogs"), b -> obj("cid", s(b, "id"), "vTitle", s(b, "title"),
                    "vImage", s(b, "image"), "author_name", s(b, "author")));
            case "Search" -> rows(talks(), this::searchRow);
            case "GetVideoDetails" -> {
                JsonObject t = find("talks", p.get("videoid"));
                t.addProperty("views", t.get("views").getAsInt() + 1);
                yield obj("videoTitle", s(t, "title"), "videoDiscription", s(t, "description"),
                        "videoUrl", s(t, "video"), "videoShare", s(t, "video"), "author_name", s(t, "author"));
            }
            case "GetBlogDetails" -> {
                JsonObject b = find("blogs", p.get("blogid"));
                yield obj("title", s(b, "title"), "author_name", s(b, "author"), "date_created", s(b, "date"),
                        "image", s(b, "image"), "dscpn", s(b, "text"), "share", s(b, "share"));
            }
            case "ViewAboutus" -> {
                JsonObject a = cat.getAsJsonObject("about");
                yield obj("title", s(a, "title"), "dscpn", s(a, "text"));
            }
            case "NotificationDisplay" -> rows(all("notifications"), this::notificationRow);
            case "GetNotificationDetails" -> {
                JsonObject n = find("notifications", p.get("notificationid"));
                JsonObject src = n.get("video").getAsInt() == 1 ? find("talks", s(n, "talk")) : n;
                yield obj("title", s(src, "title"), "image", s(src, "image"), "dscpn", s(src, "description"));
            }
            case "WishList" -> {
                String vid = s(find("talks", p.get("videoid")), "id");
                boolean added = favourites(p).add(vid);
                yield obj("success", added, "message", added ? "Added to favourites" : "Already in favourites");
            }
            case "GetWishList" -> rows(favourites(p).stream().map(id -> find("talks", id)), this::talkRow);
            case "RemoveWishList" -> {
                boolean removed = favourites(p).remove(p.get("videoid"));
                yield obj("success", removed, "message", removed ? "Removed from favourites" : "Not in favourites");
            }
            default -> null;
        };
    }

    private JsonObject login(Map<String, String> p) {
        String uname = p.getOrDefault("uname", "");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if ((uname.equals(s(u, "phone")) || uname.equals(s(u, "email"))) && s(u, "password").equals(p.get("password")))
                return obj("success", true, "message", "Login successful", "userid", s(u, "id"), "username", s(u, "name"));
        }
        return obj("success", false, "message", "Invalid username or password");
    }

    private JsonObject signup(Map<String, String> p) {
        for (String k : new String[]{"name", "phone", "email", "password"})
            if (p.getOrDefault(k, "").isEmpty()) return obj("success", false, "message", "Please enter your " + k);
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (p.get("phone").equals(s(u, "phone")) || p.get("email").equals(s(u, "email")))
                return obj("success", false, "message", "Phone or email already registered");
        }
        String id = String.valueOf(users.size() + 1);
        users.add(obj("id", id, "name", p.get("name"), "phone", p.get("phone"), "email", p.get("email"),
                "password", p.get("password"), "location", p.get("location")));
        if (!p.getOrDefault("fcm", "").isEmpty()) fcmTokens.add(p.get("fcm"));
        return obj("success", true, "message", "Registration successful", "userid", id, "username", p.get("name"));
    }

    private Set<String> favourites(Map<String, String> p) {
        String uid = s(find("users", p.get("userid")), "id");
        return favourites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private JsonObject categoryRow(JsonObject c) {
        return obj("cid", s(c, "id"), "cname", s(c, "name"), "cimg", s(c, "image"));
    }

    private JsonObject talkRow(JsonObject t) {
        return obj("vId", s(t, "id"), "vTitle", s(t, "title"), "vImage", s(t, "image"), "v_url", s(t, "video"),
                "author_name", s(t, "author"));
    }

    private JsonObject searchRow(JsonObject t) {
        return obj("id", s(t, "id"), "title", s(t, "title"), "author_name", s(t, "author"), "image", s(t, "image"),
                "v_url", s(t, "video"), "category", s(find("categories", s(t, "category")), "name"),
                "vDiscription", s(t, "description"), "video", 1);
    }

    private JsonObject notificationRow(JsonObject n) {
        int video = n.get("video").getAsInt();
        if (video == 1) {
            JsonObject t = find("talks", s(n, "talk"));
            return obj("id", s(t, "id"), "title", s(t, "title"), "author_name", s(t, "author"),
                    "image", s(t, "image"), "v_url", s(t, "video"), "video", 1);
        }
        return obj("id", s(n, "id"), "title", s(n, "title"), "author_name", s(n, "author"),
                "image", s(n, "image"), "v_url", null, "video", video);
    }

    private Stream<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        cat.getAsJsonArray(list).forEach(e -> out.add(e.getAsJsonObject()));
        return out.stream();
    }

    private Stream<JsonObject> talks() { return all("talks"); }

    private JsonObject find(String list, String id) {
        return all(list).filter(o -> s(o, "id").equals(id)).findFirst()
                .orElseThrow(() -> new NotFound(list + " id " + id));
    }

    private static JsonArray rows(Stream<JsonObject> items, Function<JsonObject, JsonObject> row) {
        JsonArray a = new JsonArray();
        items.map(row).forEach(a::add);
        return a;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Boolean b) o.addProperty((String) kv[i], b);
            else if (v instanceof Number n) o.addProperty((String) kv[i], n);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }
}
