/*
 * Drives Bella's voice questions from start to answer. startBella starts BellaActivity and waits
 * for its config. ask queues words with rig.hear, sends press down, waits for the listening
 * status, runs rig time for the length of the speech and sends press up. subtitle reads the first
 * text of the first panel under R.id.uicontrol. The tests check the answered and default no-answer
 * subtitles and an answer voice whose progress reaches 100, whether the media plays or the cached
 * file is empty; they also check the synthesizer's refusal of empty text and a debug config value
 * reaching Unity.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.david.bella40.script.BellaStatus;
import com.example.david.bella40.tool.DownloadFile;
import com.example.david.bella40.tool.xfyun;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VoiceAskTest {
    @Rule public BellaRig rig = new BellaRig();

    static final String OPENING_HOURS = "每天早上十點到晚上九點";

    /** Bella's subtitle. */
    static String subtitle(BellaActivity bella) {
        // The subtitle is found by position: the first child of uicontrol is the panel and its
        // first child is the subtitle TextView, so reordering that layout breaks every test that
        // reads it.
        ViewGroup panel = (ViewGroup) ((ViewGroup) bella.findViewById(R.id.uicontrol)).getChildAt(0);
        return ((TextView) panel.getChildAt(0)).getText().toString();
    }

    static BellaActivity startBella(BellaRig rig) {
        BellaActivity bella = rig.start(BellaActivity.class);
        // Every test that uses this proceeds only after getConfig turns true; otherwise the
        // assertion fails at the 5000 limit.
        assertTrue(rig.until(() -> bella.getConfig, 5000));
        return bella;
    }

    /** Holds the record button while the words are said, then lets go. */
    static void ask(BellaRig rig, BellaActivity bella, String words) {
        rig.hear(words);
        bella.OnUnityMessage("press down");
        assertTrue(rig.until(() -> bella.getModelStatus() == BellaStatus.MODEL_LISTEN, 5000));
        // Rig time runs for 200 per character plus 100 before letting go, so the four characters
        // of 營業時間 hold the button for 900.
        rig.run(words.length() * 200 + 100);
        bella.OnUnityMessage("press up");
    }

    @Test
    public void pressDownHearsTheQuestionAndPressUpSendsItForBellaToAnswer() {
        BellaActivity bella = startBella(rig);
        ask(rig, bella, "營業時間");
        // The opening-hours text is the answer the rig's database gives for 營業時間, the same text
        // ApiServiceTest expects.
        assertTrue(rig.until(() -> OPENING_HOURS.equals(subtitle(bella)), 8000));
        // BellaRig.sent looks up a message sent to Unity; a motion command is expected to go out
        // with the answer.
        assertNotNull(BellaRig.sent("bella.setModelMotion(1)"));
        bella.OnUnityMessage("press up"); // while she speaks: nothing to end

    }

    @Test
    public void aQuestionNothingAnswersGetsTheDefaultNoAnswer() {
        BellaActivity bella = startBella(rig);
        ask(rig, bella, "今天天氣好嗎");
        assertTrue(rig.until(() -> "抱歉，貝拉聽不懂".equals(subtitle(bella)), 8000));
    }

    @Test
    public void anActionWithNoItemGetsTheDefaultNoAnswer() {
        BellaActivity bella = startBella(rig);
        // bellaAction gets an empty first argument and a null second one; the subtitle must still
        // fall back to 抱歉，貝拉聽不懂.
        bella.bellaAction("", null, "Greet");
        assertTrue(rig.until(() -> "抱歉，貝拉聽不懂".equals(subtitle(bella)), 8000));
    }

    @Test
    public void anAnswerWithAVoicePlaysItUnderItsSubtitle() {
        String voice = BellaRig.SERVER + "/fine.mp3";
        // The media info gives ShadowMediaPlayer a duration of 2000 and no preparation delay for
        // this URL, so the player can prepare and complete rather than fail on an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        askAndHearToTheEnd(voice);
    }

    @Test
    public void aCachedVoiceThatCannotBePlayedStillEndsItsAnswer() throws Exception {
        String voice = BellaRig.SERVER + "/cut.mp3";
        File mp3 = RuntimeEnvironment.getApplication().getExternalFilesDir("mp3");
        // createNewFile makes an empty file under the name DownloadFile.getFielName gives the URL,
        // so the voice is found cached but has nothing to play; the assertion also fails if the
        // file already exists.
        assertTrue(new File(mp3, new DownloadFile().getFielName(voice)).createNewFile()); // a download cut short
        askAndHearToTheEnd(voice);
    }

    @Test
    public void speechTheSynthesizerRefusesIsNotTakenForSpeaking() {
        BellaActivity bella = startBella(rig);
        // mXfyun is read by reflection from mScriptFactory so the test works on the synthesizer
        // wrapper Bella itself uses.
        xfyun voice = ReflectionHelpers.getField(bella.mScriptFactory, "mXfyun");
        voice.startSpeaking("", ""); // the synthesizer starts no empty text
        assertFalse(voice.IsSpeaking());
    }

    @Test
    public void theDebugConfigSetsTheRecordButton() {
        startBella(rig);
        // Written after start, setRecordBtnAlpha 1 is expected to reach Unity as setWaveHidden
        // with recordBtnAlpha and 1 within 3000.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/debugConfig/setRecordBtnAlpha").setValue("1");
        assertTrue(rig.until(() -> BellaRig.sent("Mic Camera.setWaveHidden(recordBtnAlpha,1)") != null, 3000));
    }

    /** Asks 你好嗎, answered 我很好 with the voice: its subtitle shows and its progress runs to the end. */
    private void askAndHearToTheEnd(String voice) {
        // The answer goes under a1 as two separate values, content and then voice url, before
        // BellaActivity starts.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/official/你好嗎/answer/a1/content").setValue("我很好");
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/official/你好嗎/answer/a1/voice/url").setValue(voice);
        BellaActivity bella = startBella(rig);
        ask(rig, bella, "你好嗎");
        assertTrue(rig.until(() -> "我很好".equals(subtitle(bella)), 8000));
        ViewGroup panel = (ViewGroup) ((ViewGroup) bella.findViewById(R.id.uicontrol)).getChildAt(0);
        // The progress bar is the panel's second child; reaching 100 marks the answer as run to
        // its end.
        assertTrue(rig.until(() -> ((ProgressBar) panel.getChildAt(1)).getProgress() == 100, 5000));
    }
}
