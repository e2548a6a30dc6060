/*
 * Exercises MainActivity's launch paths under Robolectric. These cover the version text,
 * permission request code 2, and opening BellaActivity when a name is saved. With no name, the
 * four intro pages and the empty-name alert must show. launchWithUpdate publishes version 1.1 in
 * Firebase, serves the APK from a loopback HttpServer whose handler a test may replace, stores a
 * name and grants permissions; stopServer closes that server after each test. The update tests
 * cover the auto-updater intent, relaunch on package replace, the package installer fallback
 * through a FileProvider URI, and the retries of a failing download.
 */
package com.example.david.bella40;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.ocnyang.pagetransformerhelp.BannerViewPager;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public BellaRig rig = new BellaRig();

    /**
     * Tests grant all three together, and the first test's permission result lists grants in the
     * same order.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launchShowsVersionAsksPermissionsAndOpensBellaForASavedName() {
        // A name saved before start is what routes the launch to BellaActivity once permissions
        // are granted.
        new BellaUserData(RuntimeEnvironment.getApplication()).setUserName("小明");
        MainActivity main = rig.start(MainActivity.class);
        TextView version = main.findViewById(R.id.versiontext);
        assertEquals("1.0", version.getText().toString());
        assertNotNull(version.getTypeface());

        ShadowActivity shadow = shadowOf(main);
        assertTrue(rig.until(() -> shadow.getLastRequestedPermission() != null, 3000));
        // The result callback below is given this same request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the grant is made on the shadow application
        // and the result callback is called directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(2, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(rig.until(() -> shadow.peekNextStartedActivity() != null, 3000));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(BellaActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void withNoNameTheIntroPagesShowAndTheFourthAsksForAName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = rig.start(MainActivity.class);
        BannerViewPager pages = main.findViewById(R.id.bannerViewPager);
        assertTrue(rig.until(() -> pages.getVisibility() == View.VISIBLE, 3000));
        ImageView first = (ImageView) pages.mViewPager.getChildAt(0);
        assertEquals(R.drawable.p1h, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(4, pages.mViewPager.getAdapter().getCount());

        View namePage = main.findViewById(R.id.usernamePage);
        // Index 3 is the fourth and last of the four pages, and reaching it must reveal the name
        // page.
        pages.mViewPager.setCurrentItem(3);
        assertTrue(rig.until(() -> namePage.getVisibility() == View.VISIBLE, 3000));
        // Pressed while the name field is empty, the button must raise the 錯誤 alert and start no
        // activity.
        main.findViewById(R.id.usernamePageBtn).performClick();
        ShadowAlertDialog error = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("錯誤", error.getTitle().toString());
        assertEquals("名稱不能為空白", error.getMessage().toString());
        assertNull(shadowOf(main).peekNextStartedActivity());

        ((EditText) main.findViewById(R.id.userNameText)).setText("小明");
        main.findViewById(R.id.usernamePageBtn).performClick();
        // A short run of the clock comes before the saved name and the started activity are
        // checked.
        rig.run(100);
        assertEquals("小明", new BellaUserData(main).getUserName());
        assertEquals(BellaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionDownloadsItsApkForTheAutoUpdaterAndTheAppRelaunchesAfterInstall() throws Exception {
        MainActivity main = launchWithUpdate();
        // The download's thread starts the auto-updater, then finishes.
        assertTrue(rig.until(main::isFinishing, 5000));
        // The auto-updater is reached by a rai.install.apk intent. It carries the downloaded
        // file's path, whose length must equal the 3000 served bytes, plus the class and package
        // to relaunch; the package extra's key is spelled packgeName.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("rai.install.apk", install.getAction());
        assertEquals(APK.length, new File(install.getStringExtra("path")).length());
        assertEquals(MainActivity.class.getName(), install.getStringExtra("className"));
        assertEquals(main.getPackageName(), install.getStringExtra("packgeName"));

        // Robolectric registers the manifest's receivers by action only, so a broadcast with the
        // package's data would miss them: the host's delivery is made here, to the ones registered.
        Application app = RuntimeEnvironment.getApplication();
        // The delivered intent carries package: data for this app. Receivers are looked up with a
        // data-less intent of the same action.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + main.getPackageName()));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_REPLACED))) {
            receiver.onReceive(app, replaced);
        }
        // After the replace broadcast, the application itself must start MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherAppsInstallIsToastedByItsNameAndRelaunchesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Another package's ACTION_PACKAGE_ADDED must only raise a toast of rc安裝成功 followed by
        // that package name.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app"));
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED))) {
            receiver.onReceive(app, added);
        }
        assertEquals("rc安裝成功com.other.app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheAutoUpdaterThePackageInstallerGetsTheApkThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, an intent that no registered activity matches fails to start.
        // Only the package installer is registered, so MainActivity has to fall back to an
        // ACTION_VIEW intent.
        shadowOf(app).checkActivities(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // The filter matches a content URI of the APK MIME type viewed in the default category, as
        // the fallback intent must be.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        MainActivity main = launchWithUpdate();
        assertTrue(rig.until(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The URI must use the app's provider authority and grant read permission, so the
        // installer can open it.
        assertEquals("rai.mobile.studio.bella40.bellarailite.provider", view.getData().getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Querying SIZE through the content resolver shows the provider exposes the whole
        // 3000-byte file.
        Cursor apk = app.getContentResolver().query(view.getData(), new String[]{OpenableColumns.SIZE}, null, null, null);
        assertTrue(apk.moveToFirst());
        assertEquals(APK.length, apk.getLong(0));
        apk.close();
    }

    @Test
    public void aDownloadThatKeepsFailingIsRetriedThreeTimesApartThenBellaOpens() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Every request to /bella.apk gets a 404 with no body, and tries counts them.
        MainActivity main = launchWithUpdate(exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Two tries come quickly, then a further second brings no third, which shows a wait
        // between retries.
        assertTrue(rig.until(() -> tries.get() == 2, 10000));
        rig.run(1000);
        assertEquals(2, tries.get()); // the next try waits
        assertTrue(rig.until(() -> shadowOf(main).peekNextStartedActivity() != null, 15000));
        assertEquals(BellaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Four tries in all, the first and three retries, come before BellaActivity opens.
        assertEquals(4, tries.get());
    }

    /**
     * The APK is 3000 zero bytes; the size checks in the update tests compare against this length.
     */
    private static final byte[] APK = new byte[3000];
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Version 1.1 is published (the app is 1.0), its APK on a loopback server; permissions are granted. */
    private MainActivity launchWithUpdate() throws Exception {
        return launchWithUpdate(exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
    }

    /**
     * Binding port 0 lets the system pick a free port, which is read back to build the base URL
     * given to rig.load.
     */
    private MainActivity launchWithUpdate(HttpHandler apk) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bella.apk", apk);
        server.start();
        rig.load("http://127.0.0.1:" + server.getAddress().getPort());
        // Version 1.1 is newer than the app's 1.0, which the first test reads from the version
        // text.
        FirebaseDatabase.getInstance().getReference("AndroidVersion/version").setValue("1.1");
        new BellaUserData(RuntimeEnvironment.getApplication()).setUserName("小明");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return rig.start(MainActivity.class);
    }
}
