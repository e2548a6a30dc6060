package com.example.raimediaplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;

import com.example.raimediaplayer.ControlView.TVOnAnimation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RaiMediaPlayerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Integer> modes = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private String url;
    private RaiMediaPlayer player;
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (path.startsWith("/cut")) {
                // The connection drops partway through the body.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[1000]);
                exchange.getResponseBody().flush();
                throw new IllegalStateException("connection lost");
            } else {
                exchange.sendResponseHeaders(200, 4096);
                exchange.getResponseBody().write(new byte[4096]);
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("bella.external_sd", tmp.newFolder("sd") + "/");
        System.setProperty("bella.internal_sd", tmp.newFolder("internal") + "/");

        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        player = new RaiMediaPlayer(activity);
        activity.setContentView(player);
        player.setActivity(activity);
        player.delegate = new RaiMediaPlayerInterface() {
            @Override public void RaiMedPlayerMode(int mode, String id) { modes.add(mode); }
            @Override public void RaiQAbtnListener(int button) { }
        };
    }

    @After
    public void tearDown() {
        player.Hide();
        player.PlayerClear();
        server.stop(0);
        System.clearProperty("bella.external_sd");
        System.clearProperty("bella.internal_sd");
    }

    @Test
    public void timedListDownloadsPlaysThenReplaysFromTheCache() throws Exception {
        player.StrUrlByraimediaplayItem(items("/v.mp4", "/p.jpg"), false, false);
        waitFor(() -> modes.contains(RaiMediaPlayerInterface.VedioAllEnd));
        assertEquals(asList(2, 3, 2, 3, 4, 4, 5), modes);
        assertTrue(new File(tmp.getRoot(), "sd/Test/" + RaiMediaPlayer.MD5(url + "/v.mp4") + ".mp4").exists());
        assertEquals(View.GONE, player.findViewById(R.id.dwcbar).getVisibility());

        modes.clear();
        player.StrUrlByraimediaplayItem(items("/v.mp4", "/p.jpg"), false, false);
        waitFor(() -> modes.contains(RaiMediaPlayerInterface.VedioAllEnd));
        assertEquals(asList(3, 3, 4, 4, 5), modes);
        assertEquals(1, (int) requests.get("/v.mp4"));
        assertEquals(1, (int) requests.get("/p.jpg"));
    }

    @Test
    public void qaListStartsAfterTvOnAndAFailingVideoIsRetriedThenSkipped() throws Exception {
        player.StrUrlByraimediaplayItem(items("/missing.mp4", "/p.jpg"), true, false);
        player.TVon();
        waitFor(() -> modes.contains(RaiMediaPlayerInterface.VedioAllEnd));
        assertEquals(4, (int) requests.get("/missing.mp4"));
        assertEquals("無法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(modes.toString(), modes.contains(RaiMediaPlayerInterface.VideoStart));
    }

    @Test
    public void anImageWhoseDownloadBreaksOffIsRetriedAndNotCached() throws Exception {
        player.StrUrlByraimediaplayItem(items("/v.mp4", "/cut.jpg"), false, false);
        waitFor(() -> modes.contains(RaiMediaPlayerInterface.VedioAllEnd));
        assertEquals(4, (int) requests.get("/cut.jpg"));
        assertFalse(new File(tmp.getRoot(), "sd/Test/" + RaiMediaPlayer.MD5(url + "/cut.jpg") + ".jpg").exists());
    }

    @Test
    public void leavingTheScreenReleasesTheVideoPlayer() throws Exception {
        // The screen goes while the video downloads; the player must not play it afterwards.
        player.StrUrlByraimediaplayItem(items("/v.mp4", "/p.jpg"), false, false);
        controller.pause().stop().destroy();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertFalse(modes.toString(), modes.contains(RaiMediaPlayerInterface.VideoEnd));
    }

    @Test
    public void tvOnAnimationGrowsSmoothlyToNormalSize() {
        TVOnAnimation on = new TVOnAnimation();
        on.delegate = () -> { };
        on.initialize(100, 100, 100, 100);
        on.setStartTime(0);
        float[] last = new float[9];
        last[Matrix.MSCALE_Y] = 0.01f;
        for (int ms = 0; ms <= 300; ms++) {
            Transformation t = new Transformation();
            on.getTransformation(ms, t);
            float[] v = new float[9];
            t.getMatrix().getValues(v);
            assertEquals("x at " + ms, last[Matrix.MSCALE_X], v[Matrix.MSCALE_X], 0.05f);
            assertEquals("y at " + ms, last[Matrix.MSCALE_Y], v[Matrix.MSCALE_Y], 0.05f);
            last = v;
        }
        assertEquals(1f, last[Matrix.MSCALE_X], 0.001f);
        assertEquals(1f, last[Matrix.MSCALE_Y], 0.001f);
    }

    private ArrayList<raimediaplayItem> items(String video, String image) {
        return new ArrayList<>(asList(
                new raimediaplayItem("v", url + video, raimediaplayItem.ModeVideo, 0, raimediaplayItem.ModeTime),
                new raimediaplayItem("p", url + image, raimediaplayItem.ModeImage, 1, raimediaplayItem.ModeTime)));
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(modes.toString(), condition.getAsBoolean());
    }
}
