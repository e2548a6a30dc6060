/*
 * Unit tests of BellaStatus: how setEyeData turns an eye's place in the frame into gaze angles,
 * how close the current gaze must be for isStable, how long havePeople stays true after
 * resetHavePeopleTime, when the carousel's wait has passed, and which skin liteStatus picks by the
 * hour. The skin test moves the JVM's default time zone to choose the local hour, and the @After
 * method puts it back.
 */
package com.example.david.bella40.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

public class BellaStatusTest {
    /**
     * Read when the instance is built, before any test changes it; JUnit builds a new instance for
     * each test.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void putTheClockBack() {
        TimeZone.setDefault(mZone);
    }

    /** A time zone where it is now hour o'clock. */
    public static TimeZone zoneAt(int hour) {
        // Offset from UTC so that local time reads hour, kept in -12..11. At 20:00 UTC asking for
        // 9: 9-20+12 = 1, floorMod gives 1, minus 12 gives -11, and 20-11 = 9.
        int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+d always writes the sign, giving names such as GMT+7, GMT-11 or GMT+0.
        return TimeZone.getTimeZone(String.format("GMT%+d", offset));
    }

    @Test
    public void theGazeTurnsWithEyesInTheMiddleHalfOfTheFrameAndSettlesWithinHalfAStep() {
        BellaStatus status = new BellaStatus();
        status.setEyeData(0.5f, 0.5f);
        assertEquals(0, status.mEyexf, 0.001);
        // From the centre, 0.125 left gives 15 and 0.1 down gives -12: 120 per unit of frame. At
        // 0.1 and 0.9 the result stops at ±30, the value reached 0.25 from the centre.
        status.setEyeData(0.375f, 0.6f);
        assertEquals(15, status.mEyexf, 0.001);
        assertEquals(-12, status.mEyeyf, 0.001);
        status.setEyeData(0.1f, 0.9f);
        assertEquals(30, status.mEyexf, 0.001);
        assertEquals(-30, status.mEyeyf, 0.001);

        // The target is 30/-30: 0.4 off counts as stable, 0.6 off does not.
        status.mNowEyexf = 29.6f;
        status.mNowEyeyf = -29.6f;
        assertTrue(status.isStable());
        status.mNowEyexf = 29.4f;
        assertFalse(status.isStable());
    }

    @Test
    public void someoneIsThereForTenSecondsAfterTheLastFaceAndTheCarouselWaitsItsSecondsAfterThat() {
        BellaStatus status = new BellaStatus();
        assertFalse(status.havePeople());
        status.resetHavePeopleTime();
        assertTrue(status.havePeople());
        // Pushing the stamp 10.9 s into the past keeps someone there; 11.1 s does not.
        status.mHavePeopleTime -= 10900;
        assertTrue(status.havePeople());
        status.mHavePeopleTime -= 200;
        assertFalse(status.havePeople());

        status.resetPlayerHavePeopleTime();
        // With the default wait, 30.9 s is not yet enough and 31.1 s is; a 60 s wait makes it
        // false again.
        status.mPlayerHavePeopleTime -= 30900;
        assertFalse(status.checkPlayerDefPeopleSec());
        status.mPlayerHavePeopleTime -= 200;
        assertTrue(status.checkPlayerDefPeopleSec());
        status.setPlayerDefPeopleSec(60);
        assertFalse(status.checkPlayerDefPeopleSec());
    }

    @Test
    public void theLiteSkinIsWorkClothesFromTenToFiveAndHomeWearOtherwise() {
        BellaStatus status = new BellaStatus();
        // Each side of both switch hours is checked: 9 and 17 give home wear, 10 and 16 give work
        // clothes.
        int[] hours = {9, 10, 16, 17};
        String[] skins = {"bella_homewear", "bella", "bella", "bella_homewear"};
        for (int i = 0; i < hours.length; i++) {
            TimeZone.setDefault(zoneAt(hours[i]));
            assertEquals("hour " + hours[i], skins[i], status.liteStatus());
        }
    }
}
