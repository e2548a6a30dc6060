package com.example.david.bella40.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.arcsoft.sdk_demo.FaceUtil;
import com.caldalix.dlib.DlibMouthStatusDelegate;

/**
 * Stand-in for the dlib face landmark detector (native dlib and its model can't be had): for each
 * frame given to getLandmarks it finds the face in front of the camera (the bella.camera.face
 * setting, read by FaceUtil.cameraFace), tells the delegate the face count and, with a face, the
 * eye point (fractions of the frame) and the face's area (fraction of the frame), and keeps the
 * face's box in the frame's pixels for getFaceLX/RX/HY/LY.
 */
public class FaceDetector {
    public DlibMouthStatusDelegate delegate;

    private Rect mFace = new Rect();

    public FaceDetector(Activity activity) {
    }

    /**
     * True when a face was found in the frame.
     */
    public boolean getLandmarks(Bitmap frame) {
        FaceUtil.Face face = FaceUtil.cameraFace();
        if (face != null) {
            mFace = face.box(frame.getWidth(), frame.getHeight());
        }
        if (delegate != null) {
            delegate.DlibMouthStatusDelegateFace(face == null ? 0 : 1);
            if (face != null) {
                delegate.DlibEyesStatusDelegateStatus(face.eyeX, face.eyeY);
                delegate.DlibFaceArea(face.area(frame.getWidth(), frame.getHeight()));
            }
        }
        return face != null;
    }

    public int getFaceLX() {
        return mFace.left;
    }

    public int getFaceRX() {
        return mFace.right;
    }

    public int getFaceHY() {
        return mFace.top;
    }

    public int getFaceLY() {
        return mFace.bottom;
    }
}
