package com.lansalia.huisheng.vadatools.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

/**
 * The status bar: its height, and the colour and icon shade of the bar.
 */
public class ScreenUtils {

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name. When it is missing, 0 is returned instead of
        // throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Dark icons need Android 6; there the bar takes otherColorId with the icons as asked. Before
     * it the icons stay light, so a bar that wanted dark icons takes callingColorId instead.
     */
    public static void applyStatusBarStyle(Activity activity, boolean isDarkFont, int callingColorId, int otherColorId) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarMode(activity, isDarkFont);
            // Android 6 and up: the icon shade is set first, then the bar colour.
            window.setStatusBarColor(ContextCompat.getColor(activity, otherColorId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists from Android 5. Below that, the bar is left unchanged.
            window.setStatusBarColor(ContextCompat.getColor(activity, isDarkFont ? callingColorId : otherColorId));
        }
    }

    // 状态栏图标深色（true）或浅色（false），Android 6 起
    public static void setStatusBarMode(Activity activity, boolean isDarkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Only the light-status-bar bit is changed, so other flags already set on the decor
            // view survive.
            int flags = decorView.getSystemUiVisibility();
            if (isDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
