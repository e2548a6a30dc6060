package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the iFlytek cloud recognizer (the cloud service can't be had). The app creates it
 * and never uses it (its speech input goes through com.example.googlespeech), so it only reports
 * its init like the real one: null before SpeechUtility.createUtility, else onInit(0) on the main
 * looper.
 */
public class SpeechRecognizer {

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (!SpeechUtility.created(listener)) {
            return null;
        }
        return new SpeechRecognizer();
    }
}
