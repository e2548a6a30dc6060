package com.example.raiadbanner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class RaiAdBannerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private RaiAdBanner banner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        banner = new RaiAdBanner(activity);
        root.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        banner.close();
    }

    @Test
    public void bannerScrollsByItselfReportingTheShownItemAndTapsOnItemsWithAQuestion() throws Exception {
        banner.setAutoRunTimer(1);
        banner.init(activity);
        banner.setOnUpdateListener(new RaiAdBanner.OnUpdateListener() {
            @Override public void onUpdate(String id) { events.add("show " + id); }
            @Override public void onClick(RaiAdBannerData data) { events.add("click " + data.getId() + " " + data.mQa); }
        });
        ArrayList<bannerItem> items = new ArrayList<>();
        for (String id : asList("a", "b", "c", "d")) {
            bannerItem item = new bannerItem(id, "0", "", "", "0", "");
            item.mQuestion = id.equals("c") ? "" : "question " + id;
            items.add(item);
        }
        banner.setData(items);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 300 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(asList("show b", "show c"), events.subList(0, 2));

        ViewPager pager = banner.findViewById(R.id.viewpager);
        events.clear();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.imageView).performClick();
        }
        assertTrue(events.toString(), events.contains("click a question a"));
        assertTrue(events.toString(), events.contains("click b question b"));
        assertEquals(events.toString(), 0, events.stream().filter(e -> e.startsWith("click c")).count());
    }

    @Test
    public void bannerWithoutListenerScrollsAndAnEmptyListShowsNoPage() throws Exception {
        banner.setAutoRunTimer(1);
        banner.init(activity);
        ViewPager pager = banner.findViewById(R.id.viewpager);
        int first = pager.getCurrentItem();
        for (int i = 0; i < 300 && pager.getCurrentItem() == first; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(first + 1, pager.getCurrentItem());

        banner.setData(new ArrayList<bannerItem>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getChildCount());
    }

    @Test
    public void listRowTapMarksTheRowAndReportsItsData() {
        RaiListView list = new RaiListView(activity);
        ((LinearLayout) banner.getParent()).addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        list.setAdapter(activity, new ArrayList<>(asList(new RaiListViewData(0, "郵務", "寄包裹"), new RaiListViewData(1, "金融", "開戶"))));
        list.delegate = (position, data) -> events.add(position + " " + data.getText());
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = list.findViewById(R.id.dataListView);
        assertEquals(" 開戶", ((TextView) rows.getChildAt(1).findViewById(R.id.subTitle)).getText().toString());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(asList("1 開戶"), events);
    }
}
