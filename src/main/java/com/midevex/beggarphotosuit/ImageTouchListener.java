/*
 * Keeps a working matrix and a saved one: a down copies the view's current image matrix into both,
 * and each move rebuilds the working matrix from the saved one plus the offset, scale or angle
 * since the gesture began, then sets it on the view. A second finger switches to zoom when the
 * fingers are more than 10 px apart, and also publishes the two fingers to the editor's
 * touchPoints; rotation is applied only while those are set. Lifting any finger ends the gesture.
 */
package com.midevex.beggarphotosuit;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the editor's photo with one finger and scales and turns it with two, through the image
 * matrix of the ImageView it is set on (scaleType matrix). The pointer array of a two-finger
 * gesture is the editor's touchPoints.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float startDistance = 1f;
    private float startAngle = 0f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        EditingActivity editor = (EditingActivity) view.getContext();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's own matrix keeps any change made to it elsewhere.
                matrix.set(view.getImageMatrix());
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                editor.touchPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Fingers closer than 10 px give no usable scale reference.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                editor.touchPoints = new float[]{event.getX(0), event.getX(1), event.getY(0), event.getY(1)};
                startAngle = angle(event);
                break;
            case MotionEvent.ACTION_UP:
            // After any finger lifts, moves do nothing until a new first down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                editor.touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float distance = spacing(event);
                    matrix.set(savedMatrix);
                    if (distance > 10f) {
                        // Example: fingers 100 px apart at the second down and 200 px apart now
                        // scale the photo by 2 about their starting midpoint.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (editor.touchPoints != null) {
                        // The turn is the change in the angle of the line between the two fingers,
                        // about the same midpoint.
                        matrix.postRotate(angle(event) - startAngle, mid.x, mid.y);
                    }
                }
                break;
        }
        // Set after every event, even ones that changed nothing.
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
