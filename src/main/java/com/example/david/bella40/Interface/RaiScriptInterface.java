package com.example.david.bella40.Interface;

import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;

import java.util.ArrayList;

/**
 * Delivers script results, either as a list or as one item, with the question, source and tag.
 */
public interface RaiScriptInterface {

    public void RaiScriptInterfaceDatas(String question, ArrayList<OfficialData> data, String source, Long tag);

    public void RaiScriptInterfaceData(String question, OfficialDataItem data, String source, Long tag);

}
