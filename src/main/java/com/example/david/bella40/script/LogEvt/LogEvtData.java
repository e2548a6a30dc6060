/*
 * Holds one visitor session: age and gender text, received counters, question/answer items keyed
 * by the second they were added, and a list of entertainment names, with start and end times used
 * to derive service time.
 */
package com.example.david.bella40.script.LogEvt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 訪客熱點
 *
 */

public class LogEvtData {
    public String mGender;
    public String mAge;
    Long mEndTime;
    public int receivedsuccessfully=0;
    public int received = 0;
    Long mStartTime;
    /**
     * Keys are whole seconds, so a second item added within the same second replaces the first.
     */
    HashMap<Long, LogEvtDataItem> mLog = new HashMap<>();

    private ArrayList<String> mFun =new ArrayList<>();//娛樂

    public LogEvtData(String age, String gender) {
        this.mAge = age;
        this.mGender = gender;

        // Start and end both begin at creation, so a session with no items has a service time of
        // 0.
        mStartTime = getTime();
        mEndTime = getTime();
    }

    public void setLogEvtData(String age, String gender) {
        this.mAge = age;
        this.mGender = gender;
    }

    /**
     * Each added item moves the end time forward to the current second.
     */
    public void addItem(LogEvtDataItem item ) {
        Long key = this.getTime();

        mLog.put(key, item);
        mEndTime = getTime();
    }
    public HashMap<Long, LogEvtDataItem> getItem() {
        return this.mLog;
    }


    public ArrayList<String> getFun(){
        return mFun;
    }
    public void addFun(String fun){
        mFun.add(fun);
    }
    /**
     * For example, a start at second 100 and a last item at second 160 give 60.
     */
    public Long getServiceTiem() {
        return mEndTime - mStartTime;
    }
    public Long getTime() {
        // Current time in whole seconds, with milliseconds dropped by integer division.
        Long timestamp = System.currentTimeMillis() / 1000;
        return timestamp;
    }
}
