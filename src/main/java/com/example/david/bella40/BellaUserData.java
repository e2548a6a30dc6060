package com.example.david.bella40;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's name, kept in SharedPreferences "BellaUserData" under "userName"; "" when none is
 * saved.
 */
public class BellaUserData {

    SharedPreferences mSettings;

    public BellaUserData(Context context) {
        mSettings = context.getSharedPreferences("BellaUserData", Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return mSettings.getString("userName", "");
    }

    public void setUserName(String name) {
        mSettings.edit()
                .putString("userName", name)
                .commit();
    }
}
