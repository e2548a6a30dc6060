/*
 * Drives the price panel of BellaActivity. A right swipe opens it, and picking the bella_bikini
 * cell puts that skin on in Unity. The buy confirmation is cancelled, then accepted into an
 * out-of-stock alert. Closing slides the panel away and restores the hour's skin. swipeRight and
 * answer supply the gesture and the alert taps, and the whole visit must be stored as one ordered
 * list of purchase steps.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.david.bella40.tool.LiteLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.rai.nordelia.bellaprice.ListItemData;

@RunWith(RobolectricTestRunner.class)
public class PricePanelTest {
    @Rule public BellaRig rig = new BellaRig();

    /**
     * A down at x=100, then a move and an up at x=300, all at y=300 over 200 ms of uptime, make a
     * 200-pixel rightward swipe.
     */
    void swipeRight(BellaActivity bella) {
        long t = SystemClock.uptimeMillis();
        bella.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        bella.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 300, 0));
        bella.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 300, 0));
    }

    /** Taps the button of the alert on screen that reads text. */
    void answer(String text) {
        // Only the latest alert is searched, and every child of its view is treated as a Button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup buttons = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(text)) button.performClick();
        }
        // The run after the tap lets the dialog's outcome, such as a toast or a new alert, appear
        // before the caller checks it.
        rig.run(100);
    }

    @Test
    public void swipeOpensThePanelAPickedSkinShowsBuyingAsksThenIsOutOfStockAndClosingPutsTheSkinBack() {
        BellaActivity bella = rig.start(BellaActivity.class);
        View panel = bella.findViewById(R.id.priceuiview);
        // The lite build dresses Bella for the hour first.
        String worn = bella.mBellaStatus.liteStatus();
        // The expected skin comes from liteStatus for the current hour, and the test waits until
        // mNowSkin reaches it before swiping.
        assertTrue(rig.until(() -> worn.equals(bella.mBellaStatus.mNowSkin), 10000));

        swipeRight(bella);
        rig.run(700);
        // Open means translationX 0 after 700 ms; closed, checked later, means -2000.
        assertEquals(0f, panel.getTranslationX(), 0f);

        ViewGroup cells = panel.findViewById(me.rai.nordelia.bellaprice.R.id.ll_check_box);
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (((ListItemData) cells.getChildAt(i).getTag()).name.equals("bella_bikini")) cells.getChildAt(i).performClick();
        }
        rig.run(100);
        assertTrue(BellaRig.sent("setCurrentModel(bella_bikini)") != null);

        View buy = panel.findViewById(me.rai.nordelia.bellaprice.R.id.button);
        buy.performClick();
        assertEquals("花費$30購買此服飾", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling shows a 取消 toast and adds purchaseCancel; accepting next leads to the
        // out-of-stock alert and purchaseOk.
        answer("取消");
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        buy.performClick();
        answer("確定");
        ShadowAlertDialog outOfStock = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("糟糕了", outOfStock.getTitle().toString());
        assertEquals("這件衣服目前缺貨中\n已請店家盡快送來\n請再等等喔!", outOfStock.getMessage().toString());
        answer("確定");

        com.unity3d.player.UnityPlayer.sentMessages.clear();
        panel.findViewById(me.rai.nordelia.bellaprice.R.id.closebtn).performClick();
        rig.run(700);
        assertEquals(-2000f, panel.getTranslationX(), 0f);
        assertTrue(BellaRig.sent("setCurrentModel(" + worn + ")") != null);

        // Every step went up as one purchase record of the visit.
        Map<?, ?> visits = (Map<?, ?>) DatabaseValues.get("UserPurchaseDataAndroid/" + LiteLog.getInstance().getSN() + "/" + DatabaseValues.today());
        // Only the first visit under today's path is read, and its step types must match the order
        // in which the test acted.
        List<Object> steps = new ArrayList<>();
        for (Object step : (List<?>) visits.values().iterator().next()) steps.add(((Map<?, ?>) step).get("type"));
        assertEquals("[enter, choose, purchaseCancel, purchaseOk, exit]", steps.toString());
    }
}
