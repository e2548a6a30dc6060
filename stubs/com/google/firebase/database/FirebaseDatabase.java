/*
 * Everything stays in this process, with no server, sync or disk storage. A write is final once
 * write() returns, whereas Firebase applies it locally first and may undo it if the server refuses
 * it. Each write rebuilds the TreeMaps along its path through setAt, so the old root is left
 * untouched. notifyListeners then compares the old and new nodes at every registered path and
 * posts value or child events only where they differ.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase realtime database: one small database held in memory, with only the
 * members the app calls.
 *
 * Data at start: the JSON file named by the system property "firebase.database.json" (its top
 * object is the database root, e.g. {"corporator":{"<uid>":{"config":{...},"official":{...}}}});
 * no property means an empty database.
 * Tests: call FirebaseDatabase.reset(json) before each test; it drops every listener and starts
 * from the given JSON text (null = the property's file, or empty).
 *
 * Like the real one, listeners are called on the main thread: every callback is posted to the
 * main Looper (a value listener once at attach, a child listener's onChildAdded for each existing
 * child at attach, then after every write that changes what it listens to). Stored values are
 * String, Boolean, Long (whole numbers), Double and maps; getValue() hands back HashMap, or
 * ArrayList for a map whose keys are mostly 0..n.
 */
public class FirebaseDatabase {

    public static final String JSON_PROPERTY = "firebase.database.json";

