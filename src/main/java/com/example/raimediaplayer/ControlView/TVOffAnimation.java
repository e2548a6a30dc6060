/*
 * Animation that collapses a view about its center over 500 ms: it flattens to a line while
 * widening, then shrinks that line to nothing.
 */
package com.example.raimediaplayer.ControlView;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TVOffAnimation extends Animation {


    private int halfWidth;
    private int halfHeight;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(500);
        // Fill-after keeps the final zero-width scale, so the view stays invisible after the
        // animation ends.
        setFillAfter(true);
        halfWidth = width/2;
        halfHeight = height/2;
        setInterpolator(new AccelerateDecelerateInterpolator());

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();

        // The eased time from the interpolator picks the phase; both branches give 1.5 by 0.01 at
        // t=0.8, so there is no jump, and at t=1 the X scale is (1-1)*7.5 = 0.
        if (interpolatedTime < 0.8) {
            //X轴放大到1.5倍，Y轴从正常压缩到0.01

            matrix.preScale(1.0f+interpolatedTime*0.625f, 1.0f-interpolatedTime/0.8f+0.01f, halfWidth, halfHeight);

        } else {
            //最後階段：Y轴保持0.01，X轴從1.5倍縮短到0

            matrix.preScale((1.0f-interpolatedTime )*7.5f, 0.01f, halfWidth, halfHeight);

        }
    }


}
