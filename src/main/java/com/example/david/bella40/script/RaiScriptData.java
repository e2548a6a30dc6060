/*
 * Runs a question past every loaded script in list order and picks one answer. handText calls each
 * script's IRKeyWord. When a script returns non-null, handText sleeps in 100 ms steps until the
 * script calls ScriptDelegateData, either during the call or later from another thread. Of the
 * delegated items, the one with the highest achievement goes to mInterface with the time tag.
 */
package com.example.david.bella40.script;

import com.example.david.bella40.Interface.RaiScriptInterface;
import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;

import java.util.ArrayList;

public class RaiScriptData implements RaiScript.ScriptDelegate{

    public RaiScriptInterface mInterface;
    ArrayList<RaiScript> mScriptArr;
    private OfficialDataItem mProcessingOfficialDataItem;
    private String mProcessingClassName;
    private Long mTimeTag;
    /**
     * Volatile because ScriptDelegateData may clear it from another thread while handText polls
     * it.
     */
    private volatile boolean mProcessingWait;
    boolean mHandTextLock = false;

    public RaiScriptData() {
        mProcessingWait = false;
        mScriptArr = new ArrayList<RaiScript>();
    }

    public void loadScript(RaiScript script){

        synchronized (mScriptArr){
            script.delegate = this;
            mScriptArr.add(script);
        }
    }

    /**
     * Adds the script at the front unless a script of the same class is already loaded; the
     * delegate is set in either case.
     */
    public void loadScriptOnly(RaiScript script){
        script.delegate = this;
        for(int x = 0; x < mScriptArr.size(); x++)
        {
            if(mScriptArr.get(x).getClass().toString().equals(script.getClass().toString()))
            {
                return;
            }
        }
        mScriptArr.add(0, script);
    }

    /**
     * Removes every entry that is this exact instance, matched by identity. The matches are
     * collected first so the list is not changed while it is being walked.
     */
    public void removeScript(RaiScript script)
    {
        synchronized (mScriptArr){
            ArrayList<RaiScript> arr = new ArrayList<>();
            for(int x = 0; x < mScriptArr.size(); x++)
            {
                RaiScript obj = mScriptArr.get(x);
                if(obj == script)
                {
                    arr.add(obj);
                }
            }

            for(int y = 0; y < arr.size(); y++)
            {
                mScriptArr.remove(arr.get(y));
            }
        }
    }

    public boolean isHandTextLock() {
        return mHandTextLock;
    }

    public void setHandTextLock(boolean handTextLock) {
        mHandTextLock = handTextLock;
    }

    /**
     * A script that returns non-null must call ScriptDelegateData afterwards, or the wait loop
     * never ends. The flag is set before IRKeyWord, so a callback made during that call is not
     * lost.
     */
    public OfficialDataItem handText(String text, BellaStatus bellaStatus, Long timeTag){

        mTimeTag = timeTag;

        synchronized (mScriptArr) {

            setHandTextLock(true);

            ArrayList<OfficialDataItem> scripItems = new ArrayList<>();
            ArrayList<String> classNameAr = new ArrayList<>();
            for (int x = 0; x < mScriptArr.size(); x++) {
                RaiScript obj = mScriptArr.get(x);

                mProcessingOfficialDataItem = null;
                mProcessingClassName = "";
                mProcessingWait = true;
                OfficialDataItem item = obj.IRKeyWord(text, bellaStatus);
                if(item != null){

                    while (mProcessingWait) {
                        sleep();
                    }

                    if(mProcessingOfficialDataItem != null) {
                        classNameAr.add(mProcessingClassName);
                        scripItems.add(mProcessingOfficialDataItem);
                    }
                    // A returned item in exit mode stops the remaining scripts from being asked.
                    if(item.getExitMode())
                        break;
                }
            }

            if (scripItems.size() > 0){
                OfficialDataItem item = scripItems.get(0);
                String className = classNameAr.get(0);
                // Only a strictly higher achievement replaces the current pick, so ties go to the
                // earlier script: achievements 1, 3, 3 select the second item.
                for(int y = 1; y < scripItems.size(); y++){
                    OfficialDataItem data = scripItems.get(y);
                    if(data.getAchievement() > item.getAchievement()){
                        item = data;
                        className = classNameAr.get(y);
                    }
                }

                mInterface.RaiScriptInterfaceData(text, item, className, mTimeTag);
                setHandTextLock(false);
                return item;
            }

            // With no delegated items, the interface is still called, with a null item and this
            // class's name.
            mInterface.RaiScriptInterfaceData(text, null, this.getClass().getName(), mTimeTag);
            setHandTextLock(false);
            return null;
        }
    }
    private void sleep(){
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one script's result, which may be null, and releases the wait in handText.
     */
    @Override
    public void ScriptDelegateData(String s, OfficialDataItem item, String sclass) {
        mProcessingOfficialDataItem = item;
        mProcessingClassName = sclass;

        mProcessingWait = false;
    }

    @Override
    public void ScriptDelegateDatas(String s, ArrayList<OfficialData> items, String sclass){
        mInterface.RaiScriptInterfaceDatas(s, items, sclass, mTimeTag);
    }
}
