/*
 * Checks in a started BellaActivity that a question condition queued while a long speech is under
 * way waits behind the speaking event, and that ClearDoingsCondition(true) sets the question tag
 * back to -1 and empties the queue.
 */
package com.example.david.bella40.script.DoingsCondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.BellaRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScriptFactoryTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void aQuestionWaitsBehindTheSpeechAndClearingDropsBoth() {
        BellaActivity bella = rig.start(BellaActivity.class);
        // The factory is a private field of the activity, so it is read by reflection.
        ScriptFactory factory = ReflectionHelpers.getField(bella, "mScriptFactory");
        rig.run(100);
        // Twenty characters, so the speech is still running when the queue is checked 300 ms
        // later.
        factory.Speak("一二三四五六七八九十一二三四五六七八九十", true, null, "");
        factory.setRaiScriptTag(factory.DoingsConditionRaiScript("營業時間"));
        rig.run(300);
        assertEquals("SpeakingEvt", factory.getDoingsConditionEvtItem().EvtName());
        assertTrue(factory.HaveConditionByEvenName("RaiScript"));

        factory.ClearDoingsCondition(true);
        assertEquals(-1L, (long) factory.getRaiScriptTag());
        // The queue empties some time after the call, so this polls for up to three seconds.
        assertTrue(rig.until(() -> factory.getDoingsConditionArraySize() == 0, 3000));
        assertFalse(factory.HaveConditionByEvenName("RaiScript"));
    }
}
