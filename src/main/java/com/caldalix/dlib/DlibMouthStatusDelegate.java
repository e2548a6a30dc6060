/*
 * Declares four callbacks: a string with an int, a face count, an area, and an x/y pair.
 */
package com.caldalix.dlib;

public interface DlibMouthStatusDelegate {

    void DlibMouthStatusDelegateElgenface(String sex,int age);
    void DlibMouthStatusDelegateFace(int faceCount);
    void DlibFaceArea(float area);
    void DlibEyesStatusDelegateStatus(float x,float y);
}
