// Stand-in for the app's API server (Constants.baseUrl + vrsn.php, create.php, sund.php, tile.php,
// effe.php, effe_download.php): a small HTTP server on 127.0.0.1 answering each endpoint in the form its
// caller parses, encrypted with the app's own DecryptEncrypt where the caller decrypts, checking the
// token where the caller sends one, and serving the files its lists point to from stubs/server-data.
package com.bramerel.animation.videomaker.stub;

import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Usage: {@code ApiServer server = new ApiServer().start(); Constants.baseUrl = server.baseUrl();}
 * ... {@code server.stop()}. The version answer and the token come from the static fields below, which
 * tests may set.
 */
public class ApiServer {

    /** vrsn.php answer (plain JSON, keys of Constants). */
    public static boolean versionSuccess = true;
    public static String flag = "NORMAL";
    public static int version = 1;
    public static String title = "";
    public static String description = "";
    public static String link = "";
    public static String buttonName = "";
    public static String buttonSkip = "";
    public static boolean isMoreApp = false;
    /** The token create.php hands out and the other endpoints expect (sent encrypted as Constants.tokenKey). */
    public static String token = "stub-token";

    /** One request as the server saw it: method, endpoint path (no leading '/') and its form or query fields. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Call(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final File dataDir;
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    /** Data from the system property stub.serverData, else stubs/server-data under the working directory. */
    public ApiServer() {
        this(new File(System.getProperty("stub.serverData", "stubs/server-data")));
    }

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:port/ : the value for Constants.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            calls.add(new Call(exchange.getRequestMethod(), path, params));

            if (path.equals(Constants.versionEndpoint)) {
                send(exchange, 200, "application/json; charset=utf-8", versionJson().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(Constants.createEndpoint)) {
                boolean device = !DecryptEncrypt.decryptOrEmpty(params.get(Constants.deviceKey)).isEmpty();
                JSONObject answer = new JSONObject().put("success", device);
                if (device) {
                    answer.put(Constants.tokenKey, token);
                }
                sendEncrypted(exchange, answer);
            } else if (path.equals(Constants.soundsEndpoint) || path.equals(Constants.tilesEndpoint)
                    || path.equals(Constants.effectsEndpoint)) {
                if (!tokenOk(params)) {
                    sendEncrypted(exchange, new JSONObject().put("success", false));
                    return;
                }
                String list = new String(Files.readAllBytes(new File(dataDir, path.replace(".php", ".json")).toPath()), StandardCharsets.UTF_8);
                sendEncrypted(exchange, (JSONObject) withUrls(new JSONObject(list)));
            } else if (path.equals(Constants.effectDownloadEndpoint)) {
                sendEncrypted(exchange, new JSONObject().put("success", tokenOk(params)));
            } else if (path.startsWith("files/")) {
                sendFile(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject versionJson() throws JSONException {
        return new JSONObject()
                .put("success", versionSuccess)
                .put(Constants.flagKey, flag)
                .put(Constants.versionKey, version)
                .put(Constants.titleKey, title)
                .put(Constants.descriptionKey, description)
                .put(Constants.linkKey, link)
                .put(Constants.buttonNameKey, buttonName)
                .put(Constants.buttonSkipKey, buttonSkip)
                .put(Constants.isMoreAppKey, isMoreApp);
    }

    private static boolean tokenOk(Map<String, String> params) {
        return token.equals(DecryptEncrypt.decryptOrEmpty(params.get(Constants.tokenKey)));
    }

    /** Every string starting with "files/" becomes a URL on this server. */
    private Object withUrls(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (String key : iterable(object.keys())) {
                object.put(key, withUrls(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, withUrls(array.get(i)));
            }
        } else if (value instanceof String && ((String) value).startsWith("files/")) {
            return baseUrl() + value;
        }
        return value;
    }

    private static <T> List<T> iterable(Iterator<T> it) {
        List<T> list = new ArrayList<>();
        it.forEachRemaining(list::add);
        return list;
    }

    /** A file under the data folder; "x.zip" with no such file but a folder "x" is that folder zipped. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(new File(dataDir, "files").getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File folder = new File(file.getPath().replaceFirst("\\.zip$", ""));
        if (file.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if (path.endsWith(".zip") && folder.isDirectory()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                addToZip(zip, folder, folder.getName());
            }
            send(exchange, 200, "application/zip", bytes.toByteArray());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String name) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            String entry = name + "/" + child.getName();
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(entry + "/"));
                zip.closeEntry();
                addToZip(zip, child, entry);
            } else {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void sendEncrypted(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", DecryptEncrypt.encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
