/*
 * Stand-in for the app's server (the real one is not to be had here), on loopback only.
 * GET /catalogue answers {"brands": [...], "wheels": [...]}: the brands and brand wheels of
 * catalogue.json beside this file, each wheel's image file sent as base64, followed by every
 * wheel uploaded so far as an online wheel (type 0) with its tag, device id and image.
 * POST /custom_wheels takes the multipart form device_id, tag, photo, keeps it in memory and
 * answers {"status": "ok", "wheel_id": N}.
 * On its own: java wheelsserver.WheelsServer [port], 8089 by default (see the README).
 */
package wheelsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WheelsServer {

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final List<JSONObject> uploads = new ArrayList<>();

    private WheelsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/catalogue", exchange -> answer(exchange, "GET", this::catalogue));
        server.createContext("/custom_wheels", exchange -> answer(exchange, "POST", this::upload));
        server.start();
    }

    /** Starts the server on the port, or on a free one when the port is 0. */
    public static WheelsServer start(int port) throws IOException {
        return new WheelsServer(port);
    }

    public static void main(String[] args) throws IOException {
        WheelsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Wheels server on " + server.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Handler {
        JSONObject handle(HttpExchange exchange) throws IOException, JSONException;
    }

    private void answer(HttpExchange exchange, String method, Handler handler) throws IOException {
        int status = 200;
        String body;
        try {
            if (!exchange.getRequestMethod().equals(method)) {
                status = 405;
                body = new JSONObject().put("error", "use " + method).toString();
            } else {
                body = handler.handle(exchange).toString();
            }
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            body = "{\"error\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject catalogue(HttpExchange exchange) throws IOException, JSONException {
        JSONObject catalogue = new JSONObject(new String(read(getClass().getResourceAsStream("catalogue.json")), StandardCharsets.UTF_8));
        JSONArray wheels = catalogue.getJSONArray("wheels");
        for (int i = 0; i < wheels.length(); i++) {
            JSONObject wheel = wheels.getJSONObject(i);
            wheel.put("image", Base64.getEncoder().encodeToString(read(getClass().getResourceAsStream(wheel.getString("image")))));
        }
        synchronized (uploads) {
            for (JSONObject upload : uploads) {
                wheels.put(upload);
            }
        }
        return catalogue;
    }

    private JSONObject upload(HttpExchange exchange) throws IOException, JSONException {
        Map<String, byte[]> form = multipart(read(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!form.containsKey("tag") || !form.containsKey("photo")) {
            throw new IllegalArgumentException("the form needs a tag and a photo");
        }
        synchronized (uploads) {
            int wheelId = 1000 + uploads.size();
            uploads.add(new JSONObject()
                    .put("wheel_id", wheelId)
                    .put("type", 0)
                    .put("tag", new String(form.get("tag"), StandardCharsets.UTF_8))
                    .put("device_id", new String(form.getOrDefault("device_id", new byte[0]), StandardCharsets.UTF_8))
                    .put("image", Base64.getEncoder().encodeToString(form.get("photo"))));
            return new JSONObject().put("status", "ok").put("wheel_id", wheelId);
        }
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not a multipart form");
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        // With a line break in front, every delimiter, the first too, is "\r\n--boundary".
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Map<String, byte[]> parts = new HashMap<>();
        int start = indexOf(data, delimiter, 0);
        while (start >= 0 && start + delimiter.length + 2 <= data.length && data[start + delimiter.length] != '-') {
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start + delimiter.length);
            int end = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd);
            if (end < 0) {
                throw new IllegalArgumentException("a part is cut short");
            }
            Matcher name = PART_NAME.matcher(new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(data, headersEnd + 4, end));
            }
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toByteArray();
        }
    }
}
