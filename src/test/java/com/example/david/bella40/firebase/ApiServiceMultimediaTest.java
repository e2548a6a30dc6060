/*
 * Checks ApiServiceMultimedia's play lists against a database reset to a JSON tree. ITEMS holds
 * three images, each with per-sex age strings. list builds a play list naming all three, with
 * effect and show quotas and start and end times. marquee resets the database, creates the service
 * for user u and the marquee list, then idles the main looper before checks. The tests cover which
 * lists checkCondition lets run and which images getList gives viewers of each sex and age.
 */
package com.example.david.bella40.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.david.bella40.script.BellaStatus;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceMultimediaTest {
    /**
     * kids is for both sexes 0-12, men only for males 18-60 with female nil, and all names only
     * male age 0 with no female key.
     */
    static final String ITEMS = "\"multimedia\":{\"image\":{"
            + "\"kids\":{\"resource\":{\"url\":\"k.png\"},\"male\":{\"age\":\"0-12\"},\"female\":{\"age\":\"0-12\"}},"
            + "\"men\":{\"resource\":{\"url\":\"m.png\"},\"male\":{\"age\":\"18-60\"},\"female\":{\"age\":\"nil\"}},"
            + "\"all\":{\"resource\":{\"url\":\"a.png\"},\"male\":{\"age\":\"0\"}}}}";

    /** A marquee service over the play lists given as JSON members, after they have arrived. */
    ApiServiceMultimedia marquee(String lists) {
        FirebaseDatabase.reset("{\"corporator\":{\"u\":{" + ITEMS + ",\"list\":{\"marquee\":{" + lists + "}}}}}");
        ApiServiceMultimedia media = new ApiServiceMultimedia("u", "marquee");
        // Idling the main looper runs the pending database callbacks, so the lists are loaded when
        // the service is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return media;
    }

    /**
     * effect and effectcount go in as raw JSON, so passing "\"3\"" stores a string and "3" a
     * number; show and showcount are always numbers.
     */
    static String list(String name, long start, long end, String effect, String effectcount, int show, int showcount) {
        return "\"" + name + "\":{\"list\":[{\"id\":\"kids\"},{\"id\":\"men\"},{\"id\":\"all\",\"qa question\":\"營業時間\"}],"
                + "\"effect\":" + effect + ",\"effectcount\":" + effectcount + ",\"show\":" + show + ",\"showcount\":" + showcount
                + ",\"starttime\":" + start + ",\"endtime\":" + end + "}";
    }

    static String shown(ApiServiceMultimedia media, String sex, int age) {
        BellaStatus viewer = new BellaStatus();
        viewer.mSex = sex;
        viewer.mAge = age;
        List<String> ids = new ArrayList<>();
        // An item with a qa question is printed as id:question, so all is listed as all:營業時間.
        for (HashMap item : media.getList("m", viewer)) ids.add(item.get("id") + (item.containsKey("qa question") ? ":" + item.get("qa question") : ""));
        return ids.toString();
    }

    @Test
    public void aPlayListRunsOnlyInsideItsTimeWindowAndUntilItsQuotasAreUsed() {
        long now = System.currentTimeMillis(), hour = 3600 * 1000L;
        // open has effect and show of 0 with counts of 7 and 9 yet still runs, so a quota of 0 is
        // not enforced there. effectsLeft has effect 3 and effectcount 2 and runs, while
        // effectsUsed has both at 3 and does not, with a string on one side in each case.
        // showsLeft has show 2 and showcount 1; showsUsed has both at 2.
        ApiServiceMultimedia media = marquee(list("open", 0, now + hour, "0", "7", 0, 9) + ","
                + list("over", now - 2 * hour, now - hour, "0", "0", 0, 0) + ","
                + list("early", now + hour, now + 2 * hour, "0", "0", 0, 0) + ","
                + list("effectsLeft", 0, now + hour, "\"3\"", "2", 0, 0) + ","
                + list("effectsUsed", 0, now + hour, "3", "\"3\"", 0, 0) + ","
                + list("showsLeft", 0, now + hour, "0", "0", 2, 1) + ","
                + list("showsUsed", 0, now + hour, "0", "0", 2, 2) + ","
                + "\"noList\":{\"effect\":0,\"show\":0,\"starttime\":0,\"endtime\":" + (now + hour) + "}");
        assertTrue(media.checkCondition("open"));
        assertFalse(media.checkCondition("over"));
        assertFalse(media.checkCondition("early"));
        assertTrue(media.checkCondition("effectsLeft"));
        assertFalse(media.checkCondition("effectsUsed"));
        assertTrue(media.checkCondition("showsLeft"));
        assertFalse(media.checkCondition("showsUsed"));
        // getListNoData returns all three items with no viewer filter, and nothing for a list past
        // its end time.
        assertEquals(3, media.getListNoData("open").size());
        assertEquals(0, media.getListNoData("over").size());
        // A list whose quota is used or that has no list array gives an empty result through both
        // forms of getList.
        assertEquals(0, media.getList("showsUsed", new BellaStatus()).size());
        assertEquals(0, media.getList("noList", new BellaStatus()).size());
        assertEquals(0, media.getList("noList").size());
    }

    @Test
    public void aBannerShowsToTheAgeAndSexGroupsItNames() {
        ApiServiceMultimedia media = marquee(list("m", 0, Long.MAX_VALUE, "0", "0", 0, 0));
        // Sex 0 at age 0 is given every image.
        assertEquals("[kids, men, all:營業時間]", shown(media, "0", 0));
        assertEquals("[kids, all:營業時間]", shown(media, "male", 10));
        // Male 30 gets men from 18-60 and loses kids; female 30 gets only all, since men is nil
        // for females and kids stops at 12.
        assertEquals("[men, all:營業時間]", shown(media, "male", 30));
        assertEquals("[all:營業時間]", shown(media, "female", 30));
        // Female 12 still gets kids, so here the range end 12 is included.
        assertEquals("[kids, all:營業時間]", shown(media, "female", 12));
    }
}
