/*
 * Sets the clock to 20:00 and resets the LoveLV singleton. It scripts two questions whose answers
 * carry LoveLV and Love task codes. It then checks that Bella wears bella_homewear in livingRoom
 * and that the love value left by earlier answers picks the next reply.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertTrue;

import com.example.david.bella40.script.BellaStatusTest;
import com.example.david.bella40.userData.LoveLV;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LiteTest {
    @Rule public BellaRig rig = new BellaRig();
    /**
     * The default zone is saved before the test changes it, so putTheClockBack can restore it for
     * later tests.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void putTheClockBack() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void theSkinFollowsTheHourAndLoveTaskCodesChooseTheAnswers() {
        TimeZone.setDefault(BellaStatusTest.zoneAt(20));
        // Nulling the static instance makes LoveLV start afresh instead of keeping a level from an
        // earlier test.
        ReflectionHelpers.setStaticField(LoveLV.class, "instance", null);
        TaskCodeTest.answer("你喜歡我嗎", "最喜歡你了", "LoveLV:3", "還好啦", "LoveLV:2");
        TaskCodeTest.answer("你好笨", "哼", "Love:-50");
        BellaActivity bella = rig.start(BellaActivity.class);
        assertTrue(rig.until(() -> BellaRig.sent("setCurrentModel(bella_homewear)") != null, 12000));
        assertTrue(BellaRig.sent("setCurrentBG(livingRoom)") != null);

        // The same question gets 最喜歡你了 before and 還好啦 after the Love:-50 answer, so the choice
        // follows the love value.
        TaskCodeTest.ask(rig, bella, "你喜歡我嗎", "最喜歡你了");
        TaskCodeTest.ask(rig, bella, "你好笨", "哼");
        TaskCodeTest.ask(rig, bella, "你喜歡我嗎", "還好啦");
    }
}
