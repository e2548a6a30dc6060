/*
 * The pager never wraps past its last page on a swipe; only the auto-play runnable goes back to
 * page 0, using the modulo of the item count.
 */
package com.ocnyang.pagetransformerhelp;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PageTransformerHelp library's banner (the library isn't served): a ViewPager
 * (mViewPager) of one ImageView a BannerItemBean, filled by the ImageLoaderInterface, with the
 * page's title along the bottom (setHaveTitle), a tap on a page told to the
 * OnBannerItemClickListener, and, with setAutoPlay(true), a move to the next page every
 * AUTO_PLAY_MILLIS.
 */
public class BannerViewPager extends FrameLayout {
    static final int AUTO_PLAY_MILLIS = 3000;

    public interface OnBannerItemClickListener {
        void OnClickLister(View view, int position);
    }

    public ViewPager mViewPager;
    private final TextView mTitle;
    private List<BannerItemBean> mItems = new ArrayList<>();
    private ImageLoaderInterface<ImageView> mImageLoader;
    private OnBannerItemClickListener mOnBannerItemClickListener;
    private boolean mAutoPlay = false;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && mItems.size() > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mItems.size());
                postDelayed(this, AUTO_PLAY_MILLIS);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x80000000);
        mTitle.setPadding(16, 8, 16, 8);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTitle.setText(mItems.get(position).mTitle);
            }
        });
    }

    public BannerViewPager setData(List<BannerItemBean> items, ImageLoaderInterface<ImageView> imageLoader) {
        mItems = items;
        mImageLoader = imageLoader;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageLoader.displayImage(getContext(), mItems.get(position).mImage, image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnBannerItemClickListener != null) {
                            mOnBannerItemClickListener.OnClickLister(v, position);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mTitle.setText(mItems.size() > 0 ? mItems.get(0).mTitle : "");
        return this;
    }

    public BannerViewPager setPageTransformer(ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(true, transformer);
        return this;
    }

    public BannerViewPager setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        removeCallbacks(mNextPage);
        if (autoPlay) {
            postDelayed(mNextPage, AUTO_PLAY_MILLIS);
        }
        return this;
    }

    public BannerViewPager setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
        return this;
    }

    public BannerViewPager setHaveTitle(boolean haveTitle) {
        mTitle.setVisibility(haveTitle ? VISIBLE : GONE);
        return this;
    }
}
