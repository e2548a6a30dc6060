/*
 * Collects one visitor session at a time and uploads it to Firebase Realtime Database under
 * corporator/<mUUID>/log. A greeting event sent through SetLogData flushes any pending session and
 * starts a new one with the visitor's age and sex. SetReceivedStatus, AddItem and AddFun add to
 * the current session, creating a blank one first if none exists. putData writes the session as a
 * new pushed child, writes its entertainment entries to a separate fun node, and then discards the
 * session. mUUID must hold the node id before putData runs.
 */
package com.example.david.bella40.script.LogEvt;

import android.util.Log;

import com.example.david.bella40.script.BellaStatus;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LogEvt {
    public static final String LogEvtDoingsGreet = "DoingsGreet";
    /**
     * Eager singleton created when the class loads; the private constructor leaves getInstance as
     * the only way to reach it.
     */
    private static LogEvt mLogEvt = new LogEvt();
    public static String mUUID;
    /**
     * The session being built; it is null after each flush until the next event arrives.
     */
    private LogEvtData mLogData;

    private LogEvt() {
    }

    public static LogEvt getInstance() {
        return mLogEvt;
    }
    public void SetLogData(String tag, Object... list){
        // Only the greeting tag is handled and any other tag does nothing; for that tag list[0]
        // must be a BellaStatus or the cast throws.
        switch (tag){
            case LogEvtDoingsGreet:
                LogEvtDoingsGreetData((BellaStatus) list[0]);
                break;
        }

    }

    /**
     * Flushing first means each greeting closes the previous visitor's record before the new one
     * starts; the int age becomes text by concatenation, so 25 is stored as "25".
     */
    void LogEvtDoingsGreetData(BellaStatus bellaStatus) {
        if (mLogData != null) {
            this.putData();
        }
        mLogData = new LogEvtData(bellaStatus.mAge+"", bellaStatus.mSex);

    }

    /**
     * Every call counts toward received and only successes count toward receivedsuccessfully, so
     * calls with true, false, true give received 3 and receivedsuccessfully 2.
     */
    public void SetReceivedStatus(boolean receivedSuccess){
        if (mLogData == null) {
            mLogData = new LogEvtData("", "");
        }
        if (receivedSuccess) {
            this.mLogData.receivedsuccessfully++;
        }
        this.mLogData.received++;
    }
    public void AddItem(String Q, String A, String SQ) {

        LogEvtDataItem logEvtDataItem = new LogEvtDataItem(Q, A, SQ);

        if (mLogData == null) {
            mLogData = new LogEvtData("", "");
        }
        mLogData.addItem(logEvtDataItem);
    }
    public void AddFun(String fun){
        if (mLogData == null) {
            mLogData = new LogEvtData("", "");
        }
        mLogData.addFun(fun);
    }
    /**
     * Uploads the session and then discards it, whether or not anything was written.
     */
    public synchronized void putData() {
        if (mLogData == null) {
            return;
        }
        DatabaseReference logRef = FirebaseDatabase.getInstance().getReference("corporator")
                .child(mUUID)
                .child("log");
        // push() makes a unique, time-ordered child key, so each session becomes a new record and
        // never overwrites an earlier one.
        logRef = logRef.push();


        Map<String, Object> config = new HashMap<>();

        HashMap<Long, LogEvtDataItem> logItem = mLogData.getItem();
        // A session with zero or one question/answer item is not uploaded, but it is still dropped
        // at the end.
        if (logItem.size() <= 1) {
            Log.d("setlog", "資料太少");

        } else {
            // Each item is stored under content/<second it was added>/A, Q and SQ.
            for (Map.Entry<Long, LogEvtDataItem> entry : logItem.entrySet()) {
                logRef.child("content")
                        .child(String.valueOf(entry.getKey()))
                        .child("A")
                        .setValue(entry.getValue().mA);
                logRef.child("content")
                        .child(String.valueOf(entry.getKey()))
                        .child("Q")
                        .setValue(entry.getValue().mQ);
                logRef.child("content").child(String.valueOf(entry.getKey()))
                        .child("SQ")
                        .setValue(entry.getValue().mSQ);
            }
            logRef.child("receivedsuccessfully").setValue(mLogData.receivedsuccessfully);
            logRef.child("received").setValue(mLogData.received);
            logRef.child("gender").setValue(mLogData.mGender);
            logRef.child("age").setValue(mLogData.mAge);
            // The service time is the seconds between session start and the last added item.
            logRef.child("service time").setValue(String.valueOf(mLogData.getServiceTiem()));
            logRef.child("service start time").setValue(String.valueOf(mLogData.mStartTime));
            // The avatar is chosen from the gender string, and null or any value other than male
            // or female gets the unknown icon.
            if (mLogData.mGender != null && mLogData.mGender.equals("male")) {
                logRef.child("userImg").setValue("http://icons.example/Bella_Model/WebIcon/male.png");
            } else if (mLogData.mGender != null && mLogData.mGender.equals("female")) {
                logRef.child("userImg").setValue("http://icons.example/Bella_Model/WebIcon/female.png");
            } else {
                logRef.child("userImg").setValue("http://icons.example/Bella_Model/WebIcon/unknow.png");
            }

            logRef.updateChildren(config);


            ArrayList<String> fun = mLogData.getFun();
            if(fun.size()>0){
                // Entertainment entries go under a separate fun node keyed by the second of this
                // flush, not the session start, with list positions 0, 1, 2 as keys.
                DatabaseReference funRef = FirebaseDatabase.getInstance().getReference("corporator")
                        .child(mUUID)
                        .child("fun")
                        .child(String.valueOf(mLogData.getTime()));
                Map<String, Object> funMap = new HashMap<>();

                for(int i =0;i<fun.size();i++){
                    funMap.put(String.valueOf(i),fun.get(i));
                }
                funRef.updateChildren(funMap);

            }

        }
        // Clearing here makes the next AddItem, AddFun or SetReceivedStatus start a fresh blank
        // session.
        mLogData = null;
    }


}
