package com.google.firebase.database;

/** Stand-in for Firebase's MutableData: the value a transaction reads and sets (see {@link Transaction}). */
public class MutableData {

    Object mNode;

    MutableData(Object node) {
        mNode = node;
    }

    /** The value as a snapshot's getValue() gives it (whole numbers are Long). */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(FirebaseDatabase.toValue(mNode));
    }

    public void setValue(Object value) {
        mNode = FirebaseDatabase.toNode(value);
    }
}
