package com.example.david.bella40;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.david.bella40.tool.CameraPreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraStatusTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void onTheKioskBoardACameraThatStopsIsAnnouncedAndTheScreenRestartsTenSecondsLaterThenItsClosedCameraIsQuiet() {
        rig.board("rk30sdk");
        BellaActivity bella = rig.start(BellaActivity.class);
        CameraPreview camera = rig.camera(bella);
        assertTrue(rig.until(() -> ShadowToast.showedToast("相機啟動成功"), 10000));

        // No frame for the 50 s the camera's watchdog allows.
        rig.cameraStops();
        ReflectionHelpers.setField(camera, "mPreviewFramTime", System.currentTimeMillis() - 51000);
        // The watchdog's timer thread speaks, then posts the toast and the restart.
        assertTrue(rig.until(() -> BellaRig.said("相機失效，十秒後重啟") && ShadowToast.showedToast("相機失效，十秒後重啟"), 5000));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(bella.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bella.isFinishing());

        // Its camera, released as the screen closes, is not reported again.
        rig.close(bella);
        ShadowToast.reset();
        rig.run(2000);
        assertFalse(ShadowToast.showedToast("重啟中:相機失效，十秒後重啟"));
    }
}
