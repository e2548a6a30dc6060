/*
 * Holds one scripted answer or page-jump entry and decides whether it suits a given user. Most
 * constructors fill the fields from a map of named fields, passing each entry through setValue,
 * and derive pinyin from the key with RaiPinyin. Other constructors take values directly or copy
 * an item with a new achievement score. checkData and checkScripGender filter entries by gender
 * and age, and getStatus sorts the achievement score into one of the status constants using the
 * noans and haveAns thresholds.
 */
package com.example.david.bella40.firebase;

import android.util.Log;

import com.example.david.bella40.tool.RaiPinyin;

import java.util.HashMap;
import java.util.Map;

public class OfficialDataItem {

    public String pageName;
    public String question;
    public String answer;
    public String expression = "";
    public  int expressionNumber = 0;
    public int loveLVTmp = 0;
    /**
     * Score read by getStatus. It is set only by constructors and setAchievement.
     */
    private float achievement = 0;
    boolean mStatusExit = false;
    /**
     * Set only by the boolean constructor. When true, getStatus returns StatusProcessing whatever
     * the achievement.
     */
    boolean mProcessing = false;
    public String nextMsg = "";
    public String intent;
    public String taskCode = "";
    public Object objdata;

    public String videoAndTextPlaySimultaneously = "0";
    public   String voiceUrl = "";

    String key;
    String resourceType;
    String resourceUrl;

    public float confidence = 0;

    public int mClassNumber;

    public int mWaitsec = 0;

    public OfficialDataItem() {
    }

    public OfficialDataItem(float achiev) {
        achievement = achiev;
    }

    /**
     * Copies most fields but leaves confidence, intent, subscenario, mScripGender, mScripAge,
     * isQAType, mProcessing and mStatusExit at their defaults. Object fields such as objdata are
     * shared by reference, not cloned.
     */
    public OfficialDataItem(OfficialDataItem officialDataItem, float achiev) {
        this.expression = officialDataItem.expression;
        this.answer = officialDataItem.answer;
        this.pageName = officialDataItem.pageName;
        this.achievement = achiev;
        this.key = officialDataItem.key;
        this.maleH = officialDataItem.maleH;
        this.maleL = officialDataItem.maleL;
        this.pinyin = officialDataItem.pinyin;
        this.showURL = officialDataItem.showURL;
        this.femaleH = officialDataItem.femaleH;
        this.femaleL = officialDataItem.femaleL;
        this.nextMsg = officialDataItem.nextMsg;
        this.objdata = officialDataItem.objdata;
        this.question = officialDataItem.question;
        this.taskCode = officialDataItem.taskCode;
        this.voiceUrl = officialDataItem.voiceUrl;
        this.resourceUrl = officialDataItem.resourceUrl;
        this.mClassNumber = officialDataItem.mClassNumber;
        this.resourceType = officialDataItem.resourceType;

        this.expressionNumber = officialDataItem.expressionNumber;

        this.scenarioKey = officialDataItem.scenarioKey;

        this.pronunciation = officialDataItem.pronunciation;

        this.videoAndTextPlaySimultaneously = officialDataItem.videoAndTextPlaySimultaneously;
    }

    public OfficialDataItem(boolean processing) {
        mProcessing = processing;
    }

    public String scenarioKey = "";

    /**
     * The entry's value must itself be a Map of fields. Otherwise only the class number, key and
     * pinyin are set.
     */
    public OfficialDataItem(Map.Entry<String, Object> map, int classNumber) {

        this.mClassNumber = classNumber;
        key = map.getKey();
        pinyin = RaiPinyin.GetPinyinStr(key);
        if (map != null && map.getValue() instanceof Map) {
            for (Map.Entry<String, Object> data : ((Map<String, Object>) map.getValue()).entrySet()) {
                setValue(data);
            }

        } else {
            return;
        }
    }

    public String subscenario = "";

