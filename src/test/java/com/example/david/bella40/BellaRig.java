package com.example.david.bella40;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.sdk_demo.FaceUtil;
import com.caldalix.dlib.Constants;
import com.example.david.bella40.firebase.ApiService;
import com.example.david.bella40.script.BellaStatusTest;
import com.example.david.bella40.tool.CameraPreview;
import com.example.david.bella40.tool.FirebaseSerive;
import com.example.david.bella40.userData.LoveLV;
import com.example.googlespeech.VoiceRecorder;
import com.google.firebase.database.FirebaseDatabase;
import com.iflytek.cloud.SpeechSynthesizer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The app's test rig, a rule: {@code @Rule public BellaRig rig = new BellaRig();}. Before each test
 * the database holds bella-db.json, the mic hears nothing, nobody is in front of the camera, Unity's
 * sent messages are cleared, the local time is noon, the dlib model is in place (so the launch downloads nothing) and the
 * app's storage ("bella.external_sd") is inside Robolectric's external storage. What a thread of the
 * app throws uncaught (what would crash it) is kept in crashes. After it, the activities it started
 * are destroyed (their timers stop) and the settings are put back.
 */
public class BellaRig extends ExternalResource {
    /** The media server bella-db.json's URLs name; load(server) points them at a test's server. */
    public static final String SERVER = "http://127.0.0.1:8080";

    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();
    private final List<CameraPreview> mCameras = new ArrayList<>();
    private String mBoard;
    private final TimeZone mZone = TimeZone.getDefault();
    private Thread.UncaughtExceptionHandler mHandler;
    /** What the app's threads other than the main one threw uncaught since the test began. */
    public final List<Throwable> crashes = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        mBoard = Build.BOARD;
        TimeZone.setDefault(BellaStatusTest.zoneAt(12));
        mHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        File sd = new File(Environment.getExternalStorageDirectory(), "external_sd");
        System.setProperty("bella.external_sd", sd + "/");
        new File(Constants.getFaceShapeModelPath()).createNewFile();
        load(SERVER);
        hear("");
        face("nobody");
        UnityPlayer.sentMessages.clear();
        SpeechSynthesizer.spokenTexts.clear();
    }

    @Override
    protected void after() {
        mCameras.clear();
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (!controller.get().isDestroyed()) controller.destroy();
        }
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
        TimeZone.setDefault(mZone);
        ReflectionHelpers.setStaticField(Build.class, "BOARD", mBoard);
        System.clearProperty("bella.external_sd");
        System.clearProperty(VoiceRecorder.HEARD_PROPERTY);
        System.clearProperty(FaceUtil.CAMERA_FACE_PROPERTY);
    }

    /** The database starts again from bella-db.json, its media URLs on server. */
    public void load(String server) {
        InputStream in = BellaRig.class.getResourceAsStream("/bella-db.json");
        String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        FirebaseDatabase.reset(json.replace(SERVER, server));
    }

    /** What the mic hears in the next listening turn ("" = silence). */
    public void hear(String words) {
        System.setProperty(VoiceRecorder.HEARD_PROPERTY, words);
    }

    /** Who is in front of the camera: "nobody" or "gender,age[,eyeX,eyeY]". */
    public void face(String face) {
        System.setProperty(FaceUtil.CAMERA_FACE_PROPERTY, face);
    }

    /** The device's board, e.g. "rk30sdk" for the kiosk. */
    public void board(String board) {
        ReflectionHelpers.setStaticField(Build.class, "BOARD", board);
    }

    /** Starts the activity as the manifest does (created, started, resumed, visible). */
    public <T extends Activity> T start(Class<T> activity) {
        ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /**
     * Opens the camera of a started activity (its cam_preview) as its surface appears; from now on
     * run() and until() hand it a frame every 100 ms, showing whoever face() puts in front of it.
     */
    public CameraPreview camera(Activity activity) {
        CameraPreview preview = activity.findViewById(R.id.cam_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 640, 480);
        mCameras.add(preview);
        return preview;
    }

    /** The started activity is closed and destroyed; its camera's surface goes with its window. */
    public void close(Activity activity) {
        CameraPreview preview = activity.findViewById(R.id.cam_preview);
        if (preview != null) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
            mCameras.remove(preview);
        }
        for (ActivityController<? extends Activity> controller : mStarted) {
            if (controller.get() == activity) controller.destroy();
        }
    }

    /** The cameras camera() opened send no more frames, as a camera that stopped would. */
    public void cameraStops() {
        mCameras.clear();
    }

    /** Lets ms pass: the main looper's clock and, alongside, the app's worker threads and timers. */
    public void run(long ms) {
        until(() -> false, ms);
    }

    /** Runs as run() does until done is true (then true) or ms have passed (then false). */
    public boolean until(BooleanSupplier done, long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            for (CameraPreview preview : mCameras) {
                Camera camera = ReflectionHelpers.getField(preview, "mCamera");
                if (t % 100 == 0 && camera != null) ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(preview.buffer);
            }
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The first message sent to the Unity player that contains part, or null. */
    public static String sent(String part) {
        synchronized (UnityPlayer.sentMessages) {
            for (String message : UnityPlayer.sentMessages) {
                if (message.contains(part)) return message;
            }
        }
        return null;
    }

    /** Whether Bella has said (begun to speak) text since the test began. */
    public static boolean said(String text) {
        return SpeechSynthesizer.spokenTexts.contains(text);
    }

    /** Bella's subtitle: the text of the answer panel (uicontrol) of the Bella screen. */
    public static String subtitle(Activity bella) {
        ViewGroup answer = (ViewGroup) ((ViewGroup) bella.findViewById(R.id.uicontrol)).getChildAt(0);
        return ((TextView) answer.getChildAt(0)).getText().toString();
    }
    /** How many configs the ApiService of apiService() has been given. */
    public int configs;

    /** An ApiService in a plain activity, listening to the database's config as BellaActivity's does. */
    public ApiService apiService() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        LoveLV.getInstance(act);
        ApiService api = new ApiService(act);
        api.mInterface = new FirebaseSerive() {
            public void ServiceDebugConfig(JSONObject config) {
            }

            public void ServiceGetConfig(JSONObject config) {
                configs++;
            }

            public void ServiceTaskCode(String code, String msg, int dataAction) {
            }
        };
        api.getConfig("YOUR_FIREBASE_UID");
        return api;
    }
}
