/*
 * A FrameLayout holding a ViewPager that cycles through banner images on a timer. After
 * construction inflates the layout, init(Context) must be called with an Activity: it finds the
 * pager, fills it with three built-in drawables, attaches the page listener, jumps to a middle
 * page and starts a background loop. Each pass of the loop sleeps mAutoRunTimer milliseconds,
 * then, when more than one item exists, posts a one-page advance to the UI thread and reports the
 * adapter's mShowId to the OnUpdateListener. setData(ArrayList<bannerItem>) later swaps in an
 * adapter built from real items, and close() ends the loop.
 */
package com.example.raiadbanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.zhy.magicviewpager.transformer.AlphaPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class RaiAdBanner extends FrameLayout {
    private BannerAdapter mAdapter;
    private Activity activity;
    private ViewPager mViewPager;
    private List<RaiAdBannerData> mlist;

    /**
     * Built-in drawables shown until setData supplies real items; their count is also the divisor
     * in onPageSelected.
     */
    private int[] bannerImages = {R.drawable.image1, R.drawable.image2, R.drawable.image3};

    private int pointIndex = 0;

    private BannerListener bannerListener;

    /**
     * volatile because close() writes it on the caller's thread while the timer thread reads it.
     */
    private volatile boolean isStop = false;

    /**
     * Delay between automatic advances, in milliseconds.
     */
    private int mAutoRunTimer = 5000;

    public RaiAdBanner(@NonNull Context context) {
        super(context);
        init();
    }

    public RaiAdBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RaiAdBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private OnUpdateListener mOnUpdateListener;

    public interface OnUpdateListener {

        public void onUpdate(String cellData);
        public void onClick(RaiAdBannerData cellData);
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.mOnUpdateListener = onUpdateListener;
    }

    private void init() {
        inflate(getContext(), R.layout.rai_ad_banner, this);
    }

    /**
     * Only stores the list; no adapter is built from it, and init(Context) replaces mlist with the
     * built-in images.
     */
    public void setData(List<RaiAdBannerData> mlist) {
        this.mlist = mlist;
    }
    /**
     * Converts seconds to milliseconds, clamping anything below 1 to one second; for example, 3
     * gives 3000, and 0 or -2 gives 1000.
     */
    public void setAutoRunTimer(int seconds){
        if(seconds < 1){
            this.mAutoRunTimer = 1000;
        }else{
            this.mAutoRunTimer = seconds * 1000;
        }
    }

    public void init(Context context) {
        // The context must be an Activity, because the timer posts through its runOnUiThread; the
        // cast fails for any other context.
        this.activity = (Activity) context;
        initView();
        initData();
        initAction();

        // The loop reads mAdapter on each pass, so an adapter swapped in by setData is used from
        // the next pass on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop){
                    SystemClock.sleep(mAutoRunTimer);
                    // With zero or one item the loop only sleeps and never advances.
                    if(mAdapter.getListSize() > 1) {
                       RaiAdBanner.this.activity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               int currentItem = mViewPager.getCurrentItem() ;
                               mViewPager.setCurrentItem(currentItem + 1);
                               // Reports the ID of the page shown after each advance, once a
                               // listener is set.
                               if (mOnUpdateListener != null)
                                   mOnUpdateListener.onUpdate(mAdapter.mShowId);
                           }
                       });
                    }

                }
            }
        }).start();
    }

    /**
     * Builds one RaiAdBannerData for each bannerItem, carrying its question, ID and image URL,
     * with the loading drawable as the bitmap shown until the URL loads. An empty list gives an
     * adapter with no pages, and the timer then never advances.
     */
    public void setData(ArrayList<bannerItem> items) {

        ArrayList<RaiAdBannerData> adbannerList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            bannerItem item = items.get(i);
            // Decoded once per item, so each item holds its own decoded copy of the loading
            // drawable.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources() ,R.drawable.loading);

            RaiAdBannerData raiAdBannerData = new RaiAdBannerData();
            raiAdBannerData.setQa(item.mQuestion);
            raiAdBannerData.setId(item.mID);
            raiAdBannerData.setBitmap(bitmap);
            raiAdBannerData.setImageUrl(item.getImage());

            adbannerList.add(raiAdBannerData);
        }


        // Passes the listener as it is now, so call setOnUpdateListener before this for clicks to
        // be reported.
        mAdapter = new BannerAdapter(activity, adbannerList, mOnUpdateListener);
        mViewPager.setAdapter(mAdapter);
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewpager);
    }

    private void initAction() {

        bannerListener = new BannerListener();
        mViewPager.setOnPageChangeListener(bannerListener);

        // Starts near the middle of the virtual range, rounded down to a multiple of the list size
        // so the first page shows item 0 and there is room to swipe back; with three items,
        // 1073741823 % 3 is 0, so the pager starts at page 1073741823.
        int currentItem = Integer.MAX_VALUE / 2;
        currentItem = currentItem - currentItem % mlist.size();
        mViewPager.setCurrentItem(currentItem);

        mViewPager.setPageTransformer(true, new AlphaPageTransformer());
        // Keeps three pages alive on each side of the current one, so up to seven image cells
        // exist at once.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void initData() {
        mlist = new ArrayList<RaiAdBannerData>();

        for (int i = 0; i < bannerImages.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources() ,bannerImages[i] );

            RaiAdBannerData raiAdBannerData = new RaiAdBannerData();
            raiAdBannerData.setBitmap(bitmap);
            mlist.add(raiAdBannerData);
        }


        mAdapter = new BannerAdapter(activity, mlist, mOnUpdateListener);
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Middle-page setup like initAction's, but for a supplied list; the list must be non-empty
     * because its size is the modulo divisor.
     */
    private void initData(ArrayList<RaiAdBannerData> list) {
        mlist = list;
        mAdapter = new BannerAdapter(activity, mlist, mOnUpdateListener);
        mViewPager.setAdapter(mAdapter);

        int currentItem = Integer.MAX_VALUE / 2;
        currentItem = currentItem - currentItem % mlist.size();
        mViewPager.setCurrentItem(currentItem);
    }


    public void close() {
        // The loop checks this flag only after its current sleep and does not check it before
        // posting, so one more advance may still run.
        isStop = true;
    }

    class BannerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Log.d("","");
        }

        @Override
        public void onPageSelected(int position) {
            // pointIndex holds the selected page modulo the built-in image count; for example,
            // page 1073741824 gives 1.
            position = position % bannerImages.length;
            pointIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
