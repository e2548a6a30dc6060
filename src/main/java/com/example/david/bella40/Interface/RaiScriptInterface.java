package com.example.david.bella40.Interface;

import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;

import java.util.ArrayList;

/**
 * Delivers script results, either as a list or as one item, with the start uid, id and timestamp.
 */
public interface RaiScriptInterface {

    public void RaiScriptInterfaceDatas(String startUid, ArrayList<OfficialData> data, String id, Long timeStamp);

    public void RaiScriptInterfaceData(String startUid, OfficialDataItem data, String id, Long timeStamp);

}
