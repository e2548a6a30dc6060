/*
 * Base activity that watches every touch in dispatchTouchEvent and, when the finger lifts, calls
 * moveRightEvt after a rightward swipe or touchEvt otherwise. Subclasses override those two empty
 * hooks. Each event is still passed to normal dispatch, so views keep receiving it. A
 * VelocityTracker is made on demand, fed every event and recycled on lift.
 */
package com.example.david.bella40;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * swipeback fot activity
 * 需另外設定moveRightEvt
 * slide
 */
public class SlideEvtActivity extends AppCompatActivity {

    private static final int XDISTANCE_MIN = 50;    // 滑動的距离
    private static final int YDISTANCE_MIN = 100;   // 趨勢判斷的偏差值
    private static final int YSPEED_MIN = 1000;   // y軸速度上限
    private float xDown, xMove, yDown, yMove;

    private boolean rightMove = false;
    // 用于计算手指滑动的速度
    private VelocityTracker mVelocityTracker;


    // 在dispatchTouchEvent方法中判断出用户做出了什么操作
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every action is fed to the tracker, so the velocity covers the whole gesture so far.
        createVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = ev.getRawX();
                yDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = ev.getRawX();
                yMove = ev.getRawY();
                // 滑动的距离
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                // 获取顺时速度
                int ySpeed = getScrollVelocity();
                // 判定為右滑需滿足以下條件：
                // 1.x轴滑动的距离>XDISTANCE_MIN
                // 2.y轴滑动的距离在YDISTANCE_MIN范围内
                // 3.y轴上（即上下滑动的速度）<规定值
                if (distanceX > XDISTANCE_MIN && distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN && ySpeed < YSPEED_MIN) {
                    rightMove = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                if(rightMove) {
                    rightMove = false;
                    moveRightEvt();
                } else {
                    touchEvt();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                rightMove = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //所有滑動及點擊事件
    public void touchEvt() {}
    public void moveRightEvt() {}


    /**
     * 创建VelocityTracker的对象，并将触摸事件加入到VelocityTracker当中。
     *
     * @param event
     *            觸摸事件
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker對象。
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取手指在content界面滑动的顺时速度
     *
     * @return 返回y軸滑動速度的絕對值
     */
    private int getScrollVelocity() {
        // A unit of 1000 gives pixels per second; only the absolute vertical speed is returned.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }


}
