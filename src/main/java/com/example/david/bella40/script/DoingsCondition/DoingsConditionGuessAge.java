/*
 * Runs an age-guessing exchange. It stops speech and recognition, hides the speak prompt, resets
 * BellaStatus.mAge to 0 and waits for some other component to set a non-zero age. It then speaks a
 * guess, logs it through LiteLog and tells the delegate the game has ended. Speech goes through
 * xfyun, while UnityFragment drives the mouth, model motion, mic and prompt. mClose, which can
 * also be set elsewhere, is checked at each stage to stop early.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.app.Activity;
import android.view.View;

import com.example.david.bella40.Interface.DoingsConditionGuessAgeInterface;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.LiteLog;
import com.example.david.bella40.tool.xfyun;
import com.example.david.bella40.unity.UnityFragment;

public class DoingsConditionGuessAge extends DoingsCondition{

    BellaStatus mBelleStatus;
    xfyun mXfy;
    UnityFragment mUnityFT;
    UIFragmentInterface mUIFragmentInterface;
    Activity mAct;
    DoingsConditionGuessAgeInterface mDelegate;
    public DoingsConditionGuessAge(xfyun _xfyun, UnityFragment _unityFragment, BellaStatus _bellaStatus, Activity _act,DoingsConditionGuessAgeInterface _delegate,UIFragmentInterface _uiFragmentInterface){
        mEvtName = "GuessAge";
        mAnnotation = "AgeGame";
        mXfy = _xfyun;
        mUnityFT = _unityFragment;
        mBelleStatus = _bellaStatus;
        mAct = _act;
        mDelegate = _delegate;
        mUIFragmentInterface = _uiFragmentInterface;
    }

    @Override
    public boolean Doings() {
        try {
            if (super.Doings()) {
                return false;
            }

            OfficialDataItem officialDataItem = new OfficialDataItem();
            setIatButtonVisibility(View.GONE);

            mXfy.stopSpeaking();
            mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKING);

            mXfy.stopIat();
            setIatButtonVisibility(View.GONE);
            // Nothing in this class writes mAge again, so the loop below ends only when another
            // component supplies a fresh, non-zero age.
            mBelleStatus.mAge = 0;

            // Wait for an age to be detected, giving up after a few spoken prompts
            int n = 0;
            // Passes 0 and 1 do nothing and do not pause. Pass 2 speaks a short filler, which
            // blocks while speaking and then for 3 s more. Pass 3 apologizes, logs age 0, marks
            // the talk done and closes, so the loop makes at most four passes unless an age
            // arrives first.
            while (mBelleStatus.mAge == 0) {

                if (n >= 2) {
                    if (n < 3) {
                        spk("摁~~", "恩...", 5);
                    } else if (n < 4) {
                        spk("抱歉貝拉沒有看到你", "抱歉貝拉沒有看到你", 10);
                        officialDataItem.answer = "抱歉貝拉沒有看到你";
                        LiteLog.getInstance().bellaActionLog("", officialDataItem, "age", 0, mBelleStatus.mAge, mBelleStatus.mSex);
                        mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKED);
                        mClose = true;
                        setIatButtonVisibility(View.VISIBLE);
                    }
                }
                n++;
                if (mClose) {
                    return true;
                }
            }

            if (mClose) {
                return true;
            }

            String ans = "我猜你"+mBelleStatus.mAge+"歲";
            officialDataItem.answer = ans;
            LiteLog.getInstance().bellaActionLog("", officialDataItem, "age", 0, mBelleStatus.mAge, mBelleStatus.mSex);
            // Ages under 35 use motion 2 and ages from 35 up use motion 8; for example, age 40
            // speaks with motion 8.
            if (mBelleStatus.mAge < 25) {
                spk(ans, ans, 2);
            } else if (mBelleStatus.mAge >= 25 && mBelleStatus.mAge < 35) {
                spk(ans, ans, 2);
            } else {
                spk(ans, ans, 8);
            }

            // If the condition was closed during the guess, speech is stopped and the game still
            // ends, but the have-people timers are not reset.
            if (mClose) {
                mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKED);
                mXfy.stopSpeaking();
                setIatButtonVisibility(View.VISIBLE);
                mDelegate.DoingsConditionGuessAgeInterfaceGameEnd();
                return true;
            }

            mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKED);
            mClose = true;
            setIatButtonVisibility(View.VISIBLE);
            mBelleStatus.resetHavePeopleTime();
            mBelleStatus.resetPlayerHavePeopleTime();
            mDelegate.DoingsConditionGuessAgeInterfaceGameEnd();
            return true;
        }catch (Exception E){
            mClose = true;
            return true;
        }

    }

    /**
     * Opens the mouth controller, sets the motion and starts TTS, then blocks until speech ends or
     * the condition closes. It closes the mouth and waits 3 s before hiding the answer layout.
     */
    private void spk(String _ans,String _subTitle,int _motion){
        mUnityFT.setMouthController("1");
        mUnityFT.UnitySendMessage("setModelMotion", "" + _motion);
        mXfy.startSpeaking(_ans,_subTitle);
        waiting();
        mUnityFT.setMouthController("0");
        try {
            Thread.sleep(3000);
            mUIFragmentInterface.UIFragmentAnsLayout(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks IsSpeaking with sleepTimer set to 100 and stops when mClose is set or runSleep
     * returns false.
     */
    private void waiting(){
        sleepTimer = 100;
        while(mXfy.IsSpeaking()) {
            if(mClose)
            {
                break;
            }
            if(!runSleep()){
                return;
            }
        }
    }

    /**
     * Posts the change through the Activity's UI thread, so it can be called from the blocking
     * Doings method.
     */
    public void setIatButtonVisibility(final int _visible){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View.VISIBLE shows the touch-to-speak prompt. Any other value hides both the mic
                // and the prompt.
                if(_visible == View.VISIBLE){
                    mUnityFT.ShowTouchMeSpk(true);
                }else{
                    mUnityFT.ShowMic(false);
                    mUnityFT.ShowTouchMeSpk(false);
                }
            }
        });
    }

}
