/*
 * Stand-in for the maker's web API server (not rebuilt): the data endpoint (.../DataRequest) and the
 * image upload (.../UploadImage), served over HTTP on 127.0.0.1. It keeps every data request, answers
 * each key with the tables a run or test gave it for that key, and serves uploaded images back. Keys
 * are opaque strings to it.
 */
package com.selderio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * One server per class loader, from {@link #get()}. It listens on the port of the system property
 * selderio.masterUrl (which Constant.masterUrl also reads; the build sets it before the test JVM
 * starts), or on a free port, setting that property, when none is set.
 * <p>
 * Protocol: a POST with the form field "jsonString". For DataRequest it holds
 * [{"Data1": key, "Data2": [values...]}] and the reply is
 * {"jsonString": "[{key: {"Table": [{"Success": .., "Message": ..}], "Table1": [..], ..}}]"}.
 * For UploadImage it holds [{"ImageName", "ProfileId", "Type", "ImageData" (Base64)}] and the reply
 * is {"jsonString": "[{"Success": true, "Message": .., "ImgUrl": url}]"}; a GET of that url returns
 * the image.
 */
public final class WebApiStandIn {

    public static final String PROPERTY = "selderio.masterUrl";
    private static final String HOST = "127.0.0.1";
    private static final String IMAGES = "/Images/";
    /** Asks the server holding the port to let it go (see bind). */
    private static final String RELEASE = "/standin/release";

    /** One data request as the server received it. */
    public static final class Request {
        public final String key;
        public final List<String> values;

        Request(String key, List<String> values) {
            this.key = key;
            this.values = values;
        }

        @Override
        public String toString() {
            return key + " " + values;
        }
    }

    private static WebApiStandIn instance;

    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Function<List<String>, String>> answers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private WebApiStandIn() {
    }

    /** The server of this class loader, started on first use (and again if it had to let its port go). */
    public static synchronized WebApiStandIn get() {
        if (instance == null) {
            instance = new WebApiStandIn();
        }
        if (instance.server == null) {
            instance.start();
        }
        return instance;
    }

    /** Answers every request for key with tablesJson, a JSON object of tables ({"Table": [..], ..}). */
    public void answer(String key, String tablesJson) {
        JsonParser.parseString(tablesJson).getAsJsonObject();
        answers.put(key, values -> tablesJson);
    }

    /** Answers each request for key with the JSON object of tables that tables makes from its values. */
    public void answer(String key, Function<List<String>, String> tables) {
        answers.put(key, tables);
    }

    /** Every data request so far, in the order received. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The data requests for key so far, in the order received. */
    public List<Request> requests(String key) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.key.equals(key)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The latest data request for key, or null if none came. */
    public Request last(String key) {
        List<Request> found = requests(key);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Forgets the requests, the answers and the stored images. */
    public void clear() {
        requests.clear();
        answers.clear();
        images.clear();
    }

    private void start() {
        String masterUrl = System.getProperty(PROPERTY);
        try {
            server = bind(masterUrl == null ? 0 : URI.create(masterUrl).getPort());
        } catch (IOException e) {
            throw new UncheckedIOException("web API stand-in: cannot listen for " + masterUrl, e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "web-api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://" + HOST + ":" + server.getAddress().getPort();
        if (masterUrl == null) {
            System.setProperty(PROPERTY, baseUrl);
        }
    }

    /**
     * Each Robolectric sandbox loads its own copy of this class, so the port may still be held by the
     * server of an earlier sandbox in this JVM: that one is asked to let it go, and binding is tried
     * again for up to two seconds.
     */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, port), 0);
            } catch (BindException e) {
                if (attempt == 100) {
                    throw e;
                }
                if (attempt == 0) {
                    askToRelease(port);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private static void askToRelease(int port) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":" + port + RELEASE).openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            // Not one of ours, or already gone: binding again tells.
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post && path.endsWith("/DataRequest")) {
                reply(exchange, 200, "application/json; charset=utf-8", dataRequest(formField(exchange, "jsonString")));
            } else if (post && path.endsWith("/UploadImage")) {
                reply(exchange, 200, "application/json; charset=utf-8", uploadImage(formField(exchange, "jsonString")));
            } else if (!post && path.startsWith(IMAGES) && images.containsKey(path.substring(IMAGES.length()))) {
                String name = path.substring(IMAGES.length());
                String type = URLConnection.guessContentTypeFromName(name);
                reply(exchange, 200, type != null ? type : "application/octet-stream", images.get(name));
            } else if (post && path.equals(RELEASE)) {
                reply(exchange, 200, "text/plain", "released".getBytes(StandardCharsets.UTF_8));
                release();
            } else {
                reply(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private byte[] dataRequest(String jsonString) {
        JsonObject request = JsonParser.parseString(jsonString).getAsJsonArray().get(0).getAsJsonObject();
        String key = request.get("Data1").getAsString();
        List<String> values = new ArrayList<>();
        JsonElement data2 = request.get("Data2");
        if (data2 != null) {
            for (JsonElement value : data2.getAsJsonArray()) {
                values.add(value.isJsonNull() ? null : value.getAsString());
            }
        }
        values = Collections.unmodifiableList(values);
        requests.add(new Request(key, values));

        Function<List<String>, String> answer = answers.get(key);
        JsonObject tables;
        if (answer != null) {
            tables = JsonParser.parseString(answer.apply(values)).getAsJsonObject();
        } else {
            tables = new JsonObject();
            tables.add("Table", status(false, "The web API stand-in has no answer for this key"));
        }
        JsonObject item = new JsonObject();
        item.add(key, tables);
        JsonArray items = new JsonArray();
        items.add(item);
        return wrap(items);
    }

    private byte[] uploadImage(String jsonString) {
        JsonObject image = JsonParser.parseString(jsonString).getAsJsonArray().get(0).getAsJsonObject();
        byte[] bytes = Base64.getMimeDecoder().decode(image.get("ImageData").getAsString());
        String name = imageCount.incrementAndGet() + "_"
                + image.get("ImageName").getAsString().replaceAll("[^A-Za-z0-9._-]", "_");
        images.put(name, bytes);
        JsonArray result = status(true, "Image uploaded");
        result.get(0).getAsJsonObject().addProperty("ImgUrl", baseUrl + IMAGES + name);
        return wrap(result);
    }

    private static JsonArray status(boolean success, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("Success", success);
        row.addProperty("Message", message);
        JsonArray table = new JsonArray();
        table.add(row);
        return table;
    }

    /** {"jsonString": "<the array as text>"}, the envelope every reply of the server comes in. */
    private static byte[] wrap(JsonArray payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("jsonString", payload.toString());
        return envelope.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void release() {
        final HttpServer released = server;
        final ExecutorService releasedExecutor = executor;
        synchronized (WebApiStandIn.class) {
            server = null;
        }
        new Thread(() -> {
            released.stop(0);
            releasedExecutor.shutdown();
        }, "web-api-stand-in-release").start();
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("form field " + name + " missing");
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
