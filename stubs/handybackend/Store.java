// Part of the stand-in for the Handy HTTP backend and S3 (see Backend.java): the in-memory data, loaded from
// stubs/backend-seed.json. Each top-level array of objects is a table (rows are Gson JsonObjects with an "id");
// other top-level values (e.g. "company") are kept as they are. Files PUT to the S3 stand-in are kept here too.
package handybackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    /** Where the seed came from (a file path or "classpath"). */
    public final String source;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonElement> values = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public Store(JsonObject seed, String source) {
        this.source = source;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonArray() && allObjects(v.getAsJsonArray())) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : v.getAsJsonArray()) rows.add(row.getAsJsonObject().deepCopy());
                tables.put(e.getKey(), rows);
            } else values.put(e.getKey(), v.deepCopy());
        }
    }

    private static boolean allObjects(JsonArray a) {
        for (JsonElement e : a) if (!e.isJsonObject()) return false;
        return true;
    }

    /**
     * Loads the seed: the given file, else the system property handybackend.seed, else stubs/backend-seed.json
     * in the working directory or a parent of it, else backend-seed.json on the class path.
     */
    public static Store load(String file) throws IOException {
        if (file == null) file = System.getProperty("handybackend.seed");
        if (file == null) {
            for (Path d = Paths.get("").toAbsolutePath(); d != null && file == null; d = d.getParent()) {
                Path p = d.resolve("stubs/backend-seed.json");
                if (Files.isRegularFile(p)) file = p.toString();
            }
        }
        if (file != null) {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject(), file);
        }
        try (InputStream in = Store.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IOException("backend-seed.json not found (stubs/backend-seed.json or -Dhandybackend.seed)");
            return new Store(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(), "classpath");
        }
    }

    // ---- tables ----

    private List<JsonObject> rows(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    /** A snapshot of the table's rows (the row objects themselves are live). */
    public synchronized List<JsonObject> all(String table) { return new ArrayList<>(rows(table)); }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) if (p.test(o)) out.add(o);
        return out;
    }

    /** Rows whose field equals value (compared as numbers when both are numeric, else as strings). */
    public List<JsonObject> where(String table, String key, Object value) { return where(table, o -> eq(o.get(key), value)); }

    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject o : rows(table)) if (eq(o.get(key), value)) return o;
        return null;
    }

    public JsonObject byId(String table, Object id) { return find(table, "id", id); }

    /** Adds the row, giving it the next "id" when it has none (missing, null, empty or 0). Returns the row. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        JsonElement id = row.get("id");
        if (id == null || id.isJsonNull() || id.getAsString().isEmpty() || "0".equals(id.getAsString())) row.addProperty("id", nextId(table));
        rows(table).add(row);
        return row;
    }

    /** Merges the fields of changes into the first row whose key equals value; returns it, or null if none. */
    public synchronized JsonObject update(String table, String key, Object value, JsonObject changes) {
        JsonObject o = find(table, key, value);
        if (o != null) for (Map.Entry<String, JsonElement> e : changes.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** Updates the row with the same value of key as row, or inserts row. */
    public synchronized JsonObject upsert(String table, String key, JsonObject row) {
        JsonElement v = row.get(key);
        JsonObject o = v == null || v.isJsonNull() ? null : update(table, key, v, row);
        return o != null ? o : insert(table, row);
    }

    public synchronized int delete(String table, String key, Object value) {
        List<JsonObject> r = rows(table);
        int n = r.size();
        r.removeIf(o -> eq(o.get(key), value));
        return n - r.size();
    }

    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, num(o, "id"));
        return max + 1;
    }

    // ---- other values ----

    /** A top-level object of the seed (e.g. "company"), created empty if absent. */
    public synchronized JsonObject object(String name) {
        JsonElement e = values.get(name);
        if (e == null || !e.isJsonObject()) { e = new JsonObject(); values.put(name, e); }
        return e.getAsJsonObject();
    }

    /** A top-level value of the seed that is not a table; null if absent. */
    public synchronized JsonElement value(String name) { return values.get(name); }

    public synchronized void value(String name, JsonElement v) { values.put(name, v); }

    /** The user with this username (case-insensitive), or null. */
    public synchronized JsonObject user(String username) {
        if (username == null) return null;
        for (JsonObject u : rows("users")) if (str(u, "username").equalsIgnoreCase(username.trim())) return u;
        return null;
    }

    // ---- files (S3 stand-in, uploaded pictures) ----

    public synchronized void putFile(String key, byte[] data) { files.put(key, data); }

    public synchronized byte[] file(String key) { return files.get(key); }

    public synchronized void deleteFile(String key) { files.remove(key); }

    public synchronized List<String> fileKeys() { return new ArrayList<>(files.keySet()); }

    // ---- helpers ----

    public static boolean eq(JsonElement e, Object value) {
        if (e == null || e.isJsonNull()) return value == null;
        if (value == null) return false;
        if (value instanceof JsonElement) {
            JsonElement v = (JsonElement) value;
            if (v.isJsonNull()) return false;
            if (!v.isJsonPrimitive()) return e.equals(v);
            value = v.getAsString();
        }
        if (!e.isJsonPrimitive()) return false;
        String a = e.getAsString(), b = String.valueOf(value);
        if (a.equals(b)) return true;
        try { return Double.parseDouble(a) == Double.parseDouble(b); } catch (NumberFormatException x) { return false; }
    }

    /** The field as a string; "" when missing or null. */
    public static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The field as a long; 0 when missing, null or not a number. */
    public static long num(JsonObject o, String k) {
        String s = str(o, k);
        try { return s.isEmpty() ? 0 : (long) Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    /** The field as a double; 0 when missing, null or not a number. */
    public static double dbl(JsonObject o, String k) {
        String s = str(o, k);
        try { return s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    public static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public static JsonPrimitive prim(Object v) {
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }
}
