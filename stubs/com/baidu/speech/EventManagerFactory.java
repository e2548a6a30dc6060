package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.googlespeech.VoiceRecorder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wake-word engine (an outside SDK that listens to the microphone): a plain engine
 * that can be started and stopped. "wp.start" reads its wake words from the start params' kws-file
 * ("assets:///WakeUp.bin": a text file, one word a line) and answers "wp.enter" then "wp.ready"
 * (listening), or "wp.error" when the file can't be read; "wp.stop" answers "wp.exit" when it was
 * listening. While listening it hears what the microphone hears, as the speech recognizer stand-in
 * does: the system property bella.mic.heard (VoiceRecorder.HEARD_PROPERTY), checked every 100 ms. When newly heard
 * words hold a wake word it sends "wp.data" with errorCode 0, errorDesc and the word. Events reach the
 * listeners on the main thread, as the SDK's do.
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        return new WakeUpEngine(context);
    }

    static class WakeUpEngine implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final List<String> words = new ArrayList<>();
        private boolean listening;
        private String heard = "";

        private final Runnable hear = new Runnable() {
            @Override
            public void run() {
                hear();
                handler.postDelayed(this, 100);
            }
        };

        WakeUpEngine(Context context) {
            this.context = context;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("wp.start".equals(name)) {
                try {
                    readWords(new JSONObject(params).getString("kws-file"));
                } catch (JSONException | IOException e) {
                    post("wp.error", result(11, "kws-file unreadable: " + e.getMessage(), ""));
                    return;
                }
                listening = true;
                heard = "";
                post("wp.enter", "{}");
                post("wp.ready", "{}");
                handler.removeCallbacks(hear);
                handler.postDelayed(hear, 100);
            } else if ("wp.stop".equals(name) && listening) {
                listening = false;
                handler.removeCallbacks(hear);
                post("wp.exit", "{}");
            }
        }

        private void readWords(String kwsFile) throws IOException {
            words.clear();
            String asset = kwsFile.replaceFirst("^assets:///", "");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(asset), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String word = line.trim();
                    if (!word.isEmpty()) {
                        words.add(word);
                    }
                }
            }
        }

        private void hear() {
            String now = System.getProperty(VoiceRecorder.HEARD_PROPERTY, "").trim();
            if (now.equals(heard)) {
                return;
            }
            heard = now;
            for (String word : words) {
                if (now.contains(word)) {
                    post("wp.data", result(0, "wakeup success", word));
                    return;
                }
            }
        }

        private static String result(int errorCode, String errorDesc, String word) {
            try {
                return new JSONObject().put("errorCode", errorCode).put("errorDesc", errorDesc).put("word", word).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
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
