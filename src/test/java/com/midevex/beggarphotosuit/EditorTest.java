/*
 * Robolectric tests that drive EditingActivity through its views and dialogs with native graphics,
 * so bitmaps are real and can be compared pixel by pixel. Each test first opens the main screen,
 * which loads the suit locks the editor reads, then the editor on a two-colour picture. They cover
 * the suit strip and its rewarded unlock, the background and text colour pickers, text added,
 * edited, refused and cancelled, a new photo from gallery or camera through cutter and eraser,
 * one- and two-finger moves of the photo, and the exit and done paths.
 */
package com.midevex.beggarphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** J11 to J16: the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends WithFeeds {

    /**
     * Kept so a test can pause and resume the main screen and so run its fragments' onResume.
     */
    ActivityController<MainActivity> main;
    ActivityController<EditingActivity> controller;
    EditingActivity editor;

    /** The main screen (which loads the suit locks), then the editor on a made picture. */
    void openEditor() {
        // Storage permission is granted before either screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.settle();
        // The source picture is set before the editor is built.
        AppData.sourceBitmap = EraserTest.twoColours(200, 200);
        controller = Robolectric.buildActivity(EditingActivity.class).setup();
        editor = controller.get();
        Ui.settle();
    }

    RecyclerView strip(int button, int position) {
        editor.findViewById(button).performClick();
        RecyclerView strip = editor.findViewById(R.id.gal);
        // Only laid-out items have a holder, so the strip is scrolled to the position and settled
        // before the lookup.
        strip.scrollToPosition(position);
        Ui.settle();
        Ui.tap(strip, strip.findViewHolderForAdapterPosition(position).itemView);
        return strip;
    }

    boolean shows(ImageView view, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), drawable);
        // sameAs compares size, config and pixels with a fresh decode of the resource.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void suitStripShowsUnlockedFramesAndUnlocksALockedOneOnlyForAReward() throws Exception {
        openEditor();
        // Suit 3 is unlocked and shows frame4 in the suit view.
        strip(R.id.suit, 3);
        assertTrue(shows((ImageView) editor.findViewById(R.id.suits), R.drawable.frame4));

        // Suit 15 is the first of AppData.lockedSuits; without a reward its tap leaves the lock
        // set and the shown frame unchanged.
        strip(R.id.suit, 15);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the spinner, closed by the refusal
        assertTrue(AppData.lockStates.get(15));
        assertTrue(shows((ImageView) editor.findViewById(R.id.suits), R.drawable.frame4));

        // The reward is delivered by reaching the ad object's listener field through reflection
        // and calling onRewarded directly.
        Field adField = EditingActivity.class.getDeclaredField("rewardedVideoAd");
        adField.setAccessible(true);
        Object ad = adField.get(editor);
        Field listenerField = ad.getClass().getDeclaredField("listener");
        listenerField.setAccessible(true);
        ((RewardedVideoAdListener) listenerField.get(ad)).onRewarded(null);
        assertFalse(AppData.lockStates.get(15));
        assertTrue(SuitsFragment.suitsUnlocked);
        // Suit 15 is rank 0 among the locked suits, so its preference flag is suitPrefKeys[0].
        assertFalse(editor.getSharedPreferences(editor.getPackageName(), 0).getBoolean(AppData.suitPrefKeys[0], true));

        // Pausing and resuming the main screen runs SuitsFragment.onResume, which clears the flag
        // and reloads the locks from preferences: 15 stays unlocked and 16 is still locked.
        main.pause().resume();
        assertFalse(SuitsFragment.suitsUnlocked);
        assertEquals(Boolean.FALSE, AppData.lockStates.get(15));
        assertEquals(Boolean.TRUE, AppData.lockStates.get(16));
    }

    @Test
    public void lockedSuitOfflineSaysNoInternet() {
        StartTest.goOffline();
        openEditor();
        // With no network the locked suit's tap shows the no-connection message and keeps the
        // lock.
        strip(R.id.suit, 17);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry No Internet Connection please try again later.", shadowOf(dialog).getMessage().toString());
        assertTrue(AppData.lockStates.get(17));
    }

    @Test
    public void backgroundStripSetsAPatternOrAPickedColour() {
        openEditor();
        RelativeLayout canvas = editor.findViewById(R.id.main_layout);
        // Position 2 sets the bg2 pattern as the canvas background.
        strip(R.id.pattern, 2);
        Bitmap pattern = ((BitmapDrawable) canvas.getBackground()).getBitmap();
        assertTrue(pattern.sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.bg2)));

        // Position 0 opens the colour picker instead of a pattern.
        strip(R.id.pattern, 0);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) picker.findViewById(R.id.seek_red)).setProgress(10);
        ((SeekBar) picker.findViewById(R.id.seek_green)).setProgress(20);
        ((SeekBar) picker.findViewById(R.id.seek_blue)).setProgress(30);
        assertTrue(canvas.getBackground() instanceof BitmapDrawable); // only OK applies it
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK result reaches the canvas only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.rgb(10, 20, 30), ((ColorDrawable) canvas.getBackground()).getColor());
    }

    /**
     * Finds the canvas's ClipArt, failing if there is more than one; null when there is none.
     */
    ClipArt onlyClipArt() {
        RelativeLayout canvas = editor.findViewById(R.id.main_layout);
        ClipArt found = null;
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof ClipArt) {
                assertEquals(null, found);
                found = (ClipArt) canvas.getChildAt(i);
            }
        }
        return found;
    }

    static void doubleTap(View view) {
        for (int i = 0; i < 2; i++) {
            Ui.touch(view, MotionEvent.ACTION_DOWN, 5, 5);
            Ui.touch(view, MotionEvent.ACTION_UP, 5, 5);
            // 100 ms on the looper clock between taps keeps both inside GestureDetector's
            // double-tap window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void textIsAddedEditedByDoubleTapRefusedEmptyAndCancelled() {
        openEditor();
        EditText input = editor.findViewById(R.id.nameeditext);
        editor.findViewById(R.id.text).performClick();
        Ui.settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textdialoglinlay).getVisibility());
        // The text panel opens with its default words.
        assertEquals("Sample Studio", input.getText().toString());
        input.setText("Hello");
        RecyclerView colours = editor.findViewById(R.id.colorrecyclerview);
        // Colour position 1 is the swatch #293375, as the textItems check below expects.
        Ui.tap(colours, colours.findViewHolderForAdapterPosition(1).itemView);
        editor.fontStyleSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Typeface.BOLD, editor.fontStyle);
        editor.findViewById(R.id.donetext).performClick();
        ClipArt text = onlyClipArt();
        // The first text gets id 0, its index in textItems, which a double tap later reads back.
        assertEquals(0, text.getId());
        assertEquals("Hello", EditingActivity.textItems.get(0).text);
        assertEquals(Color.parseColor("#293375"), EditingActivity.textItems.get(0).getColor());

        // A double tap reopens the panel on the existing text as an edit, not a new text.
        doubleTap(text.imageView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textdialoglinlay).getVisibility());
        assertEquals("Hello", input.getText().toString());
        assertFalse(AppData.addingNewText);
        input.setText("Bye");
        Bitmap before = ((BitmapDrawable) text.imageView.getDrawable()).getBitmap();
        editor.findViewById(R.id.donetext).performClick();
        // Done after an edit redraws the same ClipArt with a new bitmap and changes textItems in
        // place.
        assertSame(text, onlyClipArt());
        assertEquals("Bye", EditingActivity.textItems.get(0).text);
        assertFalse(before.sameAs(((BitmapDrawable) text.imageView.getDrawable()).getBitmap()));

        editor.findViewById(R.id.text).performClick();
        input.setText("");
        // Empty text is refused with a toast.
        editor.findViewById(R.id.donetext).performClick();
        assertEquals("please enter text", ShadowToast.getTextOfLatestToast());

        input.setText("Other");
        // Cancel hides the panel without adding a text.
        editor.findViewById(R.id.canceltext).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.textdialoglinlay).getVisibility());
        assertEquals(1, EditingActivity.textItems.size());
        assertSame(text, onlyClipArt());
    }

    @Test
    public void textColourPickerSetsTheTextColour() {
        openEditor();
        editor.findViewById(R.id.text).performClick();
        Ui.settle();
        RecyclerView colours = editor.findViewById(R.id.colorrecyclerview);
        // Position 0 opens the picker; moving green alone to 200 and reading rgb(0, 200, 255)
        // shows the bars started at red 0 and blue 255 and that each change reaches the text box
        // at once, before OK.
        Ui.tap(colours, colours.findViewHolderForAdapterPosition(0).itemView);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) picker.findViewById(R.id.seek_green)).setProgress(200);
        assertEquals(Color.rgb(0, 200, 255), ((EditText) editor.findViewById(R.id.nameeditext)).getCurrentTextColor());
    }

    @Test
    public void newPhotoFromGalleryOrCameraGoesThroughTheCutterBackToThisEditor() throws Exception {
        openEditor();
        editor.findViewById(R.id.gallry).performClick();
        // The gallery choice starts a pick whose result is then handed back as if the gallery
        // returned a photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/9");
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, SharedUri.uri);
        // The result is stored in SharedUri, marked as picked, and sent on to CutingActivity.
        assertTrue(EditingActivity.photoPicked);
        assertEquals(CutingActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.sample.camera";
        camera.activityInfo.name = "Camera";
        // A resolver entry is registered so the capture intent finds a camera to start.
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        editor.findViewById(R.id.gallry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.OpenCamera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The camera is given a content Uri to write to; the test then writes the picture itself
        // to AppData.cameraFile.
        assertEquals("content://com.midevex.beggarphotosuit.provider/external/suites.jpg",
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toString());
        AppData.cameraFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppData.cameraFile)) { // what the camera writes
            EraserTest.twoColours(60, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).clearNextStartedActivities();
        // A capture result carries no data; the file Uri of AppData.cameraFile is used instead and
        // fromCamera is set.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(AppData.cameraFile), SharedUri.uri);
        assertTrue(AppData.fromCamera);

        Intent cut = shadowOf(editor).getNextStartedActivity();
        // The editor is put in the background, as it would be while the cutter and eraser run.
        controller.pause().stop();
        CutingActivity cutter = Robolectric.buildActivity(CutingActivity.class, cut).setup().get();
        EarserActivity eraser = Robolectric.buildActivity(EarserActivity.class,
                shadowOf(cutter).getNextStartedActivity()).setup().get();
        Ui.settle();
        // Saving in the eraser finishes it without starting an activity, so control returns to the
        // waiting editor.
        shadowOf(eraser).clickMenuItem(R.id.savebutton1);
        assertTrue(eraser.isFinishing());
        assertNull(shadowOf(eraser).getNextStartedActivity());
        // On return the editor shows the eraser's work bitmap itself, 60 px wide as the camera
        // file was.
        controller.restart().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.crpImage)).getDrawable()).getBitmap();
        assertSame(EarserActivity.eraserView.workBitmap, shown);
        assertEquals(60, shown.getWidth());
    }

    /**
     * A two-pointer event with pointer ids 0 and 1 at the given points; the action may carry a
     * pointer index in its upper bits.
     */
    static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void photoMovesWithOneFingerAndScalesAndTurnsWithTwo() {
        openEditor();
        ImageView photo = editor.findViewById(R.id.crpImage);
        // A one-finger drag by (50, 20) leaves a translation of (50, 20).
        Ui.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        Ui.touch(photo, MotionEvent.ACTION_MOVE, 150, 120);
        Ui.touch(photo, MotionEvent.ACTION_UP, 150, 120);
        float[] v = new float[9];
        photo.getImageMatrix().getValues(v);
        assertEquals(50, v[Matrix.MTRANS_X], 0.01);
        assertEquals(20, v[Matrix.MTRANS_Y], 0.01);

        Ui.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Worked example: the fingers start 100 px apart on a line at 180 degrees; the move puts
        // them 200 px apart at -90 degrees, so the photo scales by 2 and turns by -270, the same
        // as 90.
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        photo.getImageMatrix().getValues(v);
        // Scale and angle are read from the matrix's first column, whose length is the scale.
        assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
        assertEquals(90, Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]))), 0.01);
    }

    @Test
    public void backAsksBeforeExitAndDoneHandsTheSnapshotToStickers() {
        openEditor();
        // Back opens an exit question; cancel keeps the editor open.
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(editor.isFinishing());

        AppData.resultBitmap = null;
        // Done snapshots the editor at screen width into AppData.resultBitmap and opens the
        // stickers screen.
        shadowOf(editor).clickMenuItem(R.id.edit_done);
        assertNotNull(AppData.resultBitmap);
        assertEquals(editor.getResources().getDisplayMetrics().widthPixels, AppData.resultBitmap.getWidth());
        assertEquals(StickerAddActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        EditingActivity.photoPicked = true;
        // With a photo picked, exit finishes the editor and clears photoPicked.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(EditingActivity.photoPicked);
    }
}
