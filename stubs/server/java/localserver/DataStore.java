package localserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * JSON data files held in memory. A file NAME.json is read on first use from the class path
 * resource server-data/NAME.json (Maven copies stubs/server/data there), else from the data folder
 * (stubs/server/data, or the system property localserver.data). Strings in the files may name a
 * configured backend as ${url.static} etc.; that is replaced by its URL from res/raw/app on load.
 * <p>
 * {@link #table(String)} gives a mutable {@link Table} of records (the file holds a JSON array of
 * objects; a missing file gives an empty table, so a table can also hold only what is posted).
 * {@link #doc(String)} gives a file's whole JSON value (e.g. a config object). Nothing is written
 * back to disk: each LocalServer starts from the files.
 */
public final class DataStore {

    private final Path dataDir;
    private final Function<String, String> expander;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Object> docs = new LinkedHashMap<>();

    DataStore(Path dataDir, Function<String, String> expander) {
        this.dataDir = dataDir;
        this.expander = expander;
    }

    /** The raw text of server-data/NAME (NAME with its extension), or null when absent. */
    public String readText(String fileName) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream("server-data/" + fileName)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server-data/" + fileName, e);
        }
        if (dataDir != null) {
            Path p = dataDir.resolve(fileName);
            if (Files.isRegularFile(p)) {
                try {
                    return Files.readString(p, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + p, e);
                }
            }
        }
        return null;
    }

    /** The bytes of server-data/NAME (e.g. a binary file such as drug.db), or null when absent. */
    public byte[] readBytes(String fileName) {
        try (InputStream in = DataStore.class.getClassLoader().getResourceAsStream("server-data/" + fileName)) {
            if (in != null) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read server-data/" + fileName, e);
        }
        if (dataDir != null) {
            Path p = dataDir.resolve(fileName);
            if (Files.isRegularFile(p)) {
                try {
                    return Files.readAllBytes(p);
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + p, e);
                }
            }
        }
        return null;
    }

    /** The parsed value of NAME.json with ${...} expanded, or null when the file is absent. */
    public Object readJson(String name) {
        String text = readText(name + ".json");
        if (text == null) {
            return null;
        }
        try {
            return expand(Json.parse(text));
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("server-data/" + name + ".json: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object expand(Object v) {
        if (v instanceof String) {
            String s = (String) v;
            int i = s.indexOf("${");
            if (i < 0) {
                return s;
            }
            StringBuilder b = new StringBuilder();
            int from = 0;
            while (i >= 0) {
                int end = s.indexOf('}', i);
                if (end < 0) {
                    break;
                }
                b.append(s, from, i);
                String key = s.substring(i + 2, end);
                String val = expander.apply(key);
                b.append(val != null ? val : s.substring(i, end + 1));
                from = end + 1;
                i = s.indexOf("${", from);
            }
            b.append(s.substring(from));
            return b.toString();
        }
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(expand(e.getValue()));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, expand(l.get(i)));
            }
        }
        return v;
    }

    /** The whole JSON value of NAME.json (cached, a deep copy per call), or null when absent. */
    public synchronized Object doc(String name) {
        if (!docs.containsKey(name)) {
            docs.put(name, readJson(name));
        }
        return Json.copy(docs.get(name));
    }

    /** Replaces a document (e.g. a config changed through an endpoint). */
    public synchronized void putDoc(String name, Object value) {
        docs.put(name, Json.copy(value));
    }

    /** Forgets every change: tables and documents are read from the files again on next use. */
    public synchronized void reset() {
        tables.clear();
        docs.clear();
    }

    /** The table NAME (records of NAME.json, or empty), created on first use. */
    public synchronized Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table(name);
            Object v = readJson(name);
            if (v instanceof List) {
                for (Object o : (List<?>) v) {
                    Map<String, Object> m = Json.asMap(o);
                    if (m == null) {
                        throw new IllegalStateException("server-data/" + name + ".json: every element must be an object");
                    }
                    t.rows.add(m);
                }
            } else if (v != null) {
                throw new IllegalStateException("server-data/" + name + ".json must hold a JSON array for table()");
            }
            tables.put(name, t);
        }
        return t;
    }

    // ------------------------------------------------------------------ Table

    /**
     * Records (JSON objects) of one table. All methods are synchronized on the table; lists
     * returned are new lists of the live records (copy with Json.copy before changing a reply).
     * The id field is "id" unless the table is given another by {@link #idField(String)}.
     */
    public static final class Table {
        public final String name;
        final List<Map<String, Object>> rows = new ArrayList<>();
        private String idField = "id";

        Table(String name) {
            this.name = name;
        }

        /** Sets the field that holds the record id (default "id"); returns this. */
        public synchronized Table idField(String field) {
            this.idField = field;
            return this;
        }

        public synchronized String idField() {
            return idField;
        }

        public synchronized List<Map<String, Object>> all() {
            return new ArrayList<>(rows);
        }

        public synchronized int size() {
            return rows.size();
        }

        /** Records matching the predicate, in table order. */
        public synchronized List<Map<String, Object>> where(Predicate<Map<String, Object>> p) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        /** Records whose field equals value as a JSON scalar (3, 3.0 and "3" match alike). */
        public List<Map<String, Object>> where(String field, Object value) {
            return where(r -> Json.same(r.get(field), value));
        }

        /** The first record matching the predicate, or null. */
        public synchronized Map<String, Object> first(Predicate<Map<String, Object>> p) {
            for (Map<String, Object> r : rows) {
                if (p.test(r)) {
                    return r;
                }
            }
            return null;
        }

        public Map<String, Object> first(String field, Object value) {
            return first(r -> Json.same(r.get(field), value));
        }

        /** The record with this id, or null. */
        public Map<String, Object> byId(Object id) {
            return first(idField, id);
        }

        /** The next free numeric id (largest numeric id + 1, at least 1). */
        public synchronized long nextId() {
            long max = 0;
            for (Map<String, Object> r : rows) {
                max = Math.max(max, Json.asLong(r.get(idField), 0));
            }
            return max + 1;
        }

        /** Adds a record; gives it the next numeric id when it has none. Returns the record. */
        public synchronized Map<String, Object> insert(Map<String, Object> record) {
            if (record.get(idField) == null) {
                record.put(idField, nextId());
            }
            rows.add(record);
            return record;
        }

        /** Merges fields into the record with this id; returns it, or null when there is none. */
        public synchronized Map<String, Object> update(Object id, Map<String, Object> changes) {
            Map<String, Object> r = byId(id);
            if (r != null) {
                r.putAll(changes);
            }
            return r;
        }

        /** Removes the record with this id; true when it existed. */
        public synchronized boolean remove(Object id) {
            return rows.removeIf(r -> Json.same(r.get(idField), id));
        }

        /** Removes the matching records; returns how many. */
        public synchronized int removeWhere(Predicate<Map<String, Object>> p) {
            int before = rows.size();
            rows.removeIf(p);
            return before - rows.size();
        }
    }

    // ------------------------------------------------------------------ paging and sorting

    /** One page of a list, pageIndex counted from 1 as the app sends it. */
    public static final class Page {
        public final List<Map<String, Object>> items;
        public final int pageIndex;
        public final int pageSize;
        public final int total;

        Page(List<Map<String, Object>> items, int pageIndex, int pageSize, int total) {
            this.items = items;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.total = total;
        }

        public int pageCount() {
            return pageSize <= 0 ? 1 : (total + pageSize - 1) / pageSize;
        }

        public boolean hasMore() {
            return pageIndex < pageCount();
        }

        /** Deep copies of the page's records, safe to change in a reply. */
        public List<Object> copies() {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> m : items) {
                l.add(Json.copy(m));
            }
            return l;
        }
    }

    /**
     * Page pageIndex (1-based; values below 1 count as 1) of pageSize records (values below 1 give
     * DEFAULT_PAGE_SIZE). A page past the end is empty.
     */
    public static Page page(List<Map<String, Object>> rows, int pageIndex, int pageSize) {
        int index = Math.max(1, pageIndex);
        int size = pageSize < 1 ? DEFAULT_PAGE_SIZE : pageSize;
        long from = (long) (index - 1) * size;
        List<Map<String, Object>> items = new ArrayList<>();
        for (long i = from; i < rows.size() && i < from + size; i++) {
            items.add(rows.get((int) i));
        }
        return new Page(items, index, size, rows.size());
    }

    /** The app's default page size (HttpConstants.DEFAULT_PAGE_SIZE). */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /** A comparator on a field, numbers numerically, other values as strings, nulls last. */
    public static Comparator<Map<String, Object>> by(String field) {
        return (a, b) -> {
            Object x = a.get(field);
            Object y = b.get(field);
            if (x == null || y == null) {
                return x == y ? 0 : x == null ? 1 : -1;
            }
            if (x instanceof Number && y instanceof Number) {
                return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
            }
            return Json.str(x).compareTo(Json.str(y));
        };
    }

    /** True when the record's field contains text (case-insensitive); for simple searches. */
    public static boolean contains(Map<String, Object> record, String field, String text) {
        Object v = record.get(field);
        return v != null && text != null && Json.str(v).toLowerCase().contains(text.toLowerCase());
    }
}
