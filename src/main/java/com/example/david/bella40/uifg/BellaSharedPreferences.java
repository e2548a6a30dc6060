package com.example.david.bella40.uifg;

import android.content.Context;
import android.content.SharedPreferences;

public class BellaSharedPreferences
{
    float getDetectionFaceSize(Context context)
    {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(
                "BellaSharedPreferences", 0);
        // Returns 0 when no size has been saved yet.
        return settings.getFloat("DetectionFaceSize", 0);
    }

    void setDetectionFaceSize(Context context, float value)
    {
        SharedPreferences settings = context.getSharedPreferences(
                "BellaSharedPreferences", 0);
        // commit writes synchronously before returning.
        settings.edit()
                .putFloat("DetectionFaceSize", value)
                .commit();
    }
}
