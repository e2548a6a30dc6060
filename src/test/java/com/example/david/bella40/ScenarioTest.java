/*
 * Walks a scenario answer through the 可以回答 list. Asking 門市在哪 offers regions, and tapping 台北
 * answers and narrows the list to one store. systemback restores the regions, and 台中 ends at a
 * leaf with the list hidden. rows and tapRow read and press the list entries. A second test builds
 * a three-item select-card list directly and checks its last card.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bellaui.RaiQAListViewData;
import com.example.david.bella40.script.DoingsCondition.DoingsConditionScriptList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.rai.nordelia.raiselectcard.CardListItem;

@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {
    @Rule public BellaRig rig = new BellaRig();

    /** The rows of the "可以回答" list, sorted, or [] while it is hidden. */
    static List<String> rows(BellaActivity bella) {
        List<String> rows = new ArrayList<>();
        // A hidden layout yields an empty list, so an empty result also stands for a leaf with no
        // choices left.
        if (bella.findViewById(R.id.qa_layout).getVisibility() != View.VISIBLE) return rows;
        ListAdapter adapter = ((ListView) bella.findViewById(R.id.qa_listview)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(((RaiQAListViewData) adapter.getItem(i)).getText());
        return rows;
    }

    static void tapRow(BellaActivity bella, String text) {
        ListView list = bella.findViewById(R.id.qa_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are made with adapter.getView rather than read from the list's children, so
            // entries not laid out can still be found and clicked.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // Reaching here means no row matched, and the failure message lists the rows shown.
        fail(text + " not in " + rows(bella));
    }

    @Test
    public void anAnswerWithAScenarioWalksItsBranchesBackAndToALeaf() {
        BellaActivity bella = VoiceAskTest.startBella(rig);
        VoiceAskTest.ask(rig, bella, "門市在哪");
        assertTrue(rig.until(() -> "請選擇地區".equals(VoiceAskTest.subtitle(bella)), 8000));
        assertEquals(Arrays.asList("台中", "台北"), rows(bella));
        assertEquals("可以回答", ((TextView) bella.findViewById(R.id.qa_title)).getText().toString());

        tapRow(bella, "台北");
        assertTrue(rig.until(() -> "台北有信義店".equals(VoiceAskTest.subtitle(bella)), 8000));
        assertTrue(rig.until(() -> rows(bella).equals(Arrays.asList("信義店")), 3000));

        // systemback is asked like a question and must step back one level, from the 台北 branch to
        // the region list.
        VoiceAskTest.ask(rig, bella, "systemback");
        assertTrue(rig.until(() -> rows(bella).equals(Arrays.asList("台中", "台北")), 8000));
        // A further second passes before the next tap on the restored list.
        rig.run(1000);

        tapRow(bella, "台中");
        assertTrue(rig.until(() -> "台中店在公益路".equals(VoiceAskTest.subtitle(bella)), 8000));
        assertTrue(rig.until(() -> rows(bella).isEmpty(), 3000));
    }

    @Test
    public void theLastCardOfAnOddListShowsTheExitWordNotAnImage() {
        BellaActivity bella = VoiceAskTest.startBella(rig);
        HashMap<String, String> images = new HashMap<>();
        images.put("b", "http://127.0.0.1:8080/b.png");
        // Three items a, b and c, with an image only for b, go straight to
        // DoingsConditionScriptList, and Doings builds the cards.
        new DoingsConditionScriptList(bella.mUnityFT, bella.mUIFT, bella, bella.mSelectCardView,
                new ArrayList<>(Arrays.asList("a", "b", "c")), images, "", true).Doings();
        ListAdapter cards = ((ListView) bella.mSelectCardView.findViewById(R.id.listview)).getAdapter();
        // With an odd count, the last card pairs c with the word 離開 on its right side, and its
        // right image URL must be the empty string.
        CardListItem last = (CardListItem) cards.getItem(cards.getCount() - 1);
        assertEquals("c離開", last.titleL + last.titleR);
        assertEquals("", ReflectionHelpers.getField(last, "urlR"));
    }
}
