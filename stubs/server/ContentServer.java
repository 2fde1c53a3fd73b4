// Stand-in for the app's content server, which can't be had: the template API (videoapp/), the
// status API (videoapp/status/default.php), the like, download and share counters (status/), the
// report call (app/addReport.php) and the media, served on 127.0.0.1 from stubs/server-data.
// Every host the app names is served under a path prefix named after it (see RetrofitClient.server);
// requests are told apart by their last path segment, and any other name is a file of media/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentServer implements HttpHandler {
    public static final int PAGE = 4;
    static final Path DATA = Paths.get("stubs", "server-data");

    private final JsonObject catalog;
    private final Map<Integer, Set<String>> likers = new HashMap<>();
    private final JsonArray reports = new JsonArray();

    private ContentServer(JsonObject catalog) {
        this.catalog = catalog;
    }

    /** Starts the server on 127.0.0.1 at the port given (0: any free port). */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Content server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (Reader in = Files.newBufferedReader(DATA.resolve("catalog.json"))) {
            server.createContext("/", new ContentServer(JsonParser.parseReader(in).getAsJsonObject()));
        }
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String root = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            switch (name) {
                case "getAllBanners.php":
                    send(exchange, linked(list("banners"), root, "image_url"));
                    break;
                case "getallcategory.php":
                    JsonObject categories = new JsonObject();
                    categories.add("msg", linked(list("categories"), root, "image_url"));
                    send(exchange, categories);
                    break;
                case "getdatacategorywise1.php":
                    send(exchange, templates(body(exchange), root));
                    break;
                case "getAllMusicList.php":
                    send(exchange, linked(list("songs"), root, "song_url"));
                    break;
                case "getAllAds.php":
                    JsonElement ads = catalog.getAsJsonObject("ads").get(query.getOrDefault("app", ""));
                    send(exchange, ads == null ? new JsonArray() : ads);
                    break;
                case "default.php":
                    send(exchange, statuses(query));
                    break;
                case "addLike.php":
                case "removeLike.php":
                case "addDownloads.php":
                case "addShares.php":
                    send(exchange, count(name, query));
                    break;
                case "addReport.php":
                    send(exchange, report(query));
                    break;
                default:
                    if (path.startsWith("/template/") && name.endsWith(".zip")) {
                        sendZip(exchange, template(name.substring(0, name.length() - 4)));
                    } else {
                        sendFile(exchange, DATA.resolve("media").resolve(name));
                    }
            }
        } finally {
            exchange.close();
        }
    }

    /** Templates of the body's "search" term or, without one, of its "cat" ("Latest": all), one page. */
    private JsonObject templates(JsonObject body, String root) {
        String search = text(body, "search");
        String cat = text(body, "cat");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : list("templates")) {
            if (search != null ? matches(t, search, "title", "category", "tags")
                    : cat == null || cat.equals("Latest") || cat.equalsIgnoreCase(text(t, "category"))) {
                JsonObject answer = linked(t, root, "video_thumb", "video_link");
                answer.addProperty("video_zip", root + "template/" + text(t, "id") + ".zip");
                found.add(answer);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("msg", page(found, body.has("page") ? body.get("page").getAsInt() : 1));
        return answer;
    }

    /** default.php by "type": category, 0 (all), search (by "s"), video-list-by-id (that one first). */
    private JsonElement statuses(Map<String, String> query) {
        String type = query.getOrDefault("type", "");
        if (type.equals("category")) {
            return catalog.get("status_categories");
        }
        String device = query.getOrDefault("device-id", "");
        String videoId = query.getOrDefault("video_id", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : list("statuses")) {
            boolean first = type.equals("video-list-by-id") && text(s, "id").equals(videoId);
            if (type.equals("0") || type.equals("video-list-by-id")
                    || type.equals("search") && matches(s, query.getOrDefault("s", ""), "cat_name", "tags")) {
                JsonObject answer = s.deepCopy();
                answer.addProperty("is_liked", likers(s).contains(device));
                found.add(first ? 0 : found.size(), answer);
            }
        }
        return page(found, Integer.parseInt(query.getOrDefault("page", "1")));
    }

    /** A like or unlike counts once per device id; downloads and shares count every call. */
    private JsonArray count(String name, Map<String, String> query) {
        JsonArray answer = new JsonArray();
        for (JsonObject s : list("statuses")) {
            if (!text(s, "id").equals(query.get("id"))) {
                continue;
            }
            String key = name.endsWith("Like.php") ? "likes" : name.equals("addDownloads.php") ? "downloads" : "shares";
            int step = 1;
            if (key.equals("likes")) {
                String device = query.getOrDefault("device-id", "");
                boolean changed = name.equals("addLike.php") ? likers(s).add(device) : likers(s).remove(device);
                step = !changed ? 0 : name.equals("addLike.php") ? 1 : -1;
            }
            s.addProperty(key, s.get(key).getAsInt() + step);
            JsonObject counted = new JsonObject();
            counted.add("id", s.get("id"));
            counted.add(key, s.get(key));
            answer.add(counted);
        }
        return answer;
    }

    private JsonObject report(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        if (template(query.getOrDefault("id", "")) == null) {
            answer.addProperty("response", "Unknown video");
        } else if (query.getOrDefault("reason", "").isEmpty()) {
            answer.addProperty("response", "A reason is required");
        } else {
            reports.add(new Gson().toJsonTree(query));
            System.out.println("Report " + reports.size() + ": " + query);
            answer.addProperty("response", "Thank you, your report is recorded");
        }
        return answer;
    }

    private JsonObject template(String id) {
        for (JsonObject t : list("templates")) {
            if (text(t, "id").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Set<String> likers(JsonObject status) {
        return likers.computeIfAbsent(status.get("id").getAsInt(), id -> new HashSet<>());
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalog.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> all, int page) {
        JsonArray answer = new JsonArray();
        for (int i = Math.max(page - 1, 0) * PAGE; i < all.size() && i < Math.max(page, 1) * PAGE; i++) {
            answer.add(all.get(i));
        }
        return answer;
    }

    /** Copies with the named fields, file names of media/, turned into this server's URLs. */
    private static JsonObject linked(JsonObject item, String root, String... keys) {
        JsonObject copy = item.deepCopy();
        for (String key : keys) {
            copy.addProperty(key, root + "media/" + text(item, key));
        }
        return copy;
    }

    private static JsonArray linked(List<JsonObject> items, String root, String key) {
        JsonArray answer = new JsonArray();
        for (JsonObject item : items) {
            answer.add(linked(item, root, key));
        }
        return answer;
    }

    private static boolean matches(JsonObject item, String term, String... keys) {
        for (String key : keys) {
            if (text(item, key).toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, Files.readAllBytes(file), URLConnection.guessContentTypeFromName(file.toString()));
    }

    /** The template pack zipped in a folder named after the template's title, where the app opens it. */
    private static void sendZip(HttpExchange exchange, JsonObject template) throws IOException {
        if (template == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : DATA.resolve("template").toFile().listFiles()) {
                zip.putNextEntry(new ZipEntry(text(template, "title") + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        send(exchange, bytes.toByteArray(), "application/zip");
    }
}
