/*
 * Draws a label centered in a fixed 280-pixel area, plus a small ring near the current right edge.
 * It animates between a wide labelled state and a narrow ring-only one. closeBtn and showBtn each
 * start three 500 ms ValueAnimators together: one resizes the layout width between 280 and the
 * view height, one hides or shows the label, and one switches the ring color. onSizeChanged
 * supplies the sizes that onDraw uses.
 */
package me.rai.nordelia.bellaprice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AnimationButton extends View {
    int animationTime = 500;
    private Paint textPaint;
    /**
     * Label area width, fixed at 280 on the first size change; showBtn grows the view back to it.
     */
    private int width = 0;
    /**
     * Current width, refreshed on every size change during the width animation so the ring tracks
     * the right edge.
     */
    private int movewidth =0;
    private int height = 0;
    private Rect textRect = new Rect();
    private String buttonString = "購買";

    public AnimationButton(Context context) {
        super(context);
        init(context);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    //初始化基本属性

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change sets these, so the label keeps its size while the width
        // animates.
        if (width == 0) {
            width = 280;
            height = h;
            // e.g. a 60-pixel height gives 42-pixel text.
            textPaint.setTextSize(height * 0.7F);
        }
        movewidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
        drwa_circle(canvas);
    }

    private void drawText(Canvas canvas) {

        textRect.left = 0;
        textRect.top = 0;

        textRect.right = width;
        textRect.bottom = height;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // fontMetrics.top is negative, so e.g. height 100 with top -74 and bottom 18 gives (100 +
        // 0 - 18 + 74) / 2 = 78, centering the glyphs vertically.
        int baseline = (textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(buttonString, textRect.centerX(), baseline, textPaint);
    }



    public void closeBtn(){
        setCirclePaint(true);
        setTextPaintAlpha(false);
        // startAnimator takes the end first, so the width runs from 280 down to the height,
        // leaving a square that just holds the ring.
        startAnimator(height,width);
    }
    public void showBtn(){
        setCirclePaint(false);
        setTextPaintAlpha(true);
        startAnimator(width,height);
    }


    private void setCirclePaint(boolean show){
        ValueAnimator valueAnimator;
        if (show) {
            valueAnimator = ValueAnimator.ofInt(-255, 255);
        }else{
            valueAnimator = ValueAnimator.ofInt(255, -255);
        }

        valueAnimator.setDuration(animationTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int currentValue = (int) animation.getAnimatedValue();
                // The ring stays transparent until the value passes 100, so it appears late when
                // closing and vanishes early when showing.
                if (currentValue<100){
                    circlePaint.setColor(Color.parseColor("#00ffffff"));
                }else{
                    circlePaint.setColor(Color.parseColor("#ffffffff"));
                }
                requestLayout();
            }
        });
        valueAnimator.start();
    }



    private void setTextPaintAlpha(boolean show){
        ValueAnimator valueAnimator;
        if (show) {
            valueAnimator = ValueAnimator.ofInt(-255, 255);
        }else{
            valueAnimator = ValueAnimator.ofInt(255, -255);
        }

        valueAnimator.setDuration(animationTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int currentValue = (int) animation.getAnimatedValue();
                // Alpha jumps between 0 and 255 when the value crosses 0, so the label switches
                // rather than fades.
                if (currentValue<0){
                    textPaint.setAlpha(0);
                    Log.d("alpha", "textPaint 0");
                }else{
                    textPaint.setAlpha(255);
                    Log.d("alpha", "textPaint 1");
                }

                requestLayout();
            }
        });
        valueAnimator.start();
    }

    private void startAnimator(int end, int start){
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(animationTime);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                Log.d("onAnimationUpdate", currentValue+"");
                // Edits the existing layout params in place, so the view needs params from its
                // parent before animating.
                getLayoutParams().width = currentValue;
                requestLayout();
            }
        });
        valueAnimator.start();
    }
    Paint circlePaint = new Paint();
    private void drwa_circle(Canvas canvas){

        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Paint.Style.STROKE);


        // With height 100, the radius is 50 and the box runs from w-75 to w-25 across and from 25
        // to 75 down. That is a 50-pixel square centered 50 pixels left of the right edge, the
        // middle of the final narrow square.
        int radius = height /2;
        RectF rectF = new RectF();
        rectF.left = movewidth-(int)(radius*1.5);
        rectF.top = (height -radius)/2;
        rectF.right = movewidth- (radius /2);
        rectF.bottom = (height +radius)/2;

        Log.d("drwa_circle", width+"");

        canvas.drawRoundRect(rectF,radius,radius,circlePaint);

    }
}
