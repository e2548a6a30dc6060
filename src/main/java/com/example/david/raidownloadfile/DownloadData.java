/*
 * Holds a download URL and a type label, set once in the constructor and read through getters.
 */
package com.example.david.raidownloadfile;

public class DownloadData {
    String mUrl="";
    String mType="";

    public DownloadData(String url,String type) {
        mUrl = url;
        mType = type;
    }

    public String getUrl() {
        return mUrl;

    }

    public String getType() {
        return mType;
    }
}
