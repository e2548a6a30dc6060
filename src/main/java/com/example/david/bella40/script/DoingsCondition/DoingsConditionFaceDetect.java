/*
 * Estimates the visitor's age and sex and writes the result into the shared BellaStatus. It
 * repeatedly samples the mAge and mSex fields of a CameraPreview, averages the ages and takes a
 * majority vote on sex. Doings runs this sampling either inline or on a new thread, depending on
 * the background flag, and then marks the condition closed. The class also registers itself as the
 * delegate of a RaiFaceDetect. Its two callbacks write BellaStatus directly and report to
 * RaiFirebaseAnalytics, but they do nothing once mClose is set.
 */
package com.example.david.bella40.script.DoingsCondition;

import android.util.Log;

import com.example.david.bella40.Interface.FaceDetectDataInterFace;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.CameraPreview;
import com.example.david.bella40.tool.RaiFaceDetect;
import com.example.david.bella40.tool.RaiFirebaseAnalytics;
import com.example.david.bella40.tool.faceDetectData;

import java.util.ArrayList;

public class DoingsConditionFaceDetect extends DoingsCondition implements FaceDetectDataInterFace {

    BellaStatus mBellaStatus;
    RaiFaceDetect mRfd;
    CameraPreview mCameraPreview;
    boolean mWatingApi = true;
    /**
     * When true, sampling runs on its own thread with larger limits (threshold 15, timeOut 20, an
     * extra 200 ms per pass) instead of inline (3 and 5).
     */
    boolean mInBackground = false;

    public DoingsConditionFaceDetect(BellaStatus _bellaStatus,CameraPreview _cameraPreview){
        mEvtName = "DoingsConditionFaceDetect";
        mAnnotation = "年齡判讀";
        mRfd = new RaiFaceDetect();
        mRfd.delegate = this;
        mBellaStatus = _bellaStatus;
        mCameraPreview = _cameraPreview;
    }
    /**
     * Besides setting the flag, this variant differs only in mAnnotation, which is also the label
     * the callbacks pass to RaiFirebaseAnalytics.
     */
    public DoingsConditionFaceDetect(BellaStatus _bellaStatus,CameraPreview _cameraPreview,boolean _InBackground){
        mEvtName = "DoingsConditionFaceDetect";
        mInBackground = _InBackground;
        if(mInBackground){
            mAnnotation = "靜態年齡判讀";
        }else{
            mAnnotation = "年齡判讀";
        }

        mRfd = new RaiFaceDetect();
        mRfd.delegate = this;
        mBellaStatus = _bellaStatus;
        mCameraPreview = _cameraPreview;
    }

    @Override
    public boolean Doings() {
        // A true result from super.Doings means this condition must not run, and false is reported
        // to the caller.
        if(super.Doings()){
            return false;
        }

        if(mInBackground){
            Log.d("debugface", "線程");
            // In background mode Doings returns and sets mClose right away while sampling
            // continues, so RaiFaceDetect callbacks arriving afterwards are ignored.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    faceDetect();
                }
            });
            thread.start();
        }else {
            Log.d("debugface", "非線程");
            faceDetect();
        }
        // In foreground mode this is reached only after faceDetect has finished writing
        // BellaStatus.
        mClose = true;
        return true;
    }

    private void faceDetect(){

        int threshold = 0;
        int timeOut = 0;

        if(mInBackground){
            threshold = 15;
            timeOut = 20;
        }else{
            threshold = 3;
            timeOut = 5;
        }

        setMsg("人臉識別中");

        // Each loop pass calls getUserData, which takes about 500 ms, and the loop ends as soon as
        // one call finds any sample or after timeOut passes. Without data, a foreground pass takes
        // about 600 ms, so 5 passes take about 3 s; a background pass takes about 800 ms, so 20
        // passes take about 16 s.
        ArrayList<Integer> AgeList = new ArrayList<>();
        ArrayList<String> SexList = new ArrayList<>();

        // Sample the camera preview until data arrives, enough samples are collected or the time runs out
        for (int i = 0; !getUserData(AgeList,SexList) && AgeList.size() < threshold && i < timeOut; i++) {
            try {
                Thread.sleep(100);

                if(mInBackground){
                    Thread.sleep(200);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Only a foreground run sets MODEL_UPLOAD_FACE_ED here.
        if(mInBackground == false){
            mBellaStatus.SetModeStatus(BellaStatus.MODEL_UPLOAD_FACE_ED);
        }

        // With no valid sample, age 0 and sex "0" mark the failure, the same values
        // faceDetectDataFail writes.
        if(AgeList.size() == 0){
            setMsg("人臉識別失敗");
            mBellaStatus.mAge = 0;
            mBellaStatus.mSex = "0";
        }else{
            int totalAge = 0;
            for (int i = 0; i < AgeList.size(); i++) {
                totalAge += AgeList.get(i);
            }
            // Integer division truncates, so ages 30 and 31 give 61 / 2 = 30.
            int avgAge = totalAge / AgeList.size();
            int numM = 0;
            int numF = 0;
            for (int i = 0; i < SexList.size(); i++) {
                if (SexList.get(i).equals("male")) {
                    numM++;
                } else if (SexList.get(i).equals("female")) {
                    numF++;
                }
            }
            // Values other than "male" and "female" are counted in neither tally, and a tie goes
            // to female: one male and one female give "female".
            if (numM > numF) {
                mBellaStatus.mSex = "male";
            } else {
                mBellaStatus.mSex = "female";
            }
            mBellaStatus.mAge = avgAge;
            setMsg("人臉識別完畢");
        }
    }

    /**
     * Polls the preview five times, 100 ms apart, and appends age and sex whenever age is non-zero
     * and sex is not "未知". An unchanged reading is appended again on each poll, so one call can
     * add up to five samples. Returns whether anything was appended.
     */
    private boolean getUserData(ArrayList<Integer> _AgeList,ArrayList<String> _SexList){
        boolean haveData = false;
        for (int i = 0; i < 5; i++) {

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int age = mCameraPreview.mAge;
            String sex = mCameraPreview.mSex;
            if(mCameraPreview.mAge != 0 && !sex.equals("未知")){
                _AgeList.add(age);
                _SexList.add(sex);
                haveData = true;
            }
        }
        return haveData;
    }

    public void setMsg(String _msg){

    }

    @Override
    public void faceDetectDataUpdate(faceDetectData _data) {
        if(mClose){
            return;
        }
        // Takes the detector's result as final, overwriting any sampled values in BellaStatus, and
        // reports it under mAnnotation.
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_UPLOAD_FACE_ED);
        mBellaStatus.mSex = _data.getFaceDetectDataSex();
        mBellaStatus.mAge = _data.getFaceDetectDataAge();
        RaiFirebaseAnalytics.getInstance().setUserData(mAnnotation,mBellaStatus.mSex,mBellaStatus.mAge);
        mWatingApi = false;
        setMsg("識別成功");
    }

    @Override
    public void faceDetectDataFail(String _issue) {
        if(mClose){
            return;
        }
        mBellaStatus.SetModeStatus(BellaStatus.MODEL_UPLOAD_FACE_FAIL);
        mBellaStatus.mAge = 0;
        mBellaStatus.mSex = "0";
        mWatingApi = false;
        RaiFirebaseAnalytics.getInstance().setUserData(mAnnotation,mBellaStatus.mSex,mBellaStatus.mAge);
    }

    @Override
    public void setLogEvt() {
        super.setLogEvt();
    }
}
