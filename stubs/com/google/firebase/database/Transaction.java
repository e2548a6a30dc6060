package com.google.firebase.database;

/**
 * Stand-in for Firebase's Transaction. In the in-memory {@link FirebaseDatabase} nothing else can
 * change the value meanwhile, so doTransaction runs once, at once, on the caller's thread; its
 * result is stored and onComplete is posted to the main Looper.
 */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData mData;

        private Result(MutableData data) {
            mData = data;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
