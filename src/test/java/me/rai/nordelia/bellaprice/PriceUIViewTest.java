/*
 * Puts a PriceUIView into a bare activity and records each (event, object) pair its delegate
 * receives. The first test walks through the panel in order: showing the worn skin, picking a
 * priced item, buying, closing and pressing the clothes button. It checks each report and the buy
 * button's width as it changes. The second test checks that buy reports nothing before a pick.
 */
package me.rai.nordelia.bellaprice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriceUIViewTest {

    @Test
    public void pickBuyAndCloseReportTheirEvents() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PriceUIView panel = new PriceUIView(activity);
        activity.setContentView(panel);
        shadowOf(getMainLooper()).idle();
        final List<Object[]> events = new ArrayList<>();
        panel.setDelegate((evt, object) -> events.add(new Object[]{evt, object}));
        View buy = panel.findViewById(R.id.button);

        // The panel opens on the skin worn now: a free one, so the buy button folds to a circle.
        panel.setBySkinName("bella");
        // A second of looper time lets the button's resize settle before its width is read. Index
        // 0 is the worn skin's event.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("bella", ((ListItemData) events.get(0)[1]).name);
        assertEquals(buy.getHeight(), buy.getLayoutParams().width);

        LinearLayout cells = panel.findViewById(R.id.ll_check_box);
        assertEquals(4, cells.getChildCount());
        View bikini = cells.getChildAt(2);
        // Each item cell is square: as wide as the row is high.
        assertEquals(cells.getHeight(), bikini.getLayoutParams().width);
        TextView price = bikini.findViewById(R.id.priceText);
        // The cell shows the price with a dollar sign, while the bought item's price field holds
        // just "30".
        assertEquals("$30", price.getText().toString());
        assertEquals(View.VISIBLE, price.getVisibility());

        bikini.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PriceUIViewDelegate.PriceUIViewDelegateListItemDataBtnEvt, events.get(1)[0]);
        assertEquals("bella_bikini", ((ListItemData) events.get(1)[1]).name);
        // A priced pick gives the buy button back a width of 280 in place of the circle.
        assertEquals(280, buy.getLayoutParams().width);

        buy.performClick();
        assertEquals(PriceUIViewDelegate.PriceUIViewDelegateSetDataBtnEvt, events.get(2)[0]);
        assertEquals("30", ((ListItemData) events.get(2)[1]).price);
        panel.findViewById(R.id.closebtn).performClick();
        assertEquals(PriceUIViewDelegate.PriceUIViewDelegateCloseBtnEvt, events.get(3)[0]);
        // Close carries no object, while the clothes button carries its own name.
        assertNull(events.get(3)[1]);
        panel.findViewById(R.id.clothesbtn).performClick();
        assertEquals(PriceUIViewDelegate.PriceUIViewDelegateMainBtnEvt, events.get(4)[0]);
        assertEquals("clothes", events.get(4)[1]);
    }

    @Test
    public void buyBeforeAnyPickReportsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PriceUIView panel = new PriceUIView(activity);
        activity.setContentView(panel);
        final List<Integer> events = new ArrayList<>();
        panel.setDelegate((evt, object) -> events.add(evt));
        // The buy button is drawn at full width before any item is picked.
        panel.findViewById(R.id.button).performClick();
        // The click must not reach the delegate at all, not even with a null item.
        assertEquals(0, events.size());
    }
}
