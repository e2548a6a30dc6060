package com.example.david.bella40.tool;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fuzzy matcher of what the user said against stored sentences, compared by their pinyin
 * ("Roman") syllables so that words heard as a homophone still match. It keeps four sets: the
 * official questions, their similar questions, the QA type scripts ("TypeSC") and the Director
 * script branches ("SC"), plus the brand table as read.
 * A sentence's rank is 2 * (syllables in common, in order) / (syllables of both), 0..1. The
 * get*QuestionList methods return the sentences ranked at least mFuzzyInfereceScore (similar
 * questions: mFuzzyInfereceSimilarScore), best first.
 */
public class SaveRomanData {

    public double mFuzzyInfereceScore = 0.3;
    public double mFuzzyInfereceSimilarScore = 0.3;

    Activity mAct;
    Map<String, String[]> mOfficial = new LinkedHashMap<>();
    Map<String, String[]> mSimilar = new LinkedHashMap<>();
    Map<String, String[]> mTypeSC = new LinkedHashMap<>();
    Map<String, String[]> mSC = new LinkedHashMap<>();
    JSONObject mBrandJosnObject = new JSONObject();

    public void setAct(Activity act) {
        mAct = act;
    }

    public synchronized void changeOfficialRoman(String question) {
        mOfficial.put(question, roman(question));
    }

    public synchronized void removeOfficialRoman(String question) {
        mOfficial.remove(question);
    }

    public synchronized void changeSimilarRoman(ArrayList similarQuestions) {
        for (Object question : similarQuestions) {
            if (question instanceof String) mSimilar.put((String) question, roman((String) question));
        }
    }

    public synchronized void changeTypeSCOfficialClear() {
        mTypeSC.clear();
    }

    public synchronized void changeTypeSCOfficialRoman(String type) {
        mTypeSC.put(type, roman(type));
    }

    public synchronized void changeSCOfficialClear() {
        mSC.clear();
    }

    public synchronized void changeSCOfficialRoman(String question) {
        mSC.put(question, roman(question));
    }

    public synchronized void initBrandJosnObject() {
        mBrandJosnObject = new JSONObject();
    }

    public synchronized void AddBrandJosnObject(DataSnapshot dataSnapshot) {
        try {
            mBrandJosnObject.put(dataSnapshot.getKey(), dataSnapshot.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void ChangeBrandJosnObject(DataSnapshot dataSnapshot) {
        AddBrandJosnObject(dataSnapshot);
    }

    public synchronized void RemovedBrandJosnObject(DataSnapshot dataSnapshot) {
        mBrandJosnObject.remove(dataSnapshot.getKey());
    }

    /**
     * Official and similar questions together.
     */
    public synchronized ArrayList<SaveRomanListData> getQuestionList(String text) {
        String[] user = roman(text);
        ArrayList<SaveRomanListData> list = match(user, mOfficial, mFuzzyInfereceScore);
        list.addAll(match(user, mSimilar, mFuzzyInfereceSimilarScore));
        return sort(list);
    }

    public synchronized ArrayList<SaveRomanListData> getTypeSCQuestionList(String text) {
        return sort(match(roman(text), mTypeSC, mFuzzyInfereceScore));
    }

    public synchronized ArrayList<SaveRomanListData> getSCQuestionList(String text) {
        return sort(match(roman(text), mSC, mFuzzyInfereceScore));
    }

    private static String[] roman(String text) {
        String pinyin = RaiPinyin.GetPinyinStr(text);
        return pinyin.isEmpty() ? new String[0] : pinyin.split(" ");
    }

    private static ArrayList<SaveRomanListData> match(String[] user, Map<String, String[]> sentences, double minRank) {
        ArrayList<SaveRomanListData> list = new ArrayList<>();
        for (Map.Entry<String, String[]> sentence : sentences.entrySet()) {
            double rank = rank(user, sentence.getValue());
            if (rank > 0 && rank >= minRank) list.add(new SaveRomanListData(sentence.getKey(), rank));
        }
        return list;
    }

    /**
     * 2 * longest common subsequence / total length, over syllables.
     */
    private static double rank(String[] a, String[] b) {
        if (a.length + b.length == 0) return 0;
        int[][] lcs = new int[a.length + 1][b.length + 1];
        for (int i = 1; i <= a.length; i++) {
            for (int j = 1; j <= b.length; j++) {
                lcs[i][j] = a[i - 1].equals(b[j - 1]) ? lcs[i - 1][j - 1] + 1 : Math.max(lcs[i - 1][j], lcs[i][j - 1]);
            }
        }
        return 2.0 * lcs[a.length][b.length] / (a.length + b.length);
    }

    /**
     * Best first; equal ranks keep the order the sentences were stored in.
     */
    private static ArrayList<SaveRomanListData> sort(ArrayList<SaveRomanListData> list) {
        Collections.sort(list, new Comparator<SaveRomanListData>() {
            @Override
            public int compare(SaveRomanListData a, SaveRomanListData b) {
                return b.getRank().compareTo(a.getRank());
            }
        });
        return list;
    }
}
