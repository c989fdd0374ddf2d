package com.lansalia.huisheng.play.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The page image of the reader and recorder. It turns touches into control gestures: a tap, a
 * double tap and a long press; a fling up, down, left or right; and, while a finger moves up or
 * down, a slide step on the left or right half of the image (the left half drives brightness and
 * the right half volume in the recorder), each step carrying the distance moved since the last.
 */
public class GestureImageView extends AppCompatImageView {

    public interface DirectionControlListener {
        void longClick();

        void singleClick();

        void doubleClick();

        void upSlide();

        void downSlide();

        void leftSlide();

        void rightSlide();

        void leftUpSlide(float distance);

        void leftDownSlide(float distance);

        void rightUpSlide(float distance);

        void rightDownSlide(float distance);
    }

    private final GestureDetector gestureDetector;
    private DirectionControlListener controlStateListener;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true, or GestureDetector drops the rest of the gesture and no
                // scroll, fling or long press arrives.
                return true;
            }

            // Fires only once a double tap is ruled out, so a double tap never also sends
            // singleClick.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controlStateListener != null) {
                    controlStateListener.singleClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (controlStateListener != null) {
                    controlStateListener.doubleClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (controlStateListener != null) {
                    controlStateListener.longClick();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only mostly vertical moves become slide steps; a mostly horizontal move returns
                // false and is left to onFling. e1 can be null when the detector missed the down
                // event.
                if (controlStateListener == null || e1 == null || Math.abs(distanceY) <= Math.abs(distanceX)) {
                    return false;
                }
                // The side is set by where the finger went down, so a slide that crosses the
                // middle stays on its first side.
                boolean left = e1.getX() < getWidth() / 2f;
                float distance = Math.abs(distanceY);
                // distanceY is the last position minus the new one, so it is positive going up.
                if (distanceY > 0) {
                    if (left) {
                        controlStateListener.leftUpSlide(distance);
                    } else {
                        controlStateListener.rightUpSlide(distance);
                    }
                } else {
                    if (left) {
                        controlStateListener.leftDownSlide(distance);
                    } else {
                        controlStateListener.rightDownSlide(distance);
                    }
                }
                return true;
            }

            // A fast vertical drag first sends slide steps and then, on release, also upSlide or
            // downSlide.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (controlStateListener == null) {
                    return false;
                }
                // The larger velocity axis sets the direction; a tie counts as vertical.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        controlStateListener.rightSlide();
                    } else {
                        controlStateListener.leftSlide();
                    }
                } else {
                    // Screen y grows downward, so a positive velocityY is a fling down.
                    if (velocityY > 0) {
                        controlStateListener.downSlide();
                    } else {
                        controlStateListener.upSlide();
                    }
                }
                return true;
            }
        });
    }

    public void setControlStateListener(DirectionControlListener controlStateListener) {
        this.controlStateListener = controlStateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view acts as a plain image view.
        if (controlStateListener == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
