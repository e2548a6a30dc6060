/*
 * Tests of LoveLV, which reads the love total from the app's package-named preferences under
 * "love"; the tests write that value directly. The level check uses totals on each side of every
 * step, and the limit check traces how a change is refused once it and today's changes would reach
 * 100.
 */
package com.example.david.bella40.userData;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoveLVTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void theLevelFollowsTheLoveTotal() {
        LoveLV love = new LoveLV(mApp);
        int[] totals = {-401, -201, -200, -1, 0, 200, 201, 400, 401, 600, 601, 801};
        int[] levels = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
        for (int i = 0; i < totals.length; i++) {
            // commit writes at once, and the same LoveLV reads each new total, so getLV follows
            // the stored value.
            mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().putInt("love", totals[i]).commit();
            assertEquals("love " + totals[i], levels[i], love.getLV());
        }
    }

    @Test
    public void aChangeIsRefusedWhenItAndTodaysChangesReach100() {
        LoveLV love = new LoveLV(mApp);
        mApp.getSharedPreferences(mApp.getPackageName(), Context.MODE_PRIVATE).edit().putInt("love", 500).commit();
        // 90 is taken; adding 15 would make today 105, so it is refused; 5 makes 595; -5 brings
        // the total back to 590 and today back to 90.
        love.setLoveLV(90);
        love.setLoveLV(15);
        assertEquals(590, love.getLoveLV());
        assertEquals(90, love.getLoveLVToDay());
        love.setLoveLV(5);
        assertEquals(595, love.getLoveLV());
        love.setLoveLV(-5);
        assertEquals(590, love.getLoveLV());
        assertEquals(90, love.getLoveLVToDay());
    }
}
