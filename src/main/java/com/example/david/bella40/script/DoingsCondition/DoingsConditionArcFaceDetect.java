/*
 * Reads the detected face's age and gender into the shared BellaStatus once. Doings() goes on only
 * when the base check returns false. It polls the face layout until the age is no longer -1 or a
 * short wait runs out. It then records age and gender in analytics, sets the face-uploaded mode
 * and closes itself.
 */
package com.example.david.bella40.script.DoingsCondition;

import com.arcsoft.sdk_demo.FaceControlFrameLayout;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.RaiFirebaseAnalytics;

public class DoingsConditionArcFaceDetect extends DoingsCondition  {
    BellaStatus mBellaStatus;
    FaceControlFrameLayout mFaceControlFrameLayout;
    boolean mWatingApi = true;

    public DoingsConditionArcFaceDetect(BellaStatus bellaStatus, FaceControlFrameLayout faceControlFrameLayout) {
        super();
        mEvtName = "DoingsConditionFaceDetect";
        mAnnotation = "年齡判讀";
        mBellaStatus = bellaStatus;
        mFaceControlFrameLayout = faceControlFrameLayout;

    }

    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }
        waiting();
        mBellaStatus.mAge = mFaceControlFrameLayout.getFaceAge();
        mBellaStatus.mSex = mFaceControlFrameLayout.getFaceGender();
        RaiFirebaseAnalytics.getInstance().setUserData(mAnnotation,mBellaStatus.mSex, mBellaStatus.mAge);
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_UPLOAD_FACE_ED);
        this.mClose = true;
        return true;
    }

    private  void waiting(){
        sleepTimer = 100;
        // 10 ticks of 100 ms is about one second, and if the age is still -1 by then, -1 is what
        // gets stored.
        sleepMax = 10;
        while (mFaceControlFrameLayout.getFaceAge() == -1) {
            if(!this.runSleep()){
                return;
            }
        }
    }
}
