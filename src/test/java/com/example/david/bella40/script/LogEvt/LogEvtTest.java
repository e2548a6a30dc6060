/*
 * Tests of the LogEvt singleton's visitor sessions. A greeting opens a session; answers, received
 * statuses and functions are added to it; the next greeting or putData uploads it under
 * corporator/<mUUID>/log, and functions go under corporator/<mUUID>/fun. Because the singleton
 * carries its session from one test to the next, each test starts by uploading what is left,
 * emptying the database and fixing mUUID, so the paths read back are always corporator/u/...
 */
package com.example.david.bella40.script.LogEvt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.david.bella40.DatabaseValues;
import com.example.david.bella40.script.BellaStatus;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogEvtTest {
    /**
     * A status with only the sex and age set, which the session records as gender and age.
     */
    static BellaStatus visitor(String sex, int age) {
        BellaStatus status = new BellaStatus();
        status.mSex = sex;
        status.mAge = age;
        return status;
    }

    /** The last test's session is uploaded before the database is emptied. */
    @Before
    public void emptyDatabase() {
        LogEvt.getInstance().putData();
        FirebaseDatabase.reset("{}");
        // Makes the database paths corporator/u/log and corporator/u/fun.
        LogEvt.mUUID = "u";
    }

    @Test
    public void aVisitorsSessionGoesUpWhenTheNextVisitorIsGreetedIfItHoldsTwoAnswers() throws Exception {
        LogEvt log = LogEvt.getInstance();

        log.SetLogData(LogEvt.LogEvtDoingsGreet, visitor("female", 25));
        log.AddItem("", "你好", "");
        // The two answers are added more than a second apart; the content check below expects two
        // entries.
        Thread.sleep(1100);
        log.AddItem("營業時間", "每天早上十點到晚上九點", "幾點開門");
        // One true and one false give received 2 and receivedsuccessfully 1 below.
        log.SetReceivedStatus(true);
        log.SetReceivedStatus(false);
        log.AddFun("猜年齡");
        // Greeting the next visitor uploads the woman's session.
        log.SetLogData(LogEvt.LogEvtDoingsGreet, visitor("male", 40));

        Map<?, ?> sessions = (Map<?, ?>) DatabaseValues.get("corporator/u/log");
        assertEquals(1, sessions.size());
        Map<?, ?> session = (Map<?, ?>) sessions.values().iterator().next();
        Map<?, ?> content = (Map<?, ?>) session.get("content");
        assertEquals(2, content.size());
        // The third argument of AddItem is stored in the entry as SQ.
        assertTrue(content.values().toString(), content.values().toString().contains("SQ=幾點開門"));
        assertEquals("female", session.get("gender"));
        // Age comes back as the string "25", while the two counts come back as Long.
        assertEquals("25", session.get("age"));
        assertEquals("http://icons.example/Bella_Model/WebIcon/female.png", session.get("userImg"));
        assertEquals(2L, session.get("received"));
        assertEquals(1L, session.get("receivedsuccessfully"));
        assertEquals(Arrays.asList("猜年齡"), ((Map<?, ?>) DatabaseValues.get("corporator/u/fun")).values().iterator().next());

        // The man's session has one answer only: it is dropped when the next visitor is greeted.
        log.AddItem("你是誰", "我是貝拉", "你是誰");
        // Greeting the next visitor again; the man's one-answer session must not be added.
        log.SetLogData(LogEvt.LogEvtDoingsGreet, visitor("0", 0));
        assertEquals(1, ((Map<?, ?>) DatabaseValues.get("corporator/u/log")).size());
    }

    @Test
    public void aReceivedStatusOrFunBeforeAnyGreetingOpensASession() throws Exception {
        LogEvt log = LogEvt.getInstance();

        // No greeting comes first, yet the status and function still open a session, which putData
        // then uploads.
        log.SetReceivedStatus(false);
        log.AddFun("猜年齡");
        log.AddItem("", "你好", "");
        Thread.sleep(1100);
        log.AddItem("猜年齡", "我猜你25歲", "");
        log.putData();
        Map<?, ?> session = (Map<?, ?>) ((Map<?, ?>) DatabaseValues.get("corporator/u/log")).values().iterator().next();
        assertEquals(1L, session.get("received"));
        assertEquals(Arrays.asList("猜年齡"), ((Map<?, ?>) DatabaseValues.get("corporator/u/fun")).values().iterator().next());
    }
}
