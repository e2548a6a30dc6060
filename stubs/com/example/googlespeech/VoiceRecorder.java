package com.example.googlespeech;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the microphone recorder with voice detection (no microphone or cloud recognizer can
 * be had). What the person in front of the microphone says is the system property
 * bella.mic.heard (HEARD_PROPERTY): the words, empty or unset for silence. While started and not
 * stopped (mStop false) it records a 100 ms buffer of 16-bit mono PCM on the main looper each
 * tick. The words set are heard once a listening turn (until setStop), as an utterance of
 * CHAR_MILLIS a character: onVoiceStart, onVoice with voiced buffers, then silent ones until
 * SPEECH_TIMEOUT_MILLIS of silence or dismiss() ends it (onVoiceEnd). onVoiceam gets every buffer
 * for the level meter. The words of the utterance are kept in sSaying, where SpeechService
 * transcribes them from.
 */
public class VoiceRecorder {
    public static final String HEARD_PROPERTY = "bella.mic.heard";
    static final int SAMPLE_RATE = 16000;
    static final int CHAR_MILLIS = 200;
    static final int BUFFER_MILLIS = 100;
    static final int SPEECH_TIMEOUT_MILLIS = 1000;
    private static final byte[] VOICE = tone();
    private static final byte[] SILENCE = new byte[VOICE.length];

    static volatile String sSaying = "";

    public static abstract class Callback {
        public void onVoiceStart() {
        }

        public void onVoice(byte[] data, int size) {
        }

        public void onVoiceam(byte[] data, int size) {
        }

        public void onVoiceEnd() {
        }
    }

    public boolean mStop = true;
    public long mLastVoiceHeardMillis = Long.MAX_VALUE;

    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mVoiceBytesLeft;
    private boolean mHeardThisTurn = false;

    private final Runnable mRecord = new Runnable() {
        @Override
        public void run() {
            record();
            mHandler.postDelayed(this, BUFFER_MILLIS);
        }
    };

    public VoiceRecorder(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        mHandler.removeCallbacks(mRecord);
        mHandler.postDelayed(mRecord, BUFFER_MILLIS);
    }

    public void stop() {
        mHandler.removeCallbacks(mRecord);
        dismiss();
    }

    /**
     * Ends the utterance being heard, if any.
     */
    public void dismiss() {
        if (mLastVoiceHeardMillis != Long.MAX_VALUE) {
            mLastVoiceHeardMillis = Long.MAX_VALUE;
            mCallback.onVoiceEnd();
        }
    }

    /**
     * Stops listening and drops the utterance being heard.
     */
    public void setStop() {
        mStop = true;
        mHeardThisTurn = false;
        mLastVoiceHeardMillis = Long.MAX_VALUE;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    private void record() {
        if (mStop) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastVoiceHeardMillis == Long.MAX_VALUE && !mHeardThisTurn) {
            String words = System.getProperty(HEARD_PROPERTY, "").trim();
            if (words.length() > 0) {
                sSaying = words;
                mHeardThisTurn = true;
                mVoiceBytesLeft = words.length() * SAMPLE_RATE * 2 / 1000 * CHAR_MILLIS;
                mLastVoiceHeardMillis = now;
                mCallback.onVoiceStart();
            }
        }
        if (mLastVoiceHeardMillis == Long.MAX_VALUE || mStop) {
            mCallback.onVoiceam(SILENCE, SILENCE.length);
            return;
        }
        byte[] buffer = mVoiceBytesLeft > 0 ? VOICE : SILENCE;
        if (mVoiceBytesLeft > 0) {
            mVoiceBytesLeft -= buffer.length;
            mLastVoiceHeardMillis = now;
        }
        mCallback.onVoice(buffer, buffer.length);
        mCallback.onVoiceam(buffer, buffer.length);
        if (mLastVoiceHeardMillis != Long.MAX_VALUE && now - mLastVoiceHeardMillis > SPEECH_TIMEOUT_MILLIS) {
            dismiss();
        }
    }

    /**
     * One buffer of a 200 Hz tone at a speaking level.
     */
    private static byte[] tone() {
        byte[] pcm = new byte[SAMPLE_RATE * 2 / 1000 * BUFFER_MILLIS];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 200 * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }
}
