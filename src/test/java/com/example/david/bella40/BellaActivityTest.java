/*
 * Starts BellaActivity under the rig and checks that the Unity, UI and setting fragments are in
 * place. It then checks that the config reached Unity as the expected messages: the model, a
 * background from the rig's server, position, scale and wave settings. Finally it checks that the
 * question cards include three titles from bella-db.json.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.david.bella40.setting.SettingFragment;
import com.example.david.bella40.uifg.UIFragment;
import com.example.david.bella40.unity.UnityFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.rai.nordelia.raiselectcard.CardListItem;

@RunWith(RobolectricTestRunner.class)
public class BellaActivityTest {
    @Rule public BellaRig rig = new BellaRig();

    @Test
    public void bellaTakesItsConfigSetsUpTheAvatarAndListsTheQuestions() {
        BellaActivity bella = rig.start(BellaActivity.class);
        assertTrue(bella.getSupportFragmentManager().findFragmentById(R.id.unity_fragment) instanceof UnityFragment);
        assertTrue(bella.getSupportFragmentManager().findFragmentById(R.id.ui_fragment) instanceof UIFragment);
        assertTrue(bella.getSupportFragmentManager().findFragmentById(R.id.setting_fragment) instanceof SettingFragment);

        // Only showFps is waited for; the other messages are checked right after without waiting,
        // so they must already have been sent by then.
        assertTrue(rig.until(() -> BellaRig.sent("showFps") != null, 5000));
        for (String sent : new String[]{"Main Camera.setCurrentModel(bella)",
                "backgroundCamera.setBackgroundImg(" + BellaRig.SERVER + "/background.png)",
                "bella.setModelPositionX(-0.2)", "bella.setModelPositionY(-0.1)", "bella.setModelScaleX(0.9)",
                "Mic Camera.setWaveHidden(waveSpeed,16)", "Mic Camera.setWaveHidden(wavePosition,0.89,-0.51)"}) {
            // The failure message carries the whole list Unity received, so a missing message can
            // be compared with what was sent.
            assertNotNull(sent + " in " + UnityPlayer.sentMessages, BellaRig.sent(sent));
        }

        // Gives the looper and the worker threads 100 ms more before the card list is read.
        rig.run(100);
        ListAdapter cards = ((ListView) bella.findViewById(R.id.SelectCardView).findViewById(R.id.listview)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Each card item holds two titles, a left and a right one, so both are collected before
        // the containsAll check.
        for (int i = 0; i < cards.getCount(); i++) {
            titles.add(((CardListItem) cards.getItem(i)).titleL);
            titles.add(((CardListItem) cards.getItem(i)).titleR);
        }
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("營業時間", "你是誰", "門市在哪")));
    }
}
