/*
 * Answers a question through an HTTP question-answering service. IRKeyWord starts a background
 * request and returns at once. The worker thread reads the JSON reply, extracts the question,
 * answer, emotion, confidence and intent fields, wraps them in an OfficialDataItem and passes it
 * to the delegate. The delegate call is what ends RaiScriptData's wait, so both the success path
 * and the IOException path finish with one.
 */
package com.example.david.bella40.script;

import android.util.Log;

import com.example.david.bella40.firebase.OfficialDataItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IIIConfidenceScript extends RaiScript {

    @Override
    public OfficialDataItem IRKeyWord(String key, BellaStatus status) {
        loadIIIConfidence(key);
        // Non-null, so RaiScriptData waits for the reply the delegate brings.
        return new OfficialDataItem(true);
    }

    /**
     * Each call builds a new client with one-second connect, read and write timeouts, so a slow
     * service raises an IOException and produces a null delegate result.
     */
    public void loadIIIConfidence(String question){
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .writeTimeout(1, TimeUnit.SECONDS).build();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The base address comes from the bella.qa.url system property, with the built-in
                // default as fallback; the question goes in q, alongside fixed m and sid values.
                HttpUrl parseUrl = HttpUrl.parse(System.getProperty("bella.qa.url", "http://qa-service.example/uaapi?"));
                HttpUrl.Builder urlBuilder = parseUrl.newBuilder();
                urlBuilder.addQueryParameter("q",question);
                urlBuilder.addQueryParameter("m","model1");
                urlBuilder.addQueryParameter("sid","111122223333");
                String getUrl = String.valueOf(urlBuilder);
                Request request = new Request.Builder()
                        .url(getUrl)
                        .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // The body string is parsed once for each field below, and a missing field
                    // yields null without stopping the others.
                    String string = response.body().string();
                    packageData(
                            getQuestion(string),
                            getAnswer(string),
                            getEmotion(string),
                            getConfidence(string),
                            getIntent(string)
                    );
                    Log.d("======", "run: "+getQuestion(string));

                } catch (IOException e) {
                    e.printStackTrace();
                    // A null item tells RaiScriptData that this script had no answer, so it is
                    // left out of the comparison.
                    delegate.ScriptDelegateData(question, null, IIIConfidenceScript.this.getClass().getName());
                }
            }
        }).start();
    }
    /**
     * Each of these getters parses the whole reply again and returns the field as text via
     * String.valueOf. It returns null when the JSON is invalid or lacks the key, because
     * JSONObject.get throws JSONException in those cases.
     */
    private String getIntent(String json){
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object intent = jsonObject.get("intent");
            text = String.valueOf(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
    private String getQuestion(String json){
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object value = jsonObject.get("question");
            text = String.valueOf(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
    private String getAnswer(String json){
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object value = jsonObject.get("answer");
            text = String.valueOf(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
    private String getEmotion(String json){
        String text = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object value = jsonObject.get("emotion");
            text = String.valueOf(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
    private String getConfidence(String json){
        String text  = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object value = jsonObject.get("confidence");
            text = String.valueOf(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
    /**
     * Builds the map passed to the OfficialDataItem map constructor: the answer goes under "A" and
     * the emotion under "expression", with female and male entries whose age is "0", plus
     * confidence and intent.
     */
    private void packageData(String question,String answer,String emotion,
                             String confidence,String intent){
        HashMap female =new HashMap<String, Object>();
        HashMap male =new HashMap<String, Object>();
        female.put("age","0");
        male.put("age","0");

        HashMap<String, Object> data =new HashMap<String, Object>();
        data.put("A",answer);
        data.put("expression",emotion);
        data.put("female",female);
        data.put("male",male);
        data.put("confidence",confidence);
        data.put("intent",intent);

        OfficialDataItem officialDataItem = new OfficialDataItem(data);
        delegate.ScriptDelegateData(question, officialDataItem,this.getClass().getName());
    }
}
