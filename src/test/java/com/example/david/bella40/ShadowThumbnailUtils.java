package com.example.david.bella40;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the test rig (this package's robolectric.properties names it): in the host's default
 * (legacy) graphics a thumbnail made through a scaling matrix has no pixels, so comparing camera
 * frames (ComparisonSimilarImage) threw. This scales the picture to the thumbnail's size with its
 * pixels, as on a device.
 */
@Implements(ThumbnailUtils.class)
public class ShadowThumbnailUtils {
    @Implementation
    protected static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }
}
