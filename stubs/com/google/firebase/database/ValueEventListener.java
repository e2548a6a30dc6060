package com.google.firebase.database;

/** Stand-in for Firebase's ValueEventListener; see {@link FirebaseDatabase} for when it is called. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
