package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric (an outside crash-report service): with() only records that it was set up,
 * so isInitialized() tells the callers not to set it up twice.
 */
public class Fabric {

    private static volatile boolean sInitialized;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void with(Context context, Crashlytics... kits) {
        sInitialized = true;
    }
}
