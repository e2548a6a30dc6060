/*
 * Walks a tree-shaped script one answer at a time. setScript takes a map whose "structure" entry
 * maps question texts to nodes that hold an "id" and optional "children". IRKeyWord matches the
 * user's words against the questions at the current level through SaveRomanData, fetches the
 * answer for the matched node's id, and then descends into that node's children. Each level
 * entered is pushed onto mHistorical, so "systemback" can return one level. A node without
 * children clears the whole script. Every non-null result goes to the delegate before returning,
 * so RaiScriptData's wait is already released when the call ends.
 */
package com.example.david.bella40.script;

import android.app.Activity;
import android.util.Log;

import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.firebase.ScriptApiService;
import com.example.david.bella40.tool.Jcc;
import com.example.david.bella40.tool.SaveRomanData;
import com.example.david.bella40.tool.SaveRomanListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Director extends RaiScript {

    /**
     * Stack of entries, each mapping "data" to a level and "item" to the answer that led there;
     * the first entry is the root level paired with an empty answer.
     */
    ArrayList mHistorical;
    /**
     * When true, IRKeyWord answers without moving down the tree.
     */
    boolean mLockMode = false;
    ScriptApiService mSCApiservice;
    HashMap<String, Object> mScript;
    HashMap<String, Object> mRuningScript;
    Activity mAct;

    SaveRomanData mSaveRomanData;

    /**
     * Number of levels descended; previous will not step back when it is zero.
     */
    int mCount = 0;
    String mQ = "";
    ApiService mApiService;

    public Director(Activity act, ScriptApiService scApi, ApiService service){
        mAct = act;
        mSCApiservice = scApi;
        mApiService = service;
    }

    public void ClearScript()
    {
        mScript = null;
        mRuningScript = null;
        mHistorical = null;
    }

    public boolean haveScript(){
        return mScript != null;
    }

    public boolean firstScript(){
        return  mCount == 0;
    }

    /**
     * Must run before IRKeyWord can match anything. It resets the depth to zero, starts a fresh
     * history holding the root level, and builds the matcher for the root questions. A null item
     * clears only mScript and leaves mRuningScript and mHistorical as they were.
     */
    public void setScript(HashMap<String, Object> item){

        mScript = item;
        mCount = 0;
        if(mScript != null){
            mRuningScript = (HashMap<String, Object>)mScript.get("structure");
            mHistorical = new ArrayList();
            saveData(mRuningScript, new OfficialDataItem("", "", 0));

            loadRomanData();
        }
        else
        {
            Log.d("error", "is null");
        }
    }

    /**
     * Rebuilds the matcher from scratch with the keys of the current level, so only questions at
     * this depth can match.
     */
    private void loadRomanData()
    {
        if(mRuningScript == null)
            return;

        mSaveRomanData = new SaveRomanData();
        mSaveRomanData.changeSCOfficialClear();
        mSaveRomanData.setAct(mAct);
        for (Map.Entry<String, Object> entry : mRuningScript.entrySet()) {
            mSaveRomanData.changeSCOfficialRoman(entry.getKey());
        }
    }

    public String getQ() {
        return mQ;
    }

    public void setQ(String q) {
        mQ = q;
    }

    /**
     * Lists the questions at the current level, each under the same fixed type label; the list is
     * empty when no level is loaded.
     */
    public List<RaiQAListData> getQList(){
        List<RaiQAListData> list = new ArrayList<>();
        if(mRuningScript != null){
            for (Map.Entry<String, Object> entry : mRuningScript.entrySet()) {
                list.add(new RaiQAListData("劇本", entry.getKey()));
            }
        }
        return list;
    }

    /**
     * Drops the top history entry and returns the new top, which holds the level to return to.
     * Example: after two answers the stack is [root, after answer 1, after answer 2] with mCount
     * 2; one step back removes the last entry, returns the "after answer 1" entry and leaves
     * mCount at 1.
     */
    private HashMap<String, Object> previous(){

        if(mHistorical == null || mCount == 0)
            return null;

        if(mHistorical.size() > 0){
            mHistorical.remove(mHistorical.size() - 1);
            HashMap<String, Object>  obj = (HashMap<String, Object> )mHistorical.get(mHistorical.size() - 1);
            mCount--;
            return obj;
        }else{
            return null;
        }
    }

    @Override
    public OfficialDataItem IRKeyWord(String key, BellaStatus status) {

        // Going back restores that level's questions and repeats the answer that led to it. With
        // nothing to go back to, it returns null without calling the delegate.
        if(key.equals("systemback")){

            HashMap<String, Object> item = previous();
            if(item != null){
                mRuningScript = (HashMap<String, Object>)item.get("data");
                OfficialDataItem obj = (OfficialDataItem)item.get("item");
                loadRomanData();
                setQ(obj.answer);
                delegate.ScriptDelegateData(key, obj, this.getClass().getName());
                return obj;
            }else
            {
                return null;
            }
        }

        if(mScript == null)
            return null;

        // The key passes through Jcc.toTraditional before matching, and the first matched question wins.
        String text = Jcc.toTraditional(key);
        ArrayList<SaveRomanListData> items = mSaveRomanData.getSCQuestionList(text);

        String question = null;
        if(items.size() > 0){
            question = items.get(0).getText();
        }
        else{
            // No question matched: the service's no-answer item is returned with objdata blanked,
            // and the script stays at the same level.
            OfficialDataItem item = mApiService.getNoAnswer();
            item.objdata = "";
            delegate.ScriptDelegateData(text, item, this.getClass().getName());
            return item;
        }

        // The matched text must also be a key of the current level; otherwise control falls
        // through to the no-answer item at the end.
        if(question != null && mRuningScript != null && mRuningScript.get(question) != null) {

            HashMap<String, Object> scriptItem = (HashMap<String, Object>) mRuningScript.get(question);
            String id = (String) scriptItem.get("id");

            OfficialDataItem dataItem = getAnser(id, status);
            // With no answer for the node, the script ends and a fixed apology item is returned
            // instead.
            if(dataItem == null)
            {
                ClearScript();

                dataItem = new OfficialDataItem(
                        "",
                        "很抱歉劇本未完成",
                        0
                );
                delegate.ScriptDelegateData(text, dataItem, this.getClass().getName());
                setQ(dataItem.answer);
                return dataItem;
            }
            dataItem.question = question;
            // Descends: the matched node's children become the current level, and the level is
            // pushed onto history only when children exist.
            if(!mLockMode) {
                setQ(dataItem.answer);
                mCount++;
                mRuningScript = (HashMap<String, Object>) mRuningScript.get(question);
                mRuningScript = (HashMap<String, Object>) mRuningScript.get("children");
                loadRomanData();
                if(mRuningScript != null) {
                    saveData(mRuningScript, dataItem);
                }
            }

            delegate.ScriptDelegateData(text, dataItem, this.getClass().getName());
            // A leaf node has no children, so once its answer is delivered the whole script is
            // cleared and haveScript returns false.
            if(mRuningScript == null) {
                ClearScript();
            }
            return dataItem;
        }

        OfficialDataItem noAnswerItem = mApiService.getNoAnswer();
        noAnswerItem.objdata = "";
        delegate.ScriptDelegateData(text, noAnswerItem, this.getClass().getName());
        return noAnswerItem;

    }

    private void saveData(HashMap<String, Object> structure, OfficialDataItem item) {

        HashMap<String, Object> analysisData = new HashMap();
        analysisData.put("data", structure);
        analysisData.put("item", item);

        mHistorical.add(analysisData);
    }

    /**
     * Looks up the scenario answer by node id and picks the variant for the user's sex and age. It
     * also sets the achievement from haveAns and calls setExitMode; RaiScriptData reads both when
     * choosing among scripts.
     */
    private OfficialDataItem getAnser(String id, BellaStatus status){

        OfficialData dataItems = mSCApiservice.getScenarioAnswer(id);
        if(dataItems == null)
            return null;

        OfficialDataItem toItem = dataItems.getScripByAge(status.mSex, status.mAge);
        toItem.setAchievement(toItem.haveAns);
        toItem.setExitMode();

        return toItem;
    }

    @Override
    public void ScriptText(String key) {
    }

    /**
     * While locked, the same level can be answered repeatedly because IRKeyWord skips the descent.
     */
    public void LockMode(boolean on)
    {
        mLockMode = on;
    }
}
