// Stand-in for the "Get it for Free" unlock and ad service at api.adservice.example
// (RevNetClient, RevnetActivity): not the real service, a plain one that answers every app unpaid
// unless a test's own call to unlock(...) in the same JVM has unlocked it. It serves only the
// confirmation call, on port 80 of the loopback address that stubs/hosts gives its name.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class UnlockService {
  private static HttpServer server;
  private static final Map<String, String[]> unlocked = new HashMap<>(); // app_code -> status, value

  private UnlockService() {}

  /** Starts the service unless it runs already; every app starts unpaid. */
  public static synchronized void start() throws IOException {
    if (server != null) return;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.adservice.example"), 80), 0);
    server.createContext("/api/v1_0/get_confirmation2", UnlockService::handle);
    server.start();
  }

  /** Stops the service and forgets every unlock. */
  public static synchronized void stop() {
    if (server != null) server.stop(0);
    server = null;
    unlocked.clear();
  }

  /** A test's own call: from now on the service confirms appCode as unlocked. */
  public static synchronized void unlock(String appCode, int status, float value) {
    unlocked.put(appCode, new String[] {String.valueOf(status), String.valueOf(value)});
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String appCode =
        ScoreServer.form(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8).get("app_code");
    String[] unlock;
    synchronized (UnlockService.class) {
      unlock = unlocked.get(appCode);
    }
    String json = unlock == null
        ? "{\"success\": \"false\", \"error_msg\": \"NOT_UNLOCKED\"}"
        : "{\"success\": \"true\", \"unlock_status\": \"" + unlock[0] + "\", \"unlock_value\": \"" + unlock[1] + "\"}";
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
