/*
 * An Android account-security screen that shows the masked phone number and the QQ and WeChat
 * binding state, and links to the password and phone-number screens. Binding state is kept as the
 * strings "0" (unbound) or anything else (bound). It is read from SpUtils preferences in initViews
 * and held in fields. Tapping a bind button while unbound first runs a third-party login. For QQ
 * this is the Tencent SDK login followed by a profile fetch. For WeChat it is a SendAuth request
 * whose result arrives as a WeixinEvent on EventBus. Either path fills the id, nickname and avatar
 * fields and then calls bindAccount. While bound, bindAccount is called directly. On server code
 * 1, bindAccount flips the state, persists it with the profile and restyles the button.
 */
package com.lansalia.huisheng.mine.UIA;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.toast.ToastUtil;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.login.ForgetPassWordUIA;
import com.lansalia.huisheng.login.ResetPassWordUIA;
import com.lansalia.huisheng.mine.event.FinishActivityEvent;
import com.lansalia.huisheng.mine.event.WeixinEvent;
import com.lansalia.huisheng.mine.bean.WeixinBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSettingSecurityUIA extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private LinearLayout passwordLay, userLay;
    private TextView phoneText, wechatNameText, qqNameText;
    private String openId, unionId;
    /**
     * These default to "" so that a direct unbind sends empty profile values; bindAccount resets
     * them to "" after each successful call.
     */
    private String headImgUrl = "";
    private String nickname = "";
    private WeixinBean weixinInfo;
    //QQ
    private UserInfo qqUserInfo;
    private QQLoginListener qqListener;

    private TextView wechatButton, qqButton;
    private String qqBindState, wechatBindState;//绑定状态，0未绑定、1已绑定
    /**
     * Set by qqLogin or wechatLogin; bindAccount uses it to send openId (0) or unionId (1). It
     * keeps the value from the last login attempt.
     */
    private int loginType = 0;//登录类型 0 = qq 、 1= 微信

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.mine_setting_security_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        backView = this.findViewById(R.id.head_back);
        titleView = this.findViewById(R.id.head_title);
        phoneText = this.findViewById(R.id.security_phone_text);
        wechatButton = this.findViewById(R.id.security_wechat_btn);
        qqButton = this.findViewById(R.id.security_qq_btn);
        wechatNameText = this.findViewById(R.id.wechat_name);
        qqNameText = this.findViewById(R.id.qq_name);
        passwordLay = this.findViewById(R.id.security_password_lay);
        userLay = this.findViewById(R.id.security_user_lay);
        titleView.setText("账户安全");
        //绑定状态
        qqBindState = SpUtils.getInstance(context).getString(RequestKeys.QQ_BIND_STATE);
        wechatBindState = SpUtils.getInstance(context).getString(RequestKeys.WECHAT_BIND_STATE);
        //微信用户名
        String wechatName = SpUtils.getInstance(context).getString(RequestKeys.WECHAT_NICKNAME);
        if (TextUtils.isEmpty(wechatName)) {
            wechatNameText.setText("微信");
        } else {
            wechatNameText.setText(wechatName);
        }
        //QQ用户名
        String qqName = SpUtils.getInstance(context).getString(RequestKeys.QQ_NICKNAME);
        if (TextUtils.isEmpty(qqName)) {
            qqNameText.setText("QQ");
        } else {
            qqNameText.setText(qqName);
        }

        // An empty type makes updateBindButton only restyle the button, leaving the names chosen
        // above in place.
        updateBindButton("", wechatButton, wechatBindState);
        updateBindButton("", qqButton, qqBindState);
    }


    @Override
    public void initData() {
        // A stored phone number is shown through CountFormatter.formatPhone; no number gives an
        // empty label.
        if (!TextUtils.isEmpty(SpUtils.getInstance(context).getString(RequestKeys.PHONE))) {
            phoneText.setText(CountFormatter.formatPhone(SpUtils.getInstance(context).getString(RequestKeys.PHONE)));
        } else {
            phoneText.setText("");
        }
    }

    @Override
    public void initListeners() {
        setClickListeners(backView, qqButton, wechatButton, passwordLay, userLay);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // Both the password row and the phone row open ForgetPassWordUIA. They differ only
                // in the extra they add: pwTag or bindPhone.
                Intent i = new Intent();
                i.setClass(context, ForgetPassWordUIA.class);
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.security_qq_btn:
                        // Unbound ("0") needs a login first to obtain the id and profile. A bound
                        // account is unbound directly with its current state.
                        if (qqBindState.equals("0")) {
                            qqLogin();
                        } else {
                            bindAccount("qq", qqBindState);
                        }
                        break;
                    case R.id.security_wechat_btn:
                        if (wechatBindState.equals("0")) {
                            wechatLogin();
                        } else {
                            bindAccount("weixin", wechatBindState);
                        }
                        break;
                    case R.id.security_password_lay:
                        i.putExtra("pwTag", 1);
                        startActivity(i);
                        break;
                    case R.id.security_user_lay:
                        i.putExtra("bindPhone", "修改号码");
                        startActivity(i);
                        break;
                }
            }
        });
    }

    //===================================================QQ登录 start=============================================================
    private void qqLogin() {
        loginType = 0;
        // The listener is created once and reused, because onActivityResult must pass this same
        // instance to the SDK so the login result reaches it.
        if (qqListener == null) {
            qqListener = new QQLoginListener();
        }
        BaseApp.tencent.login(this, "all", qqListener);
    }

    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Must run before fetchQqUserInfoAndBind: getQQToken needs the openid and access
            // token stored here.
            handleAuthResult(o);
            fetchQqUserInfoAndBind();
        }

        @Override
        public void onError(UiError respons) {
            // A failed login shows a tip; a cancelled one is only logged.
            showMessageTip("登录失败");
        }

        @Override
        public void onCancel() {
            LogUtils2.d("取消登录");
        }
    }

    /**
     * QQ登录
     *
     * @param response
     */
    private void handleAuthResult(Object response) {
        // The SDK result is cast to JSONObject. A missing key throws JSONException, which is
        // caught. In that case openId and the SDK token are not set, yet fetchQqUserInfoAndBind
        // still runs afterwards.
        JSONObject obj = (JSONObject) response;
        try {
            //获取accessToken、accessToken的过期时间和openid
            String openid = obj.getString("openid");
            String access_token = obj.getString("access_token");
            String expires_in = obj.getString("expires_in");
            SpUtils.getInstance(context);
            SpUtils.putString(RequestKeys.QQ_OPEN_ID, openid);
            this.openId = openid;
            // The openid and access token are stored on the shared Tencent instance, where
            // getQQToken reads them in fetchQqUserInfoAndBind.
            BaseApp.tencent.setOpenId(openid);
            BaseApp.tencent.setAccessToken(access_token, expires_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the QQ profile, then sends the bind request with that nickname and avatar.
     */
    private void fetchQqUserInfoAndBind() {
        QQToken qqToken = BaseApp.tencent.getQQToken();
        qqUserInfo = new UserInfo(MineSettingSecurityUIA.this, qqToken);
        qqUserInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject obj = (JSONObject) o;
                try {
                    nickname = obj.getString("nickname");
                    headImgUrl = obj.getString("figureurl_qq_2");
                    // The bind request is sent only after both profile keys parse. A missing key
                    // is caught and skips the bind. onError and onCancel below do nothing, so a
                    // failed fetch ends the flow silently.
                    bindAccount("qq", qqBindState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result is forwarded to the Tencent SDK with qqListener, so the QQ login outcome
        // reaches QQLoginListener.
        BaseApp.tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    //===================================================QQ登录 end=============================================================


    //===================================================微信登录 start=============================================================
    private void wechatLogin() {
        loginType = 1;
        // A WXAPI instance is created and registered with the app id on every tap.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId, true);
        iwxapi.registerApp(WXEntryActivity.appId);
        // 监测是否安装了微信
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            SpUtils.getInstance(context);
            // Both WeChat flags are reset to "0" in preferences before the auth request is sent.
            SpUtils.putString(RequestKeys.WECHAT_LOGIN_FLAG, "0");
            SpUtils.getInstance(context);
            SpUtils.putString(RequestKeys.WECHAT_CALLBACK_FLAG, "0");
            ToastUtil.showToast(context, "正在打开微信登录");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            // The answer comes back asynchronously; wechatLoginEvent receives it on EventBus and
            // continues the bind.
            iwxapi.sendReq(req);
        } else {
            ToastUtil.showToast(context, "用户未安装微信");
        }
    }
    //===================================================微信登录 end=============================================================

    //绑定账号
    private void bindAccount(final String type, String bindState) {
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put("threeLoginType", type);
        // For example, after a QQ login loginType is 0, so the QQ openId is sent. After a WeChat
        // login the unionId is sent instead.
        if (loginType == 0) {
            params.put("threeLoginID", openId);
        } else {
            params.put("threeLoginID", unionId);
        }
        params.put("userHead", headImgUrl);
        params.put("userNickName", nickname);
        // The current bind state is passed to ApiUrls.getAccountBindUrl, so the same method serves
        // both bind and unbind requests.
        AlXutil.Post(ApiUrls.getAccountBindUrl(bindState), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object response) {
                handleBindResult((NetBaseInfo) response);
            }

            public void handleBindResult(NetBaseInfo response) {
                super.onSuccess(response);
                // The server message is shown for every response, before the code is checked.
                showMessageTip(response.getMsg());
                if (response.getCode() == 1) {
                    if (type.equals("qq")) {
                        // The state toggles: "0" becomes "1", and any other value becomes "0".
                        // Both the field and the preference are updated, so the next tap takes the
                        // opposite branch.
                        if (qqBindState.equals("0")) {
                            qqBindState = "1";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.QQ_BIND_STATE, "1");
                        } else {
                            qqBindState = "0";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.QQ_BIND_STATE, "0");
                        }
                        // The nickname and avatar are stored even after an unbind. They are
                        // normally "" then, which clears the saved QQ profile.
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.QQ_NICKNAME, nickname);
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.QQ_HEAD, headImgUrl);
                        // The button is restyled from the value just written to preferences rather
                        // than from the field.
                        updateBindButton(type, qqButton, SpUtils.getInstance(context).getString(RequestKeys.QQ_BIND_STATE));
                    } else {
                        if (wechatBindState.equals("0")) {
                            wechatBindState = "1";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.WECHAT_BIND_STATE, "1");
                        } else {
                            wechatBindState = "0";
                            SpUtils.getInstance(context);
                            SpUtils.putString(RequestKeys.WECHAT_BIND_STATE, "0");
                        }
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.WECHAT_NICKNAME, nickname);
                        SpUtils.getInstance(context);
                        SpUtils.putString(RequestKeys.WECHAT_HEAD, headImgUrl);
                        updateBindButton(type, wechatButton, SpUtils.getInstance(context).getString(RequestKeys.WECHAT_BIND_STATE));
                    }
                    // The profile fields are cleared so a later direct unbind does not resend this
                    // login's nickname and avatar.
                    nickname = "";
                    headImgUrl = "";
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * "0" gives the bind style and the default platform name. Any other value gives the unbind
     * style and the stored nickname. An empty type skips the name update.
     */
    private void updateBindButton(String type, TextView button, String bindState) {
        if (bindState.equals("0")) {
            button.setText("绑定");
            button.setTextColor(Color.parseColor("#845601"));
            button.setBackgroundResource(R.drawable.login_botton_bg);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("qq")) {
                    qqNameText.setText("QQ");
                } else {
                    wechatNameText.setText("微信");
                }
            }
        } else {
            button.setText("解绑");
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setBackgroundResource(R.drawable.login_botton_unselect_bg);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("qq")) {
                    qqNameText.setText(SpUtils.getInstance(context).getString(RequestKeys.QQ_NICKNAME));
                } else {
                    wechatNameText.setText(SpUtils.getInstance(context).getString(RequestKeys.WECHAT_NICKNAME));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAct(FinishActivityEvent event) {
        // On a FinishActivityEvent, the password screens are closed through ActivityStack; this
        // screen stays open.
        ActivityStack.getInstance().finishActivity(ForgetPassWordUIA.class);
        ActivityStack.getInstance().finishActivity(ResetPassWordUIA.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLoginEvent(WeixinEvent msg) {
        weixinInfo = msg.getWeixinBean();
        // unionId is the id bindAccount sends when loginType is 1, which wechatLogin sets before
        // the request.
        unionId = weixinInfo.getUnionid();
        weixinInfo = msg.getWeixinBean();
        unionId = weixinInfo.getUnionid();
        weixinInfo.getSex();
        LogUtils2.d("人之初  === " + weixinInfo.getSex());
        nickname = weixinInfo.getNickname();
        headImgUrl = weixinInfo.getHeadimgurl();
        // Runs on the main thread and binds with the current wechatBindState, using the nickname
        // and avatar just taken from the event.
        bindAccount("weixin", wechatBindState);
    }
}
