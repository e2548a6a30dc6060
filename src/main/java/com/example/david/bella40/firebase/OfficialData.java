/*
 * Holds one question with its answers and picks answers from them. The constructors turn each raw
 * answer map, or map entry, into an OfficialDataItem tagged with the classification number. They
 * also store a validity window, which checkTime tests. The selection methods filter items by
 * gender and age through OfficialDataItem checks and by love level through the LoveLV singleton,
 * then choose at random among the matches. getAllUrl and getCommend collect resource downloads and
 * matching task codes from the same item list.
 */
package com.example.david.bella40.firebase;

import android.util.Log;

import com.example.david.bella40.userData.LoveLV;
import com.example.david.raidownloadfile.DownloadData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class OfficialData {
    public String mQ;
    public ArrayList<String[]> mLinkList;
    ArrayList<String> similarQuestion;
    ArrayList<OfficialDataItem> mData;
    /**
     * Defaults to 0, and mClassNumber defaults to -1 until a constructor sets it.
     */
    public float mScore = 0f;
    public int mClassNumber = -1;
    /**
     * Both times start at 0, and checkTime treats 0/0 as always valid.
     */
    Long starttime = new Long(0), endtime = new Long(0);

    /**
     * Each element of answers is cast to HashMap, so a non-map element throws ClassCastException.
     */
    public OfficialData(String q, ArrayList answers,  ArrayList<String[]> linkList, int classification, Long starttime, Long endtime){
        mQ = q;
        mClassNumber = classification;
        mLinkList = linkList;
        mData = new ArrayList<OfficialDataItem>();

        // Returning early leaves starttime and endtime at 0, so a question without answers always
        // passes checkTime.
        if(answers == null)
            return;

        for(int i=0; i<answers.size(); i++){
            HashMap map = (HashMap) answers.get(i);

            if(map != null)
                mData.add(new OfficialDataItem(map, mClassNumber));
        }

        this.starttime = starttime;
        this.endtime = endtime;
    }

    /**
     * Builds one item per map entry; unlike the list constructor, entries are not checked for
     * null.
     */
    public OfficialData(String q, Map<String, Object> answers, ArrayList<String[]> linkList, int classification, Long starttime, Long endtime){
        mQ = q;
        mClassNumber = classification;
        mLinkList = linkList;
        mData = new ArrayList<OfficialDataItem>();

        if(answers == null)
            return;

        for (Map.Entry<String, Object> entry : answers.entrySet()) {
 
            mData.add(new OfficialDataItem(entry, mClassNumber));
        }

        this.starttime = starttime;
        this.endtime = endtime;
    }

    public void setArrayList(ArrayList<String> similarQ){
        similarQuestion = similarQ;
    }

    public ArrayList<String>  getSimilarQuestion(){
        return similarQuestion;
    }

    /**
     * Valid when now lies within [starttime, endtime] inclusive, or when both bounds are 0.
     */
    public boolean checkTime(){
        Date date = new Date();

        if(starttime<=date.getTime() && endtime>= date.getTime()){
            return true;
        }
        if(starttime==0 && endtime==0){
            return true;
        }
        return false;
    }

    public void setTime(Long starttime, Long endtime){
        //do nothing
    }

    /**
     * Gathers the resource URL and type of each answer that has a non-empty URL.
     */
    public ArrayList<DownloadData> getAllUrl(){

        ArrayList<DownloadData> list = new ArrayList<>();

        for(int i=0; i< mData.size(); i++){
            OfficialDataItem d = mData.get(i);

            String resourceUrl = d.getResourceUrl();
            String resourceType= d.getResourceType();
            if(resourceUrl==null || resourceUrl.equals("") ){
                continue;
            }

            list.add(new DownloadData(resourceUrl, resourceType));

        }

        return list;
    }

    /**
     * Collects task codes that contain command as a regex separator followed by more text.
     */
    public ArrayList<String> getCommend(String command){

        ArrayList<String> list = new ArrayList<>();

        for(int i=0; i< mData.size(); i++){
            OfficialDataItem d = mData.get(i);

            String taskCode = d.taskCode;
            if(taskCode==null || taskCode.equals("") ){
                continue;
            }else{
                // split drops trailing empty strings, so with command "#" the code "a#b" gives 2
                // parts and matches, "#b" gives ["", "b"] and matches, and "a#" gives only ["a"]
                // and does not match.
                if(taskCode.split(command).length>1){
                    list.add(taskCode);
                }
            }
        }

        return list;
    }

    /**
     * Returns a uniformly random answer, or null when there are none.
     */
    public OfficialDataItem getRandomA() {

        Random rand = new Random();

        if(mData.size()!=0) {
            int tmpRand = rand.nextInt(mData.size());
            return mData.get(tmpRand);
        }else{
            return null;
        }
    }

    /**
     * Prefers a random answer that passes checkScripGender; if none passes, it falls back to any
     * random answer, and returns null only when the list is empty.
     */
    public OfficialDataItem getScripByAge(String gender, int userAge) {
        ArrayList<OfficialDataItem> list = new ArrayList<>();

        for(int i=0; i< mData.size(); i++){
            OfficialDataItem tmp = mData.get(i);

            if(tmp.checkScripGender(gender, userAge) ){
                list.add(tmp);
            }
        }
        if(list.size()!=0){
            int tmpRand = (new Random()).nextInt(list.size());
            return list.get(tmpRand);
        }else if(mData.size()!=0){
            Random rand = new Random();
            int tmpRand = rand.nextInt(mData.size());
            return mData.get(tmpRand);
        }else{
            return null;
        }
    }

    /**
     * Random answer among those passing checkData, or null; unlike getScripByAge there is no
     * fallback.
     */
    public OfficialDataItem getByAge(String gender, int userAge) {
        ArrayList<OfficialDataItem> list = new ArrayList<>();

        for(int i=0; i< mData.size(); i++){
            OfficialDataItem tmp = mData.get(i);

            if(tmp.checkData(gender, userAge) ){
                list.add(tmp);
            }
        }
        if(list.size()!=0){
            int tmpRand = (new Random()).nextInt(list.size());
            return list.get(tmpRand);
        }else{

            return null;
        }
    }

    /**
     * Among answers passing checkData, keeps those whose love level is closest to the user's,
     * preferring positive levels on a tie. It then adds every answer without a level and picks one
     * at random. Example: user level 3 with item levels 1, 4 and 5 keeps only 4, the first match
     * at distance 1.
     */
    public OfficialDataItem getByAgeLove(String gender, int userAge) {

        int userLoveLV = LoveLV.getInstance().getLV();
        ArrayList<OfficialDataItem> list = new ArrayList<>();

        for(int i=0; i< mData.size(); i++){
            OfficialDataItem tmp = mData.get(i);
            if(tmp.checkData(gender, userAge) ){
                list.add(tmp);
            }
        }

        ArrayList<OfficialDataItem> hasLoveLVList = new ArrayList<>();
        ArrayList<OfficialDataItem> noLoveLVList = new ArrayList<>();

        for(int i=0; i< list.size(); i++){
            OfficialDataItem tmp = list.get(i);

            String taskCmdLoveLV = LoveLV.getInstance().getLoveLVCmd(tmp.taskCode);

            // An empty command from LoveLV marks an answer without a love level; such answers skip
            // level matching.
            if(taskCmdLoveLV.equals("")){
                noLoveLVList.add(tmp);
                continue;
            }
            // The parsed level is written onto the shared item itself, so it persists in this
            // OfficialData after the call.
            tmp.loveLVTmp = Integer.parseInt(taskCmdLoveLV);
            hasLoveLVList.add(tmp);
        }

        ArrayList<OfficialDataItem> matchLVList = new ArrayList<>();

        // Tries distances 0 through 5 and stops at the first one with any match, so items 6 or
        // more levels away are never chosen unless they have no level.
        for(int i=0; i<6;i++){
            for(int k=0; k < hasLoveLVList.size(); k++){
                OfficialDataItem tmp = hasLoveLVList.get(k);

                if(Math.abs(tmp.loveLVTmp-userLoveLV)==i) {
                    matchLVList.add(tmp);
                }
            }
            if(matchLVList.size()>0){
                break;
            }
        }

        // With several equally close items, those with a level above 0 win, unless none of them
        // has one.
        if(matchLVList.size()>1){
            ArrayList<OfficialDataItem>  tmpMatchLVList = new ArrayList<>();
            for(int i=0; i<matchLVList.size(); i++){
                OfficialDataItem tmp = matchLVList.get(i);
                if(tmp.loveLVTmp>0) {
                    tmpMatchLVList.add(tmp);
                }
            }
            if(tmpMatchLVList.size()>0){
                matchLVList = tmpMatchLVList;
            }
        }

        // Answers without a love level are always candidates, added after the level matches.
        for(int i=0; i < noLoveLVList.size(); i++){
            OfficialDataItem tmp = noLoveLVList.get(i);
            matchLVList.add(tmp);
        }

        for(int i=0; i<matchLVList.size(); i++) {
            Log.d("getByAgeLove", "sort:" + (matchLVList.get(i).loveLVTmp - userLoveLV));
        }

        if(matchLVList.size()!=0){
            int tmpRand = (new Random()).nextInt(matchLVList.size());
            return matchLVList.get(tmpRand);
        }else{

            return null;
        }
    }

}
