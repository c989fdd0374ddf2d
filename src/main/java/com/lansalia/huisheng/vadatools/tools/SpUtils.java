package com.lansalia.huisheng.vadatools.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.lansalia.huisheng.login.bean.LoginBean;

/**
 * SharedPreferences of the app. getInstance (or getSp) takes the application context, after which
 * the static put and get methods work on the same preferences. Missing strings read as "".
 */
public class SpUtils {

    private static final String SP_NAME = "huisheng_sp";
    private static final SpUtils instance = new SpUtils();
    /**
     * The application context is kept so that no Activity is held by this static. The static
     * methods need getInstance called at least once before them.
     */
    private static Context appContext;

    private SpUtils() {
    }

    public static SpUtils getInstance(Context context) {
        appContext = context.getApplicationContext();
        return instance;
    }

    public static SpUtils getInstance(View view) {
        return getInstance(view.getContext());
    }

    public static SpUtils getSp(Context context) {
        return getInstance(context);
    }

    private static SharedPreferences sp() {
        // MODE_PRIVATE keeps the file to this app. Android caches the preferences object, so
        // looking it up on every access does not reread the file.
        return appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background. A read right after in the same process already
        // sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return sp().getBoolean(key, false);
    }

    public static boolean isLoggedIn(Context context) {
        // Sets the context before the static read, so this works as the first call.
        getInstance(context);
        return getBoolean(RequestKeys.IS_LOGIN);
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /**
     * Keeps the logged-in user under the keys the screens read. A profile update answers with the
     * user but no token, so a missing token leaves the session's token in place; so do missing
     * QQ and WeChat bind states and nicknames (read by the account security screen). A QQ profile
     * kept before the backend has answered carries no user id, and logs no one in.
     */
    public static void saveLoginBean(Context context, LoginBean bean) {
        getInstance(context);
        SharedPreferences.Editor editor = sp().edit();
        // User id, nickname, head and phone are always overwritten. A null value removes the key,
        // and later reads give "".
        editor.putString(RequestKeys.USER_ID, bean.getUserId());
        putIfGiven(editor, RequestKeys.TOKEN, bean.getToken());
        editor.putString(RequestKeys.USER_NAME, bean.getUserNickName());
        editor.putString(RequestKeys.USER_HEAD, bean.getUserHead());
        editor.putString(RequestKeys.PHONE, bean.getUserTelphone());
        putIfGiven(editor, RequestKeys.QQ_BIND_STATE, bean.getQqBindState());
        putIfGiven(editor, RequestKeys.WECHAT_BIND_STATE, bean.getWechatBindState());
        putIfGiven(editor, RequestKeys.QQ_NICKNAME, bean.getQqName());
        putIfGiven(editor, RequestKeys.WECHAT_NICKNAME, bean.getWechatName());
        // Any non-null user id counts as logged in, an empty one included.
        editor.putBoolean(RequestKeys.IS_LOGIN, bean.getUserId() != null);
        // All fields are written in one apply, so readers never see half a user.
        editor.apply();
    }

    private static void putIfGiven(SharedPreferences.Editor editor, String key, String value) {
        if (value != null) {
            editor.putString(key, value);
        }
    }

    /**
     * Logout: everything stored for the user goes, the login flag included.
     */
    public static void clearUserData(Context context) {
        getInstance(context);
        // clear empties the whole huisheng_sp file, not only the user keys: any other value kept
        // there goes too.
        sp().edit().clear().apply();
    }
}
