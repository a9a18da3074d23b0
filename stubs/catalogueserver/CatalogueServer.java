// Stands in for the catalogue web server (https:// + ConnectionManager.DOMAIN_NAME): a small JDK
// HTTP server on loopback that answers the app's /services/ calls and the store page, computing
// every answer from the request and the data file (catalogue-data.json beside this file).
// Reading printed text from a photo (OCR) is not rebuilt: the detection endpoints read the 1D or
// 2D codes in the uploaded photo with ZXing instead (a VIN label's barcode, say).
package catalogueserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CatalogueServer {
    public static final String DEFAULT_DATA_FILE = "stubs/catalogueserver/catalogue-data.json";
    private static final String SESSION_COOKIE = "SESSION";

    /**
     * The data every answer is computed from. It is read on each request, so tests may change it.
     */
    public JSONObject data;

    private final HttpServer server;
    /** Session id to expiry time (ms) of the sessions this server has handed out. */
    private final Map<String, Long> sessions = new HashMap<>();

    private CatalogueServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CatalogueServer start() throws IOException {
        return start(DEFAULT_DATA_FILE);
    }

    public static CatalogueServer start(String dataFile) throws IOException {
        try {
            return new CatalogueServer(new JSONObject(Files.readString(Paths.get(dataFile))));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Usage: CatalogueServer [data file]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        CatalogueServer server = args.length > 0 ? start(args[0]) : start();
        System.out.println("Catalogue server running at " + server.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", ("Bad data: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange) throws IOException, JSONException {
        // Repeated slashes are kept, so such a path matches no endpoint (URI reads a leading "//x"
        // as an authority, which is put back here).
        URI uri = exchange.getRequestURI();
        String authority = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getAuthority() : "";
        String path = authority + uri.getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        } else if (contentType.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, contentType));
        }

        // A request that belongs to a session, or names a token, must name the right token to
        // change anything.
        String csrfToken = data.getJSONObject("session").getString("csrfToken");
        String sentToken = exchange.getRequestHeaders().getFirst("X-CSRF-Token");
        if (!method.equals("GET") && (sentToken != null || session(exchange) != null) && !csrfToken.equals(sentToken)) {
            json(exchange, 403, new JSONObject().put("success", false).put("message", "Missing or invalid CSRF token"));
            return;
        }

        switch (method + " " + path) {
            case "GET /services/session/token":
                if (session(exchange) == null) {
                    long maxAge = data.getJSONObject("session").getLong("cookieMaxAge");
                    String id = UUID.randomUUID().toString();
                    sessions.put(id, System.currentTimeMillis() + maxAge * 1000);
                    exchange.getResponseHeaders().add("Set-Cookie",
                            SESSION_COOKIE + "=" + id + "; Max-Age=" + maxAge + "; Path=/; HttpOnly");
                }
                send(exchange, 200, "text/plain; charset=utf-8", csrfToken.getBytes(StandardCharsets.UTF_8));
                return;
            case "GET /services/notifications":
                JSONArray items = deviceNotifications(params.get("deviceId"));
                json(exchange, 200, new JSONObject().put("unreadCount", unreadCount(items)).put("notifications", items));
                return;
            case "POST /services/notifications/read":
                markRead(exchange, deviceNotifications(params.get("deviceId")), params.get("uuid"));
                return;
            case "GET /services/vin/search":
                vinSearch(exchange, params.get("vin"));
                return;
            case "GET /services/rego/search":
                regoSearch(exchange, params.get("rego"), params.get("state"));
                return;
            case "GET /services/barcode/search":
                String barcode = clean(params.get("barcode"));
                searchResult(exchange, barcode, partVehicles(barcode), "No part matches barcode " + barcode);
                return;
            case "POST /services/vin/detect":
                String readVin = detection(exchange, params, "No VIN could be read from the photo");
                if (readVin != null) {
                    vinSearch(exchange, readVin);
                }
                return;
            case "POST /services/rego/detect":
                String readRego = detection(exchange, params, "No " + clean(params.get("state")) + " number plate could be read from the photo");
                if (readRego != null) {
                    regoSearch(exchange, readRego, params.get("state"));
                }
                return;
            case "GET /store/app":
                String version = data.getJSONObject("store").optString("currentVersion");
                String page = "<html><body>" + (version.isEmpty() ? ""
                        : "<div>Current Version<span>" + version + "</span></div>") + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
        }
        if (path.equals("/services/subscription")) {
            subscription(exchange, method, params.getOrDefault("deviceId", ""), params.getOrDefault("token", ""));
        } else if (method.equals("GET") && path.startsWith("/services/images/")) {
            image(exchange, data.getJSONObject("images").optJSONObject(path.substring("/services/images/".length())));
        } else {
            json(exchange, 404, new JSONObject().put("message", "No such endpoint: " + method + " " + path));
        }
    }

    /** The id of the live session the request's cookie names, or null. */
    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                Long expiry = pair.length == 2 && pair[0].equals(SESSION_COOKIE) ? sessions.get(pair[1]) : null;
                if (expiry != null && expiry > System.currentTimeMillis()) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private JSONArray deviceNotifications(String deviceId) throws JSONException {
        JSONArray items = data.getJSONObject("notifications").optJSONArray(String.valueOf(deviceId));
        return items == null ? new JSONArray() : items;
    }

    private static int unreadCount(JSONArray items) throws JSONException {
        int unread = 0;
        for (int i = 0; i < items.length(); i++) {
            if (!items.getJSONObject(i).getBoolean("read")) {
                unread++;
            }
        }
        return unread;
    }

    private void markRead(HttpExchange exchange, JSONArray items, String uuid) throws IOException, JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("uuid").equals(uuid)) {
                items.getJSONObject(i).put("read", true);
                json(exchange, 200, new JSONObject().put("success", true).put("unreadCount", unreadCount(items)));
                return;
            }
        }
        json(exchange, 404, new JSONObject().put("success", false).put("message", "No notification " + uuid + " for this device"));
    }

    /** GET reads, POST and PUT subscribe, PATCH changes an existing token, DELETE unsubscribes. */
    private void subscription(HttpExchange exchange, String method, String deviceId, String token) throws IOException, JSONException {
        JSONObject subscriptions = data.getJSONObject("subscriptions");
        boolean known = subscriptions.has(deviceId);
        JSONObject answer = new JSONObject().put("success", false);
        int status = 200;
        if (deviceId.isEmpty() || (!method.equals("GET") && !method.equals("DELETE") && token.isEmpty())) {
            status = 400;
            answer.put("message", "A device id and a push token are required");
        } else if (!known && !method.equals("POST") && !method.equals("PUT")) {
            status = 404;
            answer.put("message", "Device " + deviceId + " is not subscribed");
        } else if (method.equals("DELETE")) {
            subscriptions.remove(deviceId);
            answer.put("success", true);
        } else if (method.equals("GET")) {
            answer.put("success", true).put("deviceId", deviceId).put("token", subscriptions.getString(deviceId));
        } else {
            subscriptions.put(deviceId, token);
            answer.put("success", true).put("deviceId", deviceId).put("token", token);
        }
        json(exchange, status, answer);
    }

    /** Vehicles whose field equals the value (and, for a state, whose state matches too). */
    private JSONArray vehicles(String field, String value, String state) throws JSONException {
        JSONArray vehicles = data.getJSONArray("vehicles");
        JSONArray found = new JSONArray();
        for (int i = 0; i < vehicles.length(); i++) {
            JSONObject vehicle = vehicles.getJSONObject(i);
            if (clean(vehicle.getString(field)).equals(value) && (state == null || clean(vehicle.getString("state")).equals(state))) {
                found.put(result(vehicle, vehicle.getString("url")));
            }
        }
        return found;
    }

    /** The vehicles the part with this barcode fits, each linking to the part's catalogue page. */
    private JSONArray partVehicles(String barcode) throws JSONException {
        JSONArray parts = data.getJSONArray("parts");
        JSONArray found = new JSONArray();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            if (part.getString("barcode").equals(barcode)) {
                JSONArray fits = part.getJSONArray("fits");
                for (int j = 0; j < fits.length(); j++) {
                    JSONArray vehicles = vehicles("vin", clean(fits.getString(j)), null);
                    for (int k = 0; k < vehicles.length(); k++) {
                        found.put(vehicles.getJSONObject(k).put("url", part.getString("url")));
                    }
                }
            }
        }
        return found;
    }

    private static JSONObject result(JSONObject vehicle, String url) throws JSONException {
        return new JSONObject().put("make", vehicle.getString("make")).put("model", vehicle.getString("model"))
                .put("variant", vehicle.getString("variant")).put("url", url);
    }

    private void vinSearch(HttpExchange exchange, String value) throws IOException, JSONException {
        String vin = clean(value);
        searchResult(exchange, vin, vehicles("vin", vin, null), "No vehicle matches VIN " + vin);
    }

    private void regoSearch(HttpExchange exchange, String value, String stateValue) throws IOException, JSONException {
        String rego = clean(value);
        String state = clean(stateValue);
        searchResult(exchange, rego, vehicles("rego", rego, state), "No vehicle matches " + state + " rego " + rego);
    }

    private void searchResult(HttpExchange exchange, String input, JSONArray results, String emptyMessage) throws IOException, JSONException {
        json(exchange, 200, new JSONObject().put("inputText", input).put("results", results)
                .put("message", results.length() == 0 ? emptyMessage : ""));
    }

    /**
     * The text of the code in the uploaded photo. Where there is no photo or no code in it, answers
     * so and gives null.
     */
    private String detection(HttpExchange exchange, Map<String, String> params, String message) throws IOException, JSONException {
        String photo = params.getOrDefault("image", "");
        String text = photo.isEmpty() ? null : readCode(photo.getBytes(StandardCharsets.ISO_8859_1));
        if (text == null) {
            json(exchange, photo.isEmpty() ? 400 : 200, new JSONObject().put("inputText", "").put("results", new JSONArray())
                    .put("message", photo.isEmpty() ? "No photo was uploaded" : message));
        }
        return text;
    }

    /** The text of a 1D or 2D code in the image, or null where none is found. */
    private static String readCode(byte[] imageBytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imageBytes));
        if (image == null) {
            return null;
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        try {
            return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** A PNG of the size and colour the data gives for the name. */
    private void image(HttpExchange exchange, JSONObject spec) throws IOException, JSONException {
        if (spec == null) {
            json(exchange, 404, new JSONObject().put("message", "No such image"));
            return;
        }
        BufferedImage image = new BufferedImage(spec.getInt("width"), spec.getInt("height"), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(spec.getString("color")).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace(" ", "").toUpperCase();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    /** Each part's content by name; bytes are kept one char each (ISO-8859-1). */
    private static Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> parts = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd >= 0 && part.endsWith("\r\n") && name.find() && name.start() < headersEnd) {
                parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static void json(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
