package com.example.david.raidownloadfile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RaiDownLoadFileMainActivityTest {
    private HttpServer server;
    private final AtomicInteger videoRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // The card the files go to: inside Robolectric's external storage, not the machine's.
        System.setProperty("bella.external_sd", Environment.getExternalStorageDirectory() + "/external_sd/");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video", exchange -> {
            videoRequests.incrementAndGet();
            byte[] body = new byte[10000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("bella.external_sd");
    }

    @Test
    public void goDownloadsEachUrlOnceAndGoesOnAfterAnError() throws Exception {
        RaiDownLoadFileMainActivity activity = Robolectric.setupActivity(RaiDownLoadFileMainActivity.class);
        RaiDownLoadManager manager = activity.mRaiDownLoadManager;

        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        EditText json = activity.findViewById(R.id.jsontextView);
        json.setText("[\"" + base + "/video\", \"" + base + "/missing\"]");
        activity.findViewById(R.id.goButton).performClick();
        String out = waitForEnd(activity);
        assertTrue(out, out.contains("解析json\nStart Download\nDownLoadDone:" + base + "/video\n"
                + "DownLoaderror:Server returned HTTP 404 Not Found\nDownLoad End"));
        File video = new File(manager.getPath(new DownloadData(base + "/video", "mp4")));
        assertEquals(10000, video.length());
        assertEquals(1, manager.listf().size());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals("下載完畢", ((TextView) activity.findViewById(R.id.messageText)).getText().toString());

        // The file already there is not fetched again; the failing one is tried again.
        activity.findViewById(R.id.goButton).performClick();
        out = waitForEnd(activity);
        assertFalse(out, out.contains("DownLoadDone"));
        assertTrue(out, out.contains("DownLoaderror:Server returned HTTP 404"));
        assertEquals(1, videoRequests.get());

        activity.findViewById(R.id.clearButton).performClick();
        assertEquals("", json.getText().toString());
        assertEquals("", activity.mOutputTextView.getText().toString());
    }

    @Test
    public void goAgainWhileTheLastDownloadReportsDoneRunsTheNewListOnce() throws Exception {
        RaiDownLoadFileMainActivity activity = Robolectric.setupActivity(RaiDownLoadFileMainActivity.class);
        CountDownLatch done = new CountDownLatch(1);
        CountDownLatch pressed = new CountDownLatch(1);
        activity.mRaiDownLoadManager.addInterFace(new DownloadTaskInterFace() {
            @Override public void DownLoadDone(String filePath, String url, Object tag) {
                done.countDown();
                try {
                    pressed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            @Override public void DownLoadHaveFile(String filePath, String url, Object tag) { }
            @Override public void DownLoadError(String msg) { }
            @Override public void DownLoadIng(String filePath, int percent) { }
            @Override public void DownLoadEnd() { }
        });
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ((EditText) activity.findViewById(R.id.jsontextView)).setText("[\"" + base + "/video\", \"" + base + "/video2\"]");
        activity.findViewById(R.id.goButton).performClick();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        activity.findViewById(R.id.goButton).performClick();
        pressed.countDown();
        String out = waitForEnd(activity);
        for (int i = 0; i < 300 && (i < 30 || !out.contains("DownLoadDone:" + base + "/video2")); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            out = activity.mOutputTextView.getText().toString();
        }
        assertEquals(out, 1, out.split("DownLoad End", -1).length - 1);
    }

    @Test
    public void aWriteWhoseReadBreaksOffGivesNoFile() {
        InputStream broken = new InputStream() {
            int left = 100;
            @Override public int read() throws IOException {
                if (left-- <= 0) throw new IOException("connection lost");
                return 0;
            }
        };
        assertNull(new FileUtils().write2SDFromInput("bella/", "part.mp4", broken, -1));
    }

    private static String waitForEnd(RaiDownLoadFileMainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        String out;
        do {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            out = activity.mOutputTextView.getText().toString();
        } while (!out.contains("DownLoad End") && System.currentTimeMillis() < end);
        return out;
    }
}
