/*
 * Robolectric tests, with native graphics so bitmaps really draw and compress, of the sticker
 * editor, saving into the app's folder, the share screen and the album. Before each test,
 * AppData's source and result bitmaps are filled, the static interstitial is cleared and the save
 * folder is worked out. Helpers open activities and settle the looper, tap items in the sticker
 * strip, write small JPEGs into that folder and register share targets with the shadow package
 * manager. Tests share static state such as ViewFilesActivity.filePaths and AppData's app lists,
 * so several tests clear or refill it first.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J17 stickers, J18 share, J8 album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersShareAlbumTest extends WithFeeds {

    /**
     * The folder named after the app_name string under external storage, where saves are written
     * and from which the album reads. It is set again before each test.
     */
    File folder;

    @Before
    public void editedPicture() {
        // EraserTest.twoColours builds a bitmap of the given size. Here that is a 100 x 100 source
        // and a 320 x 470 result.
        AppData.sourceBitmap = EraserTest.twoColours(100, 100);
        AppData.resultBitmap = EraserTest.twoColours(320, 470);
        // The static interstitial is set to null so that an ad object from an earlier test is not
        // still in place.
        SplashActivity.interstitialAd = null;
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    StickerAddActivity openStickers() {
        StickerAddActivity stickers = Robolectric.buildActivity(StickerAddActivity.class).setup().get();
        // Settling lets the sticker strip lay out, so its view holders exist for addSticker.
        Ui.settle();
        return stickers;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * strip is scrolled and settled first. The tap is sent to the RecyclerView so its own touch
     * handling picks the item. The method assumes the new sticker is appended as the canvas's last
     * child.
     */
    ClipArt addSticker(StickerAddActivity stickers, int position) {
        RecyclerView strip = stickers.findViewById(R.id.gal);
        strip.scrollToPosition(position);
        Ui.settle();
        Ui.tap(strip, strip.findViewHolderForAdapterPosition(position).itemView);
        RelativeLayout canvas = stickers.findViewById(R.id.main_layout);
        Ui.settle();
        return (ClipArt) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    @Test
    public void stickersMoveScaleTurnAndGo() {
        StickerAddActivity stickers = openStickers();
        ClipArt sticker = addSticker(stickers, 0);
        assertEquals(View.VISIBLE, sticker.panel.getVisibility());

        float x = sticker.getX(), y = sticker.getY();
        // A drag from (5, 5) to (45, 65) moves the sticker by 40 px across and 60 px down, as the
        // two checks below show.
        Ui.touch(sticker.imageView, MotionEvent.ACTION_DOWN, 5, 5);
        Ui.touch(sticker.imageView, MotionEvent.ACTION_MOVE, 45, 65);
        Ui.touch(sticker.imageView, MotionEvent.ACTION_UP, 45, 65);
        assertEquals(x + 40, sticker.getX(), 0.01);
        assertEquals(y + 60, sticker.getY(), 0.01);

        // The sticker's centre on screen is the parent's screen origin plus the sticker's position
        // plus half its size. The handle touches are placed relative to that point.
        int[] origin = new int[2];
        ((View) sticker.getParent()).getLocationOnScreen(origin);
        float cx = origin[0] + sticker.getX() + sticker.getWidth() / 2f, cy = origin[1] + sticker.getY() + sticker.getHeight() / 2f;
        // Child 2 of the panel is the handle these asserts treat as scale-and-turn.
        View handle = sticker.panel.getChildAt(2);
        // The finger goes down 50 px to the right of the centre and moves to 100 px below it. The
        // distance doubles, giving scale 2, and the angle goes from 0° to 90°, giving rotation 90.
        Ui.touch(handle, MotionEvent.ACTION_DOWN, cx + 50, cy);
        Ui.touch(handle, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(2, sticker.getScaleX(), 0.01);
        assertEquals(90, sticker.getRotation(), 0.01);

        // Adding a second sticker hides the first sticker's panel.
        ClipArt second = addSticker(stickers, 1);
        assertEquals(View.GONE, sticker.panel.getVisibility());
        // Clicking child 1 of the second panel takes that sticker off the canvas, while the first
        // stays in main_layout.
        second.panel.getChildAt(1).performClick();
        assertNull(second.getParent());
        assertEquals(sticker.getParent(), stickers.findViewById(R.id.main_layout));
    }

    List<String> savedNames() {
        List<String> names = new ArrayList<>();
        // folder.list() returns null when the folder is missing, so this is called only after a
        // save has created it.
        for (String name : folder.list()) {
            names.add(name);
        }
        return names;
    }

    @Test
    public void savesGoToTheAlbumAndShareTheThirdAsksForARating() throws Exception {
        // filePaths is static and outlives tests, so it is cleared for the size checks below.
        ViewFilesActivity.filePaths.clear();
        StickerAddActivity stickers = openStickers();
        for (int save = 1; save <= 2; save++) {
            // Each save starts Share_Activity with the written path as "temp_savedPath", adds that
            // path to filePaths, and names the file with six digits, an underscore and six digits.
            shadowOf(stickers).clickMenuItem(R.id.stkr_Save);
            Intent share = shadowOf(stickers).getNextStartedActivity();
            assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
            String path = share.getStringExtra("temp_savedPath");
            assertTrue(new File(path).getName().matches("Image_\\d{6}_\\d{6}\\.jpg"));
            assertEquals(folder, new File(path).getParentFile());
            assertEquals(save, ViewFilesActivity.filePaths.size());
            assertTrue(ViewFilesActivity.filePaths.contains(path));
            // Without this pause, two saves in the same second would get the same name, and only
            // one file would remain.
            Thread.sleep(1000); // the file name counts seconds
        }
        assertEquals(2, savedNames().size());
        // The first recorded broadcast asks the media scanner to scan a saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        // On the third save a rating dialog appears instead of the share screen. Choosing "not
        // now" then opens the share screen, and the third file is written all the same.
        shadowOf(stickers).clickMenuItem(R.id.stkr_Save);
        assertNull(shadowOf(stickers).getNextStartedActivity());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.findViewById(R.id.notnowImage).performClick();
        assertEquals(Share_Activity.class.getName(),
                shadowOf(stickers).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, savedNames().size());
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoShareScreenAndShowsTheBarsAgain() throws Exception {
        // A plain file is created at the folder's path, so the folder cannot be created and the
        // save fails.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder should be
        StickerAddActivity stickers = openStickers();
        shadowOf(stickers).clickMenuItem(R.id.stkr_Save);
        // A failed save starts nothing, shows a toast, and makes the toolbar and sticker strip
        // visible again.
        assertNull(shadowOf(stickers).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, stickers.findViewById(R.id.stkrToolbar).getVisibility());
        assertEquals(View.VISIBLE, stickers.findViewById(R.id.gallery_layout).getVisibility());
    }

    /**
     * Creates the folder if needed and writes a 64 x 64 JPEG at quality 90 under the given name,
     * for tests that need a picture already saved.
     */
    File savedPicture(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            EraserTest.twoColours(64, 64).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void shareTarget(String packageName, String label) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    Share_Activity openShare(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class)
                .putExtra("temp_savedPath", file.getAbsolutePath());
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        Ui.settle();
        return share;
    }

    /**
     * getView with a null convertView builds a fresh cell, and clicking its share icon starts a
     * chooser. The intent actually shared is the one wrapped in the chooser's EXTRA_INTENT.
     */
    static Intent sharedBy(Share_Activity share, int position) {
        GridView grid = share.findViewById(R.id.share_grid);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.shareicon).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareOffersMatchedAppsThenMoreAndEachIntentCarriesTheFile() throws Exception {
        shareTarget("com.sample.notes", "Notes");
        shareTarget("com.sample.chat", "WhatsApp");
        File file = savedPicture("Image_010126_101010.jpg");
        Share_Activity share = openShare(file);
        ListAdapter targets = ((GridView) share.findViewById(R.id.share_grid)).getAdapter();
        // Two targets are registered, yet the grid has two cells: the one labelled for the chat
        // package and "More". The "Notes" target gets no cell of its own.
        assertEquals(2, targets.getCount());
        assertEquals("WhatsApp", ((TextView) targets.getView(0, null, null).findViewById(R.id.appnametv)).getText().toString());
        assertEquals("More", ((TextView) targets.getView(1, null, null).findViewById(R.id.appnametv)).getText().toString());

        Intent chat = sharedBy(share, 0);
        assertEquals("com.sample.chat", chat.getPackage());
        assertEquals(Uri.parse("file://" + file.getAbsolutePath()), chat.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent any = sharedBy(share, 1);
        // The "More" intent names no package, so the chooser can offer any app that accepts it.
        assertNull(any.getPackage());
        assertEquals(Uri.parse("file://" + file.getAbsolutePath()), any.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Robolectric's own wallpaper shadow needs a class that SDK 35 lacks, so this one stands in. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read the last bitmap set after the click. It keeps its value
         * between tests.
         */
        static Bitmap wallpaper;

        @Implementation
        protected static WallpaperManager getInstance(android.content.Context context) {
            // Returns a bare instance, so setBitmap calls reach this shadow's method.
            return org.robolectric.shadow.api.Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void shareSetsTheWallpaperAndDeletesAfterConfirming() throws Exception {
        File file = savedPicture("Image_010126_101010.jpg");
        ViewFilesActivity.filePaths.clear();
        // filePaths holds only this file's path, so the delete below can be checked to empty it.
        ViewFilesActivity.filePaths.add(file.getAbsolutePath());
        Share_Activity share = openShare(file);

        shadowOf(share).clickMenuItem(R.id.setwall);
        // The wallpaper set is 10 px narrower than the screen width.
        assertEquals(share.getResources().getDisplayMetrics().widthPixels - 10, WallpaperShadow.wallpaper.getWidth());

        shadowOf(share).clickMenuItem(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirm dialog leaves the file in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        shadowOf(share).clickMenuItem(R.id.delete);
        // Confirming deletes the file, drops its path from filePaths and finishes the share
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(ViewFilesActivity.filePaths.isEmpty());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareMoreAppsOpensAStoreLinkAndRefreshesOnReturn() throws Exception {
        // Building MainActivity starts the feed downloads that fill AppData.updatedApps, and the
        // test waits until that list has entries.
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.until(() -> !AppData.updatedApps.isEmpty(), 15000);
        Share_Activity share = openShare(savedPicture("Image_010126_101010.jpg"));
        RecyclerView apps = share.findViewById(R.id.appgrid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ad grid's first poll
        Ui.settle();
        // The share screen's app grid shows three feed apps.
        assertEquals(3, apps.getAdapter().getItemCount());
        Ui.tap(apps, apps.findViewHolderForAdapterPosition(0).itemView);
        // Tapping the first app starts the store link for a result with request code 143.
        org.robolectric.shadows.ShadowActivity.IntentForResult store = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(143, store.requestCode);
        assertEquals("market://details?id=com.sample.armysuit", store.intent.getDataString());

        // FeedsMenuExitTest.install marks the package as installed. Delivering the result then
        // refreshes the lists: pendingApps is left with two names and the grid with two items.
        FeedsMenuExitTest.install("com.sample.armysuit");
        shadowOf(share).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("Bike Photo", "Hair Style"), FeedsMenuExitTest.names(AppData.pendingApps));
        assertEquals(2, apps.getAdapter().getItemCount());
    }

    @Test
    public void albumShowsTheEmptyImageThenTheSavedPicturesAndOpensOne() throws Exception {
        // The album is started without the splash, so this sets the static context the splash
        // normally sets.
        SplashActivity.appContext = RuntimeEnvironment.getApplication(); // as the splash leaves it
        ViewFilesActivity empty = Robolectric.buildActivity(ViewFilesActivity.class).setup().get();
        // With the folder empty, the placeholder image shows and the grid is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.card_recycler_view2).getVisibility());

        savedPicture("Image_010126_101010.jpg");
        savedPicture("Image_010126_101011.jpg");
        // The text file sits beside two JPEGs, yet the grid counts 2, so it is not listed.
        new File(folder, "notes.txt").createNewFile();
        ActivityController<ViewFilesActivity> albumRun = Robolectric.buildActivity(ViewFilesActivity.class).setup();
        ViewFilesActivity album = albumRun.get();
        Ui.settle();
        RecyclerView grid = album.findViewById(R.id.card_recycler_view2);
        assertEquals(View.GONE, album.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        Ui.tap(grid, grid.findViewHolderForAdapterPosition(1).itemView);
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        // The tapped cell at position 1 opens Share_Activity with the path held at index 1 of
        // filePaths.
        assertEquals(ViewFilesActivity.filePaths.get(1), share.getStringExtra("temp_savedPath"));
        // After pause and resume, the album's banner frame still holds one child.
        albumRun.pause().resume();
        assertEquals(1, ((FrameLayout) album.findViewById(R.id.banner_viewfile)).getChildCount());
    }
}