    /** Firebase's child order: 32-bit integer keys first by value, then the others as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase sInstance;

    private Object mRoot;
    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Random mRandom = new Random();
    private long mLastPushTime;
    private final int[] mPushTail = new int[12];

    /**
     * This needs no FirebaseApp or configuration, unlike Firebase's getInstance, which throws
     * IllegalStateException while the default FirebaseApp is not initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
            sInstance.mRoot = load(null);
        }
        return sInstance;
    }

    /** For tests: forgets every listener and starts again from json (null = the property's file). */
    public static synchronized void reset(String json) {
        if (sInstance != null) {
            synchronized (sInstance) {
                for (Registration reg : sInstance.mRegistrations) reg.mActive = false;
            }
        }
        sInstance = new FirebaseDatabase();
        sInstance.mRoot = load(json);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<String>(), path));
    }

    /**
     * Segments are not checked, so keys holding '.', '#', '$', '[' or ']' are accepted here,
     * unlike Firebase, which throws a DatabaseException for them.
     */
    static List<String> split(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    // ---- data ----

    /** Writes each (relative path → value) of values under path, then tells the listeners. */
    synchronized void write(List<String> path, Map<String, Object> values) {
        Object old = mRoot;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            mRoot = setAt(mRoot, split(path, e.getKey()), 0, toNode(e.getValue()));
        }
        notifyListeners(old, mRoot);
    }

    synchronized void transaction(final List<String> path, final Transaction.Handler handler) {
        MutableData data = new MutableData(nodeAt(mRoot, path));
        Transaction.Result result = handler.doTransaction(data);
        final boolean committed = result != null;
        if (committed) {
            Object old = mRoot;
            mRoot = setAt(mRoot, path, 0, result.mData.mNode);
            notifyListeners(old, mRoot);
        }
        final DataSnapshot snapshot = new DataSnapshot(last(path), nodeAt(mRoot, path));
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, snapshot);
            }
        });
    }

    /** A key like Firebase's push keys: 8 characters of time, then 12 that grow within one ms. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == mLastPushTime) {
            int i = 11;
            while (i >= 0 && mPushTail[i] == 63) mPushTail[i--] = 0;
            if (i >= 0) mPushTail[i]++;
        } else {
            for (int i = 0; i < 12; i++) mPushTail[i] = mRandom.nextInt(64);
        }
        mLastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(mPushTail[i]);
        return new String(key);
    }

    // ---- listeners ----

    synchronized void addListener(List<String> path, final Object listener) {
        final Registration reg = new Registration(path, listener);
        mRegistrations.add(reg);
        Object node = nodeAt(mRoot, path);
        if (listener instanceof ValueEventListener) {
            reg.post(new DataSnapshot(last(path), node), null, 'v');
        } else {
            diffChildren(reg, null, node);
        }
    }

    synchronized void removeListener(List<String> path, Object listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration reg = mRegistrations.get(i);
            if (reg.mListener == listener && reg.mPath.equals(path)) {
                reg.mActive = false;
                mRegistrations.remove(i);
            }
        }
    }

    private void notifyListeners(Object oldRoot, Object newRoot) {
        for (Registration reg : new ArrayList<>(mRegistrations)) {
            Object before = nodeAt(oldRoot, reg.mPath);
            Object after = nodeAt(newRoot, reg.mPath);
            if (before == after || (before != null && before.equals(after))) continue;
            if (reg.mListener instanceof ValueEventListener) {
                reg.post(new DataSnapshot(last(reg.mPath), after), null, 'v');
            } else {
                diffChildren(reg, before, after);
            }
        }
    }

    private void diffChildren(Registration reg, Object before, Object after) {
        Map<String, Object> oldMap = children(before), newMap = children(after);
        for (Map.Entry<String, Object> e : oldMap.entrySet()) {
            if (!newMap.containsKey(e.getKey())) {
                reg.post(new DataSnapshot(e.getKey(), e.getValue()), null, 'r');
            }
        }
        String prev = null;
        for (Map.Entry<String, Object> e : newMap.entrySet()) {
            Object was = oldMap.get(e.getKey());
            if (was == null) {
                reg.post(new DataSnapshot(e.getKey(), e.getValue()), prev, 'a');
            } else if (!was.equals(e.getValue())) {
                reg.post(new DataSnapshot(e.getKey(), e.getValue()), prev, 'c');
            }
            prev = e.getKey();
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Registration {
        final List<String> mPath;
        final Object mListener;
        volatile boolean mActive = true;

        Registration(List<String> path, Object listener) {
            mPath = new ArrayList<>(path);
            mListener = listener;
        }

        void post(final DataSnapshot snapshot, final String prev, final char kind) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (!mActive) return;
                    if (kind == 'v') {
                        ((ValueEventListener) mListener).onDataChange(snapshot);
                        return;
                    }
                    ChildEventListener l = (ChildEventListener) mListener;
                    if (kind == 'a') l.onChildAdded(snapshot, prev);
                    else if (kind == 'c') l.onChildChanged(snapshot, prev);
                    else l.onChildRemoved(snapshot);
                }
            });
        }
    }

    // ---- tree: a node is null, String, Boolean, Long, Double or a non-empty TreeMap; never changed once built ----

    static String last(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof TreeMap ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof TreeMap)) return null;
            node = ((TreeMap) node).get(key);
        }
        return node;
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        Object child = setAt(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** A value the app writes → a node. Whole numbers become Long, lists maps keyed "0".."n". */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof List || value instanceof Object[]) {
            List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            // Firebase maps a plain Java object's public fields and getters into a tree of
            // children; this stub refuses any type other than those handled above.
            throw new IllegalArgumentException("The database stand-in cannot store a " + value.getClass().getName());
        }
        return map.isEmpty() ? null : map;
    }

    /** A node → what getValue() hands out: a fresh HashMap / ArrayList the caller may change. */
    static Object toValue(Object node) {
        if (!(node instanceof TreeMap)) return node;
        Map<String, Object> map = children(node);
        int max = -1;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) { max = Integer.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < Integer.MAX_VALUE && map.size() * 2 > max + 1) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toValue(map.get(String.valueOf(i))));
            return list;
        }
        java.util.HashMap<String, Object> out = new java.util.HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), toValue(e.getValue()));
        return out;
    }

    private static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v == (int) v ? (Integer) (int) v : null;
    }

    // ---- start data ----

    private static Object load(String json) {
        String file = System.getProperty(JSON_PROPERTY);
        try {
            if (json == null && file != null && !file.isEmpty()) {
                InputStream in = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                in.close();
                json = bytes.toString("UTF-8");
            }
            return json == null ? null : toNode(fromJson(new JSONTokener(json).nextValue()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load the database from " + (json == null ? file : "the JSON given"), e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) return null;
        if (json instanceof JSONObject) {
            TreeMap<String, Object> map = new TreeMap<>();
            JSONObject o = (JSONObject) json;
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, fromJson(o.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        return json;
    }
}
