/*
 * Serves a 64-byte answer.mp4 from a local HTTP server and points the database's media URLs at it,
 * then asks BellaActivity a question by voice. The media player view must appear while the game
 * button is hidden. The player must then reach the ready state and close again, and the game
 * button must return. The server is stopped after the test whether or not the assertions pass.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AnswerMediaTest {
    @Rule public BellaRig rig = new BellaRig();

    /**
     * Held as a field so stopServer can stop it after a failed assertion; it stays null if the
     * test fails before creating it.
     */
    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void anAnswersVideoIsDownloadedAndPlaysAfterTheAnswerThenThePlayerCloses() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() when building the URL for load.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/answer.mp4", exchange -> {
            // 64 is the declared body length and matches the zero-filled array written next.
            exchange.sendResponseHeaders(200, 64);
            exchange.getResponseBody().write(new byte[64]);
            exchange.close();
        });
        server.start();
        // load swaps BellaRig.SERVER in bella-db.json for this server's address, so the answer's
        // video is fetched from here.
        rig.load("http://127.0.0.1:" + server.getAddress().getPort());
        BellaActivity bella = rig.start(BellaActivity.class);
        View player = bella.findViewById(R.id.raiqaadview);
        View game = bella.findViewById(R.id.gameBtn);
        assertTrue(rig.until(() -> bella.getConfig, 3000));

        // hear sets what the mic picks up in the next listening turn, which the "press down"
        // message below sets off.
        rig.hear("產品介紹");
        bella.OnUnityMessage("press down");
        assertTrue(rig.until(() -> player.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, game.getVisibility());

        // The answer's video plays (a second), then the player closes.
        SimpleExoPlayerView video = player.findViewById(com.example.david.raiadplayer.R.id.player_view);
        assertTrue(rig.until(() -> video.getPlayer() instanceof SimpleExoPlayer
                && ((SimpleExoPlayer) video.getPlayer()).getPlaybackState() == Player.STATE_READY, 8000));
        assertTrue(rig.until(() -> player.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, game.getVisibility());
    }
}
