/*
 * Uses Robolectric's application context so SpUtils stores its data in preferences. A saved
 * LoginBean must mark the user as logged in and expose its fields under RequestKeys. clearUserData
 * must log out and blank them, and a later save without a token must keep the stored token.
 * isLoggedIn and isLogin, getInstance and getSp, and RequestKeys.TOKEN and token are used
 * interchangeably, so each pair is expected to reach the same state.
 */
package com.lansalia.huisheng.vadatools.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.lansalia.huisheng.login.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds beans from JSON; fields absent from the JSON stay null in the bean.
     */
    private static LoginBean user(String json) {
        return new Gson().fromJson(json, LoginBean.class);
    }

    @Test
    public void loginIsKeptUntilLogout() {
        // Assumes no login is stored when the test starts.
        assertFalse(SpUtils.isLoggedIn(context));

        SpUtils.saveLoginBean(context, user("{\"userId\":\"7\",\"token\":\"t7\",\"userNickName\":\"小兔\"}"));
        assertTrue(SpUtils.isLogin(context));
        assertEquals("7", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        assertEquals("t7", SpUtils.getSp(context).getString(RequestKeys.TOKEN));
        assertEquals("小兔", SpUtils.getInstance(context).getString(RequestKeys.USER_NAME));

        SpUtils.clearUserData(context);
        assertFalse(SpUtils.isLoggedIn(context));
        // A cleared value reads as an empty string, not null.
        assertEquals("", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
    }

    @Test
    public void profileSavedWithoutTokenKeepsTheSession() {
        SpUtils.saveLoginBean(context, user("{\"userId\":\"7\",\"token\":\"t7\"}"));
        // This bean has no token; the token saved before must survive while the nickname is
        // replaced.
        SpUtils.saveLoginBean(context, user("{\"userId\":\"7\",\"userNickName\":\"新名字\"}"));
        // Lower-case RequestKeys.token is expected to read the same stored value as TOKEN.
        assertEquals("t7", SpUtils.getInstance(context).getString(RequestKeys.token));
        assertEquals("新名字", SpUtils.getInstance(context).getString(RequestKeys.USER_NAME));
    }
}
