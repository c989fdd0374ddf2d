// Stand-in for the QQ open SDK entry point (com.tencent.tauth.Tencent). There is no QQ app or QQ server on
// this host: sign-in grants this device's own QQ identity (an openid made once for the device and app, and a
// fresh access token) through the listener; share reports that QQ is not there.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    /** Code given with the error when the QQ app is needed and absent. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // Every call makes a new instance with its own token, unlike the QQ SDK, which keeps one
        // instance per app id and hands that same one back.
        return new Tencent(appId);
    }

    /** Signs in: {openid, access_token, expires_in} reaches the listener on the main thread, as after QQ's screen. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId(activity));
            answer.put("access_token", newId());
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    /** This device's openid for the app: made on the first sign-in and kept in the app's preferences. */
    private String openId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
        String openId = prefs.getString(token.getAppId(), null);
        if (openId == null) {
            openId = newId();
            prefs.edit().putString(token.getAppId(), openId).apply();
        }
        return openId;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
    }

    /** No QQ screen was ever started, so no result here belongs to QQ and none is dispatched. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
