/*
 * Drives the wake-word feature three ways: the demo activity end to end, with heard phrases set
 * through VoiceRecorder.HEARD_PROPERTY; WakeUpMain, with engine events fed straight to its
 * listener; and the permission screen, with an empty result. The first two tests advance the main
 * looper so that events posted there reach their listeners before anything is checked.
 */
package com.fenririo.wakelibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.example.googlespeech.VoiceRecorder;
import com.fenririo.wakelibrary.tools.PermissionsUntil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WakeUpTest {

    @After
    public void silence() {
        // System properties last for the whole JVM, so a phrase left set here would be heard by
        // the next test's engine.
        System.clearProperty(VoiceRecorder.HEARD_PROPERTY);
    }

    @Test
    public void demoWakesOnItsWakeWordAloneAndStops() {
        WakeMainActivity activity = Robolectric.setupActivity(WakeMainActivity.class);
        System.setProperty(VoiceRecorder.HEARD_PROPERTY, "今天天氣如何");
        activity.findViewById(R.id.btn_start).performClick();
        // Half a second of looper time lets the engine's 100 ms check pick up this phrase. It
        // holds no wake word, so the expected log starts only at the success.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        System.setProperty(VoiceRecorder.HEARD_PROPERTY, "嗨，你好貝拉");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(getMainLooper()).idle();
        // The logged word is 你好貝拉, the matched wake word, not the whole heard phrase 嗨，你好貝拉.
        assertEquals(Arrays.asList("Wakeup Status: wakeup success", "Wakeup Word: 你好貝拉", "Wakeup Status: Stop"),
                ShadowLog.getLogsForTag("WakeUp").stream().map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void engineEventsBecomeCallbacksAndError3001Retries() {
        final List<String> calls = new ArrayList<>();
        WakeUpMain wake = new WakeUpMain(RuntimeEnvironment.getApplication(),
                (status, cause, code) -> calls.add(status + "|" + cause + "|" + code));
        wake.start();
        shadowOf(getMainLooper()).idle();
        // Events go straight to the listener, so no heard phrase is needed. The idle above already
        // delivered the engine's enter and ready, which give the first two expected callbacks.
        wake.getWakeupEventListener().onEvent("wp.data", "{\"errorCode\":0,\"errorDesc\":\"ok\",\"word\":\"你好貝拉\"}", null, 0, 0);
        wake.getWakeupEventListener().onEvent("wp.error", "{\"errorCode\":11,\"errorDesc\":\"mic\"}", null, 0, 0);
        // This error carries sub_error 3001 in place of errorCode. The expected calls show it
        // gives no failure callback but a fresh start, which repeats the first two statuses.
        wake.getWakeupEventListener().onEvent("wp.error", "{\"sub_error\":3001,\"desc\":\"busy\"}", null, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        wake.stop();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("喚醒初始化||0", "喚醒執行中||0", "喚醒成功|ok|0", "喚醒失敗|mic|11",
                "喚醒初始化||0", "喚醒執行中||0", "喚醒停止||0"), calls);
        // The retry's start got the engine ready, so the count starts over.
        assertEquals(0, wake.getMRetryCount());
    }

    @Test
    public void anInterruptedPermissionRequestIsADenial() {
        PermissionsUntil activity = Robolectric.setupActivity(PermissionsUntil.class);
        // A request that is interrupted comes back with empty arrays.
        activity.onRequestPermissionsResult(606, new String[0], new int[0]);
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
