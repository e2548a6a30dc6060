/*
 * Holds the assistant's shared runtime state: a model status code, a UI mode code, recognised user
 * names, face attributes, an eye target and current eye position, and several millisecond
 * timestamps. Each timer check goes through checkTime, which turns the time since a stored
 * timestamp into whole seconds and compares it with a limit. The matching reset or set method
 * therefore has to run to start a period before its check means anything. Director reads mSex and
 * mAge from here when choosing an answer variant.
 */
package com.example.david.bella40.script;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BellaStatus {
    /**
     * Model status codes stored by SetModeStatus and named by GetModeStatusString.
     */
    public static final int MODEL_IDLE = 0;
    public static final int  MODEL_LISTENING = 1;
    public static final int  MODEL_TALKING = 2;
    public static final int MODEL_TALKED = 3;
    public static final int MODEL_PAUSE = 4;
    public static final int MODEL_MOTION = 5;
    public static final int MODEL_WATING_RESULT = 6;
    public static final int MODEL_LISTEN = 7;
    public static final int MODEL_LISTENED = 8;
    public static final int MODEL_UPLOAD_FACE = 9;
    public static final int MODEL_UPLOAD_FACE_ED = 10;
    public static final int MODEL_UPLOAD_FACE_FAIL = 11;
    public static final int MODEL_VIDEO_PLAYING_OR_WEBVIEW = 12;
    public static final int MODEL_LOADING = 13;

    /**
     * UI mode codes kept in mUIModelStatus.
     */
    public static final int UI_MODEL_QA_LIST = 0;
    public static final int UI_MODEL_TYPE_LIST = 1;
    public static final int UI_MODEL_SIMILAR_LIST = 2;

    // settings
    int PLAYERDEFPEOPLESEC = 30;
    /**
     * Seconds after resetHavePeopleTime during which havePeople stays true and from which
     * havePeopleCount counts down.
     */
    int DEFPEOPELSEC = 10;
    /**
     * Seconds that checkDefCallReadomidel waits after setCallReadomeIdelTime.
     */
    int DEFCALLREADOMIDEL = 10;

    /**
     * Minimum gap in whole seconds that checkComparisonPlayTime requires after
     * setComparisonPlayTime.
     */
    int COMPARISONINTERVALSEC = 30;

    /**
     * These timestamps are System.currentTimeMillis values; zero means the period was never
     * started.
     */
    long callReadomIdelTime = 0;
    long comparisonTime = 0;
    public long mHavePeopleTime= 0;
    long mPlayerHavePeopleTime= 0;

    /**
     * Holds a MODEL_ code, but SetModeStatus stores any integer it is given; GetModeStatusString
     * turns an unknown value into its fallback text.
     */
    private Integer mModelStatus = MODEL_IDLE;
    private Integer mUIModelStatus = UI_MODEL_QA_LIST;

    /**
     * SetUserName replaces this with the caller's list reference itself.
     */
    private ArrayList<String> mUserName = new ArrayList<String>();

    public String mSex;
    public int mAge = 0;

    public boolean mRedmineCheck = true;

    public String mAddress = "";

    public String mNowSkin = "";

    /**
     * Target eye offset; both setters below keep each axis within -30..30.
     */
    public float mEyexf = 0;
    public float mEyeyf = 0;

    /**
     * Current eye offset, which isStable compares with the target.
     */
    public float mNowEyexf = 0;
    public float mNowEyeyf = 0;

    public void SetUIModeStatus(Integer status)
    {
        mUIModelStatus = status;
    }

    public Integer GetUIModeStatus(){return mUIModelStatus;}

    /**
     * Stores the value as given, without checking that it is one of the MODEL_ codes.
     */
    public void SetModeStatus(Integer status)
    {
        switch (status){
            case MODEL_IDLE:
                break;
            case MODEL_LISTENING:
                break;
        }
        mModelStatus = status;
    }

    public Integer GetModeStatus(){return mModelStatus;}

    public void SetUserName(ArrayList<String> name)
    {
        mUserName = name;
    }

    public ArrayList<String> GetUserName()
    {
        return mUserName;
    }

    /**
     * Returns the first name that matches neither of the two fixed strings, or an empty string
     * when the list is empty or holds only those; for [first fixed string, "X"] it returns "X".
     */
    public String GetLoginUserName()
    {
        for(int i = 0; i < mUserName.size(); i++)
        {
            if(mUserName.get(i).equals("陌生人"))
            {}
            else if(mUserName.get(i).equals("無名氏"))
            {}
            else
            {
                return mUserName.get(i);
            }
        }

        return "";
    }

    /**
     * Math.random is in [0,1), so each axis lands in (-30, 30].
     */
    public void setEyeRandomXY()
    {
        mEyexf = (float)(30 - Math.random() * 60);
        mEyeyf = (float)(30 - Math.random() * 60);
    }

    /**
     * Centres the input on 0.5 and doubles the result before clamping: x = 0.5 gives 0, x = 0.4
     * gives (30 - 24) * 2 = 12, and x = 0.2 gives 36, which is clamped to 30.
     */
    public void setEyeData(float x, float y)
    {
        mEyexf = 30 - ( x * 60 );
        mEyeyf = 30 - ( y * 60 );

        mEyexf *= 2;
        mEyeyf *= 2;

        if(mEyexf > 30){
            mEyexf = 30;
        }
        if(mEyeyf > 30){
            mEyeyf = 30;
        }

        if(mEyeyf < -30){
            mEyeyf = -30;
        }
        if(mEyexf < -30){
            mEyexf = -30;
        }
    }

    /**
     * True when both axes of the current position are within 0.5 of the target, for example target
     * 12 and current 11.7.
     */
    public boolean isStable()
    {
        if(Math.abs(mEyexf - mNowEyexf) < 0.5 && Math.abs(mEyeyf - mNowEyeyf) < 0.5)
        {
            return true;
        }
        else{
            return false;
        }
    }

    public boolean checkPlayerDefPeopleSec()
    {
        return checkTime(mPlayerHavePeopleTime, PLAYERDEFPEOPLESEC);
    }

    /**
     * Before setComparisonPlayTime first runs the timestamp is zero and the check passes at once;
     * after that it passes only once more than 30 whole seconds have gone by.
     */
    public boolean checkComparisonPlayTime()
    {
        if(comparisonTime == 0)
            return true;

        return checkTime(comparisonTime, COMPARISONINTERVALSEC);
    }

    public void setComparisonPlayTime()
    {
        comparisonTime = System.currentTimeMillis();
    }

    public void setPlayerDefPeopleSec(int sec)
    {
        PLAYERDEFPEOPLESEC = sec;
    }

    public void setCallReadomeIdelTime()
    {
        callReadomIdelTime = System.currentTimeMillis();
    }

    /**
     * callReadomIdelTime starts at zero, so until setCallReadomeIdelTime runs the time since the
     * epoch far exceeds the limit and this returns true.
     */
    public boolean checkDefCallReadomidel()
    {
        return checkTime(callReadomIdelTime, DEFCALLREADOMIDEL);
    }

    public void resetHavePeopleTime()
    {
        mHavePeopleTime =  System.currentTimeMillis();
    }

    public void resetPlayerHavePeopleTime()
    {
        mPlayerHavePeopleTime = System.currentTimeMillis();
    }

    /**
     * Elapsed whole seconds, truncated by integer division, must strictly exceed sec: with sec 10,
     * 10.9 s counts as 10 and gives false, while 11 s gives true.
     */
    private boolean checkTime(long time, int sec)
    {
        long difference = System.currentTimeMillis() - time;
        return (int) (difference / 1000) % Integer.MAX_VALUE > sec;
    }

    /**
     * Seconds left in the presence window, DEFPEOPELSEC minus the elapsed whole seconds. Four
     * seconds after resetHavePeopleTime it returns 6, and it goes negative once the window has
     * passed.
     */
    public int havePeopleCount() {

        long difference = System.currentTimeMillis() - mHavePeopleTime;
        int byUsed = (int) (difference / 1000) % Integer.MAX_VALUE;
        int byleft = DEFPEOPELSEC - byUsed;

        return byleft;
    }

    /**
     * False if resetHavePeopleTime has never run; otherwise true until more than DEFPEOPELSEC
     * whole seconds have passed.
     */
    public boolean havePeople()
    {
        if(mHavePeopleTime == 0)
            return false;

        return !checkTime(mHavePeopleTime, DEFPEOPELSEC);
    }

    /**
     * Picks a skin name by local hour: hours 10 through 16 give "bella", and every other hour,
     * including 9 and 17, gives "bella_homewear".
     */
    public String liteStatus()
    {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        int nowHour = Integer.parseInt(sdf.format(date));

        if(nowHour > 9 && nowHour < 17) {
            return "bella";
        }
        else{
            return "bella_homewear";
        }
    }

    /**
     * Returns the constant's own name for a known MODEL_ code and the fixed fallback text for any
     * other value.
     */
    public String GetModeStatusString(int index)
    {
        String str = "未知錯誤";
        switch (index){
            case BellaStatus.MODEL_IDLE:
                str = "MODEL_IDLE";
                break;
            case BellaStatus.MODEL_LISTENING:
                str = "MODEL_LISTENING";
                break;
            case BellaStatus.MODEL_TALKING:
                str = "MODEL_TALKING";
                break;
            case BellaStatus.MODEL_TALKED:
                str = "MODEL_TALKED";
                break;
            case BellaStatus.MODEL_PAUSE:
                str = "MODEL_PAUSE";
                break;
            case BellaStatus.MODEL_MOTION:
                str = "MODEL_MOTION";
                break;
            case BellaStatus.MODEL_WATING_RESULT:
                str = "MODEL_WATING_RESULT";
                break;
            case BellaStatus.MODEL_LISTEN:
                str = "MODEL_LISTEN";
                break;
            case BellaStatus.MODEL_LISTENED:
                str = "MODEL_LISTENED";
                break;
            case BellaStatus.MODEL_UPLOAD_FACE:
                str = "MODEL_UPLOAD_FACE";
                break;
            case BellaStatus.MODEL_UPLOAD_FACE_ED:
                str = "MODEL_UPLOAD_FACE_ED";
                break;
            case BellaStatus.MODEL_UPLOAD_FACE_FAIL:
                str = "MODEL_UPLOAD_FACE_FAIL";
                break;
            case BellaStatus.MODEL_VIDEO_PLAYING_OR_WEBVIEW:
                str = "MODEL_VIDEO_PLAYING_OR_WEBVIEW";
                break;
            case BellaStatus.MODEL_LOADING:
                str = "MODEL_LOADING";
                break;
        }

        return str;
    }
}
