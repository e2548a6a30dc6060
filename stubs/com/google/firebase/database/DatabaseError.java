package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError. The in-memory {@link FirebaseDatabase} has no server or
 * rules that could refuse a read or write, so it never makes one: callbacks get null.
 */
public class DatabaseError {
}
