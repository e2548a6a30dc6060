/*
 * Drives the test screen's switches and buttons in order and checks the status text each one
 * writes. Unity and speech first report that they are not initialised. Unity then cycles models
 * with next and last, speech records what hear() set and then speaks, and face detection and dlib
 * report the face set by face(). A stalled camera must not crash any thread, and the API service
 * must report that it is ready. The order matters because each button works only after its switch.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.david.bella40.tool.CameraPreview;
import com.iflytek.cloud.SpeechSynthesizer;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BellaTestActivityTest {
    @Rule public BellaRig rig = new BellaRig();
    private BellaTestActivity activity;

    @Test
    public void eachSwitchAndButtonDoesWhatItsStatusSays() {
        // A 30-year-old male with eyes at (0.25, 0.5); these values reappear in eyeMsg,
        // dlibStatusMessage and dlibMessage below.
        rig.face("male,30,0.25,0.5");
        activity = rig.start(BellaTestActivity.class);
        // Before unityswitch is tapped, the model buttons report that Unity is not initialised.
        tap(R.id.nextUnitybutton);
        assertEquals("unity尚未初始化", text(R.id.textMsg));
        // The speak button reports the same before xfyunswitch is tapped.
        tap(R.id.spkbutton);
        assertEquals("語音上未初始化", text(R.id.textMsg));

        tap(R.id.unityswitch);
        assertEquals("初始化unity", text(R.id.textMsg));
        assertTrue(rig.until(() -> BellaRig.sent("onAndroidMsg(init)") != null, 3000));
        tap(R.id.nextUnitybutton);
        assertEquals("顯示bella_ecl", text(R.id.textMsg));
        // One next and then three lasts: the messages checked below step through bella_ecl,
        // bella_iii_lunar, bella and bella_iii_DBF, each setCurrentModel followed by onAndroidMsg
        // for its step.
        tap(R.id.lastUnitybutton);
        tap(R.id.lastUnitybutton);
        tap(R.id.lastUnitybutton);
        assertEquals("顯示bella_iii_DBF", text(R.id.textMsg));
        // Only Main Camera messages are kept, and endsWith leaves room for earlier ones such as
        // the init message.
        String models = UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("Main Camera.")).collect(Collectors.joining(", "));
        assertTrue(models, models.endsWith("Main Camera.setCurrentModel(bella_ecl), Main Camera.onAndroidMsg(next), "
                + "Main Camera.setCurrentModel(bella_iii_lunar), Main Camera.onAndroidMsg(last), Main Camera.setCurrentModel(bella), "
                + "Main Camera.onAndroidMsg(last), Main Camera.setCurrentModel(bella_iii_DBF), Main Camera.onAndroidMsg(last)"));
        // A second toggle reports there is no close function, and a third reports that Unity is
        // already running.
        tap(R.id.unityswitch);
        assertEquals("尚無關閉功能", text(R.id.textMsg));
        tap(R.id.unityswitch);
        assertEquals("unity已啟動", text(R.id.textMsg));

        tap(R.id.xfyunswitch);
        assertEquals("初始化語音", text(R.id.textMsg));
        rig.hear("你好貝拉");
        tap(R.id.recbutton);
        // The button's own text shows recording; the next line waits up to 8 s for it to change
        // back once the heard words arrive.
        assertEquals("收音中", text(R.id.recbutton));
        assertTrue(rig.until(() -> text(R.id.recbutton).equals("收音"), 8000));
        assertEquals("你好貝拉", text(R.id.textMsg));
        tap(R.id.spkbutton);
        assertEquals("發音", text(R.id.textMsg));
        // Four seconds for the speaker; the last entry in spokenTexts must start with the demo
        // text.
        rig.run(4000);
        assertTrue(SpeechSynthesizer.spokenTexts.toString(), SpeechSynthesizer.spokenTexts.get(SpeechSynthesizer.spokenTexts.size() - 1).startsWith("黑化黑灰化肥"));

        tap(R.id.faceswitch);
        // The face switch picks up the face set by face() before the activity started and must
        // count one within a second.
        assertTrue(rig.until(() -> text(R.id.faceCount).equals("count:1"), 1000));
        assertEquals("eye:0.25   ,0.5", text(R.id.eyeMsg));
        assertTrue(text(R.id.facearea).startsWith("FaceArea:0."));

        tap(R.id.dlibswitch);
        assertTrue(rig.until(() -> text(R.id.textMsg).equals("dlib啟動完成"), 3000));
        // The camera is opened only once dlib is ready; from then on the rig feeds it a frame
        // every 100 ms.
        CameraPreview camera = rig.camera(activity);
        assertTrue(rig.until(() -> text(R.id.dlibStatusMessage).equals("x:0.25   y:0.5"), 3000));
        assertEquals("age:30   sex:male", text(R.id.dlibMessage));
        assertEquals("COunt:1", text(R.id.dlibCountMessage));
        // Its camera stops for the watchdog's 50 s: this screen takes no camera status.
        rig.cameraStops();
        // Moving the last frame time 51 s back sets off the watchdog without a real wait, and
        // cameraStops() keeps any new frame from resetting it.
        ReflectionHelpers.setField(camera, "mPreviewFramTime", System.currentTimeMillis() - 51000);
        rig.run(2000);
        // crashes holds whatever the app's other threads threw uncaught, so an empty list means
        // the watchdog ran without crashing.
        assertTrue(rig.crashes.toString(), rig.crashes.isEmpty());

        tap(R.id.apiserviceswitch);
        assertTrue(rig.until(() -> text(R.id.textMsg).equals("API初始化完成"), 3000));
    }

    /**
     * Each tap is followed by 10 ms of rig time, so posted work and worker threads update the
     * status text before it is read.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        rig.run(10);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