    /**
     * Field names with no case are ignored. Casts throw ClassCastException if a value has another
     * type. When both "content" and "A" are present, whichever the map yields last sets answer.
     */
    private void setValue(Map.Entry<String, Object> values) {
        switch (values.getKey()) {

            case "scenarioKey":
            case "scenarioId":
                scenarioKey = (String) values.getValue();
                break;
            case "sub_scenario":
                subscenario = (String) values.getValue();
                break;
            case "expression":
                if (values != null && values.getValue()!=null && values.getValue() instanceof String)
                    expression = (String) values.getValue();
                break;

            case "voice":
                Map<String, Object> voiceMap = (Map<String, Object>) values.getValue();
                if (voiceMap != null && voiceMap.get("url") != null)
                    voiceUrl = (String) voiceMap.get("url");
                break;

            case "content":
                answer = (String) values.getValue();
                break;

            case "A":
                answer = (String) values.getValue();
                break;

            case "female":
                Map<String, Object> femaleMap = (Map<String, Object>) values.getValue();
                if (femaleMap != null && femaleMap.get("age") != null) {
                    String age = (String) femaleMap.get("age");
                    // Age rule: "0" gives 0–0, "nil" gives 0–1000 and "20-30" gives 20–30. Any
                    // other form, or no age, leaves the bounds as they were.
                    if (age.equals("0")) {
                        femaleL = 0;
                        femaleH = 0;
                    } else if (age.equals("nil")) {
                        femaleL = 0;
                        femaleH = 1000;
                    } else {
                        // For example, "20-30" gives femaleL 20 and femaleH 30. A non-numeric part
                        // such as "a-b" throws NumberFormatException.
                        if (age.split("-").length == 2) {
                            String[] ages = age.split("-");
                            femaleL = Integer.parseInt(ages[0]);
                            femaleH = Integer.parseInt(ages[1]);
                        }
                    }
                }
                break;

            // Applies the same age rule as the female case, but to maleL and maleH.
            case "male":
                Map<String, Object> maleMap = (Map<String, Object>) values.getValue();
                if (maleMap != null && maleMap.get("age") != null) {
                    String age = (String) maleMap.get("age");
                    if (age.equals("0")) {
                        maleL = 0;
                        maleH = 0;
                    } else if (age.equals("nil")) {
                        maleL = 0;
                        maleH = 1000;
                    } else {
                        if (age.split("-").length == 2) {
                            String[] ages = age.split("-");
                            maleL = Integer.parseInt(ages[0]);
                            maleH = Integer.parseInt(ages[1]);
                        }
                    }
                }
                break;

            case "confidence":
                if (values.getValue() != null)
                    confidence = Float.parseFloat(String.valueOf(values.getValue()));
                break;

            case "resource":
                Map<String, Object> resoureMap = (Map<String, Object>) values.getValue();
                if (resoureMap != null) {
                    resourceType = (String) resoureMap.get("type");
                    resourceUrl = (String) resoureMap.get("url");
                }
                break;

            case "task code":
                taskCode = (String) values.getValue();
                break;

            case "intent":
                intent = (String) values.getValue();

                break;

            case "gender":
                mScripGender = (String) values.getValue();
                break;
            case "age":
                mScripAge = (String) values.getValue();
                break;
            case "video and text play simultaneously":
                if (values.getValue() instanceof String)
                    videoAndTextPlaySimultaneously = (String) values.getValue();
                else
                    videoAndTextPlaySimultaneously = "" + values.getValue();
                break;
            case "pronunciation":
                pronunciation = (String) values.getValue();
                break;
        }
    }

    public String mScripGender = "";
    public String mScripAge = "";

    // "nil" or "0" in age or gender matches any user
    public boolean checkScripGender(String userGender, int userAge) {
        // Both parts must pass. With the default empty mScripAge, checkScripAge fails, so an item
        // without an "age" field is rejected unless the data gives "nil" or "0". With the default
        // empty mScripGender, userGender must also be "".
        return (mScripAge.equals("nil") || mScripAge.equals("0") || checkScripAge(userAge)) &&
                (mScripGender.equals("nil") || mScripGender.equals("0") || mScripGender.equals(userGender));

    }

    public boolean checkScripAge(int userAge) {
        // Both bounds are exclusive, so "20-30" accepts ages 21 to 29 and rejects 20 and 30. A
        // single-part string such as "" splits into one element and fails.
        String[] ages = mScripAge.split("-");
        if (ages.length == 2 &&
                Integer.parseInt(ages[0]) < userAge &&
                Integer.parseInt(ages[1]) > userAge
                )
            return true;

        return false;
    }

