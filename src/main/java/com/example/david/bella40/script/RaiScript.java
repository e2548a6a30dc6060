/*
 * Base class for answer sources; RaiScriptData sets delegate when it loads a script, then calls
 * IRKeyWord.
 */
package com.example.david.bella40.script;

import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;

import java.util.ArrayList;

public class RaiScript {


    public interface ScriptDelegate{
        void ScriptDelegateData(String s, OfficialDataItem item, String sclass);
        void ScriptDelegateDatas(String s, ArrayList<OfficialData> items, String sclass);
    };

    public ScriptDelegate delegate;

    public void ScriptText(String key){

    }

    /**
     * Returning null means no answer, and RaiScriptData then moves on without waiting for the
     * delegate.
     */
    public OfficialDataItem IRKeyWord(String key, BellaStatus bellaStatus)
    {
        return null;
    }
}
