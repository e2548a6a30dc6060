package com.example.david.bella40.tool;

import com.example.david.bella40.Interface.FaceDetectDataInterFace;

/**
 * Face detection front end: the detection it runs reports to delegate.
 */
public class RaiFaceDetect {

    public FaceDetectDataInterFace delegate;
}
