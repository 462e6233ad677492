// Stand-in for the app's server: one JSON record (an ordered map) with typed getters.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A JSON object as an ordered map; Gson writes it as is, explicit nulls included. */
final class Row extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** Builds a record from alternating keys and values. */
    static Row of(Object... kv) {
        return new Row().set(kv);
    }

    /** Puts alternating keys and values and returns this record. */
    Row set(Object... kv) {
        for (int k = 0; k < kv.length; k += 2) put((String) kv[k], kv[k + 1]);
        return this;
    }

    /** The value as an int: numbers and numeric text, else 0. */
    int i(String k) {
        Integer v = num(get(k));
        return v == null ? 0 : v;
    }

    /** The value as an Integer: numbers and numeric text, else null. */
    Integer I(String k) {
        return num(get(k));
    }

    /** Numbers and numeric text as an Integer, anything else null. */
    static Integer num(Object v) {
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as text (whole numbers without a decimal point), or null. */
    String s(String k) {
        Object v = get(k);
        if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) return String.valueOf(((Number) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    /** True for JSON true or the text "true". */
    boolean b(String k) {
        Object v = get(k);
        return v instanceof Boolean ? (Boolean) v : "true".equals(v);
    }

    /** A nested record, or null. */
    Row r(String k) {
        Object v = get(k);
        return v instanceof Row ? (Row) v : null;
    }

    /** A nested list, created empty when absent. */
    @SuppressWarnings("unchecked")
    List<Object> l(String k) {
        Object v = get(k);
        if (!(v instanceof List)) put(k, v = new ArrayList<>());
        return (List<Object>) v;
    }

    /** A nested list of records, created empty when absent. */
    @SuppressWarnings("unchecked")
    List<Row> rows(String k) {
        return (List<Row>) (List<?>) l(k);
    }

    /** A new record with only the given keys (absent ones as null). */
    Row pick(String... keys) {
        Row r = new Row();
        for (String k : keys) r.put(k, get(k));
        return r;
    }

    /** Turns parsed JSON (maps and lists) into records, recursively. */
    static Object conv(Object o) {
        if (o instanceof Map) {
            Row r = new Row();
            ((Map<?, ?>) o).forEach((k, v) -> r.put(String.valueOf(k), conv(v)));
            return r;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : (List<?>) o) l.add(conv(v));
            return l;
        }
        return o;
    }
}
