/*
 * Keeps a per-device usage log in Firebase Realtime Database, keyed by a device id stored under
 * "sn" in the LiteLogDay SharedPreferences file. Construction loads that id, creates and saves one
 * from a push key when it is empty, then writes the device type and a session start record.
 * Conversation entries and purchase records are buffered in memory lists and written in batches by
 * the update methods, while age, gender and end time are written directly. Every write goes
 * through updateFirebaseData, which places data under group/<sn>/<segments> and skips the write
 * when no device id exists.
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

public class LiteLog {
    /**
     * Used both as the SharedPreferences file name and as the top-level database group for device
     * info and log data; mSharedPreferences holds the same value and is read only when the device
     * key is created.
     */
    String mSharedPreferencesName = "LiteLogDay";
    String mSharedPreferences = "LiteLogDay";
    Context mContext = null;
    /**
     * Device key; empty until loaded or created, and every database write is skipped while it
     * stays empty.
     */
    String mSN = "";
    /**
     * Pending conversation entries, drained and written by updateLogData.
     */
    ArrayList<Map> mQAList = new ArrayList<>();
    /**
     * Pending purchase records, written and reset by UpDateUserPurchaseData.
     */
    ArrayList<Map> mPurchaseData = new ArrayList<>();
    /**
     * No method in this class clears this list, so each UpdateLogData call writes every item added
     * so far.
     */
    ArrayList<Map<String,Object>> mObjList = new ArrayList<>();
    private static LiteLog instance;
    /**
     * Session start, fixed at construction; used for the start record and as the time of every
     * purchase record.
     */
    Date mStartTime;

    public LiteLog(Context context) {

        mContext = context;
        mSN = getSN();
        // A missing key makes createLogKey generate one, so the later writes have a path.
        if(mSN.equals("")){
           createLogKey();
        }
        // Must be set before startBellaLog, since UpDateStartTime reads it.
        mStartTime = new Date();

        startBellaLog();
    }

    /**
     * Lazily creates the single shared instance; the context of the first call is kept and
     * contexts passed later are ignored.
     */
    public static LiteLog getInstance(Context context) {
        if (instance == null) {
            instance = new LiteLog(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static LiteLog getInstance() {
        return instance;
    }




    /**
     *
     * @param ans  回答貝拉的內容
     * @param question  問題
     * @param reliability  可靠性
     * @param type  種類
     *
     *              answer QA   可靠性  1
     *              apiai  user 問題  可靠性  1
     *              Greet  user 說什麼
     * @param userSpk
     */
    public void addLogData(String ans,String question,String reliability,String type ,String userSpk ){
        Map lg = new HashMap();
        Date date = new Date();
        lg.put("ans",ans);
        lg.put("question",question);
        lg.put("reliability",reliability);
        // Seconds since the epoch; for example 12345678 ms gives 12345.
        lg.put("time",date.getTime()/1000L);
        lg.put("type",type);
        lg.put("userSpk",userSpk);
        mQAList.add(lg);
    }

    /**
     * Maps the calling class name to a log type and chooses which fields fill question and
     * userSpk: for a name ending in Greet, item.question is logged as what the user said; for
     * ApiService, item.question is the question and the given question becomes userSpk. Any other
     * class name logs nothing, and a null item is replaced by an empty OfficialDataItem.
     */
    public void bellaActionLog(String question,
                               OfficialDataItem item,
                               String className,int complete,int id,String key){
        if(item == null){
            item = new OfficialDataItem();
        }
        if(className.endsWith("Greet")){
            addLogData(item.answer,question,"1","Greet",item.question);
        }else if(className.endsWith("ApiService")){
            addLogData(item.answer,item.question,""+item.getAchievement(),"qa",question);
        }else if(className.equals("com.example.david.bella40.script.RaiDalogFlowScript")){
            addLogData(item.answer,question,""+item.getAchievement(),"apiai",question);
        }else if(className.equals("age")){
            addLogData(item.answer,question,""+item.getAchievement(),"apiai",question);
        }
    }


    public void updateLogData(){
        String datestr = getTimeDate();
        // The list is swapped for a new one before writing, so entries added afterwards go into
        // the next batch; when there is no device key the swapped-out entries are not written.
        ArrayList tmp = mQAList;
        mQAList = new ArrayList();
        if(tmp.size() > 0 ){
            Map<String,Object> obj = new HashMap<>();
            // Entries are keyed by index, so three entries become children "0", "1" and "2" under
            // LiteLogDay/<sn>/<date>/LogData/<seconds>/.
            for(int i = 0 ; i < tmp.size() ; i++)
                obj.put(""+i,tmp.get(i));

            Date date = new Date();
            updateFirebaseData(mSharedPreferencesName,obj, false,datestr,"LogData",""+date.getTime()/1000L);
        }
    }

    private void  startBellaLog(){
        UpDateDeviceType();
        UpDateStartTime();
        Log.d("startBellaLog",getSN());



    }
    private void  createLogKey(){
        String datestr = getTimeDate();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(mSharedPreferences);
        // push() creates the child key on the client, so the key is available at once and is saved
        // as the device id.
        ref = ref.push();
        mSN = ref.getKey();
        if(!mSN.equals("")){
            setSN(mSN);
        }
        Map<String,Object> data = new HashMap<>();
        data.put("deviceInfo","Androidopen");
        // The two putKey calls nest the map as {date: {userInfo: {deviceInfo}}}, so the value
        // lands at LiteLogDay/<key>/<date>/userInfo/deviceInfo.
        data = putKey("userInfo",data);
        data = putKey(datestr,data);
        ref.updateChildren(data);
    }

    /**
     * 設定日期為 udpate record date
     * path date record
     * sn start Time
     * endTime
     * deviceType
     * age
     *
     *
     */

    private void  UpDateDeviceType(){
        String datestr = getTimeDate();

        Map<String,Object> data = new HashMap<>();
        data.put("deviceInfo","Android");        //whit this create device info open
        // Writes to LiteLogDay/<sn>/<date>/userInfo, the same node that age and gender are merged
        // into.
        updateFirebaseData(mSharedPreferencesName,data, false,datestr,"userInfo");
    }

    private void  UpDateDeviceAge(String age,String gender){
        String datestr = getTimeDate();

        Map<String,Object> data = new HashMap<>();
        data.put("deviceInfo","Android");        //whit this create device info open
        data.put("age",age);
        data.put("gender",gender);
        updateFirebaseData(mSharedPreferencesName,data, false,datestr,"userInfo");
    }



    /**
     * Push key of the current start record; UpDateEndTime writes under it, so UpDateStartTime must
     * have run first, as the constructor ensures.
     */
    String startKey;
    public void  UpDateStartTime(){
        String datestr = getTimeDate();
        Map<String,Object> data = new HashMap<>();
        data.put("start",""+mStartTime.getTime()/1000L);
        // isPush is true, so a new push child is created under UserLog/<sn>/<date>/. Its key is
        // what UpDateEndTime later writes to.
        startKey = updateFirebaseData("UserLog",data, true,datestr).getKey();
    }


    public void  ClosePurchaseData(){
        mPurchaseData = new ArrayList<>();
    }

    public int GetPurchaseDataCount(){
        return mPurchaseData.size();
    }

    /**
     * Each call with records pushes a new child under UserPurchaseDataAndroid/<sn>/<date>/ holding
     * them keyed "0", "1" and so on; the buffer is reset afterwards even when it was empty or
     * nothing was written.
     */
    public void  UpDateUserPurchaseData( ){
        String datestr = getTimeDate();
        if(mPurchaseData.size() > 0 ){
            Map<String,Object> obj = new HashMap<>();
            for(int i = 0 ; i < mPurchaseData.size() ; i++)
                obj.put(""+i,mPurchaseData.get(i));

            updateFirebaseData("UserPurchaseDataAndroid",obj, true,datestr);

        }

        mPurchaseData = new ArrayList();
    }

    public void  SetPurchaseData(String action,String clothesID){
        Map<String,Object> data = new HashMap<>();
        // Uses the session start, not the current time, so all records of one session share this
        // value.
        data.put("time",""+mStartTime.getTime()/1000L);
        data.put("clothes",action);
        data.put("type",clothesID);
        mPurchaseData.add(data);

    }



    /**
     * The end value goes to UserLog/<sn>/<date>/<startKey>/ beside the start value; the date is
     * taken now, so a session that crosses midnight writes its end under the next day's date.
     */
    public void  UpDateEndTime(){
        Date dt = new Date();
        String datestr = getTimeDate();
        Map<String,Object> end = new HashMap<>();
        end.put("end",""+dt.getTime()/1000L);
        updateFirebaseData("UserLog",end, false,datestr,startKey);
    }




    /**
     * Wraps the map as the only value of a new map under key.
     */
    private Map<String,Object> putKey(String key ,Map<String,Object> data){
        Map<String,Object> canOpen = new HashMap<>();
        canOpen.put(key,data);
        return canOpen;
    }




    public String getSN(){
        return getData("sn");
    }

    private void setSN(String val){
        setData("sn",val);
    }


    /**
     * commit() writes synchronously, so the device key is stored before createLogKey goes on.
     */
    private void setData(String key,String val){
        SharedPreferences mySharedPref = mContext.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mySharedPref.edit();//獲取編輯器
        ed.putString(key,val);
        ed.commit();//提交修改
    }

    /**
     * Returns an empty string when the key is absent, which the class treats as having no device
     * id.
     */
    private String getData(String key){
        SharedPreferences mySharedPref = mContext.getSharedPreferences(mSharedPreferencesName, Context.MODE_PRIVATE);
        return  mySharedPref.getString(key,"");
    }

    private String getTime(){
        Date currentTime = new Date();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return date.format(currentTime);
    }

    private String getTimeSec(){
        Date date = new Date();
        return  date.getTime()/1000L+"";
    }
    /**
     * Day stamp in yyyyMMdd form in the device's default time zone; every dated path segment uses
     * it.
     */
    public String getTimeDate(){
        Date currentTime = new Date();
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        return date.format(currentTime);
    }

    /**
     * Each path segment becomes one path level; for example ("d", "userInfo") gives
     * "d/userInfo/". Returns null without writing when there is no device key.
     */
    private DatabaseReference  updateFirebaseData(String group,Map<String,Object> dataset,boolean isPush,String... path){
        if(mSN.equals("")){
            return null;
        }
        String pathStr = "";
        // Every segment gets a trailing slash, and child() accepts a slash-separated path, so the
        // segments become nested levels.
        for(int i = 0 ; i < path.length ; i++){
            pathStr += path[i]+"/";
        }
        DatabaseReference reference = getReference(group,pathStr,isPush,false);
        // updateChildren sets only the keys in dataset and leaves sibling values in place.
        reference.updateChildren(dataset);
        return reference;
    }

    /**
     * autoID adds today's date level before the device key, and isPush appends a push child.
     * updateFirebaseData always passes autoID false.
     */
    private DatabaseReference getReference(String group,String path,boolean isPush,boolean autoID){
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        final Date currentTime = new Date(System.currentTimeMillis());
        final String today = formatter.format(currentTime);
        if(isPush) {
            if(autoID){
                return FirebaseDatabase.getInstance().getReference(group).child(today).child(mSN).child(path).push();
            }else {
                return FirebaseDatabase.getInstance().getReference(group).child(mSN).child(path).push();
            }
        }else{
            if(autoID){
                return FirebaseDatabase.getInstance().getReference(group).child(today).child(mSN).child(path);
            }else {
                return FirebaseDatabase.getInstance().getReference(group).child(mSN).child(path);
            }
        }
    }

    /**
     * Age and gender each merge into the userInfo node without touching the other fields there.
     */
    public void UpdateAge(String age){
        String datestr = getTimeDate();
        Map<String,Object> data = new HashMap<>();
        data.put("age",age);
        updateFirebaseData(mSharedPreferencesName,data, false,datestr,"userInfo");
    }

    public void UpdateGender(String gender){
        String datestr = getTimeDate();
        Map<String,Object> data = new HashMap<>();
        data.put("gender",gender);
        updateFirebaseData(mSharedPreferencesName,data, false,datestr,"userInfo");
    }

    public void AddLogDataItem(Map<String,Object> data){
        mObjList.add(data);
    }


    /**
     * Stores the whole list as one value under the current second in
     * LiteLogDay/<sn>/<date>/LogData/; two calls in the same second write to the same key, and the
     * later one replaces the earlier.
     */
    public void UpdateLogData(){
        String datestr = getTimeDate();

        Map<String,Object> data = new HashMap<>();
        if(mObjList.size() == 0)
            return;
        data.put(getTimeSec(),mObjList);
        updateFirebaseData(mSharedPreferencesName,data, false,datestr,"LogData");
    }


    //ans question reliability time type userSpk
    public Map<String,Object> GetLogDataItem(String ans,String question,String reliability ,String time ,String type,String userSpk){
        Map<String,Object> data = new HashMap<>();
        data.put("ans",ans);
        data.put("question",question);
        data.put("reliability",reliability);
        data.put("time",time);
        data.put("type",type);
        data.put("userSpk",userSpk);
        return data;
    }
}
