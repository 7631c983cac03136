/*
 * Turns raw touch events on a view into swipe and tap callbacks. onTouch hands every event to a
 * GestureDetector built in the constructor, and the inner listener sorts each fling by its
 * dominant axis into one of four swipe methods, or reports a single tap. All five callbacks do
 * nothing by default, so a subclass overrides only the ones it needs.
 */
package com.dalralix.app.multimedia;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener (Context ctx){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A fling counts only if it travels more than 100 pixels along its dominant axis and moves
         * faster than 100 pixels per second along that same axis.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event keeps the view receiving the rest of the gesture;
            // without it no fling or tap would ever be reported.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e){
            OnSwipeTouchListener.this.onSingleTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                //Esto marcará el area de movimiento
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and a tie goes to vertical. Example:
                // diffX 150 and diffY -40 is horizontal, so with velocityX 300 it calls
                // onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Derecha o izquierda
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Derecha
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            // Izquierda
                            onSwipeLeft();
                        }
                    }
                } else {
                    // Arriba o Abajo
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Abajo
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            //Arriba
                            onSwipeTop();
                        }
                    }
                }
                // This is true whenever no exception was thrown, even if the movement was below
                // the thresholds and no callback fired.
                result = true;

            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Whether the event is consumed follows the detector's answer.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSingleTap(){}
}
