package com.example.david.bella40;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/** Test helper: what the realtime database stand-in holds now, read as the app's listeners read it. */
public class DatabaseValues {
    /** The value at path (a HashMap, ArrayList, String, Long ...), or null. Runs the main looper. */
    public static Object get(String path) {
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference(path);
        reference.addValueEventListener(listener);
        shadowOf(getMainLooper()).idle();
        reference.removeEventListener(listener);
        return value[0];
    }

    /** Today as the logs name their day, e.g. "20240131". */
    public static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The whole number at path, 0 when there is none. */
    public static long count(String path) {
        Object value = get(path);
        return value instanceof Long ? (Long) value : 0;
    }

    /** The value of key in the first record under path that has it, or null. */
    public static Object find(String path, String key) {
        return find(get(path), key);
    }

    private static Object find(Object node, String key) {
        if (node instanceof Map && ((Map) node).containsKey(key)) return ((Map) node).get(key);
        Collection<?> children = node instanceof Map ? ((Map) node).values() : node instanceof Collection ? (Collection<?>) node : null;
        if (children == null) return null;
        for (Object child : children) {
            Object found = find(child, key);
            if (found != null) return found;
        }
        return null;
    }
}
