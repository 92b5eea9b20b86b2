/*
 * Robolectric tests of the splash screen, MainActivity's start-up and a set of resource ids, each
 * class run against the local feed server that WithFeeds starts. The splash tests move the main
 * looper's clock, by exact amounts or with Ui.until, to check when SplashActivity finishes and
 * that it starts MainActivity only once, online or offline, and also after recreate(). The
 * MainActivity tests grant or refuse the storage permission before setup, and that choice decides
 * whether the pager gets its adapter and whether a dialog appears. Static fields such as
 * SplashActivity.interstitialAd and MainActivity.viewPager are read directly from the activities.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** J1 start, J2 main screen, J19 resource ids. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithFeeds {

    /**
     * Offline tests call this before building the splash. Clearing the shadow's active network
     * info makes ConnectivityManager report no active network when the activity checks at start.
     */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineSplashWaitsForTheUnfilledInterstitialThenOpensMain() {
        // Confirms Robolectric created the application class from the manifest, so its start-up
        // work has run before the splash is built.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // setup() runs create, start and resume. The following idle() runs only tasks already due
        // and does not move the clock.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // At this point the ad reports not loaded and the splash is still open, so the finish
        // checked below comes from waiting, not from a loaded ad.
        assertFalse(SplashActivity.interstitialAd.isLoaded());
        assertFalse(splash.isFinishing());
        // Ui.until advances the looper in 10 ms steps and sleeps between them for up to 15 s of
        // real time, because the result can come from another thread.
        Ui.until(splash::isFinishing, 15000);
        // getNextStartedActivity removes and returns the oldest recorded start, which must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSplashOpensMainAfterTwoSeconds() {
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The two idleFor calls bracket the delay. At 1900 ms the splash must still be open, and
        // at 2100 ms it must be finishing, so any delay outside that window fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashRecreatedWhileWaitingForTheAdOpensMainOnce() {
        // recreate() destroys the waiting activity and builds a new one, and get() returns that
        // new instance.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        Ui.until(splash::isFinishing, 15000);
        // Runs 300 ms more of posted work so that a second, late start of MainActivity would be
        // recorded before the null check.
        Ui.settle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second null read proves there is exactly one start, even with two activity instances
        // having waited.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineSplashRecreatedWhileWaitingOpensMainOnce() {
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        // 2100 ms is enough for one 2 s delay to pass. The null check below proves that the delay
        // from the destroyed instance added no second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantedStorageShowsTheTabsAndTheEmptyBanner() {
        // Granted before the build so MainActivity's permission check in onCreate succeeds and the
        // tabs are set up at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This test starts MainActivity without the splash, so it sets the static context that the
        // splash sets in a normal start.
        SplashActivity.appContext = RuntimeEnvironment.getApplication(); // as the splash leaves it
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = run.get();
        // Two pages, and their titles come from the adapter, so a change in page order breaks both
        // title checks.
        assertEquals(2, MainActivity.viewPager.getAdapter().getCount());
        assertEquals("Suits", MainActivity.viewPager.getAdapter().getPageTitle(0));
        assertEquals("More Apps [AD]", MainActivity.viewPager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_lay).getVisibility());
        FrameLayout banner = main.findViewById(R.id.banner);
        // The banner container holds an AdView as its first child after setup.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Running pause and resume again, with a child count that stays at 1, shows that resuming
        // does not add a second AdView.
        run.pause().resume();
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void refusedStorageAsksAgainThenOpensSettingsOrExits() {
        // No permission is granted here, so setup leads MainActivity to request
        // WRITE_EXTERNAL_STORAGE.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Reading that start here leaves the settings intent as the next one read below.
        shadowOf(main).getNextStartedActivity(); // the system's permission request
        // While the request is pending the pager has no adapter.
        assertEquals(null, MainActivity.viewPager.getAdapter());

        // The denial is delivered by hand with request code 0, which brings up the dialog read
        // next.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leads to the app-details settings screen for this package, with data
        // of the form "package:" plus the package name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        // A second denial shows the dialog again. This time its negative button finishes the
        // activity.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adResourceIdsAreTheAppsStringsS1ToS7() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The seven ids are listed in order, so index i must resolve to a string resource named
        // "s" + (i + 1). For example ids[0] resolves to "s1" and ids[6] to "s7".
        int[] ids = {a_2.a_3.s1, a_2.a_3.s2, a_2.a_3.s3, a_2.a_3.s4, a_2.a_3.s5, a_2.a_3.s6, a_2.a_3.s7};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("string", res.getResourceTypeName(ids[i]));
            assertEquals("s" + (i + 1), res.getResourceEntryName(ids[i]));
        }
    }
}
