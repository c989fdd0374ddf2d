package com.lansalia.huisheng.login.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansalia.huisheng.vadatools.tools.SpUtils;

/**
 * 统一处理登录判断逻辑的工具类
 */
public class LoginHelper {
    
    public static int REQUEST_CODE = 888;
    
    /** 登录状态回调接口 */
    public interface LoginCallback {
        /**
         * 已登录时的回调
         */
        void onLoggedIn();
    }
    
    /** 登录状态 */
    public static boolean isLoggedIn;
    
    /** 登录状态回调 */
    private static LoginCallback callback;
    
    /** 来源Activity */
    private static Activity activity;

    /**
     * 检查登录状态：已登录时通知回调，否则打开登录页
     * @param context 上下文
     */
    public static void checkLogin(Context context) {
        // The stored login flag is read again on every check, so the static field always follows
        // the latest saved value.
        isLoggedIn = SpUtils.isLoggedIn(context);
        if (isLoggedIn) {
            // With no callback registered, a true login flag does nothing.
            if (callback != null) {
                callback.onLoggedIn();
            }
        } else {
            Intent intent=new Intent();
            intent.setAction("com.lansalia.login.open");
            // Opened from here, the login page offers a back button.
            intent.putExtra("isLogin", false);
            context.startActivity(intent);

        }
    }
    
    /**
     * 清除回调和活动引用
     */
    public static void clearState() {
        if (callback != null) {
            callback = null;
        }
        if (activity != null) {
            activity = null;
        }
    }
    
    /**
     * 保存回调和来源Activity后检查登录状态
     * @param context 上下文
     * @param listener 登录状态回调
     */
    public static void checkLoginWithCallback(Context context, LoginCallback listener, Activity act) {
        // Callback and activity are static and stay held until clearState is called, so each
        // caller should clear them when done.
        callback = listener;
        activity = act;
        checkLogin(context);
    }
}
