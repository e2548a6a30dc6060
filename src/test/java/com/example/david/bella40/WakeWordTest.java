/*
 * Checks the wake word: after BellaActivity starts it must show the 請說『你好貝拉』 toast, other heard
 * words must not wake it within 500 of rig time, and hearing 你好貝拉 must show 喚醒成功.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WakeWordTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void theBellaScreenListensForItsWakeWordAndWakesOnItAlone() {
        rig.start(BellaActivity.class);
        assertTrue(rig.until(() -> ShadowToast.showedToast("請說『你好貝拉』"), 3000));
        rig.hear("今天天氣如何");
        rig.run(500);
        assertFalse(ShadowToast.showedToast("喚醒成功"));
        rig.hear("你好貝拉");
        assertTrue(rig.until(() -> ShadowToast.showedToast("喚醒成功"), 3000));
    }
}
