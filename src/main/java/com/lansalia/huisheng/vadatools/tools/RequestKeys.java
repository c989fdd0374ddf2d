/*
 * Holds string constants used as request parameter names and preference keys, most with several
 * alias fields, plus four mutable static flags kept only in memory. Each alias is a compile-time
 * constant, so any alias can stand for its base key. The flags return to their initial values when
 * the process restarts.
 */
package com.lansalia.huisheng.vadatools.tools;

/**
 * Keys shared by the HTTP parameters and the SharedPreferences of SpUtils. The backend reads the
 * parameter names, so the several spellings of one key hold one value: the user id is sent as
 * "userId", the session token as "token", the page number as "pageNum" (or "page") and the page
 * size as "pageSize".
 */
public class RequestKeys {

    // 用户 id
    public static final String USER_ID = "userId";
    /**
     * Aliases copy the base constant, so a value stored under USER_ID_KEY is read back under
     * userIdKey or USER_ID.
     */
    public static final String USER_ID_KEY = USER_ID;
    public static final String userIdKey = USER_ID;

    // 登录返回的 token
    public static final String TOKEN = "token";
    public static final String token = TOKEN;
    /**
     * USER_KEY and userKey are the token key, not the user id key.
     */
    public static final String USER_KEY = TOKEN;
    public static final String userKey = TOKEN;

    // 分页
    public static final String PAGE_NUM = "pageNum";
    /**
     * pageNum, pageNumKey and PAGE_INDEX_KEY all send pageNum. PAGE is a separate string, so page
     * never shares an entry with them.
     */
    public static final String pageNum = PAGE_NUM;
    public static final String pageNumKey = PAGE_NUM;
    public static final String PAGE_INDEX_KEY = PAGE_NUM;
    public static final String PAGE = "page";
    public static final String page = PAGE;
    public static final String PAGE_SIZE = "pageSize";
    public static final String pageSize = PAGE_SIZE;
    public static final String pageSizeKey = PAGE_SIZE;
    public static final String PAGE_SIZE_KEY = PAGE_SIZE;

    // 定位
    public static final String CITY = "city";
    public static final String cityKey = CITY;
    /**
     * USER_CITY is the same city key, not a separate per-user entry.
     */
    public static final String USER_CITY = CITY;
    public static final String LATITUDE = "latitude";
    public static final String latitudeKey = LATITUDE;
    public static final String LONGITUDE = "longitude";
    public static final String longitudeKey = LONGITUDE;

    // 用户资料
    public static final String PHONE = "phone";
    public static final String USER_PHONE = PHONE;
    public static final String USER_HEAD = "userHead";
    public static final String USER_HEAD_IMG = USER_HEAD;
    /**
     * saveLoginBean writes the nickname under this key, and USER_NICKNAME reads the same entry.
     */
    public static final String USER_NAME = "userNickName";
    public static final String USER_NICKNAME = USER_NAME;
    public static final String USER_SEX = "sex";
    public static final String USER_BIRTHDAY = "birthday";
    public static final String USER_EMAIL = "userEmail";

    // 第三方登录与绑定
    public static final String OPEN_ID = "openId";
    public static final String UNION_ID = "unionId";
    public static final String QQ_OPEN_ID = "qqOpenId";
    public static final String qqOpenIdKey = QQ_OPEN_ID;
    public static final String QQ_BIND_STATE = "qqBindState";
    public static final String QQ_HEAD = "qqHead";
    public static final String QQ_NICKNAME = "qqNickName";
    public static final String WECHAT_BIND_STATE = "wechatBindState";
    public static final String WECHAT_LOGIN_FLAG = "wechatLoginFlag";
    public static final String wechatLoginFlagKey = WECHAT_LOGIN_FLAG;
    public static final String WECHAT_CALLBACK_FLAG = "wechatCallbackFlag";
    /**
     * The bind-flag alias points at the callback key, so the WeChat bind flag and callback flag
     * are one entry.
     */
    public static final String wechatBindFlagKey = WECHAT_CALLBACK_FLAG;
    public static final String WECHAT_HEAD = "wechatHead";
    public static final String WECHAT_NICKNAME = "wechatNickName";
    public static final String WX_CODE = "wxCode";
    /**
     * WX_NICKNAME and WECHAT_NICKNAME are different strings and keep separate values.
     */
    public static final String WX_NICKNAME = "wxNickName";
    public static final String WX_LOGIN_STATE = "wxLoginState";
    public static final String THIRD_NICKNAME = "thirdNickName";

    // 登录状态
    public static final String IS_LOGIN = "isLogin";
    /**
     * Among the login-state keys, saveLoginBean sets only IS_LOGIN. clearUserData removes all of
     * them as well, since it clears the whole preference file.
     */
    public static final String IS_THREE_LOGIN = "isThreeLogin";
    public static final String IS_CANCEL_LOGIN = "isCancelLogin";
    public static final String LOGIN_SOURCE = "loginSource";
    public static final String LOGIN_STATUS = "loginStatus";

    // QQ 互联的 app id（占位，发布时换成真实的值）
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Both names give the same app id string.
     */
    public static final String TENCENT_APP_ID = QQ_APP_ID;

    // 分享文案
    public static final String SHARE_DESCRIPTION = "用声音讲绘本故事，录下来分享给孩子和朋友";

    // 游客模式（登录页的“随便看看”）
    public static boolean touristMode = false;
    // 正在登录
    public static boolean loginInProgress = false;
    // 登录页按两次返回键退出应用
    public static boolean doubleBackExit = true;
    // 应用在后台
    public static boolean isInBackground = false;
}
