package com.example.david.bella40.tool;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends Bella's events to Firebase Analytics as "select_content" events, and the seen user's sex
 * and age as user properties. Calls made before initData are dropped.
 */
public class RaiFirebaseAnalytics {

    private static RaiFirebaseAnalytics mInstance;
    FirebaseAnalytics mFirebaseAnalytics;

    public static synchronized RaiFirebaseAnalytics getInstance() {
        if (mInstance == null) {
            mInstance = new RaiFirebaseAnalytics();
        }
        return mInstance;
    }

    public void initData(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void SelectContentEvt(String id, String name) {
        SelectContentEvt(id, name, null);
    }

    /**
     * content is left out when null.
     */
    public void SelectContentEvt(String id, String name, String content) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        if (content != null) bundle.putString("content", content);
        mFirebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * annotation names the detection that gave sex and age.
     */
    public void setUserData(String annotation, String sex, int age) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty("sex", sex);
        mFirebaseAnalytics.setUserProperty("age", String.valueOf(age));
        SelectContentEvt(annotation, sex, String.valueOf(age));
    }
}
