/*
 * Callback pair: one method receives a faceDetectData result, the other a failure reason string.
 */
package com.example.david.bella40.Interface;

import com.example.david.bella40.tool.faceDetectData;

public interface FaceDetectDataInterFace {
    void faceDetectDataUpdate(faceDetectData data);

    void faceDetectDataFail(String reason);
}
