package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wake-word engine (an outside SDK that listens to the microphone): a plain engine
 * that can be started and stopped. "wp.start" answers "wp.enter" then "wp.ready" (listening),
 * "wp.stop" answers "wp.exit" when it was listening. It hears no word, so it never sends "wp.data".
 * Events reach the listeners on the main thread, as the SDK's do.
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new WakeUpEngine();
    }

    static class WakeUpEngine implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean listening;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("wp.start".equals(name)) {
                listening = true;
                post("wp.enter", "{}");
                post("wp.ready", "{}");
            } else if ("wp.stop".equals(name) && listening) {
                listening = false;
                post("wp.exit", "{}");
            }
        }

        private void post(final String name, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onEvent(name, params, null, 0, 0);
                    }
                }
            });
        }
    }
}
