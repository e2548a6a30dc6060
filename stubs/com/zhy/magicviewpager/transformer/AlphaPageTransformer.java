package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Small replacement for magicviewpager's AlphaPageTransformer: pages fade as they move off centre. */
public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1 - Math.min(1, Math.abs(position)) * (1 - MIN_ALPHA));
    }
}
