package com.example.david.bella40.tool;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.example.david.bella40.Interface.RaiBellaCheckVersionInterface;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Reads the published Android version of Bella from the realtime database node "AndroidVersion":
 * {"version": "4.0.6", "url": "<apk url>", "list": ["<file url>", ...]}. Each read is made once
 * and answered through mInterface, also when it fails, because the launch waits on it.
 */
public class RaiBellaCheckVersion {

    public RaiBellaCheckVersionInterface mInterface;
    Activity mAct;
    String mNowVersion = "";
    String mNewVersionUrl = "";

    public RaiBellaCheckVersion(Activity act) {
        mAct = act;
    }

    /**
     * Answers RaiBellaCheckVersionUpdateUrl with the file URLs of "list" (empty when none).
     */
    public void getListUrlData() {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("AndroidVersion").child("list");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                ArrayList<String> urls = new ArrayList<>();
                Object value = dataSnapshot.getValue();
                if (value instanceof Map) value = ((Map) value).values();
                if (value instanceof Collection) {
                    for (Object url : (Collection) value) {
                        if (url instanceof String) urls.add((String) url);
                    }
                }
                mInterface.RaiBellaCheckVersionUpdateUrl(urls);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ref.removeEventListener(this);
                mInterface.RaiBellaCheckVersionUpdateUrl(new ArrayList<String>());
            }
        });
    }

    /**
     * Reads "version" and "url", then answers RaiBellaCheckVersionInterfaceData with "success" and
     * both values, or "fail" and an empty object.
     */
    public void getAndroidVersion() {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("AndroidVersion");
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                Object version = dataSnapshot.child("version").getValue();
                Object url = dataSnapshot.child("url").getValue();
                mNowVersion = version == null ? "" : version.toString();
                mNewVersionUrl = url == null ? "" : url.toString();
                JSONObject data = new JSONObject();
                try {
                    data.put("version", mNowVersion);
                    data.put("url", mNewVersionUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInterface.RaiBellaCheckVersionInterfaceData("success", data);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ref.removeEventListener(this);
                mInterface.RaiBellaCheckVersionInterfaceData("fail", new JSONObject());
            }
        });
    }

    /**
     * The newest published version, "" until getAndroidVersion has read one.
     */
    public String getNowVersion() {
        return mNowVersion;
    }

    /**
     * The installed version name, "" when unknown.
     */
    public String getSystemVersion() {
        try {
            String versionName = mAct.getPackageManager().getPackageInfo(mAct.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The published APK's URL, "" when none.
     */
    public String getNewVersionUrl() {
        return mNewVersionUrl;
    }
}
