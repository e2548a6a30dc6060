/*
 * Runs an idle-time attraction routine. It either plays a model motion and waits for it, or, in
 * the constructor variant with _checkRunAction true, asks ScriptFactory to greet and forwards the
 * resulting action to BellaActivity. mClose is polled during the waits, so closing the condition
 * cuts them short.
 */
package com.example.david.bella40.script.DoingsCondition;

import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.Interface.BellaEvt;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.unity.UnityFragment;

public class DoingsConditionIdelMode extends DoingsCondition{

    boolean mRunAction = false;

    UnityFragment mUnityFT;
    BellaActivity mBellaAct;
    ScriptFactory mScriptFactory;

    public DoingsConditionIdelMode(UnityFragment _unityFragment,ScriptFactory _scriptFactory, BellaActivity _bellaAct){
        mUnityFT = _unityFragment;
        mBellaAct = _bellaAct;
        mEvtName = "DoingsConditionIdelMode";
        mAnnotation = "彩蛋";
        mScriptFactory = _scriptFactory;
    }

    public DoingsConditionIdelMode(UnityFragment _unityFragment,ScriptFactory _scriptFactory, BellaActivity _bellaAct,boolean _checkRunAction){
        mUnityFT = _unityFragment;
        mBellaAct = _bellaAct;
        mEvtName = "DoingsConditionIdelMode_Similar";
        mAnnotation = "彩蛋_有無人經過";
        mScriptFactory = _scriptFactory;
        mRunAction = _checkRunAction;
    }

    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }

        if(mClose){
            return true;
        }

        // With mRunAction false, (int)(Math.random() * 2) gives 0 or 1, and 0 matches no case, so
        // the routine just closes. With mRunAction true the value stays 3 and the greeting runs.
        int RandomNum = 3;
        if(mRunAction == false) {
            RandomNum = (int) (Math.random() * 2);
        }

        switch (RandomNum){
            case 1:
                if (runMyMotion(RandomNum)) return true;
                break;
            case 2:
                if (runMyMotion(RandomNum)) return true;
                break;
            case 3:
                // The condition closes right after Greet returns. The callback passes each action
                // to bellaAction with a fixed label.
                mScriptFactory.Greet(new BellaEvt() {
                    @Override
                    public void BellaActionEvt(String _bellaActionLog, OfficialDataItem _data) {
                        mBellaAct.bellaAction(_bellaActionLog, _data,"無人狀態吸引人用Greet");
                    }
                });

                break;
        }

        mClose = true;
        return true;

    }

    /**
     * Plays motion _motionNumber + 10 (1 gives 11, 2 gives 12). It then waits 60 × 100 ms = 6 s
     * for motion 1 or 150 × 100 ms = 15 s otherwise, and returns true as soon as mClose is seen.
     */
    private boolean runMyMotion(int _motionNumber) {
        runMotion(_motionNumber+10);
        if(_motionNumber == 1){
            for (int i = 0; i < 60; i++) {
                if(mClose){
                    return true;
                }
                delayMs(100);
            }
        }else {
            for (int i = 0; i < 150; i++) {
                if(mClose){
                    return true;
                }
                delayMs(100);
            }
        }
        return false;
    }

    public void delayMs(int _delay){
        try {
            Thread.sleep(_delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void runMotion(int _motion){
        mUnityFT.UnitySendMessage("setModelMotion",""+_motion);
    }

}
