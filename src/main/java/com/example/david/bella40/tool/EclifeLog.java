/*
 * Writes app events to the Firebase Realtime Database under a per-device key that is created once
 * and stored in SharedPreferences. The first getInstance(Context) call builds the single instance.
 * Its constructor reads the stored key, pushes a new one if none is stored, and then logs a start
 * record. Each public log method builds a map of fields, most with a timestamp, and passes it to
 * updateFirebaseData. That method does nothing until a key exists; otherwise it pushes the map as
 * a new child under the current day, the device key and the given path.
 */
package com.example.david.bella40.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.example.david.bella40.firebase.OfficialDataItem;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EclifeLog {

    private static EclifeLog instance = null;

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static EclifeLog getInstance(Context context) {
        if (instance == null) {
            instance = new EclifeLog(context);
        }
        return instance;
    }

    /**
     * Returns null until the overload that takes a context has run.
     */
    public static EclifeLog getInstance() {
        return instance;
    }

    /**
     * Used both as the preferences file name and as the database root of daily logs; the next
     * field names the node where device keys are created.
     */
    String mSharedPreferencesName = "EclifeLogDay";
    String mSharedPreferences = "EclifeLog";
    Context mContext = null;
    String mSN = "";

    //唯一建構子
    public EclifeLog(Context context) {
        mContext = context;

        mSN = getSN();

        // getSN reads the stored key, so a key is created only when none has been stored yet.
        if(mSN.equals("")) {
            createLogKey(); //創建log
        }

        // Runs after the key exists, so the start record can be written.
        startBellaLog();
    }

    //bella啟動
    private void startBellaLog() {
        Log.d("startBellaLog","" + getSN());
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("time", getTime());
        post.put("UUID", "YOUR_UUID");
        post.put("APPLICATION_ID", "rai.mobile.studio.bella40.bellarailite");
        post.put("VERSION_NAME", "4.0.5");
        post.put("DEBUG", false);

        updateFirebaseData(post, true, "start");
    }

    //錯誤log
    public void BellaErrorLog(String error, String className) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("time", getTime());
        post.put("UUID", "YOUR_UUID");
        post.put("APPLICATION_ID", "rai.mobile.studio.bella40.bellarailite");
        post.put("VERSION_NAME", "4.0.5");
        post.put("DEBUG", false);
        post.put("errorMsg", error);
        post.put("className", className);

        updateFirebaseData(post, true, "error");
    }

    //問答記錄
    public void bellaActionLog(String name, OfficialDataItem item, String className,int peopleCount, int age, String sex) {
        // A null item is replaced with an empty one, so question and answer can be read without a null check.
        if(item == null)
        {
            item = new OfficialDataItem();
        }

        // The class-name suffix picks the record type: Greet keeps the class name, ApiService
        // becomes qa and Director becomes director. Any other suffix logs nothing.
        if(className.endsWith("Greet"))
        {
            qa(name, item.question, item.answer, item, peopleCount, age, sex, className);
        } else if(className.endsWith("ApiService"))
        {
            qa(name, item.question, item.answer, item, peopleCount, age, sex, "qa");
        }else if(className.endsWith("Director"))
        {
            qa(name, item.question, item.answer, item, peopleCount, age, sex, "director");
        }
    }

    //webapi回傳的問答資料記錄
    public void qa(String name, String Q, String a, OfficialDataItem item, int peopleCount, int age, String sex, String type) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("UUID", "YOUR_UUID");
        post.put("time", getTime());
        post.put("peoplecount", peopleCount);
        post.put("age", age);
        post.put("sex", sex);
        post.put("spk", name);
        post.put("q", Q);
        post.put("a", a);

        // bellaActionLog never passes null, but direct callers of qa may; the voice URL is then
        // left out.
        if(item != null)
        {
            post.put("voiceUrl",item.getResourceUrl());
        }

        post.put("type", type);

        updateFirebaseData(post, true, "qa");
    }

    //webapi回傳的編號資料記錄
    public void showqa(ArrayList<String> list, int peopleCount, int age, String sex) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("UUID", "YOUR_UUID");
        post.put("time", getTime());
        post.put("peoplecount", peopleCount);
        post.put("age", age);
        post.put("sex", sex);
        post.put("list", list);

        updateFirebaseData(post, true, "showqa");
    }

    //廣告看板記錄
    public void banner(String bannerkey, int peopleCount, int age, String sex) {
        // An empty key logs nothing, and a null key throws here.
        if(bannerkey.equals(""))
        {
            return;
        }

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("UUID", "YOUR_UUID");
        post.put("time", getTime());
        post.put("bannerkey", bannerkey);
        post.put("peoplecount", peopleCount);
        post.put("age", age);
        post.put("sex", sex);
        post.put("type", "show");

        updateFirebaseData(post, true, "banner");
    }

    //觸碰廣告
    public void bannertouch(String bannerkey, int peopleCount, int age, String sex, String touchText) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("UUID", "YOUR_UUID");
        post.put("time", getTime());
        post.put("bannerkey", bannerkey);
        post.put("peoplecount", peopleCount);
        post.put("age", age);
        post.put("sex", sex);
        post.put("type", "touch");
        post.put("touchText", touchText);

        updateFirebaseData(post, true, "banner");
    }

    //播放媒體 (包含廣告與domain內影片)
    public void media(String name, int peopleCount, int age, String sex) {
        // With no people present, the demographics are replaced by age 0 and sex "0".
        if(peopleCount == 0)
        {
            age = 0;
            sex = "0";
        }

        Map<String, Object> post = new HashMap<String, Object>();
        post.put("UUID", "YOUR_UUID");
        post.put("time", getTime());
        post.put("age", age);
        post.put("sex", sex);
        post.put("bannerkey", name);
        post.put("peoplecount", peopleCount);

        updateFirebaseData(post, true, "media");
    }

    //上傳log訊息
    public void uploadLogMsg(String msg) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("msg", msg);
        post.put("time", getTime());

        updateFirebaseData(post, true, "LogMsg");
    }

    //創辦輛唯一端末編號
    private void createLogKey() {
        Map<String, Object> post = new HashMap<String, Object>();

        String time = getTime();
        // push() creates a unique key on the client, so mSN is set before anything is written.
        DatabaseReference _push = FirebaseDatabase.getInstance().getReference(mSharedPreferences).push();
        mSN = _push.getKey();

        post.put("createTime", time);

        // The key is stored before createTime is written under it.
        if(!mSN.equals("")) {
            setSN(mSN);
        }

        _push.updateChildren(post);
    }

    //取得uuid
    public String getSN() {
        return getData("sn");
    }

    //設定uuid
    private void setSN(String sn) {
        setData("sn", sn);
    }

    //儲存資料的方法
    private void setData(String KEY_NAME, String data) {
        // commit() writes synchronously, so the key is stored before the constructor continues.
        SharedPreferences preferences = mContext.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_NAME, data);
        editor.commit();
    }

    //讀取資料的方法
    private String getData(String KEY_NAME) {
        SharedPreferences preferences = mContext.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE);
        // An empty string means no key is stored.
        return preferences.getString(KEY_NAME, "");
    }

    //取得現在時間
    private String getTime() {
        Date currentTime = new Date();
        // Formats in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }

    //database寫入方法
    private void updateFirebaseData(Map<String, Object> post, boolean isPush, String... path) {
        // Without a device key nothing is written, so each log call is dropped.
        if(mSN.equals(""))
        {
            return;
        }

        String _path = "";
        // Joins the parts with a trailing slash: ("qa") gives "qa/" and ("a", "b") gives "a/b/".
        for (int i = 0; i < path.length; i++) {
            _path += path[i] + "/";
        }

        getReference(_path, isPush).updateChildren(post);
    }

    //創立讀取位置
    private DatabaseReference getReference(String _path, boolean isPush) {
        // Eight-digit day string, so each day's events are grouped under one node.
        String yyyy = new SimpleDateFormat("yyyyMMdd")
                .format(new Date(System.currentTimeMillis()));

        DatabaseReference ref;
        // Each caller shown passes true, so every event gets its own unique child; with false the
        // fields would be merged into the path node itself.
        if (isPush) {
            ref = FirebaseDatabase.getInstance().getReference(mSharedPreferencesName).child(yyyy)
                    .child(mSN).child(_path).push();
        } else {
            ref = FirebaseDatabase.getInstance().getReference(mSharedPreferencesName).child(yyyy)
                    .child(mSN).child(_path);
        }

        return ref;
    }
}
