package com.ocnyang.pagetransformerhelp.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for the PageTransformerHelp library's parallax transformer (the library isn't served):
 * while a page slides, its content scrolls back by half the slide, so the picture moves at half
 * the page's speed.
 */
public class ParallaxTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position > -1 && position < 1) {
            page.setScrollX((int) (position * page.getWidth() / 2));
        } else {
            page.setScrollX(0);
        }
    }
}
