/*
 * Mirrors one account's nodes in the Firebase Realtime Database into in-memory caches and answers
 * a user's typed or spoken text from them. getConfig takes the account name, watches
 * corporator/<account>/config and starts the QA class, QA and global brand listeners; debugConfig
 * adds a debug-config listener under the same account. The listeners fill mConfigDic,
 * mQAJsonObject, mQAJsonObjectType, mQATypeOrderMap and the SaveRomanData match index, and the
 * getters and IRKeyWord read those caches. mInterface must be set before getConfig, because config
 * and debug-config callbacks call it, and getConfig (which sets mAdminUID) must come before
 * debugConfig or any listenX method. removeAll detaches every listener.
 */
package com.example.david.bella40.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.RaiScript;
import com.example.david.bella40.tool.BugLog;
import com.example.david.bella40.tool.FirebaseSerive;
import com.example.david.bella40.tool.Jcc;
import com.example.david.bella40.tool.SaveRomanData;
import com.example.david.bella40.tool.SaveRomanListData;
import com.example.david.bella40.tool.SimFeatureUtil;
import com.example.david.bella40.userData.LoveLV;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script that answers from official QA data: IRKeyWord matches text against the SaveRomanData
 * index, picks an answer by the user's age and sex, and reports results to delegate.
 */
public class ApiService extends RaiScript {

    //Firebase資料庫
    public DatabaseReference referenceCorporator;
    /**
     * Kept so getConfig and removeAll can detach the config listener from referenceCorporator.
     */
    ValueEventListener mConfigListener;
    /**
     * References for the QA, QA class, brand and debug-config listeners; each listenX/debugConfig
     * method detaches and clears its own before attaching again.
     */
    DatabaseReference mReferenceOfficialListenQA, mReferenceOfficialListenQAType, mReferenceOfficialListenBRAND, mReferenceDebugConfig;
    public FirebaseSerive mInterface;
    /**
     * mAdminUID is the account name passed to getConfig and is the child under "corporator" in
     * every per-account path, including the one setQ writes to.
     */
    private String mAdminUID, mPackageName;
    Activity act;
    /**
     * Questions queued by saveUnOfficalQuestion; setQ writes them out and empties the list.
     */
    private ArrayList mUnOfficalQuestionArray = new ArrayList();
    ChildEventListener mChildEventListener, mChildEventListenerType, mBrandChildEventListener, mChildEventDebugConfig;
    /**
     * Class sort value to class name, ordered by the descending comparator built in listenQAType.
     */
    Map<String,String> mQATypeOrderMap;
    /**
     * Question text (the key part before "_link_") mapped to its OfficialData; replaced with an
     * empty object on each listenQA call.
     */
    public JSONObject mQAJsonObject;
    /**
     * mQAJsonObjectType maps class id strings to class names; mConfigDic holds a single entry
     * keyed "config" with the raw Firebase value; mChildEventDebugConfigData maps debug-config
     * child keys to their values.
     */
    JSONObject mQAJsonObjectType, mConfigDic, mChildEventDebugConfigData;
    /**
     * When non-empty, getGreetOfficialDataItem returns a random string from here instead of a
     * configured greeting.
     */
    JSONArray mOtherArr;
    /**
     * Bonus added to the best type-script match's rank before it is compared with the best
     * official match in IRKeyWord.
     */
    public float mTypeAdd = 0f;

    /**
     * Match index shared by all QA, similar-question, brand and type-script data; listeners write
     * to it and IRKeyWord queries it.
     */
    public SaveRomanData mSaveRomanData;

    /**
     * Threshold on the top match score: at or above it IRKeyWord also reports an item carrying
     * that score.
     */
    float QACredibility = 0.1f;//回答QA的信賴值

    BugLog mBugLog;

    public void setPackageName(String pName){
        mPackageName = pName;
    }

    /**
     * Creates this object's own SaveRomanData bound to the activity, so the index lives as long as
     * this service.
     */
    public ApiService (Activity act){
        this.act = act;
        mBugLog = BugLog.getInstance(act);

        mSaveRomanData = new SaveRomanData();
        mSaveRomanData.setAct(act);
    }

    /**
     * Returns the "token" string from the "userData6" preferences, or "" when none has been saved.
     */
    public String getTaskCodeEvt(Activity act){
        SharedPreferences runSet = act.getSharedPreferences("userData6", Context.MODE_PRIVATE);
        return  runSet.getString("token","");
    }

