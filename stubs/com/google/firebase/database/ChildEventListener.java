package com.google.firebase.database;

/**
 * Stand-in for Firebase's ChildEventListener; see {@link FirebaseDatabase} for when it is called.
 * previousChildName is the key of the child before this one in key order (null for the first).
 * The in-memory database has no priorities, so onChildMoved and onCancelled are never called.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
