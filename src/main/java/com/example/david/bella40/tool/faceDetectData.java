package com.example.david.bella40.tool;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Size;

import java.util.ArrayList;

/**
 * The faces one detector found in one picture, with when the detection started and ended.
 */
public class faceDetectData {

    Bitmap mBitmap;
    String mSource;
    long mStartTime = 0;
    long mEndTime = 0;
    ArrayList<faceArea> mFaceList = new ArrayList<>();

    public faceDetectData(Bitmap bitmap, String source) {
        mBitmap = bitmap;
        mSource = source;
    }

    public void setStartTime() {
        mStartTime = System.currentTimeMillis();
    }

    public void setEndTime() {
        mEndTime = System.currentTimeMillis();
    }

    public void addFaceData(faceArea face) {
        mFaceList.add(face);
    }

    /**
     * Sex of the largest face ("male"/"female"), "0" when there is none.
     */
    public String getFaceDetectDataSex() {
        faceArea face = getMainFace();
        return face == null ? "0" : face.gender;
    }

    /**
     * Age of the largest face, 0 when there is none.
     */
    public int getFaceDetectDataAge() {
        faceArea face = getMainFace();
        return face == null ? 0 : face.age;
    }

    /**
     * The largest face; a face without a size counts as 0, and the first one wins a tie.
     */
    private faceArea getMainFace() {
        faceArea main = null;
        for (faceArea face : mFaceList) {
            if (main == null || face.area() > main.area()) main = face;
        }
        return main;
    }

    public static class faceArea {
        Point center;
        Size size;
        String gender;
        int age;

        public faceArea(Point center, Size size, String gender, int age) {
            this.center = center;
            this.size = size;
            this.gender = gender;
            this.age = age;
        }

        long area() {
            return size == null ? 0 : (long) size.getWidth() * size.getHeight();
        }
    }
}
