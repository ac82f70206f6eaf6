// Stand-in for the gomobile runtime (go.Seq), which ships inside the tunnel core's AAR and no
// registry serves. In gomobile a Java proxy holds only a ref number and its fields live on the Go
// side; here the Go side of each ref is a field table kept in this class.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    /**
     * A Java object that stands for a Go value.
     */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Map<String, Object>> goValues = new HashMap<>();
    private static final Map<Integer, Integer> refCounts = new HashMap<>();
    private static int nextRefnum = 1;

    private Seq() {
    }

    /**
     * Called from the static initialisers of the generated classes so that the runtime is loaded
     * before any proxy is used; this runtime needs no loading.
     */
    public static void touch() {
    }

    /**
     * Makes a new Go value with every field at its zero value and returns its ref number.
     */
    public static synchronized int newGoRef() {
        int refnum = nextRefnum++;
        goValues.put(refnum, new HashMap<String, Object>());
        return refnum;
    }

    public static synchronized void trackGoRef(int refnum, Proxy obj) {
        incGoRef(refnum, obj);
    }

    public static synchronized void incGoRef(int refnum, Proxy obj) {
        Integer count = refCounts.get(refnum);
        refCounts.put(refnum, count == null ? 1 : count + 1);
    }

    public static synchronized void set(int refnum, String field, Object value) {
        values(refnum).put(field, value);
    }

    /**
     * A string field never set reads as "", Go's zero value.
     */
    public static synchronized String getString(int refnum, String field) {
        Object value = values(refnum).get(field);
        return value == null ? "" : (String) value;
    }

    public static synchronized long getLong(int refnum, String field) {
        Object value = values(refnum).get(field);
        return value == null ? 0L : (Long) value;
    }

    public static synchronized boolean getBool(int refnum, String field) {
        Object value = values(refnum).get(field);
        return value != null && (Boolean) value;
    }

    private static Map<String, Object> values(int refnum) {
        Map<String, Object> values = goValues.get(refnum);
        if (values == null) {
            throw new IllegalStateException("unknown Go ref " + refnum);
        }
        return values;
    }
}
