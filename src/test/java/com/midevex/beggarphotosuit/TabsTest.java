/*
 * Robolectric tests of MainActivity's Suits and More Apps tabs, with storage granted before each
 * test so the pager is built on start. openMain builds and settles the activity. cell scrolls a
 * grid so that a position has a laid-out view holder before it is read or tapped. The tests check
 * which suit cells show the lock overlay, that tapping an unlocked suit starts a gallery pick
 * whose result goes to CutingActivity through static fields, and that the More Apps tab lists feed
 * apps and opens their store links.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J4 Suits tab, J5 More Apps tab. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends WithFeeds {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        return main;
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions off screen, so the grid is
     * scrolled and settled before the holder is read.
     */
    static View cell(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        Ui.settle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void suitsGridLocksTheLockedSuitsUntilTheirFlagIsCleared() {
        // The flag is written to the preferences file named after the package, in mode 0, before
        // MainActivity reads it. Here the key at index 1 is set to false.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putBoolean(AppData.suitPrefKeys[1], false).commit();
        MainActivity main = openMain();
        RecyclerView grid = main.findViewById(R.id.suits_recycler);
        assertEquals(20, grid.getAdapter().getItemCount());
        List<Integer> locked = new ArrayList<>();
        // A cell counts as locked when its whitespace_rel overlay is visible.
        for (int i = 0; i < 20; i++) {
            if (cell(grid, i).findViewById(R.id.whitespace_rel).getVisibility() == View.VISIBLE) {
                locked.add(i);
            }
        }
        // Position 16 is missing from this list, while the next test finds 16 locked with default
        // preferences. The only difference is the flag at suitPrefKeys[1].
        assertEquals(List.of(15, 17, 18, 19), locked);
    }

    @Test
    public void tapOnAnUnlockedSuitPicksAPhotoForTheCutter() {
        MainActivity main = openMain();
        // Drops whatever start setup recorded, so the next read is the result of the tap.
        shadowOf(main).getNextStartedActivity();
        RecyclerView grid = main.findViewById(R.id.suits_recycler);
        // Tapping cell 2 starts a pick from the external image store and records 2 as the selected
        // suit.
        Ui.tap(grid, cell(grid, 2));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(2, AppData.selectedSuit);

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK with the photo Uri leads to CutingActivity being started and the Uri being
        // stored in SharedUri.uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(CutingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(photo, SharedUri.uri);

        // Clearing the recorded starts lets the null check prove that tapping locked cell 16
        // starts nothing. selectedSuit also stays 2.
        shadowOf(main).clearNextStartedActivities();
        Ui.tap(grid, cell(grid, 16));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, AppData.selectedSuit);
    }

    @Test
    public void moreAppsTabShowsTheUpdatedAppsAndOpensTheirLinks() {
        MainActivity main = openMain();
        // The More Apps list comes from the feed server, so the test waits until
        // AppData.updatedApps is filled.
        Ui.until(() -> !AppData.updatedApps.isEmpty(), 15000);
        shadowOf(main).getNextStartedActivity();
        // Switches to the second page and settles, so the apps grid is laid out before it is read.
        MainActivity.viewPager.setCurrentItem(1);
        Ui.settle();
        RecyclerView grid = main.findViewById(R.id.apps_recycler);
        // The grid shows three apps. The second cell's name and its store link both come from the
        // feed.
        assertEquals(3, grid.getAdapter().getItemCount());
        View second = cell(grid, 1);
        assertEquals("Man Suit", ((TextView) second.findViewById(R.id.tv_cache_name)).getText().toString());
        Ui.tap(grid, second);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.sample.mansuit", open.getDataString());
    }
}
