package com.example.david.bella40.tool;

import android.app.Activity;

/**
 * Installs an APK without asking, through root.
 */
public class RaiInstallApk {

    Activity mAct;

    public RaiInstallApk(Activity act) {
        mAct = act;
    }

    /**
     * pm install -r through su; true when it installed.
     */
    public boolean installUseRoot(String apkPath) {
        return SystemManager.RootCommand("pm install -r " + apkPath);
    }
}
