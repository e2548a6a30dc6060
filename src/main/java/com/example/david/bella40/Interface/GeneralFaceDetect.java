/*
 * Holds a public delegate of the nested callback type, which receives either a faceDetectData
 * result or a failure reason; faceDetect takes the Bitmap to examine.
 */
package com.example.david.bella40.Interface;

import android.graphics.Bitmap;

import com.example.david.bella40.tool.faceDetectData;

public class GeneralFaceDetect {

    public GeneralFaceDetectInterFace delegate;

    public void faceDetect(Bitmap inputBitmap){

    }

    public interface GeneralFaceDetectInterFace {
        void ScriptDelegateData(faceDetectData result);
        void ScriptDelegateFail(String reason);
    }
}
