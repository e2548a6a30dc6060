/*
 * Starts local services from local-services.json, turns DialogFlow on in the config and adds two
 * official questions whose answers carry the task codes closeDialogFlow and openDialogFlow.
 * Questions are asked by voice and checked against the subtitle. A general question is answered
 * while chat is open, and later config writes must not register the DialogFlow script twice. After
 * closing, the same question gets the not-understood reply, and after reopening chat answers
 * again.
 */
package com.example.david.bella40;

import static com.example.david.bella40.VoiceAskTest.subtitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.localservices.LocalServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogFlowTest {
    @Rule public BellaRig rig = new BellaRig();
    private LocalServices services;
    private BellaActivity bella;

    @Before
    public void setUp() throws Exception {
        // The services start before the test's activity and are stopped in tearDown, even when the
        // test fails.
        services = LocalServices.start(getClass().getResource("/local-services.json").getPath());
        DatabaseReference uid = FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID");
        // The flag is written as the string "true", not a boolean.
        uid.child("config/DalogFlow").setValue("true");
        uid.child("official/關閉聊天").setValue(qa("好的，不聊了", "closeDialogFlow"));
        uid.child("official/開啟聊天").setValue(qa("好的，來聊天", "openDialogFlow"));
    }

    @After
    public void tearDown() {
        services.stop();
    }

    @Test
    public void dialogFlowAnswersWhileOpenByConfigOrTaskCode() {
        bella = rig.start(BellaActivity.class);
        assertTrue(rig.until(() -> bella.getConfig, 3000));
        assertTrue(ask("今天天氣如何", "今天是晴天，適合出門走走"));
        // Later config writes leave it registered once, so a question goes to it once.
        DatabaseReference config = FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config");
        config.child("SelectSkin").setValue("bella_homewear");
        rig.run(500);
        config.child("SelectSkin").setValue("bella");
        rig.run(500);
        // mScriptArr is read by reflection; a frequency of 1 after two SelectSkin writes shows the
        // script was not added again.
        List<?> scripts = ReflectionHelpers.getField(bella.mSrc, "mScriptArr");
        assertEquals(1, Collections.frequency(scripts, bella.mRaiDalogFlowScript));
        assertTrue(ask("關閉聊天", "好的，不聊了"));
        assertTrue(ask("今天天氣如何", "抱歉，貝拉聽不懂"));
        assertTrue(ask("開啟聊天", "好的，來聊天"));
        assertTrue(ask("講個笑話", "貝拉今天不說笑話"));
    }

    private boolean ask(String question, String answer) {
        // Waits until no event is in progress so the press starts a fresh turn; the result is
        // ignored, and an app still busy shows up as a wrong subtitle.
        rig.until(() -> bella.mScriptFactory.getDoingsConditionEvtItem() == null, 15000);
        rig.hear(question);
        bella.OnUnityMessage("press down");
        // True once the subtitle equals the expected answer within 15 s, otherwise false.
        return rig.until(() -> answer.equals(subtitle(bella)), 15000);
    }

    /**
     * Builds an official question record: answer.a1 holds the content and the task code, and class
     * is 1.
     */
    private static Map<String, Object> qa(String content, String taskCode) {
        Map<String, Object> a1 = new HashMap<>();
        a1.put("content", content);
        a1.put("task code", taskCode);
        Map<String, Object> answer = new HashMap<>();
        answer.put("a1", a1);
        Map<String, Object> qa = new HashMap<>();
        qa.put("answer", answer);
        qa.put("class", 1);
        return qa;
    }
}
