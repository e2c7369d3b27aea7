// Stand-in for the app's backend (not available): a small working replacement on 127.0.0.1, started
// in-process by tests and by the start, serving the routes of api.HighwayApi.
//
// How an area adds its endpoints: write a class in this folder (package server) that implements Area,
// e.g. `public class PatrolArea implements Area`, whose register(server) calls
// `server.route("startChecking", request -> { JsonObject user = request.user(); ...; return Reply.ok(data); })`
// for each HighwayApi method name; then add `new PatrolArea()` to AREAS below. The route is the last path
// segment of the request (= the HighwayApi method name). An endpoint reads form fields with
// request.get/require, checks the token with request.user(), keeps its records in request.store()
// (table/insert/find/filter/where/page/nextId, putFile for uploads) and answers Reply.ok(data),
// Reply.notice(desc, data) or throws new Refused("中文说明") (code "2"). Records are Gson JsonObjects whose
// keys are the model field names. Seed data goes into data.json ("{base}" there is this server's URL);
// files under files/ are served by GET files/{name}.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HighwayServer {
    private static final Area[] AREAS = {
            new UserArea(),
            new DictionaryArea(),
            new FindingsArea(),
            new PatrolArea(),
            new PeopleArea(),
            new MessageArea(),
            new HomeArea(),
            new StatusArea(),
            new RepairArea(),
            new PlansArea(),
            new RecordsArea(),
            new MonitorArea(),
            new DataCentreArea(),
    };

    private final File dir;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private Store store;

    /** A server on the data in stubs/server/ (data.json, files/) of the working directory */
    public HighwayServer() {
        this(new File(System.getProperty("user.dir"), "stubs/server"));
    }

    public HighwayServer(File dir) {
        this.dir = dir;
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Adds a route; the name is the HighwayApi method name */
    public void route(String name, Endpoint endpoint) {
        if (routes.put(name, endpoint) != null) {
            throw new IllegalStateException("route registered twice: " + name);
        }
    }

    /** Starts on 127.0.0.1 (a free port), loads the data and returns the base URL (ends with "/") */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String json = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        store = new Store(json.replace("{base}", baseUrl));
        File[] seedFiles = new File(dir, "files").listFiles();
        if (seedFiles != null) {
            for (File f : seedFiles) {
                store.files.put(f.getName(), new Store.StoredFile(contentType(f.getName()), Files.readAllBytes(f.toPath())));
            }
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "highway-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = path.substring(path.lastIndexOf('/') + 1);
            int files = path.indexOf("/files/");
            if ("GET".equals(exchange.getRequestMethod()) && files >= 0) {
                serveFile(exchange, path.substring(files + "/files/".length()));
                return;
            }
            Endpoint endpoint = routes.get(route);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no route " + route).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(this, exchange.getRequestMethod(), route);
            request.parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                request.parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else {
                request.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            Reply reply;
            try {
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
            } catch (Refused refused) {
                reply = Reply.refused(refused.getMessage());
            }
            JsonObject json = new JsonObject();
            json.addProperty("code", reply.code);
            json.addProperty("desc", reply.desc);
            if (reply.data != null) {
                json.add("data", gson.toJsonTree(reply.data));
            }
            send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            file = store.files.get(name);
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.contentType, file.bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String name) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }
}
