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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the thumbnail
public class ComparisonSimilarImageTest {

    // A camera frame of 10-pixel-wide vertical stripes, starting white or black.
    private static Bitmap stripes(boolean whiteFirst) {
        Bitmap frame = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 80; x++) {
            boolean white = (x / 10 % 2 == 0) == whiteFirst;
            for (int y = 0; y < 80; y++) frame.setPixel(x, y, white ? Color.WHITE : Color.BLACK);
        }
        return frame;
    }

    @Test
    public void onlyAChangedPictureCountsAsNew() {
        ComparisonSimilarImage comparison = new ComparisonSimilarImage(Robolectric.setupActivity(Activity.class));
        assertFalse(comparison.getComparisonImageResult(stripes(true), 10));
        assertFalse(comparison.getComparisonImageResult(stripes(true), 10));
        assertEquals("0", comparison.getMComparisonResult());
        assertTrue(comparison.getComparisonImageResult(stripes(false), 10));
        assertEquals("16", comparison.getMComparisonResult());
    }
}
