/*
 * Keeps a score per app package in SharedPreferences. The running total is stored under "love" and
 * the change made today under "love" plus the yyyyMMdd date. Callers must create the shared
 * instance with getInstance(Context) first, because the no-argument getInstance returns null until
 * then. setLoveLV applies a change only while today's total change stays under 100 in magnitude,
 * and getLV maps the running total to a level from 1 to 6. getLoveLVCmd pulls a value out of a
 * command message.
 */
package com.example.david.bella40.userData;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class LoveLV {

    final String loveLog = "loveLog";
    Context mContext;

    public LoveLV(Context context){
        mContext = context;
    }

    private static LoveLV instance;

    public static LoveLV getInstance() {
        return instance;
    }

    /**
     * Creates the single instance from the first context passed; a context passed on any later
     * call is ignored.
     */
    public static LoveLV getInstance(Context context) {
        if (instance == null) {
            instance = new LoveLV(context);
        }
        return instance;
    }

    public boolean isLoveMode(){
        if (mContext.getPackageName().equals("rai.mobile.studio.bella40.bellarailite"))
            return true;
        return false;
    }

    public String getLoveLVCmd(String Msg){
        return getCmdData(Msg,"LoveLV:");
    }

    /**
     * Takes the text after the first codeName up to the next comma, e.g. "a,LoveLV:30,b" splits
     * into "a," and "30,b", giving "30". It returns "" when codeName does not occur.
     */
    String getCmdData(String Msg,String codeName){
        String r = "";
        String[] result = Msg.split(codeName);
        if (result.length > 1) {
            result = result[1].split(",");
            r = result[0];
        }
        return r;
    }

    /**
     * A total of 450 gives 5 and -150 gives 2. A total of -200 falls in the -200..-1 band first,
     * so it gives 2. Totals above 600 give 6 and totals below -200 give 1.
     */
    public int getLV(){
        int level = 0;
        int loveLV = getLoveLV();
        if (loveLV >= 801)
            level = 6;
        else if (loveLV >= 601 && loveLV <= 800)
            level = 6;
        else if (loveLV >= 401 && loveLV <= 600)
            level = 5;
        else if (loveLV >= 201 && loveLV <= 400)
            level = 4;
        else if (loveLV >= 0 && loveLV <= 200)
            level = 3;
        else if (loveLV >= -200 && loveLV <= -1)
            level = 2;
        else if (loveLV >= -400 && loveLV <= -200)
            level = 1;
        else if (loveLV <= -401)
            level = 1;

        return level;
    }

    /**
     * Limit on the magnitude of today's summed changes, checked by setLoveLV.
     */
    final int maxToday = 100;

    public int getLoveLV(){
        return getLoveLV(mContext.getPackageName());
    }

    public void setLoveLV(int value){
        setLoveLV(mContext.getPackageName(),value);
    }

    public int getLoveLVToDay(){
        return getLoveLVToDay(mContext.getPackageName());
    }

    private void setLoveLV(String key,int value){
        // With 90 already changed today, +9 gives 99 and is stored, while +10 gives 100 and is
        // rejected. With -95 today, -5 is also rejected. A rejected change stores nothing in
        // either key.
        if (Math.abs(getLoveLVToDay(key) + value) < maxToday)
            setLoveLVData(key, value).commit();
        else
            Log.d(loveLog,"max");
    }

    @NotNull
    private SharedPreferences.Editor setLoveLVData(String key, int value) {
        // Today's key is committed first with today's changes including this one. The caller
        // commits the new total lv + value.
        setLoveLVToDay(key, value);
        SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        // The total is read before the returned editor is committed, so the stored value becomes
        // the old total plus value.
        int lv = getLoveLV(key);
        Log.d(loveLog,"love:"+lv);
        sharedata.putInt("love",lv+ value);
        return sharedata;
    }

    private int getLoveLV(String key){
        int lv = 0;
        SharedPreferences sharedata = mContext.getSharedPreferences(key,Context.MODE_PRIVATE);
        lv = sharedata.getInt("love",0);
        return lv;
    }

    /**
     * Adds value to today's changes under today's key and commits at once.
     */
    public void setLoveLVToDay(String key,int value){
        SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key,Context.MODE_PRIVATE).edit();
        int lv = getLoveLVToDay(key) + value;
        // The key depends on the current date, so each new day starts again from 0.
        sharedata.putInt("love"+getTimeDate(),lv);
        Log.d(loveLog,"loveToday:"+lv);
        sharedata.commit();
    }

    private int getLoveLVToDay(String key){
        int lv = 0;
        SharedPreferences sharedata = mContext.getSharedPreferences(key,Context.MODE_PRIVATE);
        lv = sharedata.getInt("love"+getTimeDate(),0);
        return lv;
    }




    /**
     * Formats the current time as yyyyMMdd in the device's default time zone.
     */
    public String getTimeDate(){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return simpleDateFormat.format(date);
    }
}
