/*
 * Stores and reads one float, DetectionFaceSize, in a private preferences file; the getter returns
 * 0 when nothing has been saved.
 */
package com.example.david.bella40.uifg;

import android.content.Context;
import android.content.SharedPreferences;

public class BellaSharedPreferences
{
    float getDetectionFaceSize(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(
                "BellaSharedPreferences", Context.MODE_PRIVATE);
        return settings.getFloat("DetectionFaceSize", 0);
    }

    void setDetectionFaceSize(Context context, float value)
    {
        SharedPreferences settings = context.getSharedPreferences(
                "BellaSharedPreferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the caller blocks until the write ends.
        settings.edit()
                .putFloat("DetectionFaceSize", value)
                .commit();
    }
}
