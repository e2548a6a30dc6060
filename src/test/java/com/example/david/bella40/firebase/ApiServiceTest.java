/*
 * Checks ApiService against the rig's database. setUp takes the rig's service, installs a delegate
 * that keeps the item IRKeyWord reports, and runs the rig so the data arrives. ask clears the kept
 * item, asks, and returns the answer text with its achievement, or null. The tests cover question
 * matching, qa types and their sort order, and listener handling by a repeated getConfig and by
 * removeAll. They also cover greetings given as a list with holes or as a keyed map.
 */
package com.example.david.bella40.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.example.david.bella40.BellaRig;
import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.script.RaiScript;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Rule public BellaRig rig = new BellaRig();

    ApiService api;
    OfficialDataItem answer;

    @Before
    public void setUp() {
        api = rig.apiService();
        api.delegate = new RaiScript.ScriptDelegate() {
            public void ScriptDelegateData(String s, OfficialDataItem item, String sclass) {
                answer = item;
            }

            public void ScriptDelegateDatas(String s, ArrayList<OfficialData> item, String sclass) {
            }
        };
        rig.run(50);
    }

    String ask(String words) {
        answer = null;
        api.IRKeyWord(words, new BellaStatus());
        // The answer text and achievement are joined with a space so one string checks both.
        return answer == null ? null : answer.answer + " " + answer.getAchievement();
    }

    @Test
    public void questionsMatchBySoundBySimilarQuestionOrNotAtAll() {
        // A match by sound and a similar question both score 1.0, 營業 scores 0.6666667, and an
        // unrelated question reports nothing.
        assertEquals("每天早上十點到晚上九點 1.0", ask("營業實踐")); // sounds as 營業時間
        assertEquals("每天早上十點到晚上九點 1.0", ask("幾點開門"));
        assertEquals("每天早上十點到晚上九點 0.6666667", ask("營業"));
        assertNull(ask("今天天氣好嗎"));
    }

    @Test
    public void answersKnowTheirQaTypeAndTheTypesFollowTheQuestionsInSortOrder() {
        // 營業時間 belongs to type 服務, and a question with no match falls back to 未分類.
        assertEquals("服務", api.GetQAJsonObjectType("營業時間"));
        assertEquals("未分類", api.GetQAJsonObjectType("今天天氣好嗎"));
        ArrayList<String> phrases = api.getQuestionList();
        // The question list is expected to end with the type names 門市 and 服務, in that order.
        assertEquals(Arrays.asList("門市", "服務"), phrases.subList(phrases.size() - 2, phrases.size()));
    }

    @Test
    public void aSecondGetConfigListensOnceAndRemoveAllStopsListening() {
        // getConfig and debugConfig are called again after the rig's start, and the counter is
        // reset so only later changes are counted.
        api.getConfig("YOUR_FIREBASE_UID");
        api.debugConfig();
        rig.run(50);
        rig.configs = 0;
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/voice SPEED").setValue("60");
        rig.run(50);
        // One change gives one config callback, so the repeated getConfig added no second
        // listener.
        assertEquals(1, rig.configs);
        api.removeAll();
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/voice SPEED").setValue("70");
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/official-class/促銷").setValue(Map.of("id", 3, "sort", "3"));
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/debugConfig/setRecordHidden").setValue("1");
        rig.run(50);
        // After removeAll, the config change, the new qa type 促銷 and the debugConfig value are all
        // expected to go unseen, and setRecordHidden still reads 0, not the 1 just written.
        assertEquals(1, rig.configs);
        assertFalse(api.GetQATypeList().contains("促銷"));
        assertEquals("0", api.mChildEventDebugConfigData.optString("setRecordHidden"));
    }

    @Test
    public void greetingsMaySetOnlyAgeOrGenderAndComeAsAListWithHolesOrAKeyedMap() {
        BellaStatus man = new BellaStatus();
        man.mSex = "male";
        man.mAge = 30;
        Map<String, String> sir = Map.of("content", "先生你好", "gender", "male");
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/greet")
                .setValue(Arrays.asList(sir, null, Map.of("content", "小朋友你好", "age", "0-12")));
        rig.run(50);
        assertEquals("先生你好", api.getGreet(man));
        assertEquals("先生你好", api.getGreetOfficialDataItem(man).answer);

        // The list is replaced by a map keyed g1, which must give the same greeting with or
        // without a viewer.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/greet").setValue(Map.of("g1", sir));
        rig.run(50);
        assertEquals("先生你好", api.getGreet());
        assertEquals("先生你好", api.getGreet(man));
    }
}
