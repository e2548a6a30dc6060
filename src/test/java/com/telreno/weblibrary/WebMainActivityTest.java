/*
 * Opens WebMainActivity's web panel and checks both ways it closes: the close button, and a page
 * link whose bellaWebviewSec query asks for a close after that many seconds. Each close must log
 * "Close" under the tag "=====", load about:blank and hide the close button. Part of a close may
 * run off the main looper, so waitForClose waits in real time.
 */
package com.telreno.weblibrary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class WebMainActivityTest {

    @Test
    public void closeButtonAndCloseLinkBlankThePage() throws Exception {
        WebMainActivity activity = Robolectric.setupActivity(WebMainActivity.class);
        WebViewCotroller web = activity.findViewById(R.id.view_web);
        WebView page = web.findViewById(R.id.web_main);
        View close = web.findViewById(R.id.web_close);

        activity.findViewById(R.id.btn_initWeb).performClick();
        assertEquals("https://www.jianshu.com/p/ac175caf20d0", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        waitForClose(page, close, 1);

        // A link on the page asks to close it after 1 s; WebView (API 24+) asks with a request.
        activity.findViewById(R.id.btn_initWeb).performClick();
        String link = "http://127.0.0.1/close?bellaWebviewSec=1";
        // Calls the client as the WebView would for a tapped link. The next check shows that the
        // link itself still gets loaded.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request(link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, close.getVisibility());
        // Logs pile up across the test, so this second close is the second "=====" entry.
        waitForClose(page, close, 2);

        // The controller's Timer is cancelled through reflection so none of its tasks keeps
        // running after the test.
        Field timer = WebViewCotroller.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(web)).cancel();
    }

    private static void waitForClose(WebView page, View close, int closes) throws InterruptedException {
        // Waits at most 5 s of wall-clock time. On timeout the asserts below fail and show the
        // state that was reached.
        long end = System.currentTimeMillis() + 5000;
        // The callback's "Close" may come before the page is blanked on the main thread.
        while ((ShadowLog.getLogsForTag("=====").size() < closes || close.getVisibility() != View.GONE
                || !"about:blank".equals(shadowOf(page).getLastLoadedUrl())) && System.currentTimeMillis() < end) {
            // Sleeping lets the other thread progress; idling then runs any work that has reached
            // the main looper.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("Close", ShadowLog.getLogsForTag("=====").get(closes - 1).msg);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, close.getVisibility());
    }

    /**
     * A hand-made request for a main-frame GET with a gesture and no headers, as for a link the
     * user tapped.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
