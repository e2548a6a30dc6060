package com.arcsoft.sdk_demo;

import android.content.Context;
import android.graphics.Rect;

/**
 * Stand-in for the face SDK demo wrapper (the closed face SDK can't be had), and the one place
 * that reads who is in front of the camera for every face stand-in (this, FaceControlFrameLayout
 * and the dlib FaceDetector): the system property bella.camera.face (CAMERA_FACE_PROPERTY) is
 * "nobody" (or empty or unset) or "gender,age,eyeX,eyeY": gender "male" or "female", age in
 * years, eyeX and eyeY the point between the eyes as fractions 0..1 of the frame's width and
 * height (0.5,0.5 is the centre; left out, the face is centred).
 */
public class FaceUtil {
    public static final String CAMERA_FACE_PROPERTY = "bella.camera.face";

    private static FaceUtil sInstance;

    public static class Face {
        public final String gender;
        public final int age;
        public final float eyeX;
        public final float eyeY;

        Face(String gender, int age, float eyeX, float eyeY) {
            this.gender = gender;
            this.age = age;
            this.eyeX = eyeX;
            this.eyeY = eyeY;
        }

        /**
         * The face's box in a frame of width x height: a third of the frame's shorter side wide,
         * 4/3 of that tall, the eyes 40% down it, kept inside the frame.
         */
        public Rect box(int width, int height) {
            int w = Math.min(width, height) / 3;
            int h = w * 4 / 3;
            int left = Math.max(0, Math.min(width - w, (int) (eyeX * width) - w / 2));
            int top = Math.max(0, Math.min(height - h, (int) (eyeY * height) - h * 2 / 5));
            return new Rect(left, top, left + w, top + h);
        }

        /**
         * The part of the frame the face's box covers, 0..1.
         */
        public float area(int width, int height) {
            Rect box = box(width, height);
            return (float) (box.width() * box.height()) / (width * height);
        }
    }

    /**
     * The face in front of the camera now, or null when nobody is there.
     */
    public static Face cameraFace() {
        String setting = System.getProperty(CAMERA_FACE_PROPERTY, "").trim();
        if (setting.length() == 0 || setting.equals("nobody")) {
            return null;
        }
        String[] f = setting.split(",");
        if (f.length != 2 && f.length != 4) {
            throw new IllegalArgumentException(CAMERA_FACE_PROPERTY + " is \"nobody\" or \"gender,age,eyeX,eyeY\": " + setting);
        }
        float eyeX = f.length == 4 ? Float.parseFloat(f[2].trim()) : 0.5f;
        float eyeY = f.length == 4 ? Float.parseFloat(f[3].trim()) : 0.5f;
        return new Face(f[0].trim(), Integer.parseInt(f[1].trim()), eyeX, eyeY);
    }

    public static synchronized FaceUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FaceUtil();
        }
        return sInstance;
    }

    public boolean faceFeatureDetect(byte[] nv21, int width, int height) {
        return cameraFace() != null;
    }

    /**
     * 0 when nobody is there.
     */
    public int getAge(byte[] nv21, int width, int height) {
        Face face = cameraFace();
        return face == null ? 0 : face.age;
    }

    /**
     * "" when nobody is there.
     */
    public String getGender(byte[] nv21, int width, int height) {
        Face face = cameraFace();
        return face == null ? "" : face.gender;
    }
}
