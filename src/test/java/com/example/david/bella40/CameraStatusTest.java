/*
 * Holds two camera tests. On the kiosk board, a camera that goes quiet past its watchdog limit
 * must be spoken and shown as a toast, and must restart the screen exactly ten seconds later. Once
 * the screen has closed, that camera must stay quiet. The second test holds each frame's
 * processing thread on a semaphore. It checks that a frame still being read does not replace the
 * drawn bitmap, and that closing the camera meanwhile hands back no buffer.
 */
package com.example.david.bella40;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.caldalix.dlib.DlibMouthStatusDelegate;
import com.example.david.bella40.tool.CameraPreview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraStatusTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void onTheKioskBoardACameraThatStopsIsAnnouncedAndTheScreenRestartsTenSecondsLaterThenItsClosedCameraIsQuiet() {
        // The board is set before start so the activity sees the kiosk value; the rig restores it
        // afterwards.
        rig.board("rk30sdk");
        BellaActivity bella = rig.start(BellaActivity.class);
        CameraPreview camera = rig.camera(bella);
        // The success toast can take up to 10 s of rig time while frames arrive.
        assertTrue(rig.until(() -> ShadowToast.showedToast("相機啟動成功"), 10000));

        // No frame for the 50 s the camera's watchdog allows.
        rig.cameraStops();
        ReflectionHelpers.setField(camera, "mPreviewFramTime", System.currentTimeMillis() - 51000);
        // The watchdog's timer thread speaks, then posts the toast and the restart.
        assertTrue(rig.until(() -> BellaRig.said("相機失效，十秒後重啟") && ShadowToast.showedToast("相機失效，十秒後重啟")
                && bella.mRestartHandler.hasMessagesOrCallbacks(), 5000));
        // Only the main looper's clock moves here: after 9 s the restart has not run, and one more
        // second finishes the activity, so the delay is 10 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(bella.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bella.isFinishing());

        // Its camera, released as the screen closes, is not reported again.
        rig.close(bella);
        // Clearing the toasts means only a toast shown after the close could make the final
        // assertion fail.
        ShadowToast.reset();
        rig.run(2000);
        assertFalse(ShadowToast.showedToast("重啟中:相機失效，十秒後重啟"));
    }

    @Test
    public void aFrameStillBeingReadIsNotHandedOutNorIsItsBufferGivenBackToACameraClosedMeanwhile() throws Exception {
        BellaActivity bella = rig.start(BellaActivity.class);
        CameraPreview preview = rig.camera(bella);
        preview.setDefFramTime(0);
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(preview, "mCamera"));
        // Each frame's thread waits, once it has told age and sex, until the test lets it go on.
        BlockingQueue<Thread> reading = new LinkedBlockingQueue<>();
        // With no permits at first, each frame thread blocks in the delegate until the test
        // releases it, one release per frame.
        Semaphore go = new Semaphore(0);
        preview.setMouthDelegate(new DlibMouthStatusDelegate() {
            public void DlibMouthStatusDelegateFace(int count) {
            }

            public void DlibFaceArea(float area) {
            }

            public void DlibEyesStatusDelegateStatus(float x, float y) {
            }

            public void DlibMouthStatusDelegateElgenface(String sex, int age) {
                reading.add(Thread.currentThread());
                go.acquireUninterruptibly();
            }
        });
        camera.invokePreviewCallback(preview.buffer);
        // If no frame thread arrives within 10 s, first is null and the join below fails the test.
        Thread first = reading.poll(10, TimeUnit.SECONDS);
        go.release();
        first.join(10000);
        // This is the bitmap drawn once the first frame has been fully read.
        Bitmap drawn = preview.getBitMap();

        camera.invokePreviewCallback(preview.buffer);
        Thread second = reading.poll(10, TimeUnit.SECONDS);
        // The second frame is still held in the delegate, so the drawn bitmap must be the same
        // object as before.
        assertSame(drawn, preview.getBitMap());
        // The screen and camera close while the second frame is still being read; the frame is let
        // go only afterwards.
        rig.close(bella);
        go.release();
        second.join(10000);
        // The buffer given at the start and the one the first frame gave back.
        assertEquals(2, camera.getAddedCallbackBuffers().size());
    }
}
