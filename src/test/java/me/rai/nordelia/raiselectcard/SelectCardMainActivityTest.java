/*
 * Checks how SelectCardMainActivity's list draws rows of two cards, reading each card's colour
 * from its GradientDrawable background. It covers the activity's own sample rows and list mode,
 * set through setData with true. It also covers a row whose image arrives late from a
 * one-connection HTTP server on loopback; that image must not reach the cell after the cell is
 * reused.
 */
package me.rai.nordelia.raiselectcard;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SelectCardMainActivityTest {
    /**
     * Opaque ARGB colours the cards must have: the two alternating card colours and the exit
     * card's red.
     */
    private static final int BLUE_A = 0xFF1E88E5, GREEN_B = 0xFF43A047, RED_EXIT = 0xFFE53935;

    /**
     * Default fill colour of the card view with this id in a row. It throws ClassCastException if
     * that background is not a GradientDrawable.
     */
    private static int bg(View row, int id) {
        return ((GradientDrawable) row.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void cardRowsAlternateAndATapReportsTheTitle() {
        SelectCardMainActivity activity = Robolectric.setupActivity(SelectCardMainActivity.class);
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(9, list.getCount());
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1);
        assertEquals(BLUE_A, bg(row0, R.id.imageViewL));
        assertEquals(GREEN_B, bg(row0, R.id.imageViewR));
        // Colours alternate: row 0 is blue then green, so row 1 starts green.
        assertEquals(GREEN_B, bg(row1, R.id.imageViewL));

        // Tapping the right card's text in row 1 logs that card's title under the tag touchEvt.
        row1.findViewById(R.id.textR).performClick();
        assertEquals("ajsdifjilasjdflk", ShadowLog.getLogsForTag("touchEvt").get(0).msg);
    }

    @Test
    public void listModeMarksTheExitCardAndHidesAnEmptyRightCard() {
        SelectCardMainActivity activity = Robolectric.setupActivity(SelectCardMainActivity.class);
        ArrayList<CardListItem> items = new ArrayList<>();
        items.add(new CardListItem("Q1", ""));
        items.add(new CardListItem("Q2", "離開"));
        activity.mSelectCardView.setData(items, true);
        activity.mSelectCardView.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.constraintLayoutR).getVisibility());
        assertEquals(BLUE_A, bg(list.getChildAt(1), R.id.imageViewL));
        // In list mode row 1 starts blue, not green as the sample rows alternate, and its "離開"
        // card is red.
        assertEquals(RED_EXIT, bg(list.getChildAt(1), R.id.imageViewR));
    }

    @Test
    public void aCellReusedForARowWithoutImageKeepsNoImageOfTheRowBefore() throws Exception {
        SelectCardMainActivity activity = Robolectric.setupActivity(SelectCardMainActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // Port 0 takes any free port. A backlog of 1 on the loopback address serves just the one
        // local image load.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The accept timeout makes the test fail instead of hanging if no load is made.
            server.setSoTimeout(10000);
            CardListItem withImage = new CardListItem("Q1", "Q2");
            withImage.setImageUrl("http://127.0.0.1:" + server.getLocalPort() + "/q1.png", "");
            activity.mSelectCardView.setData(new ArrayList<>(asList(withImage)), false);
            activity.mSelectCardView.notifyDataSetChanged();
            shadowOf(getMainLooper()).idle();
            ImageView image = list.getChildAt(0).findViewById(R.id.imageViewL);
            // accept returns once the cell's load connects, so the image is in flight while the
            // row is replaced.
            try (Socket load = server.accept()) {
                // While Q1's image is on its way the cell is reused for a row without images.
                activity.mSelectCardView.setData(new ArrayList<>(asList(new CardListItem("Q3", "Q4"))), false);
                activity.mSelectCardView.notifyDataSetChanged();
                shadowOf(getMainLooper()).idle();
                // Same ImageView: the ListView reused the cell for the new row.
                assertSame(image, list.getChildAt(0).findViewById(R.id.imageViewL));
                byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
                OutputStream out = load.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\nConnection: close\r\n\r\n").getBytes());
                out.write(png);
                out.flush();
                load.setSoTimeout(10000);
                load.getInputStream().read();
            }
            // Up to 50 rounds of 20 ms sleep and 50 ms looper time, about 1 s real and 2.5 s
            // looper time, give the late image every chance to land. The loop stops early if it
            // does, and the assert then fails.
            for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertNull(image.getDrawable());
        }
    }
}
