// Stand-in for the activation/config server that HttpClient asks, which can't be had here.
// Run: java stubs/server/SilenceServer.java <port> <data file>; it listens on 127.0.0.1 only.
// GET /activate?oneId=ID  -> the first activation date that the data file gives for ID, if any.
// GET /silence?country=CC -> the silence days that the data file gives for CC, else its default.
// The data file is read again for every request, so edits take effect at once.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SilenceServer {
  public static void main(String[] args) throws IOException {
    Path dataFile = Path.of(args[1]);
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/activate", exchange -> {
      String oneId = query(exchange).getOrDefault("oneId", "");
      String date = load(dataFile).getProperty("activate." + oneId);
      String list = date == null ? "" : "{\"rowkey\":" + quote(oneId) + ",\"f1:init_dt\":" + quote(date) + "}";
      answer(exchange, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"total\":" + (date == null ? 0 : 1) + ",\"list\":[" + list + "]}}");
    });
    server.createContext("/silence", exchange -> {
      Properties data = load(dataFile);
      String country = query(exchange).getOrDefault("country", "");
      String days = data.getProperty("silence." + country, data.getProperty("silence.default", "30"));
      answer(exchange, "{\"code\":0,\"msg\":\"ok\",\"value\":[{\"key\":\"normal_version_ad_silent_switch\",\"value\":" + quote(days) + "}]}");
    });
    server.start();
    System.out.println("SilenceServer on http://127.0.0.1:" + args[0] + " with " + dataFile);
  }

  private static Properties load(Path dataFile) throws IOException {
    Properties data = new Properties();
    try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
      data.load(reader);
    }
    return data;
  }

  private static Map<String, String> query(HttpExchange exchange) {
    Map<String, String> params = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        String[] kv = pair.split("=", 2);
        params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
    }
    return params;
  }

  private static String quote(String s) {
    return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }

  private static void answer(HttpExchange exchange, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
