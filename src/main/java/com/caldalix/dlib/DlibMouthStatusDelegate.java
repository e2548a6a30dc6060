package com.caldalix.dlib;

/**
 * Receives face, mouth and eye results, each through its own callback.
 */
public interface DlibMouthStatusDelegate {

    void DlibMouthStatusDelegateElgenface(String filepath,int degrees);
    void DlibMouthStatusDelegateFace(int displaySize);
    void DlibFaceArea(float area);
    void DlibEyesStatusDelegateStatus(float left,float right);
}
