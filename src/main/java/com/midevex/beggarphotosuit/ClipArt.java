/*
 * Builds a movable overlay from a bitmap: the picture sits inside a RelativeLayout with a
 * MARGIN-wide border on every side, and a panel of the same outer size lies over it with a white
 * frame, a red remove dot at the top left and a blue turn-and-scale dot at the bottom right.
 * Touches on the picture select this overlay among its siblings, feed a double-tap detector and
 * drag the whole view by raw screen offsets. Touches on the handle measure the finger's distance
 * and angle from the view's centre at the down and apply the change since then as scale and
 * rotation.
 */
package com.midevex.beggarphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A picture laid over the photo: a text rendered by the editor, or a sticker. A touch on it
 * selects it and drags it; while it is selected its panel shows a frame, a button that removes it
 * and a handle that scales and turns it about its centre. In the editor a double tap opens its
 * text for editing; the editor gives text ClipArts the ids 0, 1, ... in textItems order.
 */
public class ClipArt extends RelativeLayout {

    /** Room around the picture for the panel's controls, in px. */
    private static final int MARGIN = 30;

    /**
     * Shows the bitmap at its own pixel size, inset MARGIN from every edge of the overlay.
     */
    public ImageView imageView;
    /**
     * Frame and controls; visible only on the overlay selected last, because select() hides every
     * sibling's panel first.
     */
    public RelativeLayout panel;

    /**
     * Finger position in screen coordinates and the overlay's x and y at the down; raw coordinates
     * are used because the overlay moves under the finger, which would shift view-local ones.
     */
    private float downRawX, downRawY, downX, downY;
    /**
     * Set on each down on the handle: the overlay's centre on screen, the finger's distance and
     * angle from it, and the scale and rotation the overlay had then.
     */
    private float centerX, centerY, startDistance, startAngle, startScale, startRotation;

    public ClipArt(Context context, Bitmap bitmap) {
        super(context);

        imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        // Example: a 100 by 40 bitmap gives an image view of 100 by 40 and, with 30 px on each
        // side, an overlay of 160 by 100.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                bitmap.getWidth(), bitmap.getHeight());
        imageParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);
        addView(imageView, imageParams);

        panel = new RelativeLayout(context);
        View frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(3, Color.WHITE);
        frame.setBackground(border);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The frame is inset half a margin, 15 px, so it runs through the controls, whose 60 px
        // squares sit in the corners.
        frameParams.setMargins(MARGIN / 2, MARGIN / 2, MARGIN / 2, MARGIN / 2);
        panel.addView(frame, frameParams);

        TextView remove = control(context, "\u2715", Color.RED);
        // With no layout rules the remove dot sits in the top left corner.
        panel.addView(remove, new RelativeLayout.LayoutParams(MARGIN * 2, MARGIN * 2));
        TextView handle = control(context, "\u21bb", Color.BLUE);
        RelativeLayout.LayoutParams handleParams = new RelativeLayout.LayoutParams(MARGIN * 2, MARGIN * 2);
        handleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        handleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        panel.addView(handle, handleParams);
        addView(panel, new RelativeLayout.LayoutParams(bitmap.getWidth() + 2 * MARGIN,
                bitmap.getHeight() + 2 * MARGIN));

        // Removes only this view from its parent.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ClipArt.this);
            }
        });

        final GestureDetector detector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Only the editor opens text on a double tap; elsewhere the tap is
                        // consumed with no effect.
                        if (getContext() instanceof EditingActivity) {
                            // The id is taken as the index into textItems, so it must equal the
                            // text's position there.
                            AppData.selectedTextIndex = getId();
                            AppData.addingNewText = false;
                            EditingActivity.textClick(false);
                        }
                        return true;
                    }
                });

        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector gets every event before the switch, so the same downs that select
                // the overlay also count toward a double tap.
                detector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        select();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        downX = getX();
                        downY = getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a down at raw (200, 300) with the overlay at (50, 50), then a
                        // move to (230, 310), puts the overlay at (80, 60).
                        setX(downX + event.getRawX() - downRawX);
                        setY(downY + event.getRawY() - downRawY);
                        break;
                }
                // Returning true keeps the move events coming to this listener after the down.
                return true;
            }
        });

        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        int[] origin = new int[2];
                        ((View) getParent()).getLocationOnScreen(origin);
                        // getWidth is the unscaled layout size and the default pivot is the view's
                        // centre, so this point stays fixed while the overlay scales and turns.
                        centerX = origin[0] + getX() + getWidth() / 2f;
                        centerY = origin[1] + getY() + getHeight() / 2f;
                        startDistance = distance(event);
                        startAngle = angle(event);
                        startScale = getScaleX();
                        startRotation = getRotation();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A down exactly on the centre gives distance 0; scaling is then skipped
                        // rather than dividing by it.
                        if (startDistance > 0) {
                            // Example: start scale 1, finger 100 px from the centre at the down
                            // and 150 px now, gives scale 1.5.
                            float scale = startScale * distance(event) / startDistance;
                            setScaleX(scale);
                            setScaleY(scale);
                        }
                        // Screen y grows downward, so a growing atan2 angle is clockwise, the same
                        // way setRotation turns. Example: 45 degrees at the down, 90 now and start
                        // rotation 0 give 45.
                        setRotation(startRotation + angle(event) - startAngle);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * A round dot of the given colour with a white centred glyph; the caller sets its 60 px size.
     */
    private static TextView control(Context context, String word, int color) {
        TextView control = new TextView(context);
        control.setText(word);
        control.setTextColor(Color.WHITE);
        control.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        control.setBackground(dot);
        return control;
    }

    /**
     * Both helpers measure in screen coordinates against the centre stored at the handle's down.
     */
    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    /** Hides the panels of the other ClipArts beside this one and shows this one's. */
    private void select() {
        // The loop also reaches this overlay, so all panels are hidden before this one is shown.
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) parent.getChildAt(i)).disableAll();
            }
        }
        panel.setVisibility(View.VISIBLE);
    }

    public void disableAll() {
        panel.setVisibility(View.GONE);
    }
}
