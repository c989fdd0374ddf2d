package com.lansalia.huisheng.vadatools.tools;

import android.os.SystemClock;

/**
 * Drops repeated taps: isFastClick is true for a tap that follows the previous one too closely.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * One time is shared by every caller, so a tap on one button also blocks a tap on another
     * within 500 ms.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        // elapsedRealtime is not changed by setting the wall clock.
        long now = SystemClock.elapsedRealtime();
        // The first tap ever is never fast. The time is updated even for a fast tap, so steady
        // tapping under 500 ms stays blocked.
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
