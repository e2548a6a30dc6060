/*
 * Queues one log record in LiteLog. The constructor stores the answer, question, reliability, type
 * and user speech. Doings stamps the current time, builds the data map with GetLogDataItem and
 * adds it with AddLogDataItem, then closes.
 */
package com.example.david.bella40.script.DoingsCondition;

import com.example.david.bella40.tool.LiteLog;

import java.util.Map;

public class DoingsConditionLiteLog extends DoingsCondition{

    String mAns;
    String mQuestion;
    String mReliability;
    String mType;
    String mUserSpk;
    String mTime;

    public DoingsConditionLiteLog(String _ans,String _question,String _reliability,String _type,String _userSpk){
        mEvtName = "DoingsConditionLiteLog";
        mAnnotation = "Log"+_type;

        mAns = _ans;
        mQuestion = _question;
        mReliability = _reliability;
        mType = _type;
        mUserSpk = _userSpk;
    }

    @Override
    public boolean Doings() {
        if(super.Doings()){
            return false;
        }

        // The time is read when Doings runs, not at construction, so the record shows when the
        // condition fired.
        mTime = LiteLog.getInstance().getTimeDate();
        Map<String,Object> dataItem =  LiteLog.getInstance().GetLogDataItem(mAns, mQuestion, mReliability, mTime, mType, mUserSpk);
        LiteLog.getInstance().AddLogDataItem(dataItem);

        mClose = true;
        return true;
    }
}
