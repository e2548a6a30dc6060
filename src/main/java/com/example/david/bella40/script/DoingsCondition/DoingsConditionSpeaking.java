/*
 * Speaks one line through mXfyun, either as text-to-speech or from a URL, while driving the Unity
 * mouth, the voice-level values and the UI progress. Doings installs xfyuninterfaceEvt as the
 * delegate, hides the mic and either stops any speech in progress (mInterrupt) or waits for it to
 * end. With mEndWait it blocks until speaking stops, sets MODEL_TALKED and fires mEndevt; without
 * it, it returns right after starting. Every return path after super.Doings sets mClose and clears
 * the delegate, including the catch for any exception.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.example.david.bella40.BellaUserData;
import com.example.david.bella40.Interface.BellaEvt;
import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.xfyun;
import com.example.david.bella40.unity.UnityFragment;

public class DoingsConditionSpeaking extends DoingsCondition {
    /**
     * An empty URL selects startSpeaking; any other value selects startSpeakingByUrl.
     */
    String mUrl = "";
    xfyun mXfyun;
    BellaStatus mBelleStatus;
    /**
     * True stops current speech before this line; false waits for it to finish.
     */
    boolean mInterrupt=true;
    boolean mEndWait=false;
    /**
     * Set by setWating in milliseconds.
     */
    int wating = 0;
    public BellaEvt mEndevt =null;
    String mShowStr = "";
    UnityFragment mUnityFT;
    Activity mAct;
    UIFragmentInterface mUIFragmentInterface;

    xfyun.xfyunInterface xfyuninterfaceEvt = new xfyun.xfyunInterface() {
        @Override
        public void Reconizer(String result) {

        }

        @Override
        public void IatVolume(String volume , boolean IatOrTTs) {
            // True sends the level as setWaveDegree, false as setSoundDegree.
            if(IatOrTTs)
            {
                mUnityFT.UnitySendMessage("setWaveDegree" , volume);
            }
            else
            {
                mUnityFT.UnitySendMessage("setSoundDegree" , volume);
            }
        }

        @Override
        public void IatStatus(int status) {

        }

        @Override
        public void TTsprogress(int percent, String text) {
            // Forwards speech progress to the UI so the shown text can follow the speech.
            mUIFragmentInterface.UIFragmentSpkProgress(percent , text);
        }

        @Override
        public void TTSStatus(int status) {
            switch (status)
            {
                default:
                    break;
            }
        }

        @Override
        public void Reconizering(String resultText) {
            Log.d("Command" , resultText);
        }
    };

    /**
     * Speaks speaking and shows showStr; "#name" in both is replaced with the stored user name
     * when that name is non-empty, e.g. "Hi #name" becomes "Hi Amy". mAnnotation is built before
     * the replacement, so it keeps "#name".
     */
    public DoingsConditionSpeaking(
            BellaStatus belleStatus, String speaking, xfyun xfyun, boolean interrupt, boolean EndWait, BellaEvt endevt,
            String showStr , UnityFragment unityFragment , Activity activity , UIFragmentInterface uiFragmentInterface) {

        mUIFragmentInterface = uiFragmentInterface;
        mEvtName = "SpeakingEvt";
        mAnnotation = "說話:"+speaking;
        mSpeaking=speaking;
        mXfyun=xfyun;
        mInterrupt=interrupt;
        mEndWait=EndWait;
        mBelleStatus=belleStatus;
        mEndevt=endevt;
        mShowStr=showStr;
        mUnityFT = unityFragment;
        mAct = activity;

        String inputName = new BellaUserData(mAct).getUserName();
        if(!inputName.equals("")){
            mSpeaking = mSpeaking.replace("#name" , inputName);
            mShowStr =mShowStr.replace("#name" , inputName);
        }
    }

    /**
     * URL form: sets mUrl and uses the spoken text as the shown text, with the same "#name"
     * replacement.
     */
    public DoingsConditionSpeaking(
            BellaStatus belleStatus , String speaking , String url , xfyun xfyun , boolean interrupt,
            boolean EndWait , BellaEvt endevt , UnityFragment unityFragment , Activity activity , UIFragmentInterface uiFragmentInterface)
    {
        mUIFragmentInterface = uiFragmentInterface;
        mEvtName = "SpeakingEvt";
        mAnnotation = "播放說話:"+speaking;
        mSpeaking=speaking;
        mXfyun=xfyun;
        mInterrupt=interrupt;
        mEndWait=EndWait;
        mBelleStatus=belleStatus;
        mUrl=url;
        mEndevt=endevt;
        mShowStr=speaking;
        mUnityFT=unityFragment;
        mAct=activity;

        String inputName = new BellaUserData(mAct).getUserName();
        if(!inputName.equals(""))
        {
            mSpeaking = mSpeaking.replace("#name" , inputName);
            mShowStr =mShowStr.replace("#name" , inputName);
        }
    }

    public void setWating(int s)
    {
        // Converts seconds to milliseconds, e.g. 3 becomes 3000.
        wating=s*1000;
    }

    @Override
    public boolean Doings() {
        try {
            if(super.Doings())
            {
                return false;
            }

            mXfyun.delegate = xfyuninterfaceEvt;
            setIatButtonVisibility(View.GONE);

            // Stopping or waiting here keeps this line from overlapping speech already in
            // progress.
            if(mInterrupt)
            {
                mXfyun.stopSpeaking();
            }
            else
            {
                waiting();
            }

            // MODEL_TALKING while this line speaks with end-wait; it becomes MODEL_TALKED once the
            // wait is over.
            if(mEndWait)
            {
                mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKING);
            }
            // The mouth is opened and recognition is stopped before speaking starts, so listening
            // does not run during speech.
            mUnityFT.setMouthController("1");
            mXfyun.stopIat();
            setIatButtonVisibility(View.GONE);

            if(mUrl.equals(""))
            {
                mXfyun.startSpeaking(mSpeaking , mShowStr);
            }
            else
            {
                mXfyun.startSpeakingByUrl(mUrl , mSpeaking);
            }
            // Two end-wait outcomes: if mClose was set during the wait, speech is cut off at once;
            // if speech ended by itself, progress is set to 100 and the answer layout stays up for
            // 500 ms before it is hidden.
            if(mEndWait)
            {
                waiting();
                if (mClose) {
                    mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKED);
                    mXfyun.stopSpeaking();
                    runEnd();
                    setIatButtonVisibility(View.VISIBLE);
                    mUIFragmentInterface.UIFragmentAnsLayout(false);
                    mXfyun.delegate = null;
                    return true;
                }
                else
                {
                    mBelleStatus.SetModeStatus(BellaStatus.MODEL_TALKED);
                    // Cleared before closing: the next condition may set its own delegate at once.
                    mXfyun.delegate = null;
                    mClose = true;
                    runEnd();
                    setIatButtonVisibility(View.VISIBLE);
                    mUIFragmentInterface.UIFragmentSpkProgress(100 , mShowStr);
                    Thread.sleep(500);
                    mUIFragmentInterface.UIFragmentAnsLayout(false);
                    return true;
                }
            }
            else
            {
                // Without end-wait the mouth is closed and the mic restored at once, even though
                // speech may still be playing.
                mClose = true;
                mUnityFT.setMouthController("0");
                setIatButtonVisibility(View.VISIBLE);
                mUIFragmentInterface.UIFragmentAnsLayout(false);
                mXfyun.delegate = null;
                return true;
            }
        }
        catch (Exception e)
        {
            mClose = true;
            mXfyun.delegate = null;
            return true;
        }
    }

    private void waiting()
    {
        // sleepTimer stays at 100 after this call.
        sleepTimer = 100;
        // The loop ends when speech stops, when mClose is set, or when runSleep returns false.
        while (mXfyun.IsSpeaking()) {
            if(mClose) {
                break;
            }else {
                Log.d("Command", "wating");
                if (!runSleep()) {
                    return;
                }
            }
        }
    }

    /**
     * Fires mEndevt with the annotation and a null argument when it is set, then closes the mouth.
     */
    private void runEnd()
    {
        if(mEndevt!=null)
        {
            mEndevt.BellaActionEvt(mAnnotation , null);
        }
        mUnityFT.setMouthController("0");
    }

    @Override
    public void setLogEvt() {
        super.setLogEvt();
    }

    public void setIatButtonVisibility(final int value)
    {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // VISIBLE only shows the touch-to-speak prompt; any other value hides both the mic
                // and the prompt.
                if(value==View.VISIBLE) {
                    mUnityFT.ShowTouchMeSpk(true);
                }
                else
                {
                    mUnityFT.ShowMic(false);
                    mUnityFT.ShowTouchMeSpk(false);
                }
            }
        });
    }
}
