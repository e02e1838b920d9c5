// Stand-in for the tracker's backend: a small HTTP server on loopback that tracker jobs send to.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes payloads posted to /track/... and answers as the tracker's backend does: a body that is
 * not a JSON object is refused in plain text; a payload without an action, or an event without
 * a name, gets success false; an attribution request gets a retry time until its third attempt,
 * then the attribution (with a deferred deeplink; the first one served is a first install, later
 * ones reinstalls); anything else is accepted. GET /click/... counts a click. GET /smartlink?path=
 * answers the deeplink for the path and an app link click URL with the {device_id} and {type}
 * placeholders. Every other path is not found, in plain text.
 */
public final class TrackerBackend {

    /** The attempt from which attribution is answered instead of a retry time. */
    public static final int ATTRIBUTION_READY_ATTEMPT = 3;

    private final HttpServer server;
    /** Bodies of the posts received, in order. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** Paths of the clicks received, in order. */
    public final List<String> clicks = new CopyOnWriteArrayList<>();
    /** Paths of the smartlink queries received, in order. */
    public final List<String> smartlinks = new CopyOnWriteArrayList<>();
    /** While set, smartlink answers wait (up to 10 s) until it is counted down. */
    public volatile CountDownLatch smartlinkHold = null;
    private final AtomicInteger attributions = new AtomicInteger();

    private TrackerBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts a backend on a free loopback port. */
    public static TrackerBackend start() throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final TrackerBackend backend = new TrackerBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    /** The URL of a path on this backend. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/click/")) {
            clicks.add(path);
            answer(exchange, 200, "text/plain", "ok");
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/smartlink")) {
            smartlink(exchange);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/track/")) {
            final String body = read(exchange.getRequestBody());
            try {
                final JSONObject envelope = new JSONObject(body);
                received.add(envelope);
                answer(exchange, 200, "application/json", judge(envelope).toString());
            } catch (JSONException e) {
                answer(exchange, 400, "text/plain", "malformed payload");
            }
        } else {
            answer(exchange, 404, "text/plain", "not found");
        }
    }

    private void smartlink(HttpExchange exchange) throws IOException {
        String deeplinkPath = "";
        final String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("path=")) {
                deeplinkPath = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        smartlinks.add(deeplinkPath);
        final CountDownLatch hold = smartlinkHold;
        try {
            if (hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
            final JSONObject answer = new JSONObject()
                .put("deeplink", new JSONObject().put("destination", deeplinkPath))
                .put("app_link", new JSONObject().put("click_url", url("/click/smartlink?device={device_id}&type={type}")));
            answer(exchange, 200, "application/json", answer.toString());
        } catch (InterruptedException | JSONException e) {
            answer(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject judge(JSONObject envelope) throws JSONException {
        final String action = envelope.optString("action", "");
        final JSONObject data = envelope.optJSONObject("data");
        final JSONObject answer = new JSONObject();
        if (action.isEmpty()) {
            return answer.put("success", false).put("error", "no action");
        }
        if ("event".equals(action) && (data == null || data.optString("event_name", "").isEmpty())) {
            return answer.put("success", false).put("error", "no event name");
        }
        final JSONObject result = new JSONObject();
        if ("get_attribution".equals(action)) {
            final int attempt = data == null ? 0 : data.optInt("attempt_count", 0);
            if (attempt < ATTRIBUTION_READY_ATTEMPT) {
                result.put("retry", 0.5 * attempt);
            } else {
                result.put("attribution", new JSONObject().put("network", "organic")
                    .put("deferred_deeplink", new JSONObject().put("destination", "deferred")));
                // The first-install flag counts attributions across the whole server rather than
                // per device, so a second device is told it reinstalled, unlike the real backend,
                // which judges each install on its own.
                result.put("first_install", attributions.incrementAndGet() == 1);
            }
        }
        return answer.put("success", true).put("data", result);
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
