// Stand-in for the app's backend (not the real server): the in-memory state of the stand-in server,
// seeded from stubs/server/data.json, kept as tables of rows (maps). Test scope only.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tables of rows. Scalars are kept as strings (every value the app sends is a string); lists and maps stay nested. */
final class Store {

    private final Map<String, List<Map<String, Object>>> tables;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    /** A store over tables that already exist (the state of the server another class loader started). */
    static Store over(Map<String, List<Map<String, Object>>> tables) {
        return new Store(tables);
    }

    /** The tables themselves: the lock every request and every test read holds. Only JDK types inside. */
    Map<String, List<Map<String, Object>>> lock() {
        return tables;
    }

    static Store load() {
        Store s = new Store(new LinkedHashMap<>());
        Map<String, Object> raw;
        try (Reader r = open()) {
            raw = new Gson().fromJson(r, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server: cannot read data.json", e);
        }
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            Object v = norm(e.getValue());
            List<Map<String, Object>> rows = new ArrayList<>();
            if (v instanceof List) {
                for (Object o : (List<?>) v) {
                    rows.add(castMap(o));
                }
            } else if (v instanceof Map) {
                rows.add(castMap(v));
            }
            for (Map<String, Object> row : rows) {
                relativeTimes(row);
            }
            s.tables.put(e.getKey(), rows);
        }
        return s;
    }

    /**
     * Seed times may be written relative to the start: a negative "created", "paid" or "time" is that many seconds
     * before now (so an unpaid order seeded at -300 has ten of its fifteen minutes left).
     */
    private static void relativeTimes(Map<String, Object> row) {
        long now = System.currentTimeMillis() / 1000L;
        for (String key : new String[]{"created", "paid", "time"}) {
            Object v = row.get(key);
            if (v instanceof String && ((String) v).matches("-\\d+")) {
                row.put(key, String.valueOf(now + Long.parseLong((String) v)));
            }
        }
    }

    private static Reader open() throws Exception {
        InputStream in = Store.class.getResourceAsStream("/data.json");
        if (in == null) {
            Path p = Paths.get("stubs/server/data.json");
            if (!Files.exists(p)) {
                p = Paths.get(System.getProperty("user.dir"), "stubs", "server", "data.json");
            }
            in = Files.newInputStream(p);
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** Gson reads numbers as doubles: turn them into plain numeric strings ("12", "1200.00" stays as written). */
    @SuppressWarnings("unchecked")
    static Object norm(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return String.valueOf(d);
        }
        if (v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                out.add(norm(o));
            }
            return out;
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), norm(e.getValue()));
            }
            return out;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> castList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    // ---------------------------------------------------------------- access

    List<Map<String, Object>> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A deep copy of a table, for tests. */
    List<Map<String, Object>> snapshot(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : t(name)) {
            out.add(castMap(deepCopy(row)));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object deepCopy(Object v) {
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                out.add(deepCopy(o));
            }
            return out;
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), deepCopy(e.getValue()));
            }
            return out;
        }
        return v;
    }

    /** The first row whose column equals the value, or null. */
    Map<String, Object> find(String table, String col, String val) {
        if (val == null) {
            return null;
        }
        for (Map<String, Object> row : t(table)) {
            if (val.equals(str(row, col))) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> byId(String table, String id) {
        return find(table, "id", id);
    }

    /** Rows matching all column/value pairs (col1, val1, col2, val2 ...). */
    List<Map<String, Object>> where(String table, String... colVals) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : t(table)) {
            boolean ok = true;
            for (int i = 0; i + 1 < colVals.length; i += 2) {
                if (!colVals[i + 1].equals(str(row, colVals[i]))) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    boolean exists(String table, String... colVals) {
        return !where(table, colVals).isEmpty();
    }

    int removeWhere(String table, String... colVals) {
        List<Map<String, Object>> gone = where(table, colVals);
        t(table).removeAll(gone);
        return gone.size();
    }

    /** Appends a row, giving it the next numeric id when it has none. */
    Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", nextId(table));
        }
        t(table).add(row);
        return row;
    }

    String nextId(String table) {
        long max = 0;
        for (Map<String, Object> row : t(table)) {
            max = Math.max(max, toLong(str(row, "id"), 0));
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- value helpers

    static String str(Map<String, Object> row, String key) {
        if (row == null) {
            return "";
        }
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    static int toInt(String s, int def) {
        return (int) toLong(s, def);
    }

    static double toDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
