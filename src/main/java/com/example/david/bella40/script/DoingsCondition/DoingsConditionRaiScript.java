/*
 * Runs one text message through RaiScriptData.handText once the source's hand-text lock is free,
 * then logs how it was answered. Doings polls the lock every 100 ms. After 101 polls, on an
 * interrupt, or once mClose is set, it gives up, clears the lock itself and returns without
 * handling the text. Otherwise it sets MODEL_IDLE, stores the OfficialDataItem returned by
 * handText and hands it to setLogEvtEd.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.util.Log;

import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.RaiScriptData;

public class DoingsConditionRaiScript extends DoingsCondition {

    String mMsg;
    BellaStatus mStatus;
    RaiScriptData mSrc;
    OfficialDataItem mOfficialDataItem;
    /**
     * Passed unchanged to handText.
     */
    Long mTime;

    public DoingsConditionRaiScript(RaiScriptData src , String msg , BellaStatus status , Long time)
    {
        Log.d("RaiScriptlog", "add解析:" + msg);
        mEvtName = "RaiScript";
        mAnnotation = "解析:" + msg;
        mMsg = msg;
        mStatus = status;
        mSrc=src;
        mTime=time;
    }

    @Override
    public boolean Doings() {
        if(super.Doings())
        {
            return false;
        }
        int count=0;
        // Waiting ends when the lock clears; with count>100 the limit is 101 sleeps, about 10.1
        // seconds.
        while(mSrc.isHandTextLock())
        {
            try {
                Thread.sleep(100);
                count++;
                // The annotation carries the poll count so the current wait shows in it.
                mAnnotation = "解析:" + mMsg + "count:"+count;
                if(count>100)
                {
                    mClose=true;
                    // The lock is released on every give-up path, so a stuck holder cannot block
                    // later conditions.
                    mSrc.setHandTextLock(false);
                    return true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                mSrc.setHandTextLock(false);
                mClose=true;
                return true;
            }
            if(mClose)
            {
                mSrc.setHandTextLock(false);
                return true;
            }
        }
        // The status is set to idle before handText, which receives the same mStatus.
        mStatus.SetModeStatus(BellaStatus.MODEL_IDLE);
        mOfficialDataItem=mSrc.handText(mMsg , mStatus, mTime);
        setLogEvtEd();
        mClose=true;
        return true;
    }

    @Override
    public void setLogEvt() {
        super.setLogEvt();
    }

    /**
     * Logs the outcome. StatusMaybeKnown is logged as a recommended answer and any other status
     * except StatusUnKnown as an answered one; null or StatusUnKnown is logged as unknown.
     */
    public void setLogEvtEd() {
        super.setLogEvt();
        if(mOfficialDataItem!=null && mOfficialDataItem.getStatus()!=OfficialDataItem.StatusUnKnown) {
            if (mOfficialDataItem.getStatus() == OfficialDataItem.StatusMaybeKnown) {
                mLogEvt.AddItem(mMsg, "推薦問答", "");
                mLogEvt.AddFun(mMsg);
                mLogEvt.SetReceivedStatus(false);
            }
            else
            {
                mLogEvt.AddItem(mMsg, mOfficialDataItem.answer , mOfficialDataItem.question);
                mLogEvt.SetReceivedStatus(true);
            }
        }
        else
        {
            mLogEvt.AddItem(mMsg, "未知問答","");
            mLogEvt.AddFun(mMsg);
            mLogEvt.SetReceivedStatus(false);
        }
    }

}
