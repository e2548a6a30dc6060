package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /**
     * Whether the utility exists, so an engine can be created; if so, the engine's init listener
     * (when given) is told onInit(0) on the main looper.
     */
    static synchronized boolean created(final InitListener listener) {
        if (sUtility == null) {
            return false;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return true;
    }
}
