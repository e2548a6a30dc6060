package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the iFlytek cloud text-to-speech engine (the cloud service can't be had): no sound,
 * but startSpeaking "speaks" the text at CHAR_MILLIS a character on the main looper, telling the
 * listener onSpeakBegin and onSpeakProgress 0, then onSpeakProgress (percent of the characters
 * spoken, the character's position) after each character and onCompleted(null) at the end.
 * isSpeaking is true in between; stopSpeaking cuts it short without onCompleted. Every text
 * started is kept in spokenTexts so a run or test can read (and clear) what was said.
 */
public class SpeechSynthesizer {
    public static final int CHAR_MILLIS = 50;
    public static final List<String> spokenTexts = Collections.synchronizedList(new ArrayList<String>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<>();
    private volatile boolean mSpeaking = false;
    private volatile Runnable mSpeech;

    private SpeechSynthesizer() {
    }

    /**
     * Null before SpeechUtility.createUtility, as the caller's retry expects.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (!SpeechUtility.created(listener)) {
            return null;
        }
        return new SpeechSynthesizer();
    }

    /**
     * "params" with a null value clears all parameters.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    /**
     * Returns 0 when speech starts, 1 for empty text.
     */
    public synchronized int startSpeaking(final String text, final SynthesizerListener listener) {
        if (text == null || text.length() == 0) {
            return 1;
        }
        stopSpeaking();
        spokenTexts.add(text);
        mSpeaking = true;
        final long start = SystemClock.uptimeMillis();
        mSpeech = new Runnable() {
            int spoken = 0;

            @Override
            public void run() {
                if (mSpeech != this) {
                    return;
                }
                if (spoken == 0) {
                    listener.onSpeakBegin();
                    listener.onSpeakProgress(0, 0, 0);
                } else {
                    int percent = spoken * 100 / text.length();
                    if (Setting.sShowLog) {
                        Log.d("SpeechSynthesizer", percent + "% " + text.substring(0, spoken));
                    }
                    listener.onSpeakProgress(percent, spoken - 1, spoken);
                }
                if (mSpeech != this) {
                    return;
                }
                if (spoken == text.length()) {
                    mSpeaking = false;
                    mSpeech = null;
                    listener.onCompleted(null);
                    return;
                }
                spoken++;
                mHandler.postAtTime(this, start + (long) spoken * CHAR_MILLIS);
            }
        };
        mHandler.post(mSpeech);
        return 0;
    }

    public synchronized void stopSpeaking() {
        if (mSpeech != null) {
            mHandler.removeCallbacks(mSpeech);
            mSpeech = null;
        }
        mSpeaking = false;
    }
}
