/*
 * Writes 營業時間 to the Terminal/cmd child of this device's error-log key in Firebase. Bella must
 * then answer with the opening hours, as for a spoken question.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertTrue;

import com.example.david.bella40.tool.BugLog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void aCmdWrittenUnderTheTerminalIsRunAsIfAsked() {
        BellaActivity bella = VoiceAskTest.startBella(rig);
        DatabaseReference cmd = FirebaseDatabase.getInstance().getReference("errorMsg/errorLog/Android/Algorithm")
                .child(BugLog.getInstance(bella).getLogKey()).child("Terminal/cmd");
        // Writing an empty value first and running 50 ms makes the later write a change from empty
        // to the question.
        cmd.setValue("");
        rig.run(50);
        cmd.setValue("營業時間");
        assertTrue(rig.until(() -> VoiceAskTest.OPENING_HOURS.equals(VoiceAskTest.subtitle(bella)), 8000));
    }
}
