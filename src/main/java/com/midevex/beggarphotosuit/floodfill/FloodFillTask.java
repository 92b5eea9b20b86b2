/*
 * Copies the bitmap's pixels into an array on the worker thread, fills a breadth-first region
 * there, and posts the write-back to the main looper, where the bitmap and dialog are touched.
 * start() shows the dialog on the calling thread before the worker begins, so it has to be called
 * on the main thread.
 */
package com.midevex.beggarphotosuit.floodfill;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.midevex.beggarphotosuit.EarserActivity;

import java.util.ArrayDeque;

/**
 * Fills, off the main thread, the 4-connected region around start whose pixels are close to
 * targetColor with replacementColor. The dialog shows while it works; then, on the main thread,
 * the pixels go back into the bitmap, the eraser records an undo step and onDone runs.
 */
public class FloodFillTask extends Thread {

    /** Largest difference on each channel that still counts as the target colour. */
    static final int TOLERANCE = 32;

    private final ProgressDialog dialog;
    private final Runnable onDone;
    private final Bitmap bitmap;
    private final Point start;
    private final int targetColor, replacementColor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FloodFillTask(ProgressDialog dialog, Runnable onDone, Bitmap bitmap, Point start,
                         int targetColor, int replacementColor) {
        this.dialog = dialog;
        this.onDone = onDone;
        this.bitmap = bitmap;
        this.start = start;
        this.targetColor = targetColor;
        this.replacementColor = replacementColor;
    }

    @Override
    public synchronized void start() {
        dialog.show();
        super.start();
    }

    @Override
    public void run() {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        fill(pixels, width, height);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                dialog.dismiss();
                EarserActivity.useinvalidate();
                onDone.run();
            }
        });
    }

    private void fill(int[] pixels, int width, int height) {
        boolean[] seen = new boolean[pixels.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // start must lie inside the bitmap; its index is row times width plus column.
        int first = start.y * width + start.x;
        // Marking indices when queued, not when filled, queues each pixel at most once, so the
        // loop ends even if replacementColor itself matches the target.
        seen[first] = true;
        queue.add(first);
        while (!queue.isEmpty()) {
            int index = queue.poll();
            // A pixel that does not match stops the fill there: it is left as it is and no
            // neighbours are queued from it.
            if (!matches(pixels[index])) {
                continue;
            }
            pixels[index] = replacementColor;
            // Example: width 100 and index 250 give x 50, y 2; the bounds checks keep index - 1
            // from wrapping onto the previous row when x is 0.
            int x = index % width, y = index / width;
            visit(queue, seen, x > 0, index - 1);
            visit(queue, seen, x < width - 1, index + 1);
            visit(queue, seen, y > 0, index - width);
            visit(queue, seen, y < height - 1, index + width);
        }
    }

    private static void visit(ArrayDeque<Integer> queue, boolean[] seen, boolean inside, int index) {
        if (inside && !seen[index]) {
            seen[index] = true;
            queue.add(index);
        }
    }

    private boolean matches(int color) {
        // Example: a target red of 100 matches pixel reds 68 to 132; alpha is compared too, so a
        // transparent pixel does not match an opaque target.
        return Math.abs(Color.alpha(color) - Color.alpha(targetColor)) <= TOLERANCE
                && Math.abs(Color.red(color) - Color.red(targetColor)) <= TOLERANCE
                && Math.abs(Color.green(color) - Color.green(targetColor)) <= TOLERANCE
                && Math.abs(Color.blue(color) - Color.blue(targetColor)) <= TOLERANCE;
    }
}
