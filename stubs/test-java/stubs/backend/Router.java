/*
 * Request dispatch of the local backend stand-in (see LocalBackend): each route is a method and a
 * path pattern ("/v3/users/{user_id}/works/{id}") bound to a handler. Paths are matched with or
 * without their leading slash. Answers are JSON bodies (the data itself, lists paged with the
 * x-pagination header {"num","size","total"}); failures are HTTP 4xx with {"code","message"}.
 * GET /files/... serves stored files (a .zip that names a seed folder, a material or offline H5
 * package, is zipped from that folder on its first request); a PUT or GET on any other unrouted
 * path /bucket/key stores or reads an uploaded object (what the cloud-storage client sends after
 * it got an upload token here), which the client may also send in parts (multipart upload).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router implements HttpHandler {

    interface Handler {
        Answer handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    void get(String path, Handler h) {
        add("GET", path, h);
    }

    void post(String path, Handler h) {
        add("POST", path, h);
    }

    void put(String path, Handler h) {
        add("PUT", path, h);
    }

    void delete(String path, Handler h) {
        add("DELETE", path, h);
    }

    private void add(String method, String path, Handler h) {
        routes.add(new Route(method, path.startsWith("/") ? path : "/" + path, h));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            answer = dispatch(ex);
        } catch (Exception e) {
            answer = Answer.error(500, 500, String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = answer.bytes();
            ex.getResponseHeaders().set("Content-Type", answer.type);
            answer.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(answer.status, bytes.length == 0 || head ? -1 : bytes.length);
            if (bytes.length > 0 && !head) out.write(bytes);
        }
    }

    private Answer dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Req r = new Req(this, method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            for (int i = 0; i < route.names.size(); i++) {
                r.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            return route.handler.handle(r);
        }
        if (pathKnown) return Answer.error(405, 405, method + " not allowed on " + path);
        if (path.startsWith("/files/") && method.equals("GET")) {
            String rel = path.substring("/files/".length());
            Path f = store.file(rel);
            if (f == null && rel.endsWith(".zip")) f = store.zipOfFolder(rel);
            return f == null ? Answer.error(404, 404, "no file " + path) : Answer.file(f);
        }
        return object(r);
    }

    /** Objects written by the cloud-storage client (path style: /bucket/key, see StorageServer). */
    Answer object(Req r) throws IOException {
        String method = r.method;
        String path = r.path;
        byte[] body = r.body;
        String objectPath = "objects" + path;
        boolean isObject = path.lastIndexOf('/') > 0;
        if (isObject && (r.query.containsKey("uploads") || r.query.containsKey("uploadId"))) {
            return multipart(r, objectPath);
        }
        if (method.equals("PUT") && isObject) {
            Files.write(store.newFile(objectPath), body);
            return stored(body);
        }
        if ((method.equals("GET") || method.equals("HEAD")) && isObject) {
            Path f = store.file(objectPath);
            if (f != null) return Answer.file(f);
        }
        return Answer.error(404, 404, "no route " + method + " " + path);
    }

    private static Answer stored(byte[] bytes) {
        // The ETag is the hex of Java's array hash code of the bytes, unlike OSS, which gives the
        // MD5 of the content as the ETag of a plain upload.
        return Answer.ok(new JsonObject()).header("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"")
                .header("x-oss-request-id", java.util.UUID.randomUUID().toString());
    }

    /**
     * A multipart upload of the cloud-storage client: POST ?uploads starts one, PUT
     * ?partNumber&uploadId keeps a part, POST ?uploadId joins the parts the body lists (in that
     * order) into the object, DELETE ?uploadId drops the parts.
     */
    private Answer multipart(Req r, String objectPath) throws IOException {
        String bucket = r.path.substring(1, r.path.indexOf('/', 1));
        String key = r.path.substring(bucket.length() + 2);
        String parts = "multipart/" + r.q("uploadId").replaceAll("[^\\w-]", "_") + "/";
        if (r.method.equals("POST") && r.query.containsKey("uploads")) {
            return Answer.xml("<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + java.util.UUID.randomUUID() + "</UploadId></InitiateMultipartUploadResult>");
        }
        if (r.method.equals("PUT")) {
            // A part is stored under any uploadId, even one that was never started here, whereas
            // OSS answers an unknown upload id with a NoSuchUpload error.
            Files.write(store.newFile(parts + r.qInt("partNumber", 0)), r.body);
            return stored(r.body);
        }
        if (r.method.equals("POST")) {
            java.io.ByteArrayOutputStream joined = new java.io.ByteArrayOutputStream();
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(r.body, StandardCharsets.UTF_8));
            while (m.find()) {
                Path part = store.file(parts + m.group(1));
                // Errors from this storage path come back as a JSON body {"code","message"},
                // unlike OSS, which sends its error bodies as XML.
                if (part == null) return Answer.error(400, 400, "no part " + m.group(1));
                joined.write(Files.readAllBytes(part));
            }
            byte[] bytes = joined.toByteArray();
            Files.write(store.newFile(objectPath), bytes);
            return Answer.xml("<CompleteMultipartUploadResult><Location>" + store.base() + r.path + "</Location><Bucket>" + bucket
                    + "</Bucket><Key>" + key + "</Key><ETag>" + Integer.toHexString(java.util.Arrays.hashCode(bytes))
                    + "</ETag></CompleteMultipartUploadResult>");
        }
        if (r.method.equals("DELETE")) {
            Path dir = store.newFile(parts + "0").getParent();
            try (java.util.stream.Stream<Path> files = Files.list(dir)) {
                for (Path f : (Iterable<Path>) files::iterator) Files.delete(f);
            }
            Answer a = Answer.ok(null);
            a.status = 204;
            return a;
        }
        return Answer.error(405, 405, r.method + " not allowed on a multipart upload");
    }

    /** One request: path variables, query, body (JSON or form), the signed-in user. */
    static final class Req {
        final Router router;
        final Store store;
        final String method;
        final String path;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Headers headers;
        final byte[] body;
        private JsonObject json;

        Req(Router router, String method, String path, String rawQuery, Headers headers, byte[] body) {
            this.router = router;
            this.store = router.store;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            parseForm(rawQuery, query);
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                // a repeated key (ids=1&ids=2) becomes one comma list
                into.merge(k, v, (a, b) -> a + "," + b);
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        /** A query parameter; "" when absent. */
        String q(String name) {
            return query.getOrDefault(name, "");
        }

        int qInt(String name, int def) {
            try {
                return Integer.parseInt(q(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The body as a JSON object: a JSON body as it is, a form body field by field. */
        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                json = new JsonObject();
                if (text.startsWith("{")) {
                    json = JsonParser.parseString(text).getAsJsonObject();
                } else if (!text.isEmpty() && !text.startsWith("[")) {
                    Map<String, String> form = new LinkedHashMap<>();
                    parseForm(text, form);
                    form.forEach(json::addProperty);
                }
            }
            return json.deepCopy();
        }

        /** A named value from the path, the query or the body, in that order; "" when absent. */
        String param(String name) {
            if (vars.containsKey(name)) return vars.get(name);
            if (query.containsKey(name)) return query.get(name);
            JsonElement e = json().get(name);
            return e == null ? "" : Lists.text(e);
        }

        /** The bearer token of the request (Authorization header, else the token header). */
        String token() {
            String auth = headers.getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) return auth.substring(7).trim();
            String token = headers.getFirst("token");
            return token == null ? "" : token.trim();
        }

        /** The signed-in user of the token, or null. */
        JsonObject user() {
            String token = token();
            if (token.isEmpty()) return null;
            JsonObject session = store.find("sessions", "access_token", token);
            if (session == null || Lists.number(session, "expires_at") < Store.now()) return null;
            return store.get("users", Lists.text(session.get("user_id")));
        }
    }

    /** An answer: a JSON body or a file, a status and extra headers. */
    static final class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        JsonElement json;
        String text;
        Path file;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Answer ok(JsonElement json) {
            Answer a = new Answer();
            a.json = json;
            return a;
        }

        static Answer error(int status, int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", message);
            Answer a = ok(o);
            a.status = status;
            return a;
        }

        static Answer xml(String text) {
            Answer a = new Answer();
            a.text = text;
            a.type = "application/xml";
            return a;
        }

        static Answer file(Path f) throws IOException {
            Answer a = new Answer();
            a.file = f;
            String type = Files.probeContentType(f);
            a.type = type != null ? type : "application/octet-stream";
            return a;
        }

        Answer header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        byte[] bytes() throws IOException {
            if (file != null) return Files.readAllBytes(file);
            if (text != null) return text.getBytes(StandardCharsets.UTF_8);
            return json == null ? new byte[0] : Store.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
    }
}
