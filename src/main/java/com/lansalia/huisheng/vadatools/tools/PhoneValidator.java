/*
 * Gathers separate device checks, each reading a system service or package data on demand and
 * keeping no state. Phone numbers are matched against a mainland mobile pattern. The app-op check
 * reaches a hidden overload by reflection and falls back to the public one. formatDate hands off
 * to CountFormatter.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Checks on the phone: a mobile number, the app version, the keyboard, QQ, location and app ops.
 */
public class PhoneValidator {

    // 中国大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        // Null gives false. The anchored pattern needs exactly 11 digits, so "13812345678" passes,
        // while "12812345678" (second digit 2) and any number with spaces or +86 fail.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isPhoneNumber(phone);
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up the app's own package; a NameNotFoundException yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view must be attached to a window, because its window token identifies the
            // window whose keyboard is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isQqInstalled(Context context) {
        try {
            // Installed means the package info lookup succeeds; a NameNotFoundException means
            // false.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 定位服务（GPS 或网络定位）是否开启
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager reads as off.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The mode (AppOpsManager.MODE_*) of an app op for this app: by its number through the hidden
     * checkOpNoThrow(int, int, String), else by its name through the public one.
     */
    public static int checkOp(Context context, int op, String opName) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // The int-based call is tried first. Any failure, such as the method not existing,
            // falls to the name-based call below with the same uid and package.
            return (Integer) method.invoke(appOps, op, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            return appOps.checkOpNoThrow(opName, Process.myUid(), context.getPackageName());
        }
    }

    // 故事的创建时间，只显示日期
    public static String formatDate(String time) {
        // An unreadable time comes back unchanged, and an empty one comes back as an empty string.
        return CountFormatter.formatTime(time, CountFormatter.DATE_FORMAT);
    }
}
