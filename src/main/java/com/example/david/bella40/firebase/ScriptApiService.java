/*
 * Mirrors two child lists under corporator/<uid> in Firebase Realtime Database into in-memory
 * JSONObject caches, kept current by ChildEventListeners that the constructor attaches. "scenario"
 * children are stored raw under the part of their key before "_link_". "scenarioAnswer" children
 * are parsed into OfficialData together with their start and end dates. getScenario and
 * getScenarioAnswer read only these caches. Until the listener callbacks have delivered data, they
 * log a JSONException and return null.
 */
package com.example.david.bella40.firebase;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptApiService {
    private String mAdminUID;
    JSONObject mScenarioJsonObject;
    JSONObject mScenarioAnswerJsonObject;
    // Read from the database
    ChildEventListener mChildEventListener;
    DatabaseReference mReferencescenarioAnswer;
// Read from the database
    ChildEventListener mChildEventListenerScenario;
    DatabaseReference mReferenceScenario;

    public ScriptApiService(String uid) {
        mAdminUID = uid;

        listenScenarioAnswer();
        listenScenario();
    }

    public HashMap<String, Object> getScenario(String key) {
        try {
            // JSONObject.get throws JSONException for a missing key, which is caught and turned
            // into null. A stored value that is not a HashMap fails the cast with an uncaught
            // ClassCastException.
            return (HashMap<String, Object>) mScenarioJsonObject.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public OfficialData getScenarioAnswer(String key) {
        try {
            return (OfficialData) mScenarioAnswerJsonObject.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void listenScenario() {
        // Detaches the previous listener before replacing the reference and cache, so repeated
        // calls never leave two listeners writing into the cache.
        if (mReferenceScenario != null) {
            mReferenceScenario.removeEventListener(mChildEventListenerScenario);
            mReferenceScenario = null;
        }
        mScenarioJsonObject = new JSONObject();

        mReferenceScenario = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("scenario");
        mChildEventListenerScenario = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // A key such as "intro_link_2" is stored as "intro". Children that share a prefix
                // overwrite one another, and removing any of them drops the shared entry.
                String[] keys = dataSnapshot.getKey().split("_link_");
                try {
                    mScenarioJsonObject.put(keys[0], dataSnapshot.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                String[] keys = dataSnapshot.getKey().split("_link_");
                try {
                    mScenarioJsonObject.put(keys[0], dataSnapshot.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String[] keys = dataSnapshot.getKey().split("_link_");
                mScenarioJsonObject.remove(keys[0]);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled listener only logs. The cache keeps whatever it last held and is no
                // longer updated.
                Log.d("", "");
            }
        };
        mReferenceScenario.addChildEventListener(mChildEventListenerScenario);
    }

    public void listenScenarioAnswer() {
        if (mReferencescenarioAnswer != null) {
            mReferencescenarioAnswer.removeEventListener(mChildEventListener);
            mReferencescenarioAnswer = null;
        }
        mScenarioAnswerJsonObject = new JSONObject();

        mReferencescenarioAnswer = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("scenarioAnswer");
        mChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                officialDataParse(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                officialDataParse(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removes by the exact key, unlike the scenario cache, which uses the prefix
                // before "_link_".
                mScenarioAnswerJsonObject.remove(dataSnapshot.getKey());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("", "");
            }
        };
        mReferencescenarioAnswer.addChildEventListener(mChildEventListener);
    }

    /**
     * Dates default to 0 unless both "startdate" and "enddate" exist. For example, a start date
     * without an end date leaves both at 0. The Long casts require integer values. Values that are
     * neither a Map nor an ArrayList are skipped, leaving any earlier cache entry for that key in
     * place.
     */
    private void officialDataParse(DataSnapshot dataSnapshot) {
        String key = dataSnapshot.getKey();
        OfficialData data = null;
        Object object = dataSnapshot.getValue();

        Object startTime = dataSnapshot.child("startdate").getValue();
        Object endTime = dataSnapshot.child("enddate").getValue();
        Long startdate = new Long(0);
        Long enddate = new Long(0);
        if (startTime != null && endTime != null) {
            startdate = (Long) startTime;
            enddate = (Long) endTime;
        }

        if (object instanceof Map) {
            Map<String, Object> answerData = (Map<String, Object>) object;
            data = new OfficialData(key, answerData, null, 0, startdate, enddate);
        } else if (object instanceof ArrayList) {
            ArrayList<Map<String, Object>> answerData = (ArrayList) object;
            data = new OfficialData(key, answerData, null, 0, startdate, enddate);
        } else {
            return;
        }

        try {
            mScenarioAnswerJsonObject.put(key, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
