/*
 * Sends a bitmap as JPEG to a face detection web endpoint on a background thread and turns the
 * returned JSON array into a faceDetectData result. faceDetect creates the result and records its
 * start time, uploadDataExecute posts the bytes and tags the reply with a type, and dataProcessing
 * reads each face's age, gender and rectangle before passing the result to the delegate. Every
 * failure path goes through faileMsg, which closes the timing and calls ScriptDelegateFail.
 * facedata is a single field, so a new faceDetect call replaces the result that a pending request
 * will fill.
 */
package com.example.david.bella40.tool;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Size;

import com.example.david.bella40.Interface.GeneralFaceDetect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrosoftFaceDetect extends GeneralFaceDetect {

    OkHttpClient mService = new OkHttpClient();
    String apiKey = "YOUR_API_KEY";
    /**
     * The base address can be overridden with the bella.face.url system property.
     */
    String apiURL = System.getProperty("bella.face.url", "https://westus.api.cognitive.microsoft.com");
    faceDetectData facedata;

    /**
     * Type tag added to each reply so dataProcessing can choose how to parse it.
     */
    final String DfaceDetect = "faceDetect";
    final String DfaceDetectData = "faceDatectData";

    public MicrosoftFaceDetect(GeneralFaceDetectInterFace delegate){
        this.delegate = delegate;
    }

    @Override
    public void faceDetect(Bitmap bitmap) {
        facedata = new faceDetectData(bitmap,"Microsoft");
        facedata.setStartTime();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // The query asks for face ids plus age and gender attributes but no landmarks; the image
        // is sent at JPEG quality 100.
        uploadDataExecute(apiURL+"/face/v1.0/detect?returnFaceId=true&returnFaceLandmarks=false&returnFaceAttributes=age,gender",mService,byteArray,DfaceDetect,apiKey);
    }

    /**
     * Runs on the upload thread, so delegate callbacks arrive off the main thread. Unknown type
     * tags map to -1 and end without any delegate call.
     */
    private void  dataProcessing(JSONObject data){
        if(!data.has("type")){
            faileMsg("error:notype");
            return;
        }
        String type = null;
        try {
            type = data.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            faileMsg(e.toString());
            return;
        }
        int typeNum = -1;
        switch (type) {
            case DfaceDetect :
                typeNum = 0 ;
                break;
        }

        switch (typeNum) {
            case 0 :
                try {
                    JSONArray faceArr =  data.getJSONArray("facearr");
                    for (int i = 0 ; i < faceArr.length() ; i++){
                        JSONObject subfaceArr = (JSONObject)faceArr.get(i);
                        JSONObject faceAttributes = subfaceArr.getJSONObject("faceAttributes");
                        long age = faceAttributes.getLong("age");
                        String gender = faceAttributes.getString("gender");
                        JSONObject faceRectangle =  subfaceArr.getJSONObject("faceRectangle");
                        int top = faceRectangle.getInt("top");
                        int left = faceRectangle.getInt("left");
                        int recWidth = faceRectangle.getInt("width");
                        int recHeight = faceRectangle.getInt("height");
                        // center of the face rectangle
                        Point point = new Point(left+recWidth / 2, top+recHeight / 2);
                        Size size = null;
                        // Size needs API level 21, so on older devices the face carries a null
                        // size.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            size = new Size(recWidth, recHeight);
                        }
                        faceDetectData.faceArea face = new faceDetectData.faceArea(point, size, gender, (int) age);
                        facedata.addFaceData(face);
                    }
                    // An empty reply reports nopeople instead of an empty result; a JSONException
                    // midway leaves the earlier faces in facedata and reports the exception text.
                    if(faceArr.length() == 0){
                        faileMsg("nopeople");
                        return;
                    }
                    facedata.setEndTime();
                    delegate.ScriptDelegateData(facedata);
                } catch (JSONException e) {
                    e.printStackTrace();
                    faileMsg(e.toString());
                }
                break;
        }
    }

    private void uploadDataExecute(final String urlPath, final OkHttpClient client,final byte[] body,final String type,final String key){
        new Thread(new Runnable(){
            @Override
            public void run(){ // new Thread裡面，讓之後的處理都發生在子執行緒裡面
                Request getTokenRequest = new Request.Builder()
                        .url(urlPath)
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), body))
                        .addHeader("content-type", "application/octet-stream")
                        .addHeader("Ocp-Apim-Subscription-Key",key)
                        .build();
                try {
                    Response response = client.newCall(getTokenRequest).execute();

                    // Any status is parsed the same way; a reply that is a JSON object rather than
                    // an array throws JSONException and is reported through faileMsg.
                    String reply = response.body().string();
                    JSONArray result = new JSONArray(reply);
                    JSONObject data = new JSONObject();
                    data.put("facearr",result);
                    data.put("type",type);
                    dataProcessing(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    faileMsg(e.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    faileMsg(e.toString());
                }
            }
        }).start();
    }

    /**
     * Sets the end time before reporting, so failed runs are timed as well.
     */
    void faileMsg(String log){
        facedata.setEndTime();
        delegate.ScriptDelegateFail(log);
    }
}
