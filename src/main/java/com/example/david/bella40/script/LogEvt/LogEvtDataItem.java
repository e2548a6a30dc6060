/*
 * Holds one question, answer and SQ string, which LogEvt.putData writes under the item's content
 * key.
 */
package com.example.david.bella40.script.LogEvt;

/**
 * 訪客熱點
 */

public class LogEvtDataItem {
    String mQ;
    String mA;
    String mSQ;
    public LogEvtDataItem(String Q,String A,String SQ){
        mQ = Q;
        mA = A;
        mSQ = SQ;

    }
}
