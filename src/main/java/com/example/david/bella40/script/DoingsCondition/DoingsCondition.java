/*
 * Base class for script steps that run once. Doings() returns false only while the step is not yet
 * running: it marks it running and sends an analytics select-content event built from mEvtName and
 * mAnnotation. It returns true on any later call, or once Close() has set mClose, and subclasses
 * do their work only when super.Doings() returns false. runSleep() gives them a tick-counted wait
 * that ends at the tick limit or on Close().
 */
package com.example.david.bella40.script.DoingsCondition;

import com.example.david.bella40.Interface.DoingsConditionInterface;
import com.example.david.bella40.script.LogEvt.LogEvt;
import com.example.david.bella40.tool.RaiFirebaseAnalytics;

public class DoingsCondition {
    public DoingsConditionInterface delegate;

    String mSpeaking;

    LogEvt mLogEvt = LogEvt.getInstance();
    int mStatus;//狀態
    final int STATUS_FIRST = 0;
    final int STATUS_WATING = 1;
    String mEvtName = "";
    String mAnnotation = "";


    int sleepTimer = 100;
    int sleepCount = 0;
    /**
     * At the default 100 ms per tick, 36000 ticks is 3,600,000 ms.
     */
    int sleepMax = 36000;//1個小時

    boolean mClose = false;
    boolean checkStopSpeaking = false;
    boolean runing = false;
    String mType = "";

    Long runtime = 0L;



    public String Annotation() {
        return mAnnotation;
    }


    public String EvtName() {
        return mEvtName;
    }

    public void Close() {
        mClose = true;
    }

    public boolean isClose() {
        return mClose;
    }

    /**
     * Sleeps one tick and counts it, returning false once the count passes sleepMax or Close() was
     * called. The count is not reset here, so ticks add up across waits, and an interrupt is only
     * printed.
     */
    boolean runSleep() {
        try {
            Thread.sleep(sleepTimer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sleepCount++;
        return sleepCount <= sleepMax && !mClose;
    }



    public boolean isRuning(){
        return runing;
    }

    public boolean Doings(){
        if(mClose){
            return true;
        }
        // Stamped on every call that gets past the close check, so runTime() measures from the
        // latest such call.
        runtime = System.currentTimeMillis();
        if(!runing){
            runing = true;
            setLogEvt();
            return false;
        }
        return true;
    }

    public Long runTime(){
        if(runtime != 0) {
            return System.currentTimeMillis() - this.runtime;
        }
        return 0L;
    }


    public void setLogEvt(){
        RaiFirebaseAnalytics.getInstance().SelectContentEvt(mEvtName,mAnnotation);
    }


}
