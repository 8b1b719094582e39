// Stand-in of the school's web server, for tests and manual runs; not part of the app.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The stand-in of the school's web server: answers the app's requests (paths as in
 * RetrofitInterface, e.g. /web/Admin/login) from the data of one JSON file, held in memory.
 * The app reaches it when the System property school.server holds its URL.
 *
 * Endpoints are registered by path in CommonApi, AdminApi, TeacherApi and StudentApi. A public
 * endpoint needs header APP-PUBLIC-TOKEN equal to the data's publicToken, any other one header
 * APP-PRIVATE-TOKEN holding a token that a login issued; else the reply is HTTP 401. An unknown
 * path gets 404. Files are served back, with no token, at /web/upload/<folder>/<file>: those that
 * the endpoints stored, else those seeded in the folder uploads beside the data file.
 */
public final class SchoolServer {

    private record Endpoint(boolean isPublic, Handler handler) {
    }

    private record Reply(int code, JsonObject body) {
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new Gson();
    private final Path uploadDir;
    private final Path seedUploadDir;
    private final Store store;
    private final HttpServer http;

    private SchoolServer(JsonObject data, Path seedUploadDir, int port) throws IOException {
        this.seedUploadDir = seedUploadDir;
        uploadDir = Files.createTempDirectory("school-server-uploads");
        store = new Store(data, uploadDir);
        CommonApi.register(this);
        AdminApi.register(this);
        TeacherApi.register(this);
        StudentApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Loads the data file and serves it on 127.0.0.1 at port (0 picks a free one). */
    public static SchoolServer start(Path dataFile, int port) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
            return new SchoolServer(data, dataFile.toAbsolutePath().resolveSibling("uploads"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops serving and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The live data: what a test changes here the endpoints see, and what they store shows here. */
    public JsonObject data() {
        return store.data();
    }

    /** Args: the data file and optionally the port (default 8080). */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: SchoolServer <data file> [port]");
            System.exit(2);
        }
        SchoolServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("school.server=http://127.0.0.1:" + server.port() + "/");
    }

    /** Registers an endpoint that takes the public token. */
    void addPublic(String path, Handler handler) {
        endpoints.put(path, new Endpoint(true, handler));
    }

    /** Registers an endpoint that takes a token issued by a login. */
    void add(String path, Handler handler) {
        endpoints.put(path, new Endpoint(false, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/web/upload/")) {
            serveFile(exchange, path.substring("/web/upload/".length()));
            return;
        }
        Reply reply;
        try {
            reply = answer(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, failure(String.valueOf(e)));
        }
        byte[] body = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Sends the stored or seeded file at that path below the upload folders, or 404. */
    private void serveFile(HttpExchange exchange, String relative) throws IOException {
        Path file = null;
        for (Path dir : new Path[]{uploadDir, seedUploadDir}) {
            Path candidate = dir.resolve(relative).normalize();
            if (candidate.startsWith(dir) && Files.isRegularFile(candidate)) {
                file = candidate;
                break;
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        if (endpoint == null) return new Reply(404, failure("No endpoint " + exchange.getRequestURI().getPath()));
        try {
            Request request = Request.read(exchange, store);
            if (endpoint.isPublic()) {
                if (!Store.text(store.data(), "publicToken").equals(request.header("APP-PUBLIC-TOKEN")))
                    return new Reply(401, failure("Wrong or missing APP-PUBLIC-TOKEN"));
            } else if (store.signedIn(request.header("APP-PRIVATE-TOKEN")) == null) {
                return new Reply(401, failure("Wrong or missing APP-PRIVATE-TOKEN"));
            }
            return new Reply(200, endpoint.handler().handle(request));
        } catch (Refusal refusal) {
            return new Reply(200, failure(refusal.getMessage()));
        }
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.addProperty("message", message);
        return reply;
    }
}
