/*
 * Checks that the image comparison flags a frame as new only when it differs from the one before:
 * the same striped frame twice is not new and leaves the result at "0", while the inverted stripes
 * are new and give "16".
 */
package com.example.comparisonsimilarlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComparisonSimilarImageTest {

    // An 8x8 camera frame (the hash's own size, so the host's legacy graphics keep its pixels) of
    // one-pixel-wide vertical stripes, starting white or black.
    private static Bitmap stripes(boolean whiteFirst) {
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            // A column is white when its parity matches whiteFirst, so true gives white columns 0,
            // 2, 4 and 6 and false makes those black: each pixel of one pattern is the inverse of
            // the other.
            boolean white = (x % 2 == 0) == whiteFirst;
            for (int y = 0; y < 8; y++) frame.setPixel(x, y, white ? Color.WHITE : Color.BLACK);
        }
        return frame;
    }

    @Test
    public void onlyAChangedPictureCountsAsNew() {
        ComparisonSimilarImage comparison = new ComparisonSimilarImage(Robolectric.setupActivity(Activity.class));
        // Even the first frame, with nothing compared before it in this fresh object, is expected
        // to count as not new.
        assertFalse(comparison.getComparisonImageResult(stripes(true), 10));
        assertFalse(comparison.getComparisonImageResult(stripes(true), 10));
        assertEquals("0", comparison.getMComparisonResult());
        // The same argument 10 is passed in every call; only the inverted frame changes the
        // outcome to true, and the reported result becomes "16".
        assertTrue(comparison.getComparisonImageResult(stripes(false), 10));
        assertEquals("16", comparison.getMComparisonResult());
    }
}
