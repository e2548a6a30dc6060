/*
 * Runs one speech-recognition turn. It waits for text-to-speech to finish, shows the mic and
 * starts xfyun recognition, then polls until there is a result, a close or an external callClase
 * request. Afterwards it stops recognition and restores the UI. It installs its own xfyunInterface
 * as xfyun's delegate for the turn. The Reconizer callback passes the recognized text to
 * ScriptFactory to pick the next script and sets mHaveReconizer, which ends the polling.
 * mAnnotation is rewritten at each stage to record progress.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.app.Activity;
import android.util.Log;

import com.example.david.bella40.Interface.UIFragmentInterface;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.Jcc;
import com.example.david.bella40.tool.xfyun;
import com.example.david.bella40.unity.UnityFragment;

public class DoingsConditionIat extends DoingsCondition{

    xfyun mXfyun;
    BellaStatus mBellaStatus;
    UnityFragment mUnityFT;
    Activity mAct;
    boolean mHaveReconizer = false;
    ScriptFactory mScriptFactory;
    UIFragmentInterface mUIFragmentInterface;
    /**
     * Set from outside to end listening early; Doings then calls stopIatAndSendFinal instead of
     * stopIat, drops the delegate and closes.
     */
    public boolean callClase = false;
    public DoingsConditionIat(BellaStatus _bellaStatus, xfyun _xfyun, UnityFragment _unityFragment, Activity _act, UIFragmentInterface _uiFragmentInterface,ScriptFactory _scriptFactory){
        mEvtName = "Iat";
        mAnnotation = "收音";
        mXfyun = _xfyun;
        mBellaStatus = _bellaStatus;
        mUnityFT = _unityFragment;
        mAct = _act;
        mUIFragmentInterface = _uiFragmentInterface;
        mScriptFactory = _scriptFactory;
    }
    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }
        // Installed first so callbacks during this turn reach xfyuninterfaceEvt; every path after
        // the next check clears it again.
        mXfyun.delegate = xfyuninterfaceEvt;
        if(mClose){
            return true;
        }
        mAnnotation = "收音start";
        try {
            // Wait until speaking has finished before starting recognition
            while (mXfyun.IsSpeaking() && !mClose) {
                // Polls once a second, so recognition can start up to about 1 s after speech ends.
                Thread.sleep(1000);
                mAnnotation = "收音isSpeaking";
            }
            // Closed while waiting for speech: recognition never starts, MODEL_LISTENED is set and
            // false is returned.
            if(mClose){
                mXfyun.stopIat();
                mBellaStatus.SetModeStatus(BellaStatus.MODEL_LISTENED);
                mXfyun.delegate = null;
                return false;
            }
            showMic(true);
            mXfyun.StartIat();
            WaveHidden(true);
            mBellaStatus.SetModeStatus(BellaStatus.MODEL_LISTEN);
            mAnnotation = "收音iating "+mXfyun.getdebugStates();
            // mHaveReconizer is set by the Reconizer callback, and the 100 ms poll picks it up.
            while (!mHaveReconizer && !mClose && !callClase) {
                Thread.sleep(100);
            }

            if(callClase){
                mXfyun.stopIatAndSendFinal();
                mXfyun.delegate = null;
                mClose = true;
            }else{
                mXfyun.stopIat();
            }

            mXfyun.stopIat();

        } catch (InterruptedException e) {
            // On interrupt, control falls through to the common cleanup below, which sets the same
            // status again.
            mBellaStatus.SetModeStatus(BellaStatus.MODEL_LISTENED);
            e.printStackTrace();
            Log.d("Command", "10");
        }
        // Runs after a result, a close or an interrupt: MODEL_LISTENED, wave hidden, mic off,
        // delegate cleared.
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_LISTENED);
        WaveHidden(false);
        mClose = true;
        showMic(false);
        mXfyun.delegate = null;
        return true;
    }

    xfyun.xfyunInterface xfyuninterfaceEvt = new xfyun.xfyunInterface() {
        @Override
        public void Reconizer(String _data) {
            Log.d("Command", "data:" + _data);
            // The text goes through Jcc.toTraditional before the script lookup, and
            // ClearDoingsCondition(false) runs before the new script tag is set.
            String AIMLText = Jcc.toTraditional(_data);
            Log.d("收音中", "over:"+AIMLText);
            mScriptFactory.ClearDoingsCondition(false);
            mScriptFactory.setRaiScriptTag(mScriptFactory.DoingsConditionRaiScript(AIMLText));
            mHaveReconizer = true;
        }

        @Override
        public void Reconizering(String _data) {
            Log.d("Command", _data);
        }

        @Override
        public void IatVolume(String _degree, boolean _wave) {
            // The wave flag selects the Unity message, setWaveDegree or setSoundDegree, for the
            // same degree string.
            if (_wave) {
                mUnityFT.UnitySendMessage("setWaveDegree", _degree);
            } else {
                mUnityFT.UnitySendMessage("setSoundDegree", _degree);
            }
        }

        @Override
        public void TTSStatus(int _status) {
            switch(_status){
                default:
                    break;
            }
        }

        @Override
        public void TTsprogress(final int progress, final String text) {
            mUIFragmentInterface.UIFragmentSpkProgress(progress, text);
        }

        // Status codes are only logged; none of them changes the state of the turn.
        @Override
        public void IatStatus(int _status) {
            Log.d("IatStatus", ":" + _status);
            if (0 == _status) {
                Log.d("收音中", "收音錯誤");
            } else if (99 == _status) {
                Log.d("", "語音聽寫已達上限");
            } else if (2 == _status) {
                Log.d("收音中", "receive");
            } else if (1 == _status) {
                Log.d("收音中", "idel");
            }
        }
    };

    /**
     * Sends "1" for true and "0" for false to Unity's WaveHidden. Doings sends "1" when
     * recognition starts and "0" at cleanup.
     */
    public void WaveHidden(final boolean _b){
        if(_b){
            mUnityFT.UnitySendMessage("WaveHidden","1");
        }
        else{
            mUnityFT.UnitySendMessage("WaveHidden","0");
        }
    }

    /**
     * The mic and the touch-to-speak prompt are shown one at a time, posted to the UI thread.
     */
    public void showMic(final boolean _visible){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_visible){
                    mUnityFT.ShowMic(true);
                    mUnityFT.ShowTouchMeSpk(false);
                }else{
                    mUnityFT.ShowMic(false);
                    mUnityFT.ShowTouchMeSpk(true);
                }
            }
        });
    }

}
