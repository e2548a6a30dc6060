/*
 * Sends a heard utterance at 15:00 through Unity's press down message. Its qa record must be
 * written at once to the day's EclifeLog with the utterance, matched question, answer, type and a
 * timestamp. Pausing must then upload the day's LiteLog entry for the same answer and a UserLog
 * end value.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.david.bella40.script.BellaStatusTest;
import com.example.david.bella40.tool.EclifeLog;
import com.example.david.bella40.tool.LiteLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void anAnswerIsLoggedAtOnceAndLeavingUploadsTheDaysAnswersAndTheEndOfUse() {
        TimeZone.setDefault(BellaStatusTest.zoneAt(15)); // an afternoon, its log time told from the morning's
        BellaActivity bella = rig.start(BellaActivity.class);
        assertTrue(rig.until(() -> bella.getConfig, 3000));
        rig.hear("幾點開門");
        // Sent after rig.hear, the press down message is what leads to the answer checked below.
        bella.OnUnityMessage("press down");

        String qa = "EclifeLogDay/" + DatabaseValues.today() + "/" + EclifeLog.getInstance().getSN() + "/qa";
        assertTrue(rig.until(() -> "幾點開門".equals(DatabaseValues.find(qa, "spk")), 8000));
        assertEquals("營業時間", DatabaseValues.find(qa, "q"));
        assertEquals("每天早上十點到晚上九點", DatabaseValues.find(qa, "a"));
        assertEquals("qa", DatabaseValues.find(qa, "type"));
        String time = (String) DatabaseValues.find(qa, "time");
        // The pattern takes a non-space prefix, a space and hour 15 or 16, so a run that crosses
        // the hour still passes.
        assertTrue(time, time.matches("\\S+ 1[56]:.*"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bella);
        rig.run(100);
        String day = LiteLog.getInstance().getSN() + "/" + DatabaseValues.today();
        Map<String, Object> answer = new HashMap<>();
        // LogData holds one list per upload under keys the test cannot know. Every list is
        // scanned, and the entry whose userSpk is the utterance is kept.
        for (Object upload : ((Map<?, ?>) DatabaseValues.get("LiteLogDay/" + day + "/LogData")).values()) {
            for (Object entry : (List<?>) upload) {
                if ("幾點開門".equals(((Map<?, ?>) entry).get("userSpk"))) answer.putAll((Map<String, Object>) entry);
            }
        }
        assertEquals("每天早上十點到晚上九點", answer.get("ans"));
        assertEquals("營業時間", answer.get("question"));
        assertEquals("qa", answer.get("type"));
        // The UserLog path for this serial and day must hold an end value after the pause.
        assertNotNull(DatabaseValues.find("UserLog/" + day, "end"));
    }
}
