package com.midevex.beggarphotosuit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import feeds.FeedServer;

/**
 * The start example (README: mvn -q test -Dtest=StartApp): does the host's part. It serves the
 * app feeds from stubs/feeds, launches SplashActivity as the launcher does, opens what the splash
 * starts, grants the storage permission as the user would, and writes a PNG of each screen it
 * shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedServer feeds = Ui.serveFeeds();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screenshot(splash, "1-splash");
        Ui.until(() -> splash.isFinishing(), 15000);

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Ui.until(() -> !AppData.updatedApps.isEmpty(), 15000);
        screenshot(main, "2-main-suits");

        MainActivity.viewPager.setCurrentItem(1);
        Ui.settle();
        screenshot(main, "3-main-more-apps");
        feeds.stop();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Images load first, on Glide's threads; the first draw starts their cross-fades, the
        // second shows them done.
        Drawable.ConstantState stub = activity.getDrawable(R.drawable.ic_stub).getConstantState();
        Ui.until(() -> imagesLoaded(root, stub), 15000);
        Ui.settle();
        root.draw(new Canvas(bitmap));
        for (int i = 0; i < 3; i++) {
            Ui.settle();
        }
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Whether every shown ImageView under view has left Glide's placeholder, whose state is stub. */
    private static boolean imagesLoaded(View view, Drawable.ConstantState stub) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i), stub)) {
                    return false;
                }
            }
            return true;
        }
        return !(view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
                && ((ImageView) view).getDrawable().getConstantState() == stub);
    }
}