    /**
     * commit writes synchronously, so a getTaskCodeEvt that follows reads the new token.
     */
    public void setTaskCodeEvt(String token,Activity act){
        SharedPreferences runSet = act.getSharedPreferences("userData6", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runSet.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Stores both fuzzy inference scores on the shared SaveRomanData instance that IRKeyWord
     * queries.
     */
    public void  setScore(double  FuzzyInfereceScore ,double FuzzyInfereceSimilarScore  ) {
        mSaveRomanData.mFuzzyInfereceScore = FuzzyInfereceScore;
        mSaveRomanData.mFuzzyInfereceSimilarScore = FuzzyInfereceSimilarScore;
    }

    /**
     * Switching accounts: the old config listener is detached first so it stops writing into
     * mConfigDic, then the new path is watched and the QA class, QA and brand listeners are
     * rebuilt.
     */
    public void getConfig(String accountName){
        //清除監聽
        if(referenceCorporator != null){
            referenceCorporator.removeEventListener(mConfigListener);
        }
        mAdminUID = accountName;

        //建立監聽
        referenceCorporator = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("config");

        // addValueEventListener returns the listener passed in; it is kept so it can be detached
        // later.
        mConfigListener = referenceCorporator.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The reference ends in child("config"), so the snapshot key is "config" and
                // mConfigDic becomes {"config": value}, the shape every getter reads through
                // get("config").
                Object value = dataSnapshot.getValue();
                String key= dataSnapshot.getKey();
                // Rebuilt on each change, so no values from an earlier snapshot survive.
                mConfigDic = new JSONObject();

                try {
                    // If the config node is empty the value is null, JSONObject.put removes the
                    // key, and later get("config") calls throw JSONException, which the getters
                    // catch.
                    mConfigDic.put(String.valueOf(key),value);
                    // mInterface must be assigned before the first callback arrives.
                    mInterface.ServiceGetConfig(mConfigDic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        listenQAType();
        listenQA();
        listenBrand();
    }

    public void setOtherMsg(JSONArray Arr){
        mOtherArr=Arr;
    }

    /**
     * Builds an OfficialDataItem from each map in config.defaultcontent and returns one at random;
     * returns null when config is missing, the key is absent, the value is not a list, or no map
     * is found.
     */
    public OfficialDataItem getNoAnswer(){//預設回答
        ArrayList ListNewData = new ArrayList();
        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                Set< Map.Entry< String,Object> > st = hm.entrySet();
                for (Map.Entry< String,Object> me:st)
                {
                    if(me.getKey().equals("defaultcontent")){
                        Object object =me.getValue();
                        // Only the list form is read; a map-shaped defaultcontent yields no items.
                        if(object instanceof ArrayList) {
                            ArrayList list = (ArrayList) object;

                            for (int i = 0; i < list.size(); i++) {
                                HashMap hm1 = (HashMap) list.get(i);

                                if (hm1 != null) {
                                    ListNewData.add(new OfficialDataItem(hm1));
                                }
                            }
                        }
                    }
                }
                if(ListNewData!=null){
                    if(ListNewData.size()>0){//隨機
                        // Math.random() is below 1, so the index runs from 0 to size-1; e.g. size
                        // 3 and 0.7 give 2.1, truncated to 2.
                        int ran=(int) (Math.random()*ListNewData.size());
                        return (OfficialDataItem) ListNewData.get(ran);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return null;
        return null;
    }

    /**
     * Same selection as getNoAnswer, but reading the config.relalist entry.
     */
    public OfficialDataItem getRelaList(){
        ArrayList ListNewData = new ArrayList();
        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                Set< Map.Entry< String,Object> > st = hm.entrySet();
                for (Map.Entry< String,Object> me:st)
                {
                    if(me.getKey().equals("relalist")){
                        Object object =me.getValue();
                        if(object instanceof ArrayList) {
                            ArrayList list = (ArrayList) object;

                            for (int i = 0; i < list.size(); i++) {
                                HashMap hm1 = (HashMap) list.get(i);

                                if (hm1 != null) {
                                    ListNewData.add(new OfficialDataItem(hm1));
                                }
                            }
                        }
                    }
                }
                if(ListNewData!=null){
                    if(ListNewData.size()>0){//隨機
                        int ran=(int) (Math.random()*ListNewData.size());
                        return (OfficialDataItem) ListNewData.get(ran);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return null;
        return null;
    }

    /**
     * Returns the content of a random greeting without filtering by age or sex; "" when config,
     * the greet entry or the picked element's content is missing.
     */
    public String getGreet() {

        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                Set< Map.Entry< String,Object> > st = hm.entrySet();
                for (Map.Entry< String,Object> me:st)
                {
                    if(me.getKey().equals("greet")){
                        // "greet" may be a list or, with keys that are not sequential, a map.
                        ArrayList list = me.getValue() instanceof HashMap ? new ArrayList(((HashMap) me.getValue()).values()) : (ArrayList) me.getValue();

                        if ( list!=null && list.size() > 0 ) {
                            Random rand = new Random();
                            int num = rand.nextInt(list.size());
                            // Only one element is drawn; if it is null or lacks "content" the loop
                            // finds no other "greet" key and "" is returned.
                            HashMap hm1 =(HashMap) list.get(num);
                            if(hm1!=null && hm1.get("content")!=null){
                                return (String) hm1.get("content");
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return "";
        return "";
    }

    /**
     * The single-key getters call getConfigValue(String): string values are returned as-is,
     * booleans as "true"/"false", and anything else, or a missing key, as "".
     */
    public String getBgURL() {
        return getConfigValue("background style");
    }

    public String getMarquee() {
        // Uses the path form of getConfigValue to read config.media.marquee, then casts the result
        // to String.
        return (String)getConfigValue("media","marquee");
    }

    public String getCarousel() {
        return (String)getConfigValue("media","carousel");
    }

    public String getVoiceSpeed() {
        return getConfigValue("voice SPEED");
    }

    public String getVoicePitch() {
        return getConfigValue("voice PITCH");
    }

    public String getCarouselWaitingTime() {
        return getConfigValue("carousel waiting time");
    }

    public String getModelPositionX() {
        return getConfigValue("setModelPositionX");
    }

    public String getModelPositionY() {
        return getConfigValue("setModelPositionY");
    }

    public String getModelScale() {
        return getConfigValue("setModelScale");
    }

    public String getVoiceName() {
        return getConfigValue("voice name");
    }

    public String isDalogFlow(){
        return getConfigValue("DalogFlow");
    }

    public String getWaitingIdentification(){
        return getConfigValue("WaitingIdentification");
    }

    public String getSkinName() {
        return getConfigValue("SelectSkin");
    }

    /**
     * Because this fixed-arity overload exists, a one-argument call resolves here and not to the
     * varargs version; a numeric config value such as a speed stored as a number therefore returns
     * "".
     */
    private String getConfigValue(String key){
        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                Object o = hm.get(key);

                if( o instanceof String )
                    return (String) o;
                else if(o instanceof Boolean){
                    return o+"";
                }
                else
                    return "";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return "";

        return "";
    }

    /**
     * Walks the keys as a path and returns the raw object at the end, or null when the last key is
     * absent; "" when there is no config.
     */
    private Object getConfigValue(String ...keys){
        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                Object o = null;

                for(String key: keys){
                    o = hm.get(key);

                    // When a value along the path is not a map, hm stays at the previous level, so
                    // the next key is looked up there; e.g. with no "media" entry,
                    // ("media","marquee") reads config.marquee.
                    if(o instanceof HashMap){
                        hm = (HashMap)o;
                    }
                }

                return o;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return "";

        return "";
    }

    public String getShiftXY(){
        return getConfigValue("shift xy");
    }

    public String getShiftXYEYE(){
        return getConfigValue("shiftEYE xy");
    }

    public String getXfyun(){
        return getConfigValue("useXfyunTTS");
    }

    public String getXfyunMale(){
        return getConfigValue("useXfyunTTSMale");
    }

    /**
     * Picks a random greeting whose age and gender fields fit the user's status through
     * greetCheck; returns the default greeting text when config is missing or nothing fits.
     */
    public String getGreet(BellaStatus bellaStatus) {
        if(mConfigDic!=null) {
            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                ArrayList ListNewData = new ArrayList();
                Set< Map.Entry< String,Object> > st = hm.entrySet();
                for (Map.Entry< String,Object> me:st)
                {
                    if(me.getKey().equals("greet")){
                        // Firebase returns a map instead of a list when the child keys are not
                        // sequential, so both shapes are turned into a list of greeting maps.
                        ArrayList list = me.getValue() instanceof HashMap ? new ArrayList(((HashMap) me.getValue()).values()) : (ArrayList) me.getValue();

                        for (int i = 0; i < list.size(); i++) {
                            HashMap hm1 = (HashMap) list.get(i);
                            if (hm1 != null && greetCheck(hm1, bellaStatus.mAge, bellaStatus.mSex)) {
                                ListNewData.add(hm1);
                            }
                        }

                        if ( ListNewData!=null && ListNewData.size() > 0 ) {
                            Random rand = new Random();
                            int num = rand.nextInt(ListNewData.size());

                            HashMap hm2 = (HashMap) ListNewData.get(num);
                            return (String) hm2.get("content");
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
            return "你好";
        return "你好";
    }

    /**
     * Returns a random greeting as an OfficialDataItem that fits the user's status, or a random
     * mOtherArr string when that array has entries; null when config is missing or nothing fits.
     */
    public OfficialDataItem getGreetOfficialDataItem(BellaStatus bellaStatus) {
        if (mConfigDic != null) {

            if (mOtherArr != null && mOtherArr.length() > 0) {
                try {
                    // The extra messages take precedence over configured greetings and are wrapped
                    // with an empty first argument and 1 as the last argument.
                    OfficialDataItem newdata = new OfficialDataItem("",(String) mOtherArr.get((int) (Math.random() * mOtherArr.length())),1);
                    return newdata;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            try {
                HashMap hm = (HashMap) mConfigDic.get("config");
                ArrayList ListNewData = new ArrayList();

                Set< Map.Entry< String,Object> > st = hm.entrySet();
                for (Map.Entry< String,Object> me:st)
                {
                    if(me.getKey().equals("greet")){
                        Object object = me.getValue();

                        if(object instanceof HashMap) {
                            HashMap list = (HashMap) object;

                            Set<String> keySet =list.keySet();
                            for (Iterator<String> it=keySet.iterator();it.hasNext();) {
                                Object itkey = it.next();

                                // For the map form each entry is tagged "greet" plus its map key;
                                // for the list form below it is tagged "greet" plus its index,
                                // e.g. position 2 gives "greet2".
                                HashMap hm1 = (HashMap) list.get(itkey);
                                if (hm1 != null) {
                                    if (greetCheck(hm1, bellaStatus.mAge, bellaStatus.mSex)) {
                                        // put modifies the map held inside mConfigDic, so the tag
                                        // stays on it until the next config snapshot replaces
                                        // mConfigDic.
                                        hm1.put("key","greet"+itkey);
                                        ListNewData.add(hm1);
                                    }
                                }
                            }
                        }
                        else{
                            ArrayList list = (ArrayList) me.getValue();

                            for (int i = 0; i < list.size(); i++) {
                                HashMap hm1 = (HashMap) list.get(i);

                                if (hm1 != null) {
                                    if (greetCheck(hm1, bellaStatus.mAge, bellaStatus.mSex)) {
                                        hm1.put("key","greet"+i);
                                        ListNewData.add(hm1);
                                    }
                                }
                            }
                        }

                        if ( ListNewData!=null && ListNewData.size() > 0 ) {
                            Random rand = new Random();
                            int num = rand.nextInt(ListNewData.size());
                            HashMap hm2 = (HashMap) ListNewData.get(num);

                            OfficialDataItem od=new OfficialDataItem(hm2);
                            return od;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            return null;
        return null;
    }

    /**
     * Checks one greeting's "age" and "gender" fields against the user; a greeting with neither
     * field set never matches.
     */
    private boolean greetCheck(HashMap<String, Object> greet,int age,String sex){
        // A field that is not set counts as "nil".
        String g_age = greet.get("age") == null ? "nil" : (String)greet.get("age");
        String g_sex = greet.get("gender") == null ? "nil" : (String)greet.get("gender");

        if (g_age != null && !g_age.equals("nil") || g_sex != null && !g_sex.equals("nil")) {
            // Checked in order: age and gender both "0" match anyone; age "0" requires an exact
            // gender match; an unknown user sex (null or "nil") checks only age; otherwise both
            // age range and gender must match. E.g. age "20-30", gender "1" matches a 25-year-old
            // of sex "1" but not a 35-year-old.
            if(g_sex.equals("0") && g_age.equals("0")){
                return true;
            }
            else if(g_age.equals("0")){
                if(g_sex.equals(sex))
                    return true;
                else
                    return false;
            }
            else if(sex==null || sex.equals("nil") ){
                if(checkAge(age,g_age)){
                    return true;
                }
            }
            else if(checkAge(age,g_age)){
                if(g_sex.equals(sex)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * "0" matches any age, "a-b" matches a to b inclusive, and a value without "-" (such as "25"
     * or "nil") also matches; e.g. "18-30" accepts 30 and rejects 31.
     */
    private boolean checkAge(int customerAge,String answerAge){
        if(answerAge.equals("0"))
            return true;

        if(answerAge==null)
            return false;

        String[] AgeSplit = answerAge.split("-");
        if(AgeSplit.length>1) {
            // Non-numeric bounds make parseInt throw NumberFormatException, which is not caught
            // here.
            int a = Integer.parseInt(AgeSplit[0]);
            int b = Integer.parseInt(AgeSplit[1]);

            if (a <= customerAge && b >= customerAge)
                return true;
            else return false;
        }else
            return true;
    }

    /**
     * Exact lookup of input as a question key; the result holds at most one entry {OfficialData,
     * count 1}, and is empty when get throws for an unknown key.
     */
    private JSONArray getAnserDataBySrring(String input){//暫時
        JSONArray HaveKeyArr = new JSONArray();
        JSONObject Obj;
        OfficialData QAOjb;

        try {
            QAOjb = (OfficialData) mQAJsonObject.get(input);
            if(QAOjb!=null ){

                Obj = new JSONObject();
                Obj.put("OfficialData",QAOjb);
                Obj.put("count",1);
                boolean is = false;

                for (int i = 0; i < HaveKeyArr.length(); i++) {
                    JSONObject hjobj =(JSONObject) HaveKeyArr.get(i);
                    if(((Integer)hjobj.get("count")) <= ((Integer) Obj.get("count"))){
                        HaveKeyArr.put(i,Obj);
                        is = true;
                    }
                }

                if(!is)
                    HaveKeyArr.put(Obj);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  HaveKeyArr;
    }

    /**
     * Collects every question whose similar-question list contains input exactly, as
     * {OfficialData, similar}; questions without a similar list are skipped. Entries follow the
     * key order of mQAJsonObject, and getOfficialData uses only the first.
     */
    private JSONArray getAnserDataBySimilarSrring(String input){//暫時
        JSONArray HaveKeyArr = new JSONArray();
        JSONObject Obj;

        Iterator i = mQAJsonObject.keys();
        String key ;
        OfficialData QAOjb;

        while(i.hasNext()){
            key=(String) i.next();
            try {
                QAOjb = (OfficialData) mQAJsonObject.get(key);

                ArrayList mSQA = QAOjb.getSimilarQuestion();

                if(  mSQA != null ) {
                    boolean is  =false;
                    Obj = new JSONObject();

                    for (Object str : mSQA){
                        if(str instanceof String)
                            if(((String)str).equals(input)){
                                Obj.put("OfficialData",QAOjb);
                                Obj.put("similar",input);
                                is = true;
                            }
                    }

                    if(is)
                        HaveKeyArr.put(Obj);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return  HaveKeyArr;
    }

    /**
     * Scores each question key against input with checkFindCount and keeps those scoring above
     * zero.
     */
    private JSONArray getUzzySearching(String input){//暫時
        JSONArray HaveKeyArr = new JSONArray();

        if(mQAJsonObject!=null){
            Iterator i = mQAJsonObject.keys();
            ArrayList mQList = new ArrayList();
            while(i.hasNext()) {
                mQList.add((String) i.next());
            }

            for(int j=0; j<mQList.size();j++){
                int count  = checkFindCount((String) mQList.get(j),input);

                if(count>0){
                    String key =(String) mQList.get(j);
                    JSONObject Obj;
                    OfficialData QAOjb;
                    try {
                        QAOjb = (OfficialData) mQAJsonObject.get(key);
                        Obj = new JSONObject();
                        Obj.put("OfficialData",QAOjb);
                        Obj.put("count",count);
                        boolean is = false;

                        // Each kept entry whose count is not above the new one is overwritten,
                        // otherwise the new one is appended; e.g. counts arriving 3, 5, 4 leave
                        // [5, 4].
                        for (int slot = 0; slot < HaveKeyArr.length(); slot++) {
                            JSONObject hjobj =(JSONObject) HaveKeyArr.get(slot);
                            if(((Integer)hjobj.get("count")) <= ((Integer) Obj.get("count"))){
                                HaveKeyArr.put(slot,Obj);
                                is = true;
                            }
                        }

                        if(!is)
                            HaveKeyArr.put(Obj);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return HaveKeyArr;
    }

    /**
     * Counts the characters of str1 that appear anywhere in str2, then subtracts half the length
     * difference, truncated; e.g. "abcd" against "bd" finds b and d (2), difference 2 halves to 1,
     * result 1. Either string empty gives -100.
     */
    int checkFindCount(String str1, String str2) {//暫時
        if(str1.equals("")|| str2.equals(""))
            return -100;

        int count = 0;
        int startindex = 0;

        while (startindex < str1.length()) {
            if (str2.indexOf(str1.substring(startindex, startindex + 1)) >= 0) {
                count += 1;
            }
            startindex += 1;
        }

        int c=Math.abs(str1.length() - str2.length());
        c= (int) (c*0.5);
        return count - c;
    }

    /**
     * JSONObject.names() returns null when there are no entries, so callers can get null even
     * after listenQA has run.
     */
    public JSONArray getQList(){
        if(mQAJsonObject!=null) {
            return mQAJsonObject.names();
        }

        return null;
    }


    /**
     * Question keys whose class number is not 0 and whose time window is current; questions with
     * no "class" child carry -1 and are therefore included.
     */
    public JSONArray getQUnZeroClassList(){
        JSONArray HaveKeyArr = new JSONArray();

        if(mQAJsonObject!=null) {
            JSONArray arr = mQAJsonObject.names();
            if(arr==null)
                return  null;
            for (int i = 0; i < arr.length(); i++) {
                try {
                    OfficialData  QAOjb=(OfficialData) mQAJsonObject.get((String) arr.get(i));
                    if(QAOjb.mClassNumber!=0 && QAOjb.checkTime() ){
                        HaveKeyArr.put((String) arr.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return HaveKeyArr;
        }

        return null;
    }

    /**
     * Returns every question key with no class or time filtering, the same result as getQList.
     */
    public JSONArray getQListUnZeroClass(){
        if(mQAJsonObject!=null) {
            return mQAJsonObject.names();
        }

        return null;
    }

    /**
     * Question keys followed by class names in GetQATypeList order; listenQA and listenQAType must
     * have run, as both caches are read without null checks.
     */
    public ArrayList<String> getQuestionList(){
        ArrayList mList = new ArrayList();

        Iterator i = mQAJsonObject.keys();
        while(i.hasNext()) {
            mList.add((String) i.next());
        }

        ArrayList TypeList = GetQATypeList();
        for(int o = 0 ; o < TypeList.size() ; o++){
            mList.add(TypeList.get(o));
        }

        return mList;
    }


    public ArrayList<String> getQuestionListNoType(){
        ArrayList<String> mList = new ArrayList();

        Iterator i = mQAJsonObject.keys();
        while(i.hasNext()) {

            try {
                mList.add((String) i.next());
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        return mList;
    }

    /**
     * For each question, takes the first command from getCommend("BG_image:") and keeps the text
     * after "BG_image:" up to the first comma, e.g. "BG_image:sea.png,x" gives "sea.png".
     */
    public HashMap<String,String> getQuestionCommendList(){
        HashMap<String,String> mList = new HashMap<String,String>();

        Iterator i = mQAJsonObject.keys();
        while(i.hasNext()) {
            try {
                String key = (String) i.next();
                ArrayList<String> CList = ((OfficialData)  mQAJsonObject.get(key)).getCommend("BG_image:");

                if(CList.size()>0 ) {
                    String[] CSpilt = CList.get(0).split("BG_image:");
                    // If nothing follows the marker, split drops the trailing empty string,
                    // CSpilt[1] throws, and the catch below skips that question.
                    String[] CSpiltCommend = CSpilt[1].split(",");
                    if (CSpilt.length > 1) {
                        mList.put(key, CSpiltCommend[0]);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        Log.d("showimage","list:"+mList.toString());
        return mList;
    }


    /**
     * Substring test over question keys and class names; e.g. "ab" matches a question "abc", and
     * an empty str matches whenever the list has any entry.
     */
    public boolean HaveQuesstionList(String str) {
        ArrayList<String> mList = getQuestionList();

        boolean have =false;

        for(int i=0;i<mList.size();i++){
            if(mList.get(i).contains(str)){
                have = true;
                break;
            }
        }

        return have;
    }

    public void saveUnOfficalQuestion(String q){
        mUnOfficalQuestionArray.add(q);
    }

    /**
     * Writes the queued questions under corporator/<account>/fun/<unix seconds> as children "0",
     * "1", ... and then empties the queue; two calls in the same second target the same node,
     * where updateChildren overwrites matching indexes.
     */
    private void setQ(){
        DatabaseReference pushRef = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("fun").child(String.valueOf(System.currentTimeMillis() / 1000));

        Map<String, String> mTimeMap = new HashMap<>();
        for(int i = 0; i < mUnOfficalQuestionArray.size(); i++){
            mTimeMap.put(String.valueOf(i),(String) mUnOfficalQuestionArray.get(i));
        }

        pushRef.updateChildren((Map)mTimeMap);
        mUnOfficalQuestionArray.clear();
    }

    /**
     * Required by RaiScript; text input is handled through IRKeyWord instead.
     */
    @Override
    public void ScriptText(String text) {

    }

    /**
     * Watches the global "brand" node, not a per-account one, after resetting the brand data in
     * mSaveRomanData so that the add events repopulate it.
     */
    public void listenBrand(){

        if(mReferenceOfficialListenBRAND != null){
            mReferenceOfficialListenBRAND.removeEventListener(mBrandChildEventListener);
            mReferenceOfficialListenBRAND = null;
        }

        mSaveRomanData.initBrandJosnObject();

        mReferenceOfficialListenBRAND = FirebaseDatabase.getInstance().getReference("brand");

        mBrandChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                mSaveRomanData.AddBrandJosnObject(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                mSaveRomanData.ChangeBrandJosnObject(dataSnapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                mSaveRomanData.RemovedBrandJosnObject(dataSnapshot);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
    };

        mReferenceOfficialListenBRAND.addChildEventListener(mBrandChildEventListener);
    }

    /**
     * Resets mQAJsonObject, then mirrors corporator/<account>/official: adds and changes are
     * parsed by officialDataParse and removals drop the entry and its index data.
     */
    public void listenQA(){

        if(mReferenceOfficialListenQA != null){
            mReferenceOfficialListenQA.removeEventListener(mChildEventListener);
            mReferenceOfficialListenQA = null;
        }

        mQAJsonObject = new JSONObject();

        mReferenceOfficialListenQA = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("official");

        mChildEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                            officialDataParse(dataSnapshot);
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                            officialDataParse(dataSnapshot);
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                    String key = dataSnapshot.getKey();
                    String[] Qsplit = key.split("_link_");
                    // Uses the same key as officialDataParse, the part before "_link_"; e.g.
                    // "price_link_a" removes "price".
                    mQAJsonObject.remove(Qsplit[0]);
                    mSaveRomanData.removeOfficialRoman(Qsplit[0]);
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d("","");
                }
            };

            mReferenceOfficialListenQA.addChildEventListener(mChildEventListener);


    }

    /**
     * Question keys whose class number equals the id of the class named type and whose time window
     * is current; an unknown type resolves to 0, so questions of class 0 are returned.
     */
    public ArrayList<String> GetListByType(String type){

        ArrayList<String> mList = new ArrayList<String>();

        Iterator i = mQAJsonObject.keys();
        OfficialData QAOjb;
        int n = GetQAJsonObjectTypeNumber(type);
        while (i.hasNext()) {
            String s = (String) i.next();
            try {
                QAOjb = (OfficialData) mQAJsonObject.get(s);

                if (QAOjb.mClassNumber == n && QAOjb.checkTime() ) {
                    mList.add(s);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mList;
    }

    /**
     * Values come out in descending string order of the sort field, compared as text; e.g. sorts
     * "1", "2", "10" give the order "2", "10", "1".
     */
    public ArrayList<String> GetQATypeList(){
        ArrayList<String> mList = new ArrayList<String>();

        for (Map.Entry<String, String> entry : mQATypeOrderMap.entrySet()) {
            mList.add(entry.getValue());
        }

        return mList;
    }

    /**
     * Reverse lookup from class name to numeric id by a linear scan; returns 0 when no class has
     * that name.
     */
    private int GetQAJsonObjectTypeNumber(String type) {
        Iterator i = mQAJsonObjectType.keys();

        String s ;
        while (i.hasNext()) {
            s = (String) i.next();
            try {
                if(mQAJsonObjectType.getString(s).equals(type)) {
                    return Integer.parseInt(s);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Name of the question's class; the fallback label is returned when key is null, the question
     * is not cached (get throws), or its class id is not in mQAJsonObjectType.
     */
    public String GetQAJsonObjectType(String key) {
        OfficialData QAOjb;
        try {
            if(key== null){
                return "未分類";
            }
            QAOjb = (OfficialData) mQAJsonObject.get(key);
            if(mQAJsonObjectType.has(""+QAOjb.mClassNumber)) {
                try {
                    return mQAJsonObjectType.getString(""+QAOjb.mClassNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "未分類";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "未分類";
    }

    public void listenQAType() {

        if(mReferenceOfficialListenQAType != null){
            mReferenceOfficialListenQAType.removeEventListener(mChildEventListenerType);
            mReferenceOfficialListenQAType = null;
        }

        mQAJsonObjectType = new JSONObject();
        // Reversed comparison makes the TreeMap iterate from the greatest sort string to the
        // smallest.
        mQATypeOrderMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {

                return obj2.compareTo(obj1);
            }
        });

        // Each class child's key is its display name and its "id" child is the number questions
        // refer to in their "class" field.
        mReferenceOfficialListenQAType = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("official-class");

        mChildEventListenerType = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                officialTypeParse(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                officialTypeParse(dataSnapshot);
            }


            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal is keyed by the "id" child, matching how officialTypeParse stores
                // classes.
                String ttype = "" + dataSnapshot.child("id").getValue();
                mQAJsonObjectType.remove(ttype);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("","");
            }
        };

        mReferenceOfficialListenQAType.addChildEventListener(mChildEventListenerType);


    }

    /**
     * Records one class as id to name and sort to name, unless it is hidden, in which case its id
     * mapping is removed.
     */
    private void officialTypeParse(DataSnapshot dataSnapshot){
        String key = dataSnapshot.getKey();
        String ttype = "" + dataSnapshot.child("id").getValue();
        String sortString = dataSnapshot.child("sort").getValue().toString();
        // String concatenation turns a missing "hide" into "null", so only an explicit "1" hides
        // the class.
        String hide=""+dataSnapshot.child("hide").getValue();

        if(hide!=null && hide.equals("1")){
            if(mQAJsonObjectType.has(ttype))
                mQAJsonObjectType.remove(ttype);
            return;
        }

        try {
            mQAJsonObjectType.put(ttype,key);
            mQATypeOrderMap.put(sortString,key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the type-script set in mSaveRomanData with arr; IRKeyWord matches input against
     * this set through getTypeSCQuestionList.
     */
    public void setTypeScript(ArrayList<String>arr){
        mSaveRomanData.changeTypeSCOfficialClear();

        for(int i=0;i<arr.size();i++){
            mSaveRomanData.changeTypeSCOfficialRoman(arr.get(i));
        }
    }

    public void clearTypeData(){
        mSaveRomanData.changeTypeSCOfficialClear();
    }

    /**
     * True only when the stored model name is exactly "bella_man".
     */
    public Boolean getModeSex(){
        if(getModelName(act).equals("bella_man")){
            return true;
        }else
            return false;
    }

    /**
     * Returns "" when no model name has been saved.
     */
    public String getModelName(Activity act){
        SharedPreferences runSet = act.getSharedPreferences("ModelName", Context.MODE_PRIVATE);
        return runSet.getString("ModelName", "");
    }

    public void setModelName(String ModelName,Activity act){
        SharedPreferences runSet = act.getSharedPreferences("ModelName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = runSet.edit();
        editor.putString("ModelName", ModelName);
        editor.commit();
    }

    /**
     * Parses one official QA child. The key is the question, optionally followed by "_link_"
     * segments each split on "_split_"; e.g. "price_link_a_split_b_link_c" stores under "price"
     * with links [["a","b"],["c"]].
     */
    private void officialDataParse(DataSnapshot dataSnapshot){
        String key = dataSnapshot.getKey();
        Object ooanser = dataSnapshot.child("answer").getValue();

        Object ostartdate = dataSnapshot.child("startdate").getValue();
        Object oenddate = dataSnapshot.child("enddate").getValue();
        Long startdate= new Long(0);
        Long eenddate= new Long(0);
        // Dates are used only when both are set; otherwise both stay 0. Firebase returns whole
        // numbers as Long, which the casts rely on.
        if(ostartdate!=null && oenddate!=null){//時間有設定才處理
            startdate = (Long) ostartdate;
            eenddate = (Long) oenddate;
        }

        int classNumber = -1;
        // Questions without a "class" child get -1, which never equals a class id looked up by
        // GetListByType unless a class is numbered -1.
        if(dataSnapshot.hasChild("class")){
            classNumber = Integer.parseInt(dataSnapshot.child("class").getValue().toString());
        }

        ArrayList similarQ =null;
        if(dataSnapshot.hasChild("similarQuestion"))
        {
            similarQ =(ArrayList) dataSnapshot.child("similarQuestion").getValue();
        }

        try {
            String[] Qsplit = key.split("_link_");
            JSONObject LinkObj=new JSONObject();
            ArrayList arr = new ArrayList();


            if(Qsplit.length>1) {
                for (int i = 1; i < Qsplit.length; i++) {
                    arr.add(Qsplit[i].split("_split_"));
                }
            }
            // The full key is passed, with the answer node cast to a Map.
            OfficialData QAData = new OfficialData(key,(Map)ooanser,arr,classNumber,startdate,eenddate);
            QAData.setTime(startdate,eenddate);

            // put replaces any earlier entry for the same question, so change events overwrite the
            // cached data.
            mQAJsonObject.put(Qsplit[0],QAData);
            mSaveRomanData.changeOfficialRoman(Qsplit[0]);

            // Similar questions are added to the index only when the child has a "similarQuestion"
            // list.
            if(similarQ!=null){
                    QAData.setArrayList(similarQ);
                    mSaveRomanData.changeSimilarRoman(similarQ);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("ApiService","onChildAdded資料格式錯誤:"+ooanser.toString());
        }
    }

    /**
     * Answers input text: converts it to traditional Chinese, gets official and type-script
     * candidates from mSaveRomanData, and keeps those whose CheckString similarity is at least
     * 0.3. Returns null when QA data is not loaded or no official answer results.
     */
    @Override
    public OfficialDataItem IRKeyWord(String uIText, BellaStatus bellaStatus){

        if(mQAJsonObject!=null) {

            uIText = Jcc.toTraditional(uIText);

            ArrayList<SaveRomanListData> na = mSaveRomanData.getQuestionList(uIText);
            ArrayList<SaveRomanListData> typeSC = mSaveRomanData.getTypeSCQuestionList(uIText);

            ArrayList<SaveRomanListData> HaveOKQSInput = new ArrayList<SaveRomanListData>();
            ArrayList<SaveRomanListData> typeHaveOKQSInput = new ArrayList<SaveRomanListData>();

                for(int i=0;i<na.size();i++){
                    if(SimFeatureUtil.CheckString(uIText,na.get(i).getText())>=0.3){
                            HaveOKQSInput.add(na.get(i));
                    }
                }

                for(int i=0;i<typeSC.size();i++){
                    if(SimFeatureUtil.CheckString(uIText,typeSC.get(i).getText())>=0.3){
                        typeHaveOKQSInput.add(typeSC.get(i));
                    }
                }

            // The first type-script match wins when there is no official match, or when its rank
            // plus mTypeAdd exceeds the first official rank; e.g. 0.6 + 0.1 = 0.7 beats 0.65.
            if(typeHaveOKQSInput.size()>0){
                SaveRomanListData HaveOKQ2 = typeHaveOKQSInput.get(0);
                OfficialDataItem OneOfficialMsg2= new OfficialDataItem(HaveOKQ2.getText(), HaveOKQ2.getRank().floatValue());

                if(HaveOKQSInput.size()==0){
                        delegate.ScriptDelegateData(uIText,OneOfficialMsg2,this.getClass().getName());
                        return OneOfficialMsg2;
                }else {
                    SaveRomanListData HaveOKQ = HaveOKQSInput.get(0);
                    if ((HaveOKQ2.getRank() + mTypeAdd) > HaveOKQ.getRank()){
                        delegate.ScriptDelegateData(uIText,OneOfficialMsg2,this.getClass().getName());
                        return OneOfficialMsg2;
                    }
                }
            }

            // At most five distinct in-window official entries, each scored with its match rank.
            ArrayList<OfficialData> QAOjbMsg=getOfficialData(HaveOKQSInput);//多個符合關鍵字訊息

            ArrayList OfficialDataItemArray = new ArrayList();//符合全部模式的訊息

            OfficialDataItem OneOfficialMsg=null;

            if(QAOjbMsg.size()==0){
                return null;
            }

            for(int i=0;i<QAOjbMsg.size();i++){
                OfficialData  QAOjb=QAOjbMsg.get(i);
                if(QAOjb!=null) {
                    // Love mode chooses the answer through getByAgeLove; both variants select by
                    // the user's sex and age and may return null.
                    if (LoveLV.getInstance().isLoveMode()) {
                        OneOfficialMsg = QAOjb.getByAgeLove(bellaStatus.mSex, bellaStatus.mAge);
                    }else {
                        OneOfficialMsg = QAOjb.getByAge(bellaStatus.mSex, bellaStatus.mAge);
                    }

                    if(OneOfficialMsg!=null) {
                        OneOfficialMsg.question = QAOjb.mQ;
                        OneOfficialMsg.setAchievement(QAOjb.mScore);

                        if(OneOfficialMsg!=null) {
                            OfficialDataItemArray.add(OneOfficialMsg);
                        }
                    }
                }
            }

            if(OfficialDataItemArray.size()>0){
                OfficialDataItem OneOfficialMsgI = (OfficialDataItem) OfficialDataItemArray.get(0);
                // The delegate receives all matched entries first, then the single chosen item.
                delegate.ScriptDelegateDatas(uIText,QAOjbMsg,this.getClass().getName());

                // With a top score of 0.25, which is at least 0.1, the delegate gets a new item
                // built with 0.25; with 0.05 it gets the plain item. The unmerged item is returned
                // in both cases.
                if(QAOjbMsg.get(0).mScore>=QACredibility){//把信賴值合併到分數
                    OneOfficialMsg = new OfficialDataItem(OneOfficialMsgI,QAOjbMsg.get(0).mScore);
                    delegate.ScriptDelegateData(uIText,OneOfficialMsg,this.getClass().getName());
                }else
                    delegate.ScriptDelegateData(uIText,OneOfficialMsgI,this.getClass().getName());
                return OneOfficialMsgI;
            }else {
                return null;
            }
        }else
            return null;
    }

    /**
     * Resolves each candidate text to OfficialData, stopping at five: an exact question key is
     * used directly, otherwise the first question listing it as a similar question. Out-of-window
     * entries and entries already in the list (same object) are skipped.
     */
    @NonNull
    private ArrayList<OfficialData> getOfficialData(ArrayList<SaveRomanListData> HaveOKQSInput) {
        ArrayList<OfficialData> QAOjbMsg = new ArrayList<OfficialData>();
        for(int i=0;i<HaveOKQSInput.size();i++){
            if(QAOjbMsg.size()>=5)
                break;

            JSONArray arr;
            SaveRomanListData HaveOKQ = HaveOKQSInput.get(i);

            try {
                if (mQAJsonObject.has(HaveOKQ.getText())) {
                    OfficialData QAOjb = (OfficialData) mQAJsonObject.get(HaveOKQ.getText());
                    if (QAOjb.checkTime()) {
                        boolean have = true;
                        for (int o = 0; o < QAOjbMsg.size(); o++) {
                            if (QAOjbMsg.get(o) == QAOjb)//重複性過濾
                                have = false;
                        }
                        if (have) {
                            // The rank is written onto the cached OfficialData object, so mScore
                            // keeps the last assigned rank across calls.
                            QAOjb.mScore=HaveOKQ.getRank().floatValue();
                            QAOjbMsg.add(QAOjb);
                        }
                    }
                } else {
                    arr = getAnserDataBySimilarSrring(HaveOKQ.getText());//類似問題
                    if (arr.length() > 0) {

                        JSONObject j2 = (JSONObject) arr.get(0);
                        OfficialData QAOjb = (OfficialData) j2.get("OfficialData");

                        if (QAOjb.checkTime()) {
                            boolean have = true;
                            for (int o = 0; o < QAOjbMsg.size(); o++) {
                                if (QAOjbMsg.get(o) == QAOjb)//重複性過濾
                                    have = false;
                            }
                            if (have) {
                                QAOjb.mScore=HaveOKQ.getRank().floatValue();
                                QAOjbMsg.add(QAOjb);
                            }
                        }
                    }
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return QAOjbMsg;
    }


    /**
     * Detaches every listener: QA, config, QA type, brand and debug config.
     */
    public void removeAll(){
        if(mReferenceOfficialListenQA != null){
            mReferenceOfficialListenQA.removeEventListener(mChildEventListener);
        }
        if(referenceCorporator != null) {
            referenceCorporator.removeEventListener(mConfigListener);
        }
        if(mReferenceOfficialListenQAType != null){
            mReferenceOfficialListenQAType.removeEventListener(mChildEventListenerType);
        }
        if(mReferenceOfficialListenBRAND != null){
            mReferenceOfficialListenBRAND.removeEventListener(mBrandChildEventListener);
        }
        if(mReferenceDebugConfig != null){
            mReferenceDebugConfig.removeEventListener(mChildEventDebugConfig);
        }
    }

    /**
     * Adds one key/value pair under errorMsg/AndroidError at a new push id.
     */
    private void setErrorLog(String key, String value) {
        DatabaseReference referencePush = FirebaseDatabase.getInstance().getReference("errorMsg").child("AndroidError").push();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        referencePush.updateChildren(map);
    }

    /**
     * Reads config.AndroidVersion.iii through the path lookup and returns "" for any value that is
     * not a string.
     */
    public String getiiiMode() {
        Object value= getConfigValue("AndroidVersion","iii");
        if( value instanceof String )
            return (String) value;
        else
            return  "";
    }

    /**
     * Mirrors corporator/<account>/debugConfig into mChildEventDebugConfigData; getConfig does not
     * start it, so call it after getConfig has set the account.
     */
    public void debugConfig(){

        if(mReferenceDebugConfig != null){
            mReferenceDebugConfig.removeEventListener(mChildEventDebugConfig);
            mReferenceDebugConfig = null;
        }

        mChildEventDebugConfigData = new JSONObject();

        mReferenceDebugConfig = FirebaseDatabase.getInstance().getReference("corporator").child(mAdminUID).child("debugConfig");

        mChildEventDebugConfig = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                        Object value = dataSnapshot.getValue();
                        String key= dataSnapshot.getKey();

                        try {
                            mChildEventDebugConfigData.put(String.valueOf(key),value);
                            // The whole accumulated object is sent after every add, so mInterface
                            // sees all keys received so far, not just the new one.
                            mInterface.ServiceDebugConfig(mChildEventDebugConfigData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Object value = dataSnapshot.getValue();
                String  key= dataSnapshot.getKey();
                    try {
                        mChildEventDebugConfigData.put(String.valueOf(key),value);
                        mInterface.ServiceDebugConfig(mChildEventDebugConfigData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                String key= dataSnapshot.getKey();
                // Removals update the cached object without notifying mInterface.
                mChildEventDebugConfigData.remove(key);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError){
                Log.d("","");
            }
        };

        mReferenceDebugConfig.addChildEventListener(mChildEventDebugConfig);
    }
}
