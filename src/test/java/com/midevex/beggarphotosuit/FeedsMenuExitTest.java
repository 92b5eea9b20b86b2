/*
 * Robolectric tests of the main screen's app feeds, its menu and the back button, served by the
 * feed server inherited as feeds. Before each test appList is emptied and MainActivity.ps2Url is
 * pointed at the served ps2.xml. Feeds load in the background, so openWithFeeds waits for
 * updatedApps to fill. install registers packages with the shadow package manager, so the screen
 * sees them as installed.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J3 app feeds, J6 main menu, J7 back on main. */
@RunWith(RobolectricTestRunner.class)
public class FeedsMenuExitTest extends WithFeeds {

    @Before
    public void emptyLists() {
        // appList is static and outlives each test, so it is emptied to give every test a fresh
        // start.
        MainActivity.appList.clear();
        // Set before any activity is built, so the screen reads the served feed.
        MainActivity.ps2Url = feeds.url("ps2.xml");
    }

    static MainActivity openWithFeeds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits, up to the given limit, until updatedApps has entries, which these tests take as
        // the feeds having been read.
        Ui.until(() -> !AppData.updatedApps.isEmpty(), 15000);
        return main;
    }

    static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    static void install(String packageName) {
        // A minimal package entry whose name is set both on the package and on its application
        // info.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void feedsFillTheThreeListsLeavingInstalledAppsOut() {
        install("com.sample.bikephoto");
        install("com.sample.mansuit");
        openWithFeeds();
        // List equality also checks the order in which the feed lists the apps.
        assertEquals(List.of("Photo Frames", "Face Changer", "Police Suit", "Cartoon Maker", "Blur Editor",
                "Collage Studio"), names(MainActivity.appList));
        assertEquals(List.of("Army Suit", "Hair Style"), names(AppData.pendingApps));
        assertEquals(List.of("Saree Suit", "Kids Suit"), names(AppData.updatedApps));
        AppInfo first = MainActivity.appList.get(0);
        // The feed entry becomes a store details link, and the icon URL points at the feed server.
        assertEquals("market://details?id=com.sample.photoframes", first.getAppUrl());
        assertEquals(feeds.url("icons/icon1.png"), first.getImgUrl());
    }

    @Test
    public void anUnreachableFeedLeavesTheListsAndTheScreenUsable() throws Exception {
        // Not served, so loading the feed fails.
        MainActivity.ps2Url = feeds.url("missing.xml");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There is nothing to wait for, so this waits a fixed 1.5 seconds (1,500,000,000 ns),
        // inside the 3000 limit, to give the background load time to fail.
        long end = System.nanoTime() + 1_500_000_000L;
        Ui.until(() -> System.nanoTime() > end, 3000);
        assertTrue(MainActivity.appList.isEmpty());
        assertTrue(AppData.pendingApps.isEmpty());
        assertTrue(AppData.updatedApps.isEmpty());
        // The album item needs no feed and still opens.
        shadowOf(main).clickMenuItem(R.id.action_album);
        assertEquals(ViewFilesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOnlineOpensTheStoreAndTheAlbum() {
        MainActivity main = openWithFeeds();
        // Drained, so that the next call returns the menu's intent.
        shadowOf(main).getNextStartedActivity(); // the storage permission request
        shadowOf(main).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:Sample+Publisher", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_like);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        shadowOf(main).clickMenuItem(R.id.action_album);
        assertEquals(ViewFilesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOfflineShowsNoInternetInsteadOfTheStore() {
        StartTest.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        // Each online item must show the no-connection dialog and start nothing.
        for (int item : new int[]{R.id.more, R.id.action_like}) {
            shadowOf(main).clickMenuItem(item);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sorry No Internet Connection please try again later.",
                    shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void backOnlineShowsFourPromotedAppsThenCancelOrExit() {
        MainActivity main = openWithFeeds();
        shadowOf(main).getNextStartedActivity();
        // Back shows the promoted apps in appList order, so the third image opens Police Suit.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Photo Frames", ((TextView) dialog.findViewById(R.id.firstText)).getText().toString());
        assertEquals("Cartoon Maker", ((TextView) dialog.findViewById(R.id.fourthText)).getText().toString());
        dialog.findViewById(R.id.thirdImage).performClick();
        assertEquals("market://details?id=com.sample.policesuit", shadowOf(main).getNextStartedActivity().getDataString());

        // Cancel closes the dialog and leaves the screen running.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back press followed by exit finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOfflineFinishes() {
        StartTest.goOffline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, a single back press finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
