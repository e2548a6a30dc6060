package com.example.raimediaplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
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

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            if (path.startsWith("/missing")) {
                exchange.sendResponseHeaders(404, -1);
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

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        waitFor(() -> modes.contains(5));
        assertEquals(asList(2, 3, 2, 3, 4, 4, 5), modes);
        assertTrue(new File(tmp.getRoot(), "sd/Test/" + RaiMediaPlayer.MD5(url + "/v.mp4") + ".mp4").exists());
        assertEquals(View.GONE, player.findViewById(R.id.dwcbar).getVisibility());

        modes.clear();
        player.StrUrlByraimediaplayItem(items("/v.mp4", "/p.jpg"), false, false);
        waitFor(() -> modes.contains(5));
        assertEquals(asList(3, 3, 4, 4, 5), modes);
        assertEquals(1, (int) requests.get("/v.mp4"));
        assertEquals(1, (int) requests.get("/p.jpg"));
    }

    @Test
    public void qaListStartsAfterTvOnAndAFailingVideoIsRetriedThenSkipped() throws Exception {
        player.StrUrlByraimediaplayItem(items("/missing.mp4", "/p.jpg"), true, false);
        player.TVon();
        waitFor(() -> modes.contains(5));
        assertEquals(4, (int) requests.get("/missing.mp4"));
        assertEquals("無法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(modes.toString(), modes.contains(3));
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
