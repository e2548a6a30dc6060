package com.ocnyang.pagetransformerhelp;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the PageTransformerHelp library's image loader (the library isn't served): the
 * caller shows a BannerItemBean's image in the page's view.
 */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);
}
