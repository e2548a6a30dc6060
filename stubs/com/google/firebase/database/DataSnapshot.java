package com.google.firebase.database;

/**
 * Stand-in for Firebase's DataSnapshot: the data at one place of the in-memory
 * {@link FirebaseDatabase} when an event was raised; later writes don't change it.
 */
public class DataSnapshot {

    private final String mKey;
    private final Object mNode;

    DataSnapshot(String key, Object node) {
        mKey = key;
        mNode = node;
    }

    public String getKey() {
        return mKey;
    }

    /** String, Boolean, Long, Double, HashMap, ArrayList (keys 0..n) or null; a fresh copy each call. */
    public Object getValue() {
        return FirebaseDatabase.toValue(mNode);
    }

    public DataSnapshot child(String path) {
        java.util.List<String> keys = FirebaseDatabase.split(new java.util.ArrayList<String>(), path);
        return new DataSnapshot(keys.isEmpty() ? mKey : FirebaseDatabase.last(keys), FirebaseDatabase.nodeAt(mNode, keys));
    }

    public boolean hasChild(String path) {
        return child(path).mNode != null;
    }
}
