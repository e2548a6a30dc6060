package com.ocnyang.pagetransformerhelp;

/**
 * Stand-in for the PageTransformerHelp library's banner item (the library isn't served): one page
 * of a BannerViewPager, its image (whatever the ImageLoaderInterface takes, e.g. a drawable id)
 * and its title.
 */
public class BannerItemBean {
    final Object mImage;
    final String mTitle;

    public BannerItemBean(Object image, String title) {
        mImage = image;
        mTitle = title;
    }
}
