/*
 * Caches the display's pixel width and height, read from an activity's default display, together
 * with the SDK level. All three stay 0 until readScreenMetrics runs, and the getters then return
 * the cached values.
 */
package com.lansalia.huisheng.tools.core;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private int widthPixels = 0;
    private int heightPixels = 0;
    private int sdkVersion = 0;

    public ScreenInfo() {
    }

    /**
     * 读取屏幕尺寸
     */
    public void readScreenMetrics(Activity activity) {
        //获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

}
