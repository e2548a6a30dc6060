package com.example.david.bella40;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the test rig (this package's robolectric.properties names it): YuvImage.compressToJpeg is native and
 * does nothing on the host, so a camera frame never reached CameraPreview's face detection. This
 * encodes the frame's brightness (the NV21 Y plane) inside the rectangle as a real JPEG.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject private YuvImage mImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        BufferedImage grey = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_BYTE_GRAY);
        byte[] yuv = mImage.getYuvData();
        for (int y = 0; y < rectangle.height(); y++) {
            grey.getRaster().setDataElements(0, y, rectangle.width(), 1, java.util.Arrays.copyOfRange(yuv,
                    (rectangle.top + y) * mImage.getWidth() + rectangle.left, (rectangle.top + y) * mImage.getWidth() + rectangle.right));
        }
        try {
            return ImageIO.write(grey, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
