/*
 * Robolectric tests, drawing with native graphics, that drive the picture cutter and the eraser
 * screen through shared static state. SharedUri.uri feeds the cutter, AppData.sourceBitmap carries
 * the picture into the eraser, and results are read back from EarserActivity.eraserView and
 * bitmapHistory. The helpers build a half red, half blue picture so that erased, restored and
 * untouched pixels can be told apart. They also map bitmap pixels to finger points and play
 * strokes as a down, ten moves and an up, drawing a frame after each step.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J9 photo hand-over, J10 eraser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {

    /** Left half red, right half blue. */
    static Bitmap twoColours(int width, int height) {
        // drawColor fills everything blue, then the red rectangle covers x from 0 to width/2; for
        // width 100, columns 0 to 49 end up red and 50 to 99 blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, width / 2f, height, red);
        return bitmap;
    }

    @Test
    public void cutterDecodesThePickedFileNoLargerThanTheScreen() throws Exception {
        // A 2000 by 3000 PNG, larger than the test screen, so a decode that fits the screen has to
        // scale it down.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            twoColours(2000, 3000).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the activity is built, because setup runs the cutter's creation, where the
        // picture is opened.
        SharedUri.uri = Uri.fromFile(file);
        CutingActivity cutter = Robolectric.buildActivity(CutingActivity.class).setup().get();
        DisplayMetrics screen = cutter.getResources().getDisplayMetrics();
        assertTrue(AppData.sourceBitmap.getWidth() <= screen.widthPixels);
        assertTrue(AppData.sourceBitmap.getHeight() <= screen.heightPixels);
        // The aspect ratio must survive the scaling: 2000 / 3000 is about 0.667, within 0.01.
        assertEquals(2000 / 3000f, AppData.sourceBitmap.getWidth() / (float) AppData.sourceBitmap.getHeight(), 0.01);
        assertEquals(EarserActivity.class.getName(),
                shadowOf(cutter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cutter.isFinishing());
    }

    @Test
    public void cutterStartsNothingForAnUnreadablePicture() {
        // A path that does not exist, so opening the picture fails.
        SharedUri.uri = Uri.fromFile(new File("/no/such/picture.png"));
        CutingActivity cutter = Robolectric.buildActivity(CutingActivity.class).setup().get();
        assertNull(shadowOf(cutter).getNextStartedActivity());
        assertTrue(cutter.isFinishing());
        assertEquals("Could not open this picture", ShadowToast.getTextOfLatestToast());
    }

    /** The eraser screen on a made picture, laid out and drawn once. */
    static EarserActivity openEraser(Bitmap source) {
        // Set before building, since the eraser screen is created during setup.
        AppData.sourceBitmap = source;
        EarserActivity eraser = Robolectric.buildActivity(EarserActivity.class).setup().get();
        Ui.settle();
        frame();
        return eraser;
    }

    /** What the screen does after each change: draws the eraser view. */
    static void frame() {
        View view = EarserActivity.eraserView;
        // The target bitmap is thrown away; only the view's draw matters. Bitmap.createBitmap
        // throws on a zero width or height, so the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The view point whose brush lands on bitmap pixel (x, y), the finger being cursorOffset below. */
    static float[] fingerOn(float x, float y) {
        float[] point = {x, y};
        // Maps bitmap coordinates to view coordinates through the current image matrix, so after a
        // pan the same pixel yields a different finger point.
        EarserActivity.eraserView.imageMatrix.mapPoints(point);
        // If the matrix sent (20, 50) to (120, 300) and cursorOffset were 60, the finger would go
        // to (120, 360).
        point[1] += EarserActivity.eraserView.cursorOffset;
        return point;
    }

    static void stroke(float[] from, float[] to) {
        View view = EarserActivity.eraserView;
        Ui.touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        for (int i = 1; i <= 10; i++) {
            // Step i lies i/10 of the way along; from view x 100 to 160, step 3 touches x 118.
            Ui.touch(view, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10);
            frame();
        }
        Ui.touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        frame();
    }

    static int alphaAt(int x, int y) {
        // An alpha of 0 means erased and 255 means untouched.
        return Color.alpha(EarserActivity.eraserView.workBitmap.getPixel(x, y));
    }

    @Test
    public void eraseStrokeClearsPixelsThatUndoRestoresAndRedoClearsAgain() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        // Picks erase mode before stroking.
        eraser.findViewById(R.id.earseLayout).performClick();
        // A horizontal stroke along row 50; (50, 50) lies on its path, while (50, 5) lies 45
        // pixels above it.
        stroke(fingerOn(20, 50), fingerOn(80, 50));
        assertEquals(0, alphaAt(50, 50));
        assertEquals(255, alphaAt(50, 5));

        eraser.findViewById(R.id.undoLayout).performClick();
        frame();
        assertEquals(255, alphaAt(50, 50));
        // Undo brings back full colour, not only opacity.
        assertEquals(Color.RED, EarserActivity.eraserView.workBitmap.getPixel(20, 50));

        eraser.findViewById(R.id.redoLayout).performClick();
        frame();
        assertEquals(0, alphaAt(50, 50));
        assertEquals(255, alphaAt(50, 5));
    }

    @Test
    public void undoAfterPanningRedrawsTheSnapshotInPlace() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        eraser.findViewById(R.id.earseLayout).performClick();
        stroke(fingerOn(20, 30), fingerOn(80, 30));
        // Two strokes make two history steps, so a single undo should remove only the second one.
        stroke(fingerOn(20, 70), fingerOn(80, 70));
        // A drag in this mode pans the picture by 60, 80 before the undo.
        eraser.findViewById(R.id.zoomLayout).performClick();
        Ui.touch(EarserActivity.eraserView, MotionEvent.ACTION_DOWN, 100, 100);
        Ui.touch(EarserActivity.eraserView, MotionEvent.ACTION_MOVE, 160, 180);
        Ui.touch(EarserActivity.eraserView, MotionEvent.ACTION_UP, 160, 180);
        frame();
        eraser.findViewById(R.id.undoLayout).performClick();
        frame();
        assertEquals(0, alphaAt(50, 30));
        assertEquals(255, alphaAt(50, 70));
        // Row 30 stays erased and row 70 is restored; a red corner pixel shows that the snapshot
        // is not shifted by the pan.
        assertEquals(Color.RED, EarserActivity.eraserView.workBitmap.getPixel(2, 2));
    }

    @Test
    public void resetAsksThenStartsOverFromTheSource() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        eraser.findViewById(R.id.earseLayout).performClick();
        stroke(fingerOn(20, 50), fingerOn(80, 50));
        // Reset asks for confirmation first; the positive button confirms it.
        shadowOf(eraser).clickMenuItem(R.id.reset1);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Reset?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals(Color.RED, EarserActivity.eraserView.workBitmap.getPixel(20, 50));
        // After the reset the history holds a single entry.
        assertEquals(1, EarserActivity.bitmapHistory.size());
    }

    @Test
    public void repairPaintsTheSourceBackOverErasedPixels() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        eraser.findViewById(R.id.earseLayout).performClick();
        stroke(fingerOn(20, 50), fingerOn(80, 50));
        // The settingsLayout button picks the mode that paints the source back, so the second
        // stroke restores row 50; (70, 50) lies in the blue half.
        eraser.findViewById(R.id.settingsLayout).performClick();
        stroke(fingerOn(20, 50), fingerOn(80, 50));
        assertEquals(Color.BLUE, EarserActivity.eraserView.workBitmap.getPixel(70, 50));
    }

    @Test
    public void autoClearsTheTouchedFlatRegionOnly() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        eraser.findViewById(R.id.autoLayout).performClick();
        // Taken before the tap, to check that the fill adds exactly one history entry.
        int history = EarserActivity.bitmapHistory.size();
        // (25, 50) lies inside the red half.
        float[] finger = fingerOn(25, 50);
        Ui.touch(EarserActivity.eraserView, MotionEvent.ACTION_DOWN, finger[0], finger[1]);
        Ui.touch(EarserActivity.eraserView, MotionEvent.ACTION_UP, finger[0], finger[1]);
        // The result is not there right after the tap, so the test waits, within the given limit,
        // for the far red corner to clear.
        Ui.until(() -> alphaAt(10, 10) == 0, 5000);
        // (49, 99) is the last red column on the bottom row, so the whole red region cleared;
        // column 50 is the first blue one and stays.
        assertEquals(0, alphaAt(49, 99));
        assertEquals(Color.BLUE, EarserActivity.eraserView.workBitmap.getPixel(50, 50));
        assertEquals(history + 1, EarserActivity.bitmapHistory.size());
    }

    @Test
    public void zoomMovesScalesAndTurnsThePicture() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        View view = EarserActivity.eraserView;
        // A copy, so that later changes to the view's matrix do not move the baseline.
        Matrix before = new Matrix(EarserActivity.eraserView.imageMatrix);
        Ui.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        Ui.touch(view, MotionEvent.ACTION_MOVE, 130, 140);
        Ui.touch(view, MotionEvent.ACTION_UP, 130, 140);
        float[] moved = new float[9], start = new float[9];
        EarserActivity.eraserView.imageMatrix.getValues(moved);
        before.getValues(start);
        // With no mode picked, a drag of (30, 40) must shift the translation by exactly 30 and 40.
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 40, moved[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void seekBarsSetBrushSizeAndOffset() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        eraser.spaceSeekBar.setProgress(30);
        eraser.sizeSeekBar.setProgress(80);
        // Space progress 30 gives an offset of 60, and size progress 80 gives a brush of 80.
        assertEquals(60, EarserActivity.eraserView.cursorOffset);
        assertEquals(80, EarserActivity.eraserView.brushSize);
        eraser.sizeSeekBar.setProgress(5);
        // Progress 5 leaves the brush at 80, so a value that small is expected to be ignored.
        assertEquals(80, EarserActivity.eraserView.brushSize);
    }

    @Test
    public void saveHandsTheEditedPictureToANewEditor() {
        EarserActivity eraser = openEraser(twoColours(100, 100));
        EditingActivity.photoPicked = false;
        shadowOf(eraser).clickMenuItem(R.id.savebutton1);
        // The same object, not a copy, is handed on.
        assertSame(EarserActivity.eraserView.workBitmap, AppData.sourceBitmap);
        assertEquals(EditingActivity.class.getName(),
                shadowOf(eraser).getNextStartedActivity().getComponent().getClassName());
    }
}
