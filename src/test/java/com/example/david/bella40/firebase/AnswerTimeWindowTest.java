/*
 * Checks that a question is answered only between its start and end dates. offer writes each
 * question's answer and millisecond dates. The delegate keeps the item ApiService.IRKeyWord
 * reports. ask clears that item first, so a question with no answer shows as null. Of the three
 * questions, only the one whose window spans now is expected to answer.
 */
package com.example.david.bella40.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.example.david.bella40.BellaRig;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.RaiScript;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnswerTimeWindowTest {
    @Rule public BellaRig rig = new BellaRig();

    OfficialDataItem answer;

    void offer(String question, String answer, long start, long end) {
        Map<String, Object> data = new HashMap<>();
        data.put("answer/a1/content", answer);
        data.put("startdate", start);
        data.put("enddate", end);
        // updateChildren with the path key answer/a1/content writes only these three values and
        // leaves the question's other children in place.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/official/" + question).updateChildren(data);
    }

    String ask(ApiService api, String words) {
        answer = null;
        api.IRKeyWord(words, new BellaStatus());
        return answer == null ? null : answer.answer;
    }

    @Test
    public void aQuestionIsAnsweredOnlyInsideItsTimeWindow() {
        // day is a long because of the L on 1000L, so now - 2 * day and now + 2 * day stay exact
        // millisecond times.
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        offer("週年慶", "全館八折", now - day, now + day);
        offer("春節特賣", "年貨五折", now - 2 * day, now - day);
        offer("夏日祭", "冰品買一送一", now + day, now + 2 * day);
        ApiService api = rig.apiService();
        api.delegate = new RaiScript.ScriptDelegate() {
            public void ScriptDelegateData(String s, OfficialDataItem item, String sclass) {
                answer = item;
            }

            public void ScriptDelegateDatas(String s, ArrayList<OfficialData> item, String sclass) {
            }
        };
        // The rig is run briefly so the written dates and answers reach ApiService before the
        // first question.
        rig.run(50);

        assertEquals("全館八折", ask(api, "週年慶"));
        assertNull(ask(api, "春節特賣"));
        assertNull(ask(api, "夏日祭"));
    }
}
