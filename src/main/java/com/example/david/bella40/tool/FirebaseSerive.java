/*
 * Declares a callback contract for configuration and task-code messages, with three integer
 * constants a caller can pass as dataAction.
 */
package com.example.david.bella40.tool;

import org.json.JSONException;
import org.json.JSONObject;

public interface FirebaseSerive {
    public static final int TYPEADD = 0;
    public static final int TYPECHANGE = 1;
    public static final int TYPEREMOVE = 2;

    void ServiceDebugConfig(JSONObject config)throws JSONException;
    void ServiceGetConfig(JSONObject config)throws JSONException;
    void ServiceTaskCode(String code,String msg,int dataAction);
}
