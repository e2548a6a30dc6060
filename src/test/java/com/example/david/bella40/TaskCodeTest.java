/*
 * Checks that an answer's task code makes Bella act. answer writes three questions into the
 * Firebase database, each with one content and task code pair, before BellaActivity starts. ask
 * queues the question with rig.hear, presses the mic and waits for Bella to say the content. The
 * debug-mode code is checked by the settings panel's top margin and its age, sex and people-count
 * texts. The guess-age code is checked by the spoken guess for the faked face male,30, and the
 * open-web code by the URL the web view last loaded.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.david.bella40.tool.EclifeLog;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaskCodeTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void answersRunTheirTaskCodes() {
        answer("除錯模式", "進入除錯模式", "debugMode");
        answer("猜我幾歲", "來猜吧", "GuessAge");
        answer("打開網頁", "好的", "openWeb:http://127.0.0.1:8080/page.html");
        BellaActivity bella = rig.start(BellaActivity.class);
        rig.camera(bella);
        // The faked face supplies the 30 and male that the debug texts and the spoken age guess
        // are later expected to show.
        rig.face("male,30");
        assertTrue(rig.until(() -> bella.getConfig, 10000));

        ask(rig, bella, "你是誰", "我是貝拉");
        // After this answer Bella is also expected to say the serial number EclifeLog holds.
        assertTrue(rig.until(() -> BellaRig.said(EclifeLog.getInstance().getSN()), 10000));

        ask(rig, bella, "除錯模式", "進入除錯模式");
        View debug = bella.findViewById(R.id.setting_fragment);
        // The debug-mode task code is checked by the settings panel's top margin being 0.
        assertEquals(0, ((ConstraintLayout.LayoutParams) debug.getLayoutParams()).topMargin);
        assertTrue(rig.until(() -> text(bella, R.id.mBella).equals("age:30 sex:male"), 10000));
        assertEquals("1", text(bella, R.id.mPeopleCountTV));

        ask(rig, bella, "猜我幾歲", "來猜吧");
        assertTrue(rig.until(() -> BellaRig.said("我猜你30歲"), 15000));

        ask(rig, bella, "打開網頁", "好的");
        View web = bella.findViewById(R.id.raiwebview);
        assertTrue(rig.until(() -> web.getVisibility() == View.VISIBLE, 10000));
        assertEquals("http://127.0.0.1:8080/page.html", shadowOf(find(web)).getLastLoadedUrl());
    }

    /** The visitor presses the mic button and says question; Bella answers answer. */
    static void ask(BellaRig rig, BellaActivity bella, String question, String answer) {
        rig.hear(question);
        // The question goes to rig.hear before the press down message, the same order
        // VoiceAskTest.ask uses.
        bella.OnUnityMessage("press down");
        // The question is the assertion message, so a failure names the question that went
        // unanswered within 15000.
        assertTrue(question, rig.until(() -> BellaRig.said(answer), 15000));
    }

    /** The database gets question with an answer for each content and task code pair. */
    static void answer(String question, String... contentAndTaskCode) {
        Map<String, Object> answers = new HashMap<>();
        // Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException at i
        // + 1.
        for (int i = 0; i < contentAndTaskCode.length; i += 2) {
            Map<String, Object> item = new HashMap<>();
            item.put("content", contentAndTaskCode[i]);
            item.put("task code", contentAndTaskCode[i + 1]);
            // Keys use i, which steps by 2, so pairs land under a0, a2, a4 and so on; for example,
            // answer(q, "好的", "openWeb:...") writes answer/a0 with content 好的 and task code
            // openWeb:....
            answers.put("a" + i, item);
        }
        Map<String, Object> qa = new HashMap<>();
        qa.put("answer", answers);
        qa.put("class", 1);
        // setValue replaces the whole node at official/question, so answers written there earlier
        // for that question are dropped.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/official/" + question).setValue(qa);
    }

    private static String text(BellaActivity bella, int id) {
        return ((TextView) bella.findViewById(id)).getText().toString();
    }

    private static WebView find(View view) {
        // find returns the first WebView in depth-first child order, or null; R.id.raiwebview may
        // itself be the WebView or a container holding one.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((android.view.ViewGroup) view).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }
}
