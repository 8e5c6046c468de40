// Stand-in for the app's API server, on the JDK's HTTP server: `java stubs/ApiServer.java [port]`
// from the project folder (port 8090 by default). It lists and serves the PNGs of stubs/bg and
// keeps feedback messages and their replies in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.*;

/**
 * Image URLs from /homebg, sorted by name and built on the request's Host header, are served from
 * /bg/ only with a "!square" or "!default568x2" suffix, and any other path gets 404. For
 * /feedback, a GET lists the messages stored for the same app_id/device_token pair. A POST with
 * reply_content appends a reply to the message whose list index is given as id. Any other POST
 * stores the message and returns its index, or returns an error object when content is empty or
 * longer than 500 characters.
 */
public class ApiServer {
    record Msg(String device, String content, String time, List<String> reply) {}

    static final File BG = new File("stubs/bg");
    static final List<Msg> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 0 ? Integer.parseInt(args[0]) : 8090), 0);
        server.createContext("/homebg", ex -> {
            StringJoiner list = new StringJoiner(",", "[", "]");
            for (String n : new TreeSet<>(Arrays.asList(BG.list((d, n) -> n.endsWith(".png"))))) {
                list.add(quote("http://" + ex.getRequestHeaders().getFirst("Host") + "/bg/" + n + "!square"));
            }
            send(ex, 200, "application/json", list.toString().getBytes("UTF-8"));
        });
        server.createContext("/bg/", ex -> {
            String[] name = ex.getRequestURI().getPath().substring(4).split("!");
            File file = new File(BG, name[0]);
            if (name.length == 2 && name[1].matches("square|default568x2") && file.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        });
        server.createContext("/feedback", ex -> {
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> p = parse(post ? new String(ex.getRequestBody().readAllBytes(), "UTF-8") : ex.getRequestURI().getRawQuery());
            String device = p.get("app_id") + "/" + p.get("device_token"), content = p.getOrDefault("content", ""), answer;
            String error = content.isEmpty() ? "内容不能为空" : content.length() > 500 ? "内容不能超过500字" : null;
            if (!post) {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (Msg m : feedback) {
                    if (!m.device.equals(device)) continue;
                    StringJoiner reply = new StringJoiner(",", "[", "]");
                    m.reply.forEach(r -> reply.add("{\"reply_content\":" + quote(r) + "}"));
                    list.add("{\"content\":" + quote(m.content) + ",\"create_time\":" + quote(m.time) + ",\"reply\":" + reply + "}");
                }
                answer = list.toString();
            } else if (p.containsKey("reply_content")) {
                int id = Integer.parseInt(p.get("id"));
                feedback.get(id).reply.add(p.get("reply_content"));
                answer = "{\"id\":" + id + "}";
            } else if (error != null) {
                answer = "{\"error\":" + quote(error) + "}";
            } else {
                feedback.add(new Msg(device, content, LocalDateTime.now().withNano(0).toString().replace('T', ' '), new ArrayList<>()));
                answer = "{\"id\":" + (feedback.size() - 1) + "}";
            }
            send(ex, 200, "application/json", answer.getBytes("UTF-8"));
        });
        server.start();
        System.out.println("API server on port " + server.getAddress().getPort());
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
