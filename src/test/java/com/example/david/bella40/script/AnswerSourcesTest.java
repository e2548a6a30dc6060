/*
 * Checks answer sources outside ApiService. LocalServices is started from the local-services.json
 * test resource before each test and stopped after it, and the bella.camera.face property is
 * cleared so one test's face cannot reach another. One test loads SystemConfigScript and
 * IIIConfidenceScript into RaiScriptData. It checks the items handText returns and the question,
 * script class and tag each report carries. The other gives MicrosoftFaceDetect a blank frame and
 * reads back the sex and age set in the property, or the nopeople failure.
 */
package com.example.david.bella40.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.example.david.bella40.Interface.GeneralFaceDetect;
import com.example.david.bella40.Interface.RaiScriptInterface;
import com.example.david.bella40.firebase.OfficialData;
import com.example.david.bella40.firebase.OfficialDataItem;
import com.example.david.bella40.tool.MicrosoftFaceDetect;
import com.example.david.bella40.tool.faceDetectData;
import com.example.localservices.LocalServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnswerSourcesTest {
    private LocalServices services;

    @Before
    public void setUp() throws Exception {
        services = LocalServices.start(getClass().getResource("/local-services.json").getPath());
    }

    @After
    public void tearDown() {
        services.stop();
        System.clearProperty("bella.camera.face");
    }

    @Test
    public void loadedSystemAndQaScriptsAnswerTheirQuestions() {
        ArrayList<String> reported = new ArrayList<>();
        RaiScriptData scripts = new RaiScriptData();
        scripts.mInterface = new RaiScriptInterface() {
            public void RaiScriptInterfaceDatas(String q, ArrayList<OfficialData> data, String id, Long tag) {
            }
            public void RaiScriptInterfaceData(String q, OfficialDataItem data, String id, Long tag) {
                // Each report is question:script class name:tag, so the tag passed to handText
                // shows which loaded script answered it.
                reported.add(q + ":" + id + ":" + tag);
            }
        };
        scripts.loadScript(new SystemConfigScript());
        scripts.loadScript(new IIIConfidenceScript());

        OfficialDataItem item = scripts.handText("系統序號", new BellaStatus(), 1L);
        // 系統序號 answers with objdata bellaSN rather than answer text.
        assertEquals("bellaSN", item.objdata);
        item = scripts.handText("系統表情三", new BellaStatus(), 2L);
        assertEquals("這是表情3", item.answer);
        item = scripts.handText("請問貝拉幾歲", new BellaStatus(), 3L);
        assertEquals("貝拉今年三歲", item.answer);
        // An answer from IIIConfidenceScript also carries an expression and an intent.
        assertEquals("2", item.expression);
        assertEquals("age", item.intent);
        // Reports arrive in call order: the first two come from SystemConfigScript and the third
        // from IIIConfidenceScript.
        assertEquals("[系統序號:" + SystemConfigScript.class.getName() + ":1, 系統表情三:" + SystemConfigScript.class.getName()
                + ":2, 請問貝拉幾歲:" + IIIConfidenceScript.class.getName() + ":3]", reported.toString());
    }

    @Test
    public void faceDetectReportsTheCameraFacesToItsDelegate() throws Exception {
        // A blocking queue takes results from whichever thread the detector calls back on, and
        // each poll waits up to 5 seconds.
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        MicrosoftFaceDetect detect = new MicrosoftFaceDetect(new GeneralFaceDetect.GeneralFaceDetectInterFace() {
            public void ScriptDelegateData(faceDetectData result) {
                results.add(result);
            }
            public void ScriptDelegateFail(String reason) {
                results.add(reason);
            }
        });
        // The frame is a blank 640 by 480 bitmap; the expected sex and age come from the
        // bella.camera.face property, not from its pixels.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

        System.setProperty("bella.camera.face", "female,25");
        detect.faceDetect(frame);
        faceDetectData faces = (faceDetectData) results.poll(5, TimeUnit.SECONDS);
        assertNotNull(faces);
        assertEquals("female", faces.getFaceDetectDataSex());
        assertEquals(25, faces.getFaceDetectDataAge());

        System.setProperty("bella.camera.face", "nobody");
        detect.faceDetect(frame);
        // A value that is not sex,age is expected to arrive through ScriptDelegateFail as the
        // reason nopeople, the only strings the queue receives.
        assertEquals("nopeople", results.poll(5, TimeUnit.SECONDS));
    }
}
