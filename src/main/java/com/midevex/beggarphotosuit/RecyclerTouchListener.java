/*
 * Turns raw touches on a RecyclerView into tap and long-press callbacks that carry the touched
 * child view and its position.
 */
package com.midevex.beggarphotosuit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener listener;

    private GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;


        // onSingleTapUp returns true only at the end of a tap, which makes onInterceptTouchEvent
        // fire onClick once per tap; long presses are reported from the detector itself.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return true;

            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && listener != null) {

                    listener.onLongClick(child, recyclerView.getChildPosition(child));
                   }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View child = rv.findChildViewUnder(e.getX(), e.getY());

        // The checks before the detector short-circuit, so it only sees events that land on a
        // child. Returning false lets the RecyclerView still scroll and handle the touch.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onClick(child, rv.getChildPosition(child));

        }

         return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }


    /**
     * Callbacks the host implements; position is the touched child's position in the list.
     */
    public interface ItemClickListener {

        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

}
