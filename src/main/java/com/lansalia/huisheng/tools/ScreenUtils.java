/*
 * Static helpers built on the display metrics of the given context's Resources: dp values become
 * whole pixels, and screen width and height are read from those metrics. The full-screen methods
 * all add the same window flag to the given activity.
 */
package com.lansalia.huisheng.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes and dp conversion, and the full-screen set-up of the player and recording screens.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, so the result rounds to the nearest pixel: 10dp at density
        // 1.5 is 15.0, giving 15; 3dp at 1.5 is 4.5, giving 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dp2px(View view, float dp) {
        return dp2px(view.getContext(), dp);
    }

    public static int dpToPx(View view, int dp) {
        return dp2px(view.getContext(), dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth(View view) {
        return getScreenWidth(view.getContext());
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Reads through the context's Resources, so results follow that context's current
     * configuration.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    // 全屏：隐藏状态栏
    public static void setFullScreen(Activity activity) {
        // Affects only this activity's window, so each activity that needs full screen must call
        // this itself.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void applyFullScreen(Activity activity) {
        // Same effect as setFullScreen.
        setFullScreen(activity);
    }

    public static void initStatusBar(Activity activity) {
        setFullScreen(activity);
    }
}
