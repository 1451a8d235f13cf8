/*
 * Stand-in for the app's API server (not to be had here): a small HTTP server on loopback that
 * answers the calls of rest.ApiInterface from the data file api-data.json, and keeps the users
 * that register while it runs, who can then log in. Start it alone with main (see the README), or
 * from a test with start(0), which takes a free port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    public static final String DATA_FILE = "stubs/stubserver/api-data.json";

    private final HttpServer server;
    private final JsonObject data;
    /** Registered users by email, the data file's first. */
    private final Map<String, JsonObject> users = new HashMap<>();

    private ApiServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("user_email").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    /** The base URL to put in the app's api_url setting. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server at " + apiServer.url());
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject reply;
        switch (call) {
            case "settings":
                reply = success("", data.get("settings"));
                break;
            case "login":
                reply = login(form.getOrDefault("user_email", ""), form.getOrDefault("user_password", ""));
                break;
            case "register":
                reply = register(form);
                break;
            case "help":
                reply = help(form.getOrDefault("lang", ""));
                break;
            case "search_news":
                reply = searchNews(form);
                break;
            case "news_detail":
                reply = newsDetail(form.getOrDefault("aid", ""), form.getOrDefault("token", ""));
                break;
            case "search_podcast":
                reply = searchPodcast(form.getOrDefault("type", ""), form.getOrDefault("keyword", ""));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JsonObject register(Map<String, String> form) {
        for (String field : new String[]{"user_email", "user_password", "user_name", "user_lats", "gender"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                return refused("Missing " + field + ".");
            }
        }
        String email = form.get("user_email").trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(email)) {
            return refused("This email is already registered.");
        }
        JsonObject user = new JsonObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            user.addProperty(field.getKey(), field.getValue());
        }
        user.addProperty("user_email", email);
        user.addProperty("token", "token-" + UUID.randomUUID());
        users.put(email, user);
        JsonObject result = new JsonObject();
        result.addProperty("user_email", email);
        return success("Registered; an activation email was sent.", result);
    }

    /** The user's token, email, names and avatar, when the password is the user's own. */
    private JsonObject login(String email, String password) {
        JsonObject user = users.get(email.trim().toLowerCase(Locale.ROOT));
        if (user == null || !user.get("user_password").getAsString().equals(password)) {
            return refused("Wrong email or password.");
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", user.get("token").getAsString());
        result.addProperty("email", user.get("user_email").getAsString());
        result.addProperty("first_name", user.get("user_name").getAsString());
        result.addProperty("last_name", user.get("user_lats").getAsString());
        result.addProperty("avatar_thumb", user.has("avatar_thumb") ? user.get("avatar_thumb").getAsString() : "");
        return success("", result);
    }

    private JsonObject help(String lang) {
        JsonElement help = data.getAsJsonObject("help").get(lang);
        return help == null ? refused("No help for " + lang + ".") : success("", help);
    }

    /** Items whose title or description holds any of the comma-separated words, one page of them. */
    private JsonObject searchNews(Map<String, String> form) {
        String keyword = form.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.replace(",", "").isEmpty()) {
            return refused("Please enter a keyword.");
        }
        int page = Integer.parseInt(form.getOrDefault("limit_start", "1"));
        int size = Integer.parseInt(form.getOrDefault("no_record", "20"));
        JsonArray matches = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("news")) {
            String text = (item.getAsJsonObject().get("title").getAsString() + " "
                    + item.getAsJsonObject().get("description").getAsString()).toLowerCase(Locale.ROOT);
            for (String word : keyword.split(",")) {
                if (!word.isEmpty() && text.contains(word)) {
                    matches.add(item);
                    break;
                }
            }
        }
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, matches.size()); i++) {
            result.add(matches.get(i));
        }
        return success("", result);
    }

    /** The item with the aid; has_wowed and its kin tell whether the token's user reacted to it. */
    private JsonObject newsDetail(String aid, String token) {
        for (JsonElement item : data.getAsJsonArray("news")) {
            JsonObject news = item.getAsJsonObject();
            if (news.get("aid").getAsString().equals(aid)) {
                JsonObject reply = success("", news);
                for (String reaction : new String[]{"wowed", "cheered", "thanked"}) {
                    JsonArray by = news.has(reaction + "_by") ? news.getAsJsonArray(reaction + "_by") : new JsonArray();
                    reply.addProperty("has_" + reaction, !token.isEmpty() && by.contains(new Gson().toJsonTree(token)) ? "1" : "0");
                }
                return reply;
            }
        }
        return refused("No news with aid " + aid + ".");
    }

    /** Stations or episodes whose title, without spaces, holds the keyword. */
    private JsonObject searchPodcast(String type, String keyword) {
        JsonArray all = data.getAsJsonArray(type + "s");
        if (all == null) {
            return refused("No podcast type " + type + ".");
        }
        if (keyword.trim().isEmpty()) {
            return refused("Please enter a keyword.");
        }
        JsonArray result = new JsonArray();
        for (JsonElement item : all) {
            String title = item.getAsJsonObject().get("title").getAsString().replace(" ", "");
            if (title.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
                result.add(item);
            }
        }
        return success("", result);
    }

    private static JsonObject success(String msg, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("msg", msg);
        reply.add("result", result);
        return reply;
    }

    private static JsonObject refused(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("msg", msg);
        return reply;
    }
}
