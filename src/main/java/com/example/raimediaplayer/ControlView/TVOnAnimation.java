/*
 * Animation that opens a view from its center over 300 ms: a thin line grows to 1.5 times the
 * width, then the view settles to normal width while its height expands. When it ends, the
 * listener installed in initialize calls the delegate.
 */
package com.example.raimediaplayer.ControlView;

import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TVOnAnimation extends Animation {

    private int halfWidth;
    private int halfHeight;
    /**
     * Duration in milliseconds, read when the animation is initialized, so a change must be made
     * before it starts.
     */
    int amdelay=300;

    public TVOnInterface delegate;


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(amdelay);
        // With no fill, the transform is dropped after the last frame; the final scale is already
        // 1 by 1, so the view shows no jump.
        setFillEnabled(false);
        halfWidth = width / 2;
        halfHeight = height / 2;
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("Animation", "onAnimation: Start");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
               // The delegate must be set before the animation finishes, since it is called here
               // directly.
               delegate.AnimationEnd();

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();

        // At t=0.2 the first branch gives 0.2*7.5 = 1.5, matching where the second branch starts,
        // so the width does not jump between phases.
        if (interpolatedTime < 0.2) {
                //以中心點縮放：X轴從0伸長，Y轴保持0.01
            matrix.preScale(interpolatedTime*7.5f, 0.01f, halfWidth, halfHeight);
        } else {
            // From t=0.2 to 1, X eases back from 1.5 to 1 and Y grows from 0.01 to 1.
            matrix.preScale(1.0f+(1.0f-interpolatedTime)*0.625f, 0.01f+(interpolatedTime-0.2f)/0.8f*0.99f, halfWidth, halfHeight);

        }
    }
}
