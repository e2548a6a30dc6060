package com.example.david.bella40.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Cuts bitmaps into shapes.
 */
public class BitmapCut {

    /**
     * The bitmap scaled to width x height, cut to the largest centred circle, with a ring of
     * borderColor round it. The result is a square the circle's diameter wide.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap, int width, int height, int borderColor) {
        int diameter = Math.min(width, height);
        float radius = diameter / 2f;
        float border = Math.max(1, diameter / 30);
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (width - diameter) / 2;
        int top = (height - diameter) / 2;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(-left, -top, width - left, height - top), paint);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(borderColor);
        canvas.drawCircle(radius, radius, radius - border / 2, paint);
        return output;
    }
}
