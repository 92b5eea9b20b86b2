package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import feeds.FeedServer;

/** Test helpers: the main looper, taps, and the feed stand-in. */
final class Ui {

    /** Runs the paused main looper until a condition holds, for work that other threads deliver. */
    static void until(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.nanoTime() + timeoutMs * 1_000_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's own layout passes, animations and posted work run: moves the main looper's
     * clock on by 300 ms in 10 ms steps, however long that takes on this machine.
     */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A finger down and up at the centre of child, sent to target (child or a parent of it). */
    static void tap(View target, View child) {
        int[] t = new int[2], c = new int[2];
        target.getLocationInWindow(t);
        child.getLocationInWindow(c);
        float x = c[0] - t[0] + child.getWidth() / 2f, y = c[1] - t[1] + child.getHeight() / 2f;
        touch(target, MotionEvent.ACTION_DOWN, x, y);
        touch(target, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    static FeedServer serveFeeds() throws Exception {
        FeedServer feeds = new FeedServer(new java.io.File("stubs/feeds"));
        MainActivity.ps2Url = feeds.url("ps2.xml");
        MainActivity.newAppsUrl = feeds.url("newapps.xml");
        MainActivity.updateUrl = feeds.url("update.xml");
        return feeds;
    }

    private Ui() {
    }
}
