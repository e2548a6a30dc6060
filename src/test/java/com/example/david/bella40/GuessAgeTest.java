/*
 * Drives the game button twice. With no face from the camera, Bella must first say 讓我猜猜 and then
 * apologise for not seeing anyone. After rig.face supplies "male,40", a second press must say
 * 我猜你40歲 and send setModelMotion(8) to Unity.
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
public class GuessAgeTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void theGameButtonGuessesTheAgeOfWhoeverTheCameraSeesOrSaysSorry() {
        BellaActivity bella = rig.start(BellaActivity.class);
        rig.camera(bella);
        assertTrue(rig.until(() -> bella.getConfig, 10000));

        bella.findViewById(R.id.gameBtn).performClick();
        assertTrue(rig.until(() -> BellaRig.said("讓我猜猜"), 10000));
        assertTrue(rig.until(() -> BellaRig.said("抱歉貝拉沒有看到你"), 15000));

        rig.face("male,40");
        rig.run(1000);
        // Clearing the Unity messages recorded so far keeps earlier ones from matching the
        // setModelMotion check after the second press.
        UnityPlayer.sentMessages.clear();
        bella.findViewById(R.id.gameBtn).performClick();
        assertTrue(rig.until(() -> BellaRig.said("我猜你40歲"), 15000));
        assertNotNull(BellaRig.sent("setModelMotion(8)"));
    }
}
