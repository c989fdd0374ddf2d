/*
 * Handles results the WeChat SDK sends back to the app and turns a successful login into user
 * data. On an authorization success, onResp takes the code and sends an asynchronous request to
 * exchange it for an access token. handleAccessTokenResponse then builds the user-info URL and
 * calls fetchUserInfo, and handleUserInfoResponse posts a WeixinEvent on EventBus. Cancel, denial,
 * network failure and parse failure each post a Token event carrying a message instead. Share
 * results are only logged. The activity finishes after every response and on pause, so the HTTP
 * callbacks run on after it has closed.
 */
package com.lansalia.huisheng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lansalia.huisheng.login.event.Token;
import com.lansalia.huisheng.mine.bean.WeixinBean;
import com.lansalia.huisheng.mine.event.WeixinEvent;
import com.lansalia.huisheng.tools.HttpClientManager;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentSkipListMap;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    /**
     * Read in onCreate to register the SDK handle and substituted into the token URL in
     * buildAccessTokenUrl.
     */
    public static String appId = "YOUR_WECHAT_APP_ID";
    public static String appSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * Template whose uppercase markers buildAccessTokenUrl replaces; the substituted string is
     * written back into this field.
     */
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    /**
     * Holds the cast authorization response so its code can be read inside the success case.
     */
    private SendAuth.Resp authResp;
    /**
     * Set from the user-info reply in handleUserInfoResponse.
     */
    private String unionId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId, false);
        // handleIntent parses the launching intent and calls back onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // A null response skips both branches and goes straight to finish.
        if (resp != null) {
            //如果是分享回调则不走autherzition回调
            //否则走此回调
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                authResp = ((SendAuth.Resp) resp);

                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // 获取 code码
                        String code = authResp.code;
                        LogUtils2.logWithTag( "TGA", "------------");
                        String url = buildAccessTokenUrl(code);
                        // 获取 access_token
                        ConcurrentSkipListMap<String, String> map = new ConcurrentSkipListMap<>();
                        // The request is asynchronous, so onResp reaches finish before any reply
                        // arrives; the token and user-info steps then go on without the activity.
                        HttpClientManager.getInstance().post2(url, map, new HttpClientManager.HttpCallback() {
                            @Override
                            public void onResponse2(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                String result = response.body().string();
                                handleAccessTokenResponse(result);
                            }

                            @Override
                            public void onFailure2(okhttp3.Call call, IOException e) {
                                // Uses the same "授权失败" text as the parse checks, so subscribers
                                // see one message for every failed step of the chain.
                                EventBus.getDefault().post(new Token("授权失败"));
                            }
                        });

                        //success
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = "发送取消";
                        EventBus.getDefault().post(new Token(result));
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = "发送被拒绝";
                        EventBus.getDefault().post(new Token(result));
                        break;
                    // Any other error code posts "发送返回", so a subscriber still gets a Token event
                    // for every login result that is not a success.
                    default:
                        result = "发送返回";
                        LogUtils2.log( result);
                        EventBus.getDefault().post(new Token(result));
                        break;
                }
            } else {
                // Share results post no event; a code outside these three cases is not even
                // logged.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result = "分享成功";
                        LogUtils2.log( result);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = "分享取消";
                        LogUtils2.log( result);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result = "分享拒绝";
                        LogUtils2.log( result);
                        break;
                }
            }
        }
        // Runs for every response, including a login that is still waiting on its token request.
        finish();
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo(String url) {
        ConcurrentSkipListMap<String, String> map = new ConcurrentSkipListMap<>();
        HttpClientManager.getInstance().post2(url, map, new HttpClientManager.HttpCallback() {
            @Override
            public void onResponse2(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String result = response.body().string();
                handleUserInfoResponse(result);
            }

            @Override
            public void onFailure2(okhttp3.Call call, IOException e) {
                LogUtils2.log( "获取微信用户信息失败");
                EventBus.getDefault().post(new Token("授权失败"));
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the one the
        // activity was started with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    /**
     * 微信接口URL处理
     */
    //1
    private String buildAccessTokenUrl(String code) {
        // String.replace is case-sensitive, so only the uppercase markers change and lowercase
        // names such as "code=" stay as they are.
        accessTokenUrl = accessTokenUrl.replace("APPID", urlEncode(appId));
        accessTokenUrl = accessTokenUrl.replace("SECRET", urlEncode(appSecret));
        accessTokenUrl = accessTokenUrl.replace("CODE", urlEncode(code));
        return accessTokenUrl;
    }
    //3
    private String buildUserInfoUrl(String accessToken, String openId) {
        userInfoUrl = userInfoUrl.replace("ACCESS_TOKEN", urlEncode(accessToken));
        userInfoUrl = userInfoUrl.replace("OPENID", urlEncode(openId));
        return userInfoUrl;
    }

    /**
     * Form-encodes the value as UTF-8 (a space becomes "+"); if encoding throws, the exception is
     * printed and the value is returned unencoded.
     */
    private String urlEncode(String param) {
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 微信接口数据处理
     */

    /**
     * 解析 access_token 响应，再请求用户信息
     */
    //2
    private void handleAccessTokenResponse(String result) {

        Gson gson = new Gson();

        // Gson returns null for an empty body, which the check below turns into a failure event.
        WeixinBean weixinBean = gson.fromJson(result, new TypeToken<WeixinBean>() {
        }.getType());
        // The user-info request needs both the token and the openid, so a reply missing either one
        // ends the chain with a failure event.
        if (weixinBean == null || weixinBean.getAccess_token() == null || weixinBean.getOpenid() == null) {
            EventBus.getDefault().post(new Token("授权失败"));
            return;
        }
        String newurl = buildUserInfoUrl(weixinBean.getAccess_token(), weixinBean.getOpenid());
        fetchUserInfo(newurl);
    }

    //4
    private void handleUserInfoResponse(String result) {
        Gson gson = new Gson();
        WeixinBean wb = gson.fromJson(result, new TypeToken<WeixinBean>() {
        }.getType());
        // Only the openid is required here; a missing unionid still lets the event through with a
        // null id.
        if (wb == null || wb.getOpenid() == null) {
            EventBus.getDefault().post(new Token("授权失败"));
            return;
        }
        unionId = wb.getUnionid();
        // Subscribers get the whole parsed bean instead of separate fields.
        EventBus.getDefault().post(new WeixinEvent(wb));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the activity never stays on the back stack once the user leaves
        // it.
        finish();
    }
}
