package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's entry point (the cloud service can't be had): it keeps
 * the login parameters ("appid=..."); recognizers and synthesizers can be created once it exists.
 */
public class SpeechUtility {
    private static SpeechUtility sUtility;

    final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }

    static synchronized boolean created() {
        return sUtility != null;
    }
}
