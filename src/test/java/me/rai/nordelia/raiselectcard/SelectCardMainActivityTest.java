package me.rai.nordelia.raiselectcard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectCardMainActivityTest {
    private static final int BLUE_A = 0xFF1E88E5, GREEN_B = 0xFF43A047, RED_EXIT = 0xFFE53935;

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
        assertEquals(GREEN_B, bg(row1, R.id.imageViewL));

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
        assertEquals(RED_EXIT, bg(list.getChildAt(1), R.id.imageViewR));
    }
}
