/*
 * Reacts to package install, replace and removal broadcasts by showing a toast with the package
 * name. When the installed or replaced package is this app, it also starts MainActivity.
 */
package com.example.david.bella40.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.example.david.bella40.MainActivity;

public class ApkInstallReceiver   extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        // The data URI of a package broadcast has the form package:<name>, so its scheme-specific
        // part is the package name.
        String packageName = uri.getSchemeSpecificPart();
        // After this app's own install or replace, MainActivity is relaunched. Another app's only
        // shows a toast, as a removal does.
        if (action.equals("android.intent.action.PACKAGE_ADDED")
                ||action.equals("android.intent.action.PACKAGE_REPLACED") ){
            // The toast appears for every added or replaced package, before the check for this
            // app.
            Toast.makeText(context, "rc安裝成功"+packageName, Toast.LENGTH_LONG).show();
            if (!packageName.equals(context.getPackageName())) {
                return;
            }

            Intent launch = new Intent(context,MainActivity.class);
            // A new-task flag is required to start an activity from a receiver's non-activity
            // context.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }else if(action.equals("android.intent.action.PACKAGE_REMOVED")){

            Toast.makeText(context, "rc卸载成功"+packageName, Toast.LENGTH_LONG).show();
        }
    }
}
