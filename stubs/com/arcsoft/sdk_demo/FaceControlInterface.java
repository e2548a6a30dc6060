package com.arcsoft.sdk_demo;

/**
 * Stand-in for the face SDK demo's tracking callbacks (the closed face SDK can't be had):
 * FaceControlFrameLayout tells them for each frame it tracks.
 */
public interface FaceControlInterface {
    void FaceControlEyeFocus(float x, float y);

    void FaceControlFaceCount(int count);

    void FaceControlFaceArea(float faceArea);
}
