package com.lansalia.huisheng.floatingview;

/**
 * Told when the floating view is tapped (not dragged).
 */
public interface FloatingClickListener {
    /**
     * Called only on an up with no drag past the touch slop.
     */
    void onClick(FloatingMagnetView floatingView);
}
