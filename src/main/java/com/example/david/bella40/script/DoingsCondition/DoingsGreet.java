package com.example.david.bella40.script.DoingsCondition;

import com.example.david.bella40.Interface.BellaEvt;
import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.RaiFirebaseAnalytics;

/**
 * Greeting step. It waits until no web page is open, then sends one greeting item to the listener
 * and the analytics.
 */
public class DoingsGreet extends DoingsCondition {
    ApiService mApiService;
    BellaStatus mBellaStatus;
    BellaEvt mEvt;

    public DoingsGreet(ApiService apiService, BellaStatus bellaStatus, BellaEvt evt){
        mEvtName = "DoingsGreet";
        mAnnotation = "歡迎詞";
        mApiService = apiService;
        mBellaStatus = bellaStatus;
        mEvt = evt;
    }

    public boolean Doings() {
        if(super.Doings()){
            return false;
        }
        // wait while the web view mode is active
        while (mBellaStatus.GetModeStatus()==BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW){
            // Polls every 100 ms with no time limit. The thread stays blocked until the web view
            // sets the mode away from MODEL_VIDEO_PLAYING_OR_WEBVIEW. An interrupt is only logged,
            // so waiting continues.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        OfficialDataItem item = mApiService.getGreetOfficialDataItem(mBellaStatus);
        // With no greeting item, nothing is sent or logged, but the step still closes.
        if(item != null) {
            if (mEvt != null) {
                mEvt.BellaActionEvt("", item);
            }

            setLogEvted(item);
            RaiFirebaseAnalytics.getInstance().SelectContentEvt(mEvtName, mAnnotation, item.answer);
        }

        mClose = true;
        return true;
    }

    public void setLogEvt() {
        super.setLogEvt();
        mLogEvt.SetLogData(mEvtName, mBellaStatus);
    }

    public void setLogEvted(OfficialDataItem item){
        mLogEvt.AddItem("",item.answer,"");
    }

}
