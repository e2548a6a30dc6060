package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine can't be had): a plain dark view where the
 * avatar would render, the lifecycle calls the host makes, and UnitySendMessage, which keeps every
 * message sent in sentMessages as "object.method(message)" so a run or test can read (and clear)
 * what the avatar was told. Unity's calls back into the app are the activities' public
 * OnUnityMessage methods.
 */
public class UnityPlayer extends FrameLayout {

    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String sent = object + "." + method + "(" + message + ")";
        Log.d("UnityPlayer", sent);
        sentMessages.add(sent);
    }

    // No engine runs, so the lifecycle calls have nothing to start, pause or free.
    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void lowMemory() {
    }

    public void quit() {
    }
}
