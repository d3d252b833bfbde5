/*
 * Stand-in for the app's content server (http://stickers-api.example:8080/saapi), which cannot be
 * had here. Serves stubs/contentserver: catalogue.tsv and the placeholder images in images/.
 */
package stubs.contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * GET /saapi/stickers/search_stickers?q=..&page=offset,count stickers whose title or keywords
 * start with every word of q; GET /saapi/stickers/get_resource?category=..&page=.. and
 * /saapi/background/get_resource?category=..&page=.. the stickers or patterns of a category;
 * GET /images/NAME the image files. Replies are {statusCode, statusMessage, nextPageToken, result}
 * with image URLs on the requested host; nextPageToken is left out on the last page.
 */
public final class ContentServer {

    private static final int PORT = 8080;
    private static HttpServer sServer;

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/contentserver"));
        System.out.println("Content server stand-in listening on 127.0.0.1:" + PORT);
    }

    /**
     * Starts serving stubs/contentserver (relative to the working directory) on 127.0.0.1:8080.
     */
    public static void start() throws IOException {
        start(new File("stubs/contentserver"));
    }

    /**
     * Starts the server unless it already runs; a port already taken (the server started from
     * another class loader of this JVM) counts as running.
     */
    public static synchronized void start(File dir) throws IOException {
        if (sServer != null) return;
        List<String[]> catalogue = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "catalogue.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) catalogue.add(line.split("\t"));
        }
        File images = new File(dir, "images");
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/saapi/", exchange -> api(exchange, catalogue));
        server.createContext("/images/", exchange -> image(exchange, images));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        sServer = server;
    }

    private static void api(HttpExchange exchange, List<String[]> catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String kind, param;
        if (path.equals("/saapi/stickers/search_stickers")) {
            kind = "sticker";
            param = "q";
        } else if (path.equals("/saapi/stickers/get_resource")) {
            kind = "sticker";
            param = "category";
        } else if (path.equals("/saapi/background/get_resource")) {
            kind = "pattern";
            param = "category";
        } else {
            reply(exchange, 404, error(404, "No such endpoint: " + path));
            return;
        }
        String value = params.get(param);
        if (value == null || value.trim().isEmpty()) {
            reply(exchange, 400, error(400, param + " is required"));
            return;
        }
        int offset, count;
        try {
            String[] page = params.get("page").split(",");
            offset = Integer.parseInt(page[0].trim());
            count = Integer.parseInt(page[1].trim());
            if (offset < 0 || count <= 0) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            reply(exchange, 400, error(400, "page must be \"offset,count\""));
            return;
        }

        List<String[]> found = new ArrayList<>();
        for (String[] entry : catalogue) {
            if (entry[0].equals(kind) && (param.equals("q") ? matches(entry, value) : entry[1].equals(value))) {
                found.add(entry);
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "stickers-api.example:" + PORT) + "/images/";
        StringBuilder json = new StringBuilder("{\"statusCode\":200,\"statusMessage\":\"OK\",");
        int end = Math.min(offset + count, found.size());
        if (end < found.size()) json.append("\"nextPageToken\":\"").append(end).append(',').append(count).append("\",");
        json.append("\"result\":[");
        for (int i = offset; i < end; i++) {
            String[] entry = found.get(i);
            if (i > offset) json.append(',');
            json.append("{\"title\":").append(quote(entry[2]))
                    .append(",\"placeholderUrl\":").append(quote(base + entry[4]))
                    .append(",\"resourceUrl\":").append(quote(base + entry[5])).append('}');
        }
        reply(exchange, 200, json.append("]}").toString());
    }

    /**
     * Every word of the query must start a word of the title or keywords, ignoring case.
     */
    private static boolean matches(String[] entry, String query) {
        List<String> words = Arrays.asList((entry[2] + " " + entry[3]).toLowerCase(Locale.ROOT).split("\\s+"));
        for (String q : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean hit = false;
            for (String word : words) hit |= word.startsWith(q);
            if (!hit) return false;
        }
        return true;
    }

    private static void image(HttpExchange exchange, File dir) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(dir, name);
        if (name.contains("/") || !file.isFile()) {
            reply(exchange, 404, error(404, "No such image: " + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String error(int code, String message) {
        return "{\"statusCode\":" + code + ",\"statusMessage\":" + quote(message) + ",\"result\":[]}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
