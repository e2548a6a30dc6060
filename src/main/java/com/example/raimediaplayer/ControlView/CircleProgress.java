/*
 * Draws a faint full ring with a blue arc for progress out of max. Every change runs through
 * animateTo, which cancels any running animator and tweens progress linearly from its current
 * value, redrawing each frame; startTimer uses the setTimer value as both max and duration, so the
 * arc fills once over that many milliseconds.
 */
package com.example.raimediaplayer.ControlView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Countdown ring: an arc of progress out of max. startTimer fills it over the milliseconds given to
 * setTimer; setProgressWithAnimation moves it to a value in 500 ms.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress = 0;
    private int max = 100;
    private int timer = 0;
    private ValueAnimator animator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setTimer(int ms) {
        timer = ms;
    }

    /**
     * With setTimer(3000), max and the target are both 3000 and the run lasts 3000 ms, so progress
     * tracks elapsed milliseconds.
     */
    public void startTimer() {
        setMax(timer);
        // Restarting from 0 means a timer stopped halfway begins again from empty.
        progress = 0;
        animateTo(timer, timer);
    }

    public void stopProgress() {
        if (animator != null)
            animator.cancel();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        animateTo(progress, 500);
    }

    private void animateTo(float to, long ms) {
        // Cancelling first keeps two animators from writing progress at once.
        stopProgress();
        animator = ValueAnimator.ofFloat(progress, to);
        animator.setDuration(ms);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        // When max is 0, as after startTimer without setTimer, the arc is skipped rather than
        // divided by zero.
        if (max > 0) {
            paint.setColor(0xFF29B6F6);
            canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
        }
    }
}
