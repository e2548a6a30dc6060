package com.arcsoft.sdk_demo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the face SDK demo's face-tracking camera layout (the closed face SDK can't be
 * had): once initFaceControl is called it tracks the face in front of the camera (the
 * bella.camera.face setting, read by FaceUtil.cameraFace) every FRAME_MILLIS on the main looper
 * and tells mInterface the face count and, with a face, the eye point (fractions of the frame) and
 * the face's area (fraction of a 640x480 frame). getFaceAge is -1 and getFaceGender "" until a
 * face is seen and while nobody is there.
 */
public class FaceControlFrameLayout extends FrameLayout {
    static final int FRAME_MILLIS = 100;

    public FaceControlInterface mInterface;

    private volatile int mAge = -1;
    private volatile String mGender = "";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTrack = new Runnable() {
        @Override
        public void run() {
            track();
            mHandler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public FaceControlFrameLayout(Context context) {
        super(context);
    }

    public FaceControlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFaceControl(Activity activity) {
        mHandler.removeCallbacks(mTrack);
        mHandler.post(mTrack);
    }

    public int getFaceAge() {
        return mAge;
    }

    public String getFaceGender() {
        return mGender;
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTrack);
        super.onDetachedFromWindow();
    }

    private void track() {
        FaceUtil.Face face = FaceUtil.cameraFace();
        mAge = face == null ? -1 : face.age;
        mGender = face == null ? "" : face.gender;
        if (mInterface == null) {
            return;
        }
        mInterface.FaceControlFaceCount(face == null ? 0 : 1);
        if (face != null) {
            mInterface.FaceControlEyeFocus(face.eyeX, face.eyeY);
            mInterface.FaceControlFaceArea(face.area(640, 480));
        }
    }
}
