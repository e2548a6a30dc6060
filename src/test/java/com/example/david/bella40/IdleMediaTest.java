package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.david.bella40.tool.EclifeLog;
import com.example.raiadbanner.RaiAdBannerData;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IdleMediaTest {
    @Rule public BellaRig rig = new BellaRig();

    static final String LIST = "corporator/YOUR_FIREBASE_UID/list/";

    static String eclifeLog(String records) {
        return "EclifeLogDay/" + DatabaseValues.today() + "/" + EclifeLog.getInstance().getSN() + "/" + records;
    }
    final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    HttpServer server;

    /** A loopback media server: every path answers a few bytes; requests counts them by path. */
    void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
            exchange.sendResponseHeaders(200, 64);
            exchange.getResponseBody().write(new byte[64]);
            exchange.close();
        });
        server.start();
        rig.load("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void nobodyThereTheBannersScrollAndTheCarouselDownloadsOnceAndPlaysEachCountedInTheDatabase() throws Exception {
        serve();
        BellaActivity bella = rig.start(BellaActivity.class);
        View banner = bella.findViewById(R.id.rai_banner);
        View carousel = bella.findViewById(R.id.raiadview);

        // The marquee shows; each page it scrolls to is counted and logged as shown.
        assertTrue(rig.until(() -> DatabaseValues.count(LIST + "marquee/m1/effectcount") == 1, 15000));
        assertEquals(View.VISIBLE, banner.getVisibility());
        String shown = (String) DatabaseValues.find(eclifeLog("banner"), "bannerkey");
        assertTrue(shown, shown.matches("img[12]"));
        assertEquals(1, DatabaseValues.count(LIST + "marquee/m1/listCount/" + shown + "/effectcount"));

        // Once nobody has been seen for the carousel's waiting time (a second from now on), the
        // carousel downloads its video and plays it over the banner, which hides meanwhile; the
        // play is counted and logged.
        FirebaseDatabase.getInstance().getReference("corporator/YOUR_FIREBASE_UID/config/carousel waiting time").setValue("1");
        assertTrue(rig.until(() -> carousel.getVisibility() == View.VISIBLE, 8000));
        assertTrue(rig.until(() -> banner.getVisibility() == View.INVISIBLE, 1000));
        assertTrue(rig.until(() -> DatabaseValues.count(LIST + "carousel/c1/effectcount") == 1, 8000));
        assertEquals(1, DatabaseValues.count(LIST + "carousel/c1/listCount/v1/effectcount"));
        assertEquals("v1", DatabaseValues.find(eclifeLog("media"), "bannerkey"));
        assertTrue(rig.until(() -> carousel.getVisibility() == View.GONE && banner.getVisibility() == View.VISIBLE, 3000));

        // Its next turn plays the file already downloaded.
        assertTrue(rig.until(() -> DatabaseValues.count(LIST + "carousel/c1/effectcount") == 2, 12000));
        assertEquals(1, requests.get("/carousel.mp4").get());

        // A tap on a banner asks its question and is logged as a touch.
        ViewPager pager = banner.findViewById(com.example.raiadbanner.R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(com.example.raiadbanner.R.id.imageView);
            if (((RaiAdBannerData) image.getTag()).getId().equals("img2")) {
                image.performClick();
                break;
            }
        }
        assertTrue(rig.until(() -> "你是誰".equals(DatabaseValues.find(eclifeLog("banner"), "touchText")), 3000));
    }

    @Test
    public void bannerUpdatesCloseTogetherAndAfterLeavingAreTakenWithoutACrash() {
        BellaActivity bella = rig.start(BellaActivity.class);
        HashMap<String, Object> item = new HashMap<>();
        item.put("id", "b1");
        item.put("qa question", "營業時間");
        item.put("resource", new HashMap<>(Collections.singletonMap("url", BellaRig.SERVER + "/b1.png")));
        // The first update holds only a null map; the second comes before the first is applied.
        bella.mUIFT.UIFragmentUpdataBanner(Collections.singletonList(null));
        bella.mUIFT.UIFragmentUpdataBanner(Collections.singletonList(item));
        rig.run(100);
        ViewPager pager = bella.findViewById(R.id.rai_banner).findViewById(com.example.raiadbanner.R.id.viewpager);
        View image = pager.getChildAt(0).findViewById(com.example.raiadbanner.R.id.imageView);
        assertEquals("b1", ((RaiAdBannerData) image.getTag()).getId());

        rig.close(bella);
        bella.mUIFT.UIFragmentUpdataBanner(Collections.singletonList(item));
    }
}
