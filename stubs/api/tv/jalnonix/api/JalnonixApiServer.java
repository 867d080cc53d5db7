// Stand-in of the Jalnonix API server, which can't be reached here: login and device registration on a
// free localhost port, for the tests and the example. Point JalnonixApiClient.overrideApiEndpoint at endpoint().
package tv.jalnonix.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JalnonixApiServer {

    private final HttpServer server;
    /** The devices registered for each token that a login issued. */
    private final Map<String, Set<String>> devicesByToken = new ConcurrentHashMap<>();
    private final AtomicInteger requestCount = new AtomicInteger();

    public JalnonixApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/auth/login", this::login);
        server.createContext("/v1/users/devices/register", exchange -> device(exchange, true));
        server.createContext("/v1/users/devices/unregister", exchange -> device(exchange, false));
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Set<String> devicesOf(String token) {
        return devicesByToken.get(token);
    }

    public int requestCount() {
        return requestCount.get();
    }

    public void stop() {
        server.stop(0);
    }

    /** {targetId, provider, ...data} gives a new token; without targetId or provider, 400. */
    private void login(HttpExchange exchange) throws IOException {
        JsonObject body = readBody(exchange);
        if (body == null || !body.has("targetId") || !body.has("provider")) {
            reply(exchange, 400, "{\"error\":\"targetId and provider are required\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        devicesByToken.put(token, ConcurrentHashMap.newKeySet());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply(exchange, 200, reply.toString());
    }

    private void device(HttpExchange exchange, boolean register) throws IOException {
        JsonObject body = readBody(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Set<String> devices = authorization == null || !authorization.startsWith("Bearer ")
                ? null : devicesByToken.get(authorization.substring("Bearer ".length()));
        if (devices == null) {
            reply(exchange, 401, "{\"error\":\"unauthorized\"}");
        } else if (body == null || !body.has("deviceToken")) {
            reply(exchange, 400, "{\"error\":\"deviceToken is required\"}");
        } else if (register) {
            devices.add(body.get("deviceToken").getAsString());
            reply(exchange, 200, "{}");
        } else if (devices.remove(body.get("deviceToken").getAsString())) {
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, "{\"error\":\"device not registered\"}");
        }
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return "POST".equals(exchange.getRequestMethod()) ? JsonParser.parseString(text).getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
