/*
 * Robolectric tests of RaiADPlayerMainActivity and its RaiAdView. The recorder puts player
 * statuses, "error" and "touch" into events, and waitFor idles the main looper until the wanted
 * event is there. The tests drive a local video through the activity's buttons, show an image for
 * a set number of seconds, play a URL that answers 404, release the player from another thread,
 * destroy the activity while the lower view plays, and build views in code.
 */
package com.example.david.raiadplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RaiADPlayerMainActivityTest {
    /**
     * Written by the player's callbacks and read by waitFor and the asserts, so it uses a list
     * that allows concurrent adds.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final RaiPlayerInterface recorder = new RaiPlayerInterface() {
        @Override public void PlayerStatus(int status) { events.add(status); }
        @Override public void PlayerError(String error) { events.add("error"); }
        @Override public void PlayerTouchEvt() { events.add("touch"); }
    };
    private ActivityController<RaiADPlayerMainActivity> controller;
    private RaiAdView view;

    @Before
    public void setUp() {
        // setup creates, starts and resumes the activity; tearDown takes it to destroyed.
        controller = Robolectric.buildActivity(RaiADPlayerMainActivity.class).setup();
        view = controller.get().findViewById(R.id.raiadview);
        view.setRaiPlayerInterface(recorder);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void buttonsPlayPauseAndContinueAVideoThatEndsThenAnImageForItsSeconds() throws Exception {
        // Sixty-four zero bytes at mp4/1.mp4 in external storage; button4 plays it and brings
        // STATE_READY.
        File video = new File(Environment.getExternalStorageDirectory(), "mp4/1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        controller.get().findViewById(R.id.button4).performClick();
        waitFor(Player.STATE_READY);
        // After button2, twice PLAY_MS passes without an end, so playback has stopped; button3
        // lets one more PLAY_MS reach STATE_ENDED.
        controller.get().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * SimpleExoPlayer.PLAY_MS));
        assertFalse(events.contains(Player.STATE_ENDED));
        controller.get().findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SimpleExoPlayer.PLAY_MS));
        assertEquals(Player.STATE_ENDED, events.get(events.size() - 1));
        view.findViewById(R.id.touchBtn).performClick();
        assertTrue(events.contains("touch"));

        events.clear();
        // Shows the file as an image for one second: at 600 ms it has not ended, and it ends
        // within waitFor's time.
        view.playImageUrl(video.getPath(), 1);
        Thread.sleep(600);
        assertFalse(events.contains(Player.STATE_ENDED));
        waitFor(Player.STATE_ENDED);
    }

    @Test
    public void anUnplayableUrlReportsAnErrorAndAReleaseOffTheUiThreadIsSafe() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            view.playUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.mp4");
            waitFor("error");
        } finally {
            server.stop(0);
        }
        // Releasing runs on a separate thread and is joined, then the main looper runs whatever
        // was posted; the test passes if nothing throws.
        Thread release = new Thread(view::releasePlayer);
        release.start();
        release.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingReleasesTheLowerViewsVideo() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "mp4/1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[64]);
        ActivityController<RaiADPlayerMainActivity> other = Robolectric.buildActivity(RaiADPlayerMainActivity.class).setup();
        ((RaiAdView) other.get().findViewById(R.id.raiadview_under)).setRaiPlayerInterface(recorder);
        // button5 plays the video in the lower view, whose events the recorder also takes.
        other.get().findViewById(R.id.button5).performClick();
        waitFor(Player.STATE_READY);
        other.pause().stop().destroy();
        // After destroy, twice PLAY_MS passes with no STATE_ENDED, so the lower view's video is no
        // longer playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * SimpleExoPlayer.PLAY_MS));
        assertFalse(events.toString(), events.contains(Player.STATE_ENDED));
    }

    @Test
    public void aViewMadeInCodeHoldsItsLayoutOnce() {
        // The two- and three-argument constructors must give the same number of children.
        RaiAdView two = new RaiAdView(controller.get(), null);
        RaiAdView three = new RaiAdView(controller.get(), null, 0);
        assertEquals(two.getChildCount(), three.getChildCount());
        two.releasePlayer();
        three.releasePlayer();
    }

    /**
     * Up to 300 rounds of idling the main looper and sleeping 10 ms, about three seconds plus idle
     * time; the failure message lists the events seen.
     */
    private void waitFor(Object event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
