/*
 * Checks interruption and exit of BellaActivity in order. A tap cuts short a spoken opening-hours
 * answer, and Back is ignored. Pausing finishes the activity and uploads the lite log and the user
 * end record. After close, the speech service is unbound, a skin config change no longer reaches
 * Unity, and no crash was recorded.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterruptAndLeaveTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void aTouchCutsHerShortBackDoesNothingAndLeavingSavesTheLogAndFinishesDeafToLaterConfigs() throws Exception {
        BellaActivity bella = VoiceAskTest.startBella(rig);
        VoiceAskTest.ask(rig, bella, "營業時間");
        assertTrue(rig.until(() -> VoiceAskTest.OPENING_HOURS.equals(VoiceAskTest.subtitle(bella)), 8000));

        // A down at (300,300) and an up ten milliseconds later make one tap during the answer.
        bella.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        bella.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300, 300, 0));
        Thread.sleep(500); // her speech thread hears of it while the clock stands still
        rig.run(1500);
        ViewGroup panel = (ViewGroup) ((ViewGroup) bella.findViewById(R.id.uicontrol)).getChildAt(0);
        // The panel's second child is read as a ProgressBar; progress below 100 shows the answer
        // stopped before it completed.
        assertTrue(((ProgressBar) panel.getChildAt(1)).getProgress() < 100);

        // Back, sent as a down and up pair, must leave the activity running.
        bella.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bella.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(bella.isFinishing());

        // The test makes no finish call, so pausing alone must finish the activity and flush both
        // logs checked below.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bella);
        assertTrue(bella.isFinishing());
        assertTrue(String.valueOf(DatabaseValues.get("LiteLogDay")).contains("ans=" + VoiceAskTest.OPENING_HOURS));
        assertTrue(DatabaseValues.find("UserLog", "end") != null);

        rig.close(bella);
        assertTrue(shadowOf(bella.getApplication()).getBoundServiceConnections().isEmpty()); // the speech service let go
        // The messages are cleared before SelectSkin is written, so a null from sent means the
        // closed activity did not react to the config change.
        UnityPlayer.sentMessages.clear();
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/SelectSkin").setValue("bella_homewear");
        rig.run(1000);
        assertNull(BellaRig.sent("setCurrentModel"));
        // The collected crashes become the failure message if any were caught.
        assertTrue(rig.crashes.toString(), rig.crashes.isEmpty());
    }
}