    public OfficialDataItem(HashMap<String, Object> map) {
        // The "key" entry is also fed to setValue, which has no case for it and ignores it. Pinyin
        // is computed only when a key is present.
        key = (String) map.get("key");
        if (key != null)
            pinyin = RaiPinyin.GetPinyinStr(key);
        for (Map.Entry<String, Object> data : map.entrySet()) {
            setValue(data);
        }
    }

    public OfficialDataItem(HashMap<String, Object> map, int classNumber) {
        this.mClassNumber = classNumber;
        key = (String) map.get("key");
        if (key != null)
            pinyin = RaiPinyin.GetPinyinStr(key);
        for (Map.Entry<String, Object> data : map.entrySet()) {
            setValue(data);
        }
    }

    public String pronunciation = "";

    public OfficialDataItem(String key, String answer, int expressionNumber) {
        expression = "";
        this.answer = answer;
        this.key = key;
        this.expressionNumber = expressionNumber;
    }

    public OfficialDataItem(String key, String answer, int expressionNumber, double achiev) {
        expression = "";
        this.answer = answer;
        this.key = key;
        this.expressionNumber = expressionNumber;
        achievement = (float) achiev;
    }

    /**
     * Builds a page-navigation entry. The question and answer are fixed text built around the
     * screen name, and the entry is flagged as QA type.
     */
    public OfficialDataItem(String screenName, float achiev) {
        pageName = screenName;
        question = "進入" + screenName + "頁面";
        answer = "轉跳頁面";
        isQAType = true;
        achievement = achiev;
    }

    int maleH;
    int maleL;
    int femaleH;
    int femaleL;

    String pinyin = "";
    public String showURL;

    public boolean isQAType = false;

    /**
     * Any gender other than "male", null included, uses the female bounds. The first test needs an
     * inclusive range no wider than 500. Age "20-30" accepts 20 to 30. Age "0" (0–0) or unset
     * bounds match every age through the second test. Age "nil" (0–1000) passes neither test.
     */
    public boolean checkData(String gender, int age) {
        if (gender != null && gender.equals("male")) {
            if(maleL <= age && maleH >= age && (maleH - maleL <= 500)) return true;
            return maleH == 0 && maleL == 0;
        }
        if(femaleL <= age && femaleH >= age && (femaleH - femaleL <= 500)) return true;
        return femaleH == 0 && femaleL == 0;
    }

    public String getExpression(){
        //if no value retur 0
        if(expression != null && !expression.equals("nil")) return expression;
        else return "0";
    }
    public String getResourceType(){
        if(resourceType != null && !resourceType.equals("")) return resourceType;
        else return null;
    }
    public String getResourceUrl(){
        // Gated on resourceType rather than resourceUrl, so a URL without a type yields null.
        if(resourceType != null && !resourceType.equals("")) return resourceUrl;
        else return null;
    }

    /**
     * Returns true only when the flag is not "0" and a resource URL exists. For example, a flag of
     * "1" with no URL logs the synchronised message but still returns false.
     */
    public boolean IsSynchronizeImageMode(){
        if(videoAndTextPlaySimultaneously.equals("0")){
            Log.d("IsSynchronizeImageMode","不同步");
            return false;
        } else{
            Log.d("IsSynchronizeImageMode","同步");
        }
        if(resourceUrl != null && !resourceUrl.equals("")) return true;
        else return false;
    }

    public float noans = (float) 0.2;

    public float haveAns = (float) 0.6;

    public static final int StatusUnKnown = 0;
    public static final int StatusMaybeKnown = 1;
    public static final int StatusKnown = 2;
    public static final int StatusProcessing = -1;

    public float getAchievement() {
        return achievement;
    }


    public void setAchievement(float achiev) {
        achievement = achiev;
    }

    public void setExitMode() {
        mStatusExit = true;
    }

    public boolean getExitMode() {
        return mStatusExit;
    }

    /**
     * With noans 0.2 and haveAns 0.6: 0.2 gives StatusUnKnown (inclusive), 0.5 gives
     * StatusMaybeKnown, and 0.6 or more gives StatusKnown. A negative score such as -0.1 matches
     * neither range and also gives StatusKnown.
     */
    public int getStatus() {
        if (mProcessing) return StatusProcessing;
        if (achievement >= 0 && achievement <= noans) return StatusUnKnown;
        if (achievement > noans && achievement < haveAns) return StatusMaybeKnown;
        return StatusKnown;
    }
}
