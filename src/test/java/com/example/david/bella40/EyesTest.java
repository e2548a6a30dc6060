/*
 * With nobody in view the app must start sending setModelLookX messages. Once face() puts eyes at
 * (0.25, 0.5), the last LookX must exceed 29 and LookY must stay within 1 of zero, and
 * setModelEyeX(1) must have been sent.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EyesTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void theEyesWanderWithNobodyThereAndEaseTowardTheFaceTheCameraSees() {
        BellaActivity bella = rig.start(BellaActivity.class);
        rig.camera(bella);
        assertTrue(rig.until(() -> BellaRig.sent("bella.setModelLookX") != null, 15000));

        // The face's eyes a quarter in from the left, half way down: as far as the gaze turns.
        rig.face("female,25,0.25,0.5");
        // The face gets 500 ms to take hold, then earlier messages are cleared so only the gaze
        // that follows is read.
        rig.run(500);
        UnityPlayer.sentMessages.clear();
        assertTrue(rig.until(() -> look("X") > 29 && Math.abs(look("Y")) < 1, 10000));
        assertNotNull(BellaRig.sent("bella.setModelEyeX(1)"));
    }

    /** The last gaze sent on that axis. */
    private static float look(String axis) {
        String last = null;
        synchronized (UnityPlayer.sentMessages) {
            for (String message : UnityPlayer.sentMessages) {
                if (message.startsWith("bella.setModelLook" + axis + "(")) last = message;
            }
        }
        // Returns NaN when nothing was sent, which fails both tests in the wait (NaN > 29 and
        // Math.abs(NaN) < 1 are false), so the wait goes on. Otherwise it parses the text between
        // '(' and the closing character.
        return last == null ? Float.NaN : Float.parseFloat(last.substring(last.indexOf('(') + 1, last.length() - 1));
    }
}
