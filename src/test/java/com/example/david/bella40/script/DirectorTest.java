/*
 * Robolectric tests of Director walking the "store" scenario. setUp writes a 高雄 branch and its
 * answer into the database, builds a Director over a ScriptApiService and the rig's ApiService,
 * loads both into a RaiScriptData and keeps the last spoken answer in said. The tests then feed
 * text through handText and check what was said, whether the scenario is still running and which
 * branches are offered.
 */
package com.example.david.bella40.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.david.bella40.BellaRig;
import com.example.david.bella40.Interface.RaiScriptInterface;
import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.firebase.ScriptApiService;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DirectorTest {
    @Rule public BellaRig rig = new BellaRig();

    static final String UID = "corporator/YOUR_FIREBASE_UID/";
    Director director;
    RaiScriptData scripts;
    /**
     * Last answer text given to RaiScriptInterfaceData, or null when it came with no item.
     */
    String said;

    @Before
    public void setUp() {
        // 高雄's answer is stored under a key holding "_link_", as answers may be.
        FirebaseDatabase.getInstance().getReference(UID + "scenario/store/structure/高雄/id").setValue("s9_link_x");
        // The answer record sits under scenarioAnswer/<the branch's id>/a1 with content, age and
        // gender; age and gender hold "nil".
        DatabaseReference answer = FirebaseDatabase.getInstance().getReference(UID + "scenarioAnswer/s9_link_x/a1");
        answer.child("content").setValue("高雄店在中山路");
        answer.child("age").setValue("nil");
        answer.child("gender").setValue("nil");

        ApiService api = rig.apiService();
        ScriptApiService answers = new ScriptApiService("YOUR_FIREBASE_UID");
        // Lets the rig run 50 ms of pending work so the writes above are in place before the
        // scenario is read below.
        rig.run(50);
        // Director is given a plain Activity built by Robolectric.
        director = new Director(Robolectric.buildActivity(Activity.class).setup().get(), answers, api);
        scripts = new RaiScriptData();
        scripts.mInterface = new RaiScriptInterface() {
            public void RaiScriptInterfaceDatas(String q, ArrayList<OfficialData> data, String id, Long tag) {
            }

            public void RaiScriptInterfaceData(String q, OfficialDataItem data, String id, Long tag) {
                said = data == null ? null : data.answer;
            }
        };
        // Both the director and the API service are loaded as scripts into the same RaiScriptData.
        scripts.loadScript(director);
        scripts.loadScript(api);
        director.setScript(answers.getScenario("store"));
    }

    /**
     * A TreeSet sorts the branch texts, so the check does not depend on the list's order.
     */
    TreeSet<String> branches() {
        TreeSet<String> branches = new TreeSet<>();
        for (RaiQAListData branch : director.getQList()) branches.add(branch.getText());
        return branches;
    }

    @Test
    public void aWordOffTheScenarioGetsTheNoAnswerAndStaysOnItsLevel() {
        // Text matching no branch gets the no-answer reply, and the scenario and its three
        // branches stay.
        scripts.handText("今天天氣好嗎", new BellaStatus(), 1L);
        assertEquals("抱歉，貝拉聽不懂", said);
        assertTrue(director.haveScript());
        assertEquals("[台中, 台北, 高雄]", branches().toString());
    }

    @Test
    public void aBranchWhoseAnswerWasRemovedSaysTheScenarioIsUnfinishedAndEndsIt() {
        // Setting null removes the whole answer node; the 50 ms run lets that removal arrive
        // before the branch is chosen.
        FirebaseDatabase.getInstance().getReference(UID + "scenarioAnswer/s9_link_x").setValue(null);
        rig.run(50);
        scripts.handText("高雄", new BellaStatus(), 1L);
        assertEquals("很抱歉劇本未完成", said);
        assertFalse(director.haveScript());
    }
}
