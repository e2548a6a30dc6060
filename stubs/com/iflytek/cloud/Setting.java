package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's settings (the cloud service can't be had): only the log
 * switch, which the stand-in keeps.
 */
public class Setting {
    static boolean sShowLog = true;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }
}
