package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public BellaRig rig = new BellaRig();

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launchShowsVersionAsksPermissionsAndOpensBellaForASavedName() {
        new BellaUserData(RuntimeEnvironment.getApplication()).setUserName("小明");
        MainActivity main = rig.start(MainActivity.class);
        TextView version = main.findViewById(R.id.versiontext);
        assertEquals("1.0", version.getText().toString());
        assertNotNull(version.getTypeface());

        ShadowActivity shadow = shadowOf(main);
        assertTrue(rig.until(() -> shadow.getLastRequestedPermission() != null, 3000));
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(rig.until(() -> shadow.peekNextStartedActivity() != null, 3000));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(BellaActivity.class.getName(), started.getComponent().getClassName());
    }
}
