package com.caldalix.dlib;

import android.os.Environment;

import java.io.File;

/**
 * Where the dlib files live.
 */
public class Constants {

    /**
     * The 68-point face landmark model, in the root of external storage.
     */
    public static String getFaceShapeModelPath() {
        return new File(Environment.getExternalStorageDirectory(), "shape_predictor_68_face_landmarks.dat").getAbsolutePath();
    }
}
