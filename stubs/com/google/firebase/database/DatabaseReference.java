package com.google.firebase.database;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: a path in the in-memory database of
 * {@link FirebaseDatabase}. Paths split on "/"; empty segments (e.g. child("") or "a/b/") are
 * skipped. Writes apply at once; listeners hear of them on the main Looper.
 */
public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, FirebaseDatabase.split(mPath, path));
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(mDatabase.pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.last(mPath);
    }

    /** Replaces the value here; null removes it. */
    public void setValue(Object value) {
        mDatabase.write(mPath, Collections.singletonMap("", value));
    }

    /** Replaces each child named by a key (a key may be a relative path); the other children stay. */
    public void updateChildren(Map<String, Object> children) {
        mDatabase.write(mPath, children);
    }

    public void runTransaction(Transaction.Handler handler) {
        mDatabase.transaction(mPath, handler);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mDatabase.addListener(mPath, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.removeListener(mPath, listener);
    }
}
