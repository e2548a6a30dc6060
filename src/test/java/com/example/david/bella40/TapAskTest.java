/*
 * Checks that tapping a banner page asks that page's question. The test starts Bella through
 * VoiceAskTest.startBella and searches the banner's view tree for the page whose RaiAdBannerData
 * tag carries 營業時間. It clicks that page and waits for the subtitle to become
 * VoiceAskTest.OPENING_HOURS. The search is retried inside rig.until until a matching page is
 * present.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.example.raiadbanner.RaiAdBannerData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapAskTest {
    @Rule public BellaRig rig = new BellaRig();

    /** The banner page that asks question, or null. */
    static View bannerPage(View view, String question) {
        // A view matches only if its tag is a RaiAdBannerData whose mQa equals question; calling
        // equals on question keeps a null mQa from throwing.
        if (view.getTag() instanceof RaiAdBannerData && question.equals(((RaiAdBannerData) view.getTag()).mQa)) return view;
        if (view instanceof ViewGroup) {
            // The search is depth first in child order, so the first matching page found is
            // returned and the rest of the tree is not visited.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View page = bannerPage(((ViewGroup) view).getChildAt(i), question);
                if (page != null) return page;
            }
        }
        return null;
    }

    @Test
    public void tappingTheBannerAsksItsQuestion() {
        BellaActivity bella = VoiceAskTest.startBella(rig);
        View banner = bella.findViewById(R.id.rai_banner);
        // A one-element array lets the lambda given to rig.until keep the page it found, since a
        // lambda may only capture effectively final locals.
        View[] page = new View[1];
        assertTrue(rig.until(() -> (page[0] = bannerPage(banner, "營業時間")) != null, 10000));
        page[0].performClick();
        assertTrue(rig.until(() -> VoiceAskTest.OPENING_HOURS.equals(VoiceAskTest.subtitle(bella)), 8000));
    }
}
