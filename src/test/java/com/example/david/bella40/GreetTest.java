/*
 * Writes three greetings into the config, sets the user name to 小明 and clears LogEvt's visit data.
 * A 30-year-old female must be greeted with "#name" replaced by that name, and she then asks a
 * question. After she has been gone for longer than a visit lasts, an 8-year-old male must get the
 * child greeting. The log must then hold exactly one visit, with her gender, her age and two
 * content entries.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.david.bella40.script.LogEvt.LogEvt;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GreetTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void aFaceAfterNobodyIsGreetedByItsAgeAndSexAndTheVisitIsLogged() {
        ArrayList<Map<String, Object>> greet = new ArrayList<>();
        // The female greeting's age is "0", yet it is expected for the 30-year-old below, and
        // "#name" is expected to become the user name set next.
        greet.add(greeting("#name小姐你好", "0", "female"));
        greet.add(greeting("小朋友你好", "0-12", "male"));
        greet.add(greeting("先生你好", "13-200", "male"));
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/greet").setValue(greet);
        new BellaUserData(RuntimeEnvironment.getApplication()).setUserName("小明");
        ReflectionHelpers.setField(LogEvt.getInstance(), "mLogData", null); // no visit left by another test
        BellaActivity bella = rig.start(BellaActivity.class);
        rig.camera(bella);
        assertTrue(rig.until(() -> bella.getConfig, 10000));

        rig.face("female,30");
        assertTrue(rig.until(() -> BellaRig.subtitle(bella).equals("小明小姐你好"), 10000));
        rig.hear("營業時間");
        bella.OnUnityMessage("press down");
        assertTrue(rig.until(() -> BellaRig.subtitle(bella).equals("每天早上十點到晚上九點"), 15000));

        // She leaves: nobody for the 10 s a visit lasts, then a boy comes.
        rig.face("nobody");
        rig.run(300);
        // Moving mHavePeopleTime back 11 s, past the 10 s a visit lasts, ends her visit without a
        // real wait, so the boy counts as a new visitor.
        bella.mBellaStatus.mHavePeopleTime -= 11000;
        rig.run(300);
        rig.face("male,8");
        assertTrue(rig.until(() -> BellaRig.subtitle(bella).equals("小朋友你好"), 10000));
        Map<?, ?> visits = (Map<?, ?>) DatabaseValues.get("corporator/YOUR_FIREBASE_UID/log");
        // Only one visit has been logged, hers; the test expects the boy's visit not to be written
        // yet.
        assertEquals(1, visits.size());
        Map<?, ?> visit = (Map<?, ?>) visits.values().iterator().next();
        assertEquals("female", visit.get("gender"));
        assertEquals("30", visit.get("age"));
        assertEquals(2, ((Map<?, ?>) visit.get("content")).size());
    }

    /**
     * Builds one greeting record with the keys content, age and gender, in the shape written to
     * config/greet.
     */
    private static Map<String, Object> greeting(String content, String age, String gender) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("age", age);
        map.put("gender", gender);
        return map;
    }
}
