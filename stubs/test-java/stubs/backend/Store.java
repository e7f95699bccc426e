/*
 * Records of the local backend stand-in (see LocalBackend): one JSON file a kind of record. At start
 * the seed files of stubs/backend-data are copied to a temporary folder, with "{base}" in them
 * replaced by the server's base URL; every change is written back to that copy only. Seed files
 * under files/ (placeholder images, font copies, template packages) are served from the seed
 * folder; files uploaded during a run go to the copy.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Store {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Path seed;
    private final Path dir;
    private final String base;
    private final String storage;
    private final Map<String, JsonElement> loaded = new HashMap<>();

    Store(File seed, String base, String storage) throws IOException {
        this.seed = seed.toPath();
        this.base = base;
        this.storage = storage;
        dir = Files.createTempDirectory("pelvivia-backend");
        Files.createDirectories(dir.resolve("files"));
        if (Files.isDirectory(this.seed)) {
            try (Stream<Path> files = Files.list(this.seed)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    if (f.getFileName().toString().endsWith(".json")) {
                        String text = Files.readString(f, StandardCharsets.UTF_8).replace("{base}", base);
                        Files.writeString(dir.resolve(f.getFileName()), text, StandardCharsets.UTF_8);
                    }
                }
            }
        }
    }

    public String base() {
        return base;
    }

    /**
     * The cloud-storage endpoint handed out with upload tokens (StorageServer), under the name
     * localhost: for an address literal the storage client would send path-style requests with a
     * Host header taken from a setting the app never makes; for a name it sends the object key as
     * the path (the name stands for the bucket) and its HTTP client sets the Host header.
     */
    public String storageEndpoint() {
        return storage;
    }

    /** The working folder of this run. */
    public Path dir() {
        return dir;
    }

    private JsonElement load(String name) {
        return loaded.computeIfAbsent(name, n -> {
            Path f = dir.resolve(n + ".json");
            try {
                return Files.exists(f) ? JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)) : new JsonArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void save(String name) {
        try {
            Files.writeString(dir.resolve(name + ".json"), GSON.toJson(loaded.get(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A record kind that is one object (e.g. app_config). */
    public synchronized JsonObject object(String name) {
        JsonElement e = load(name);
        return e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** Copies of all records of a kind, in file order. */
    public synchronized List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : load(name).getAsJsonArray()) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** The first record whose field has the given value (compared as text), or null. */
    public synchronized JsonObject find(String name, String field, Object value) {
        for (JsonElement e : load(name).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (Lists.text(o.get(field)).equals(String.valueOf(value))) {
                return o.deepCopy();
            }
        }
        return null;
    }

    public JsonObject get(String name, Object id) {
        return find(name, "id", id);
    }

    /** Stores a new record: a missing id becomes the highest numeric id plus one. */
    public synchronized JsonObject insert(String name, JsonObject item) {
        JsonArray array = load(name).getAsJsonArray();
        if (!item.has("id") || item.get("id").isJsonNull()) {
            long max = 0;
            for (JsonElement e : array) {
                try {
                    max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
                } catch (RuntimeException ignored) {
                    // text ids are not counted
                }
            }
            item.addProperty("id", max + 1);
        }
        long now = now();
        if (!item.has("created_at")) item.addProperty("created_at", now);
        if (!item.has("updated_at")) item.addProperty("updated_at", now);
        array.add(item);
        save(name);
        return item.deepCopy();
    }

    /** Merges the fields of changes into the record with that id; null when there is none. */
    public synchronized JsonObject update(String name, Object id, JsonObject changes) {
        for (JsonElement e : load(name).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (Lists.text(o.get("id")).equals(String.valueOf(id))) {
                for (Map.Entry<String, JsonElement> c : changes.entrySet()) {
                    if (!c.getKey().equals("id")) o.add(c.getKey(), c.getValue());
                }
                o.addProperty("updated_at", now());
                save(name);
                return o.deepCopy();
            }
        }
        return null;
    }

    /** Replaces a one-object record kind. */
    public synchronized void put(String name, JsonObject value) {
        loaded.put(name, value.deepCopy());
        save(name);
    }

    /** Removes the records whose field has one of the values; returns how many went. */
    public synchronized int remove(String name, String field, List<String> values) {
        JsonArray array = load(name).getAsJsonArray();
        int removed = 0;
        for (int i = array.size() - 1; i >= 0; i--) {
            if (values.contains(Lists.text(array.get(i).getAsJsonObject().get(field)))) {
                array.remove(i);
                removed++;
            }
        }
        if (removed > 0) save(name);
        return removed;
    }

    /** A served file: uploaded in this run, else a seed file; null when neither exists. */
    public Path file(String relative) {
        for (Path root : new Path[]{dir.resolve("files"), seed.resolve("files")}) {
            Path f = root.resolve(relative).normalize();
            if (f.startsWith(root) && Files.isRegularFile(f)) return f;
        }
        return null;
    }

    /**
     * The seed folder name.zip names (without ".zip"), zipped into this run's files/ (its files at
     * the zip's root); null when there is no such folder.
     */
    public synchronized Path zipOfFolder(String name) throws IOException {
        Path root = seed.resolve("files");
        Path folder = root.resolve(name.substring(0, name.length() - 4)).normalize();
        if (!folder.startsWith(root) || !Files.isDirectory(folder)) return null;
        Path zip = newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> walk = Files.walk(folder)) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                out.putNextEntry(new ZipEntry(folder.relativize(f).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(f));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** Where an uploaded file is written (folders are made). */
    public Path newFile(String relative) throws IOException {
        Path root = dir.resolve("files");
        Path f = root.resolve(relative).normalize();
        if (!f.startsWith(root)) throw new IOException("bad path " + relative);
        Files.createDirectories(f.getParent());
        return f;
    }

    /** URL under which the server serves a file of files/. */
    public String fileUrl(String relative) {
        return base + "/files/" + relative;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    void delete() {
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temporary folder; the system cleans it up otherwise
        }
    }
}
