package com.example.localservices;

import com.arcsoft.sdk_demo.FaceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the three outside servers the app names by URL (none can be had): the DialogFlow v1
 * query API (tool/RaiDialogFlow.kt), the QA service (script/IIIConfidenceScript) and the Face API
 * detect call (tool/MicrosoftFaceDetect). One small HTTP server on 127.0.0.1 that answers from a
 * JSON data file {"intents": [{"query", "speech"}...], "qa": [{"question", "answer", "emotion",
 * "intent"}...]}:
 * - GET /v1/query?query=Q: the intent whose query is most like Q (shared characters, 0..1) as
 *   {"result": {"fulfillment": {"speech"}, "score"}}; no intent sharing a character gives speech "".
 * - GET /uaapi?q=Q: the QA entry whose question is most like Q, its fields plus "confidence" (0..1);
 *   none sharing a character gives an empty answer with confidence 0.
 * - POST /face/v1.0/detect (a JPEG): the face in front of the camera (the bella.camera.face setting,
 *   read by FaceUtil.cameraFace) as [{"faceRectangle": {top, left, width, height} in a 640x480
 *   frame, "faceAttributes": {"age", "gender"}}], or [] when nobody is there.
 * start() points the app's settings (DIALOGFLOW_URL, QA_URL, FACE_URL) at it; stop() clears them.
 */
public class LocalServices {
    public static final String DIALOGFLOW_URL = "bella.dialogflow.url";
    public static final String QA_URL = "bella.qa.url";
    public static final String FACE_URL = "bella.face.url";

    private final HttpServer mServer;
    private final JSONObject mData;

    private LocalServices(String dataFile) throws IOException, JSONException {
        mData = new JSONObject(new String(read(new FileInputStream(dataFile)), "UTF-8"));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/v1/query", exchange -> {
            JSONObject intent = best(mData.optJSONArray("intents"), "query", query(exchange).get("query"));
            JSONObject fulfillment = new JSONObject().put("speech", intent == null ? "" : intent.optString("speech"));
            JSONObject result = new JSONObject().put("fulfillment", fulfillment)
                    .put("score", intent == null ? 0 : intent.getDouble("score"));
            return new JSONObject().put("result", result).toString();
        });
        serve("/uaapi", exchange -> {
            String q = query(exchange).get("q");
            JSONObject qa = best(mData.optJSONArray("qa"), "question", q);
            if (qa == null) {
                qa = new JSONObject().put("question", q).put("answer", "").put("emotion", "").put("intent", "").put("score", 0);
            }
            return qa.put("confidence", qa.remove("score")).toString();
        });
        serve("/face/v1.0/detect", exchange -> {
            read(exchange.getRequestBody());
            JSONArray faces = new JSONArray();
            FaceUtil.Face face = FaceUtil.cameraFace();
            if (face != null) {
                android.graphics.Rect box = face.box(640, 480);
                faces.put(new JSONObject()
                        .put("faceRectangle", new JSONObject().put("top", box.top).put("left", box.left)
                                .put("width", box.width()).put("height", box.height()))
                        .put("faceAttributes", new JSONObject().put("age", face.age).put("gender", face.gender)));
            }
            return faces.toString();
        });
        mServer.start();
    }

    private interface Answer {
        String answer(HttpExchange exchange) throws IOException, JSONException;
    }

    private void serve(String path, Answer answer) {
        mServer.createContext(path, exchange -> {
            try {
                byte[] body = answer.answer(exchange).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    /**
     * Starts the server on a free loopback port with the data file's answers and points the app's
     * URL settings at it.
     */
    public static LocalServices start(String dataFile) throws IOException, JSONException {
        LocalServices services = new LocalServices(dataFile);
        String base = "http://127.0.0.1:" + services.mServer.getAddress().getPort();
        System.setProperty(DIALOGFLOW_URL, base + "/v1/query");
        System.setProperty(QA_URL, base + "/uaapi?");
        System.setProperty(FACE_URL, base);
        return services;
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty(DIALOGFLOW_URL);
        System.clearProperty(QA_URL);
        System.clearProperty(FACE_URL);
    }

    /**
     * A copy of the entry whose field is most like text, with that likeness as "score"; null when
     * none shares a character with it.
     */
    private static JSONObject best(JSONArray entries, String field, String text) throws JSONException {
        JSONObject best = null;
        double bestScore = 0;
        for (int i = 0; entries != null && text != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            double score = likeness(text, entry.optString(field));
            if (score > bestScore) {
                best = new JSONObject(entry.toString());
                bestScore = score;
            }
        }
        return best == null ? null : best.put("score", bestScore);
    }

    /**
     * 2 × the characters two texts share (each counted as often as both hold it) over their
     * lengths: 1 for the same text, 0 for none in common.
     */
    static double likeness(String a, String b) {
        Map<Integer, Integer> counts = new HashMap<>();
        a.codePoints().forEach(c -> counts.merge(c, 1, Integer::sum));
        int shared = 0;
        for (int c : b.codePoints().toArray()) {
            Integer n = counts.get(c);
            if (n != null && n > 0) {
                counts.put(c, n - 1);
                shared++;
            }
        }
        int lengths = a.codePointCount(0, a.length()) + b.codePointCount(0, b.length());
        return lengths == 0 ? 0 : 2.0 * shared / lengths;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
