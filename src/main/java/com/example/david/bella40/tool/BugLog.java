/*
 * Writes debug records of question-matching results to Firebase under
 * errorMsg/errorLog/Android/Algorithm/<log key>/<log id>/old or new, and listens on a Terminal
 * node under the same log key for remote commands. The log key is a push id made once and kept in
 * the "userData" SharedPreferences; the log id is set by callers through setLogId. getInstance
 * keeps the first Context it receives. Commands that arrive before setDelegate supplies a delegate
 * are dropped.
 */
package com.example.david.bella40.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.david.bella40.Interface.BugLogInterface;
import com.example.david.bella40.firebase.ApiService;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BugLog {
    Context act;
    /**
     * Gate for the two setLogIdRomanAlgorithm methods, which return at once when it is false.
     */
    Boolean DEBOGMODE = true;
    private static BugLog instance;
    BugLogInterface mDelegate;
    DatabaseReference mReferenceOfficialListenTerminal;
    ChildEventListener mChildEventListenerTerminal;
    ApiService mApiService;
    /**
     * The Context from the first call is kept for the life of the process, and later arguments are
     * ignored.
     */
    public static BugLog getInstance(Context act){
        if(instance == null){
            instance = new BugLog(act);
        }
        return instance;
    }
    /**
     * A key is generated only when none is stored yet, so the same log key is reused across
     * launches.
     */
    public BugLog(Context act){
        this.act = act;
        if(this.getLogKey().equals("")){
            this.createLogKey();
        }
    }
    /**
     * push() makes a unique key on the client without writing any data; only the key is stored.
     */
    private void createLogKey(){
        DatabaseReference dbr = FirebaseDatabase.getInstance().getReference("errorMsg")
                .child("errorLog")
                .child("Android");
        dbr =dbr.push();
        this.setLogKey(dbr.getKey());
    }
    /**
     * Returns an empty string if no key has been stored.
     */
    public String getLogKey(){
        SharedPreferences settings = act.getSharedPreferences("userData", Context.MODE_PRIVATE);
        return settings.getString("BugLog", "");
    }
    public void setLogKey(String value){
        SharedPreferences settings = act.getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("BugLog", value);
        // commit() writes synchronously, so the key is stored before the constructor returns.
        editor.commit();
    }
    public String getLogId(){
        SharedPreferences settings = act.getSharedPreferences("userData", Context.MODE_PRIVATE);
        return settings.getString("BugLogId", "");
    }
    public void setLogId(String value){
        SharedPreferences settings = act.getSharedPreferences("userData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("BugLogId", value);
        editor.commit();
    }

    /**
     * Logs a match result from a sorted map: up to the first ten entries in key order, plus the
     * first entry's value passed through RaiPinyin.GetPinyinStr. type 0 writes under "old" and any
     * other value under "new".
     */
    public void setLogIdRomanAlgorithm(String Q, String RQ, TreeMap<String, String> treeMap, String time, int type, String funName){
        if(!DEBOGMODE)return;
        DatabaseReference ref ;
        if(type== 0){
            ref = FirebaseDatabase.getInstance().getReference("errorMsg")
                    .child("errorLog")
                    .child("Android")
                    .child("Algorithm")
                    .child(this.getLogKey())
                    .child(this.getLogId())
                    .child("old");
        }else{
            ref = FirebaseDatabase.getInstance().getReference("errorMsg")
                    .child("errorLog")
                    .child("Android")
                    .child("Algorithm")
                    .child(this.getLogKey())
                    .child(this.getLogId())
                    .child("new");
        }
        // i counts the entries taken, and the loop stops right after the tenth, so a map of 12
        // keys logs 10 of them.
        int i =0;
        String allData = "";
        String firObtRoman="";
        Map<String,String> map = new HashMap<>();
        for(String key :new ArrayList<String>(treeMap.keySet())) {
            map.put(key,treeMap.get(key));
            if(i==0){
                firObtRoman = RaiPinyin.GetPinyinStr(treeMap.get(key));
            }
            // Entries are joined as key=value; so that they fit in one string field.
            allData = allData +key +"="+treeMap.get(key)  +";";
            i++;
            if(i>9){
                break;
            }
        }
       //對話紀錄
        Map percentData = new HashMap();
        Map postValues = new HashMap();
        percentData.put("romanNumber1",firObtRoman);
        percentData.put("userQuestion",Q);
        percentData.put("romanUserQuestion",RQ);
        percentData.put("data",allData);
        percentData.put("time",time);
        percentData.put("funName",funName);
        // The record is keyed by the current time in milliseconds, so each call adds a sibling,
        // and two calls in the same millisecond would share one key.
        postValues.put(""+new Date().getTime(),percentData);
        ref.updateChildren(postValues);


    }
    /**
     * Same record as the map overload, built from an ordered list: the first entry's key is passed
     * through RaiPinyin.GetPinyinStr, and an empty list leaves it as "".
     */
    public void setLogIdRomanAlgorithm(String Q, String RQ, List<Map.Entry<String, Double>> list, String time, int type, String funName){
        if(!DEBOGMODE)return;
        DatabaseReference ref;
        if(type== 0){
            ref = FirebaseDatabase.getInstance().getReference("errorMsg")
                    .child("errorLog")
                    .child("Android")
                    .child("Algorithm")
                    .child(this.getLogKey())
                    .child(this.getLogId())
                    .child("old");
        }else{
            ref = FirebaseDatabase.getInstance().getReference("errorMsg")
                    .child("errorLog")
                    .child("Android")
                    .child("Algorithm")
                    .child(this.getLogKey())
                    .child(this.getLogId())
                    .child("new");
        }
        String allData = dataToString(list);
        String rName = "";
        if(list.size()>0){
            Map.Entry<String,Double> entry = list.get(0);
            rName = RaiPinyin.GetPinyinStr(entry.getKey());
        }
        Map percentData = new HashMap();
        Map postValues = new HashMap();
        percentData.put("romanNumber1",rName);
        percentData.put("userQuestion",Q);
        percentData.put("romanUserQuestion",RQ);
        percentData.put("data",allData);
        percentData.put("time",time);
        percentData.put("funName",funName);
        postValues.put(""+new Date().getTime(),percentData);
        ref.updateChildren(postValues);


    }
    /**
     * Joins entries as value=key; with the order reversed from the map overload, so ("abc", 0.8)
     * becomes "0.8=abc;".
     */
    private String dataToString(List<Map.Entry<String, Double>> list) {
        String text = "";

        for(int i =0;i<list.size();i++){
            Map.Entry<String, Double> mapping =list.get(i);
            text = text + mapping.getValue() +"="+mapping.getKey()+";" ;
        }
        return text;
    }

    @NonNull
    private List<Map.Entry<String, Double>> sortDoubleMap(HashMap<String , Double> map) {
        List<Map.Entry<String, Double>> list = new ArrayList<Map.Entry<String, Double>>(map.entrySet());
        Collections.sort(list,new Comparator<Map.Entry<String, Double>>() {
            //Double 為相似值
            @Override
            public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                double temp = o2.getValue() - o1.getValue();
                if(temp > 0){
                    return 1;
                }else if(temp == 0){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
        return list;
    }

    /**
     * Detaches any earlier listener first, so repeated calls keep only one listener on the
     * Terminal node.
     */
    public void listenTerminal(){
        if(mReferenceOfficialListenTerminal != null){
            mReferenceOfficialListenTerminal.removeEventListener(mChildEventListenerTerminal);
            mReferenceOfficialListenTerminal = null;
        }
        mReferenceOfficialListenTerminal = FirebaseDatabase.getInstance().getReference("errorMsg")
                .child("errorLog")
                .child("Android")
                .child("Algorithm")
                .child(this.getLogKey())
                .child("Terminal");
        // Only child changes run commands; onChildAdded also fires for children already present
        // when the listener attaches, and those are ignored here.
        mChildEventListenerTerminal = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String s) {
                cmdParse(snapshot );

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                Log.d("Terminal","removed");
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("","");
            }
        };
        mReferenceOfficialListenTerminal.addChildEventListener(mChildEventListenerTerminal);
    }
    /**
     * Only a child named "cmd" is forwarded, with type "text"; its value becomes a string by
     * concatenation, so a null value arrives as "null".
     */
    private void cmdParse(DataSnapshot dataVal) {
        if(mDelegate == null) return;
        String key = dataVal.getKey();
        String data = dataVal.getValue()+"";
        switch (key){
            case "cmd":
                mDelegate.BugLogInterfaceCMD("text",data);
                break;
        }
    }
    /**
     * The delegate receives Terminal commands.
     */
    public void setDelegate(BugLogInterface delegate,ApiService apiService){
        mDelegate = delegate;
        mApiService = apiService;
    }
}
