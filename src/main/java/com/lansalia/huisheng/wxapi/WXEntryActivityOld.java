/*
 * Runs a WeChat login that ends in a sign-in to the app's own server, keeping its state in SpUtils
 * preferences. onResp continues only for a successful authorization while the stored cancel flag
 * is "0". handleAuthCode then saves the code and, if a user id is already stored, starts the
 * exchange. requestAccessToken sends the code for an access token and openid, and requestUserInfo
 * fetches the profile, copying it into fields and preferences. thirdPartyLogin and finishLogin
 * then post to the server login URL. The fields pass WeChat data from requestUserInfo to
 * thirdPartyLogin, while finishLogin reads its ids back from preferences, so they must be written
 * first. With no stored user id, an ApiResult with code 5 is posted instead and no request is
 * made.
 */
package com.lansalia.huisheng.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.common.util.toast.ToastUtil;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.login.event.ApiResult;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivityOld extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * Set in requestUserInfo and sent as "openId" by thirdPartyLogin.
     */
    String openId;

    /**
     * Filled from the "unionid" key and sent as "threeLoginID" by thirdPartyLogin.
     */
    String unionId;

    /**
     * headImgUrl, city and sex are filled only when no user id is stored; otherwise they stay null
     * when thirdPartyLogin sends them.
     */
    String headImgUrl;
    String city;
    /**
     * Holds the label "男" or "女", not the numeric code from the reply.
     */
    String sex;
    String nickname;
    /**
     * Keeps a reference to this activity so preference and toast calls in the network callbacks
     * still have a context after finish has been called.
     */
    private Context context;

    public static String appId = "YOUR_WECHAT_APP_ID";
    public static String appSecret = "YOUR_WECHAT_APP_SECRET";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The third argument turns on the SDK's signature check, while WXEntryActivity passes
        // false.
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivityOld.appId, true);
        context = this;
        try {
            // handleIntent returns false when the intent is not a callback it can parse, and the
            // activity then closes; if it throws, the exception is printed and the activity stays
            // open.
            if (!wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {//必须调用此句话
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Only ERR_OK can go on to the login steps; every other code closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Repeats the case condition, so it is always true inside this case.
                if (BaseResp.ErrCode.ERR_OK == baseResp.errCode) {//发送成功后的回调
                    // A value of "1" stops the login. Only "0" lets it go on, and any other value,
                    // including an unset one, falls through to break without calling finish.
                    String isCancelLogin = SpUtils.getInstance(context).getString(RequestKeys.IS_CANCEL_LOGIN);
                    if ("1".equals(isCancelLogin)) {
                        finish();
                        return;
                    }
                    // A non-login response, such as a share result, closes the activity without
                    // further work.
                    if (!(baseResp instanceof SendAuth.Resp)) {
                        finish();
                        return;
                    }
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;//获取微信传回的code
                    if (resp != null && "0".equals(isCancelLogin)) {
                        handleAuthCode(resp.code);
                        return;
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                finish();
                break;
            default:
                finish();
                break;

        }
    }

    /**
     * 处理微信返回的Code
     */
    private void handleAuthCode(String code) {
        // An empty code is not stored, so requestAccessToken reads whatever WX_CODE was saved
        // before.
        if (!TextUtils.isEmpty(code)) {
            SpUtils.getInstance(this);
            SpUtils.putString(RequestKeys.WX_CODE, code);
        }
        SpUtils.getInstance(this).getString(RequestKeys.WX_LOGIN_STATE);
        // A stored user id means someone is already signed in, so the WeChat account is bound to
        // that user; otherwise the login choice page is requested.
        if (!TextUtils.isEmpty(SpUtils.getInstance(this).getString(RequestKeys.USER_ID))) {
            //在登录过登录将用户绑定
            requestAccessToken();
        } else {
            EventBus.getDefault().post(new ApiResult<>(5, null));                                        //跳转到登录初始页，选择登录
        }
        // Called right after the token request starts, so its callbacks run after the activity has
        // closed.
        finish();
    }

    /**
     * 换取accessToken
     */
    private void requestAccessToken() {
        String code = SpUtils.getInstance(context).getString(RequestKeys.WX_CODE);
        // Code and credentials are joined as they are, with no URL encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret + "&code=" + code + "&grant_type=authorization_code";
        // A GET whose data arrives as the raw JSON string, parsed below.
        AlXutil.Get(url, null, new AlRequestCallBack<NetBaseInfo<String>>() {
            @Override
            public void onSuccess(NetBaseInfo<String> info) {
                super.onSuccess(info);
                String data = info.getData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws when a key is missing, so a reply without openid or
                    // access_token is caught below and the chain stops with no event.
                    String openid = jsonObject.getString("openid").trim();
                    String access_token = jsonObject.getString("access_token").trim();
                    requestUserInfo(access_token, openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error here only reaches the base callback; no event or message
                // follows.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        SpUtils.getInstance(context);
        // Stored before the profile request so finishLogin can later read OPEN_ID from
        // preferences.
        SpUtils.putString(RequestKeys.OPEN_ID, openid);
        this.openId = openid;
        AlXutil.Post(url, null, new AlRequestCallBack<NetBaseInfo<String>>() {
            @Override
            public void onSuccess(NetBaseInfo<String> info) {
                super.onSuccess(info);
                try {
                    JSONObject jsonObject = new JSONObject(info.getData());
                    String nickname = jsonObject.getString("nickname");
                    // Going through toString lets the sex field be a JSON number or a string: both
                    // 1 and "1" parse to 1.
                    int sex = Integer.parseInt(jsonObject.get("sex").toString());
                    String headimgurl = jsonObject.getString("headimgurl");
                    String city = jsonObject.getString("city");
                    // unionid is read with getString, so a reply without it throws and skips the
                    // whole sign-in.
                    unionId = jsonObject.getString("unionid");
                    SpUtils.getInstance(context);
                    SpUtils.putString(RequestKeys.UNION_ID, unionId);
                    WXEntryActivityOld.this.nickname = nickname;
                    //在登录中绑定第三方
                    if (!TextUtils.isEmpty(SpUtils.getInstance(context).getString(RequestKeys.USER_ID))) {
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.WX_NICKNAME, nickname);
                        showLoginToast();
                    } else {
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.THIRD_NICKNAME, nickname);
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.WX_NICKNAME, nickname);
                        SpUtils.getInstance(context).getString(RequestKeys.WX_NICKNAME);
                        headImgUrl = headimgurl;
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.USER_HEAD, headimgurl);
                        WXEntryActivityOld.this.city = city;
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.USER_CITY, city);
                        // A value of 1 maps to "男"; every other value maps to "女".
                        if (sex == 1) {
                            WXEntryActivityOld.this.sex = "男";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.USER_SEX, "男");
                        } else {
                            WXEntryActivityOld.this.sex = "女";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.USER_SEX, "女");
                        }
                    }
                    // Called in both branches once the profile is parsed.
                    thirdPartyLogin("weixin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    public void showLoginToast() {
        ToastUtil.show(context, "微信登录");
    }

    /**
     * 第三方登录
     */
    private void thirdPartyLogin(final String type) {
        SpUtils.getInstance(context);
        // Set before the request, so it stays "1" even if the server call fails.
        SpUtils.putString(RequestKeys.IS_THREE_LOGIN, "1");
        // A HashMap allows null values, so fields left unset by requestUserInfo go into the
        // request as nulls.
        Map map = new HashMap<String, Object>();
        map.put("phoneDeviceCode", PhoneUtils.getDeviceId());
        map.put("phoneDeviceName", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel());
        map.put("isThreeLogin", "1");                   //第三方登录标志
        map.put("threeLoginType", type);                 //第三方登录类型
        map.put("openId", openId);
        map.put("threeLoginID", unionId);
        map.put("sex", sex);
        map.put("userHead", headImgUrl);
        map.put("userNickName", nickname);
        String userId = SpUtils.getInstance(context).getString(RequestKeys.USER_ID);
        // With no stored user id, an empty string is sent under "useId".
        if (!TextUtils.isEmpty(userId)) {
            map.put("useId", userId);
        } else {
            map.put("useId", "");
        }
        AlXutil.Post(ApiUrls.getUserLoginUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<LoginBean> info) {
                super.onSuccess(info);
                LoginBean bean = info.getData();
                // Code 1 saves the returned user id and goes on to finishLogin; any other code
                // goes on only when the bean's userCode is "-1", and otherwise nothing happens.
                if (info.getCode() == 1) {
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_ID, bean.getUserId());
                    finishLogin(type);
                } else if (bean.getUserCode().equals("-1")) {
                    finishLogin(type);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtil.showError(getBaseContext(), "网络失败");            //网络失败
            }
        });
    }

    /**
     * Posts to the same login URL again, this time with the union id and openid read from
     * preferences rather than from the fields.
     */
    private void finishLogin(final String type) {
        // Read from preferences; when a user was already signed in, requestUserInfo did not write
        // it, so the value is whatever was stored earlier.
        final String city = SpUtils.getInstance(context).getString(RequestKeys.USER_CITY);
        Map map = new HashMap();
        map.put("threeLoginID", SpUtils.getInstance(context).getString(RequestKeys.UNION_ID));
        map.put("openID", SpUtils.getInstance(context).getString(RequestKeys.OPEN_ID));
        map.put("threeLoginType", type);
        map.put("userCity", city);
        map.put("phoneDeviceCode", PhoneUtils.getDeviceId());
        map.put("phoneDeviceName", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel());
        AlXutil.Post(ApiUrls.getUserLoginUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<LoginBean> info) {
                super.onSuccess(info);
                LoginBean bean = info.getData();
                // On code 1 the server's profile is copied into preferences, replacing USER_HEAD
                // and USER_SEX values that came from WeChat.
                if (info.getCode() == 1) {
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    // Appending "" converts the id to text; a null id becomes the string "null".
                    SpUtils.putString(RequestKeys.USER_ID, bean.getUserId() + "");
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_NICKNAME, bean.getUserNickName());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_HEAD, bean.getUserHead());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_PHONE, bean.getUserTelphone());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_EMAIL, bean.getUserEmail());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_SEX, bean.getSex());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.USER_BIRTHDAY, bean.getBirthday());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.IS_THREE_LOGIN, "1");
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    SpUtils.putString(RequestKeys.LOGIN_STATUS, bean.getLoginStatus());
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    // Marks the session as signed in after every profile value has been written.
                    SpUtils.putBoolean(RequestKeys.IS_LOGIN, true);
                    SpUtils.getInstance(WXEntryActivityOld.this.context).getString(RequestKeys.LOGIN_SOURCE);
                    WXEntryActivityOld.this.finish();
                } else {
                    SpUtils.getInstance(WXEntryActivityOld.this.context);
                    // A rejected login resets LOGIN_STATUS to "0" before the error toast.
                    SpUtils.putString(RequestKeys.LOGIN_STATUS, "0");
                    ToastUtil.showError(getBaseContext(), "登录失败");            //登录失败
                    WXEntryActivityOld.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                SpUtils.getInstance(WXEntryActivityOld.this.context);
                // A network error also resets LOGIN_STATUS to "0", but shows no toast and does not
                // call finish.
                SpUtils.putString(RequestKeys.LOGIN_STATUS, "0");
            }
        });
    }
}
