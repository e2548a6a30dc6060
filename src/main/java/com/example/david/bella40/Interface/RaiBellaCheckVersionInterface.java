/*
 * Callback contract that receives a command with JSON data, plus a separate list of update URL
 * strings.
 */
package com.example.david.bella40.Interface;

import java.util.ArrayList;

import org.json.JSONObject;

public interface RaiBellaCheckVersionInterface {
    public void RaiBellaCheckVersionInterfaceData(String cmd, JSONObject data);

    void RaiBellaCheckVersionUpdateUrl(ArrayList<String> url);
}
