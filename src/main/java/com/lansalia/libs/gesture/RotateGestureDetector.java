/*
 * Turns two-finger movement into rotation deltas. It takes the slope of the line between the first
 * two pointers, converts it to an angle with atan, and reports the change since the last event to
 * the listener together with the midpoint of the two pointers. previousSlope carries the baseline
 * from one event to the next.
 */
package com.lansalia.libs.gesture;

import android.view.MotionEvent;

public class RotateGestureDetector {
    private OnRotateListener listener;
    private float previousSlope;
    private float currentSlope;
    private float firstX, firstY, secondX, secondY;

    public RotateGestureDetector(OnRotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline is reset when a second finger lands, and also when one of two
                // fingers lifts, since the count still includes the lifting pointer.
                if (event.getPointerCount() == 2) {
                    previousSlope = computeSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentSlope = computeSlope(event);
                    // atan gives -90 to 90 degrees; a slope going from 0 to 1 yields 0 to 45, so
                    // the delta is 45.
                    double angleDelta = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    // Jumps larger than 120 degrees are dropped, such as 89 to -89 when the line
                    // passes vertical, but the baseline still moves on.
                    if (Math.abs(angleDelta) <= 120) {
                        listener.onRotate((float) angleDelta, (firstX + secondX) / 2, (firstY + secondY) / 2);
                    }
                    previousSlope = currentSlope;
                }
                break;
            default:
                break;
        }
    }

    private float computeSlope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        // Also stores the pointer coordinates used for the focus point; a vertical line divides by
        // zero, and the float infinity gives atan 90 degrees.
        return (secondY - firstY) / (secondX - firstX);
    }

    public interface OnRotateListener {
        void onRotate(float deltaAngle, float focusX, float focusY);
    }
}
