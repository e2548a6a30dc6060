/*
 * Forwards text to RaiDialogFlow and reports its reply through the script delegate. IRKeyWord
 * returns a shared non-null item, so RaiScriptData waits until the callback builds an item from
 * the text, response and score.
 */
package com.example.david.bella40.script;

import com.example.david.bella40.Interface.RaiDialogFlowInterface;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.tool.RaiDialogFlow;

import org.jetbrains.annotations.NotNull;

public class RaiDalogFlowScript extends RaiScript {



    OfficialDataItem mOfficialDataItem = new OfficialDataItem(true);

    RaiDialogFlow mRaiDialogFlow = new RaiDialogFlow();

    public RaiDalogFlowScript(){

        mRaiDialogFlow.setDelegate(RaiDialogFlowInterfaceEvt);

    }

    /**
     * Runs when RaiDialogFlow answers; the score goes into the item, with a fixed 0 as the third
     * argument.
     */
    RaiDialogFlowInterface RaiDialogFlowInterfaceEvt = new RaiDialogFlowInterface() {
        @Override
        public void DialogFlowData(@NotNull String str, @NotNull String responseMessage, double score) {

            OfficialDataItem item =new OfficialDataItem(str, responseMessage, 0, score);
            delegate.ScriptDelegateData(str, item, RaiDalogFlowScript.class.getName());
        }
    };

    @Override
    public void ScriptText(String key) {
        super.ScriptText(key);
    }

    @Override
    public OfficialDataItem IRKeyWord(String key, BellaStatus bellaStatus) {

        mRaiDialogFlow.SendText(key);

        return mOfficialDataItem;
    }

}
