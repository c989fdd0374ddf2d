/*
 * Runs the login screen, which offers phone login by SMS code or by password, QQ and WeChat
 * sign-in, and a tourist entry that skips login. Phone login first checks the code with the server
 * in loginWithCode and then posts to the login endpoint in loginRequest. QQ and WeChat first
 * collect the account id, nickname and avatar into fields. thirdPartyLogin then posts them to the
 * same login endpoint. Any successful login saves the returned LoginBean through SpUtils, may open
 * MainActivity, posts a LoginEvent and finishes. The screen also asks for the device location once
 * permission is granted and stores latitude, longitude and city in preferences.
 */
package com.lansalia.huisheng.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.activity.WebActivity;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.discover.value.NoOp;
import com.lansalia.huisheng.login.bean.LocationVO;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.event.Token;
import com.lansalia.huisheng.login.tools.VerifyCodeTimer;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.mine.event.WeixinEvent;
import com.lansalia.huisheng.mine.bean.WeixinBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.LocationHelper;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUIA extends BaseActivity {
    /**
     * Static list of activities; the tourist button finishes every entry in it before opening
     * MainActivity. Nothing in this class adds to it.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * True only while the phone field holds exactly 11 characters. The "get code" text view sends
     * a code only when this is set.
     */
    private boolean flag = false;
    /**
     * Cleared when location permission is denied, so the next onResume asks for the location again
     * and then sets this back to true.
     */
    private boolean granted = true;
    /**
     * Read from the "isLogin" intent extra, defaulting to true. When true the back arrow is hidden
     * and the hardware back key takes the double-press exit path instead of closing the screen.
     */
    private boolean isLogin = true;
    private QqLoginListener qqLoginListener;
    private ImageView back, wechatImg, qqImg, vestTourist, vc_ico;
    private TextView head_title, remind, qiehuan, loginTextView;
    private EditText loginPhone, loginCode;
    private Button go;
    private TextView agreement, agreement2;
    private TextView login_Title;
    private String headUrl, nickname, city, gender, wechatUnionId;
    private UserInfo mInfo;
    /**
     * Chooses what the main login button does. "验证码登录" (code login) checks an SMS code first, and
     * "密码登录" (password login) sends the field's text as a password. Only the textView2 toggle
     * changes it.
     */
    private String loginType = "验证码登录";
    private LocationHelper mlocationHelper;
    private VerifyCodeTimer mCountDownTimer;
    /**
     * Tracks the show/hide state of the code field: true means the text is shown in plain form and
     * false means it is masked as a password.
     */
    private boolean lastFlag = true;
    private ImageView forget;

    /**
     * QQ openid, saved by saveQqToken. thirdPartyLogin sends it as "openId" for every login type,
     * and as "threeLoginID" for QQ.
     */
    private String oppenid;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.login_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        // Must be read before the back arrow's visibility is set below, since that choice depends
        // on it.
        isLogin = getIntent().getBooleanExtra("isLogin", true);
        back = (ImageView) findViewById(R.id.head_back);
        wechatImg = (ImageView) findViewById(R.id.login_wechat);
        qqImg = (ImageView) findViewById(R.id.login_qq);
        vestTourist = (ImageView) findViewById(R.id.login_tourist);
        vc_ico = (ImageView) findViewById(R.id.login_vc_ico);
        head_title = (TextView) findViewById(R.id.head_title);
        remind = (TextView) findViewById(R.id.login_text_remind);
        qiehuan = (TextView) findViewById(R.id.textView2);
        loginTextView = (TextView) findViewById(R.id.textView);
        loginPhone = (EditText) findViewById(R.id.login_phone_text);
        loginCode = (EditText) findViewById(R.id.login_code_text);
        go = (Button) findViewById(R.id.login_go);
        agreement = (TextView) findViewById(R.id.login_agreement_text);
        agreement2 = (TextView) findViewById(R.id.login_agreement_text2);
        forget = (ImageView) findViewById(R.id.forget_visible_btn);
        login_Title = (TextView) findViewById(R.id.login_title);
        head_title.setVisibility(View.INVISIBLE);

        if (isLogin) {
            back.setVisibility(View.INVISIBLE);
        } else {
            back.setVisibility(View.VISIBLE);
        }

        // The show/hide password icon starts hidden because the screen opens in code-login mode.
        // The textView2 toggle shows it in password mode.
        forget.setVisibility(View.GONE);

        loginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send-code button is enabled only at exactly 11 characters. At 12 or more a
                // warning toast appears on every edit and the button is disabled again. For
                // example, typing the 11th digit sets flag to true and darkens the text, and a
                // 12th digit clears it.
                if (loginPhone.getText().toString().length() == 11) {
                    if (!TextUtils.isEmpty(loginPhone.getText().toString())) {
                        loginTextView.setTextColor(Color.parseColor("#181818"));
                        loginTextView.setBackgroundResource(R.drawable.login_botton_bg);
                        flag = true;
                    } else {
                        loginTextView.setTextColor(Color.parseColor("#ffffff"));

                        loginTextView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                        flag = false;
                    }
                } else {
                    if (loginPhone.getText().toString().length() > 11) {
                        showMessageTip("请输入正确的手机号");
                    }
                    loginTextView.setTextColor(Color.parseColor("#ffffff"));

                    loginTextView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                    flag = false;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Adds this screen to the ActivityStack singleton, which the double-back exit later uses
        // through exitApp.
        ActivityStack.getInstance().addActivity(this);
        // The QQ listener has to exist before qqLogin or onActivityResult pass it to the Tencent
        // SDK.
        initQqListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries location once after a denial, for example when the user returns from system
        // settings, and then clears the retry state.
        if (!granted) {
            requestLocation();
            granted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Location is requested only from here and from the onResume retry, so nothing is stored
        // until permission is granted.
        requestLocation();
        granted = true;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        showErrorTip("授权失败");
        granted = false;
    }

    @Override
    public void initListeners() {
        // Every view given here routes to the single onViewClick switch below, keyed by view id.
        setClickListeners(loginTextView, qiehuan, remind, go, qqImg, vestTourist, wechatImg, forget, agreement, agreement2, back);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v, int id) {
                switch (v.getId()) {
                    case R.id.forget_visible_btn:
                        // Flips between plain and masked text on each tap and swaps the eye icon
                        // to match lastFlag.
                        if (!lastFlag) {
                            loginCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            forget.setImageResource(R.mipmap.design_ic_visibility);
                            lastFlag = true;
                        } else {
                            loginCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            forget.setImageResource(R.mipmap.design_ic_visibility_off);
                            lastFlag = false;
                        }
                        // Changing the transformation method can move the cursor, so it is put
                        // back after the last character.
                        loginCode.setSelection(loginCode.getText().toString().length());
                        break;
                    case R.id.head_back:
                        // Only reachable when the arrow is visible, that is when isLogin is false.
                        // The LoginEvent lets listeners know the login screen closed.
                        EventBus.getDefault().post(new LoginEvent());
                        finish();
                        break;
                    case R.id.login_agreement_text:
                        Intent et = new Intent(context, WebActivity.class);
                        et.putExtra("title", com.blankj.utilcode.util.AppUtils.getAppName() + "服务协议");
                        et.putExtra("url", ApiUrls.getServerItemsUrl());
                        startActivity(et);
                        break;
                    case R.id.login_agreement_text2:
                        Intent et2 = new Intent(context, WebActivity.class);
                        et2.putExtra("title", com.blankj.utilcode.util.AppUtils.getAppName() + "隐私政策");
                        et2.putExtra("url", ApiUrls.getPrivacyProtocolUrl());
                        startActivity(et2);
                        break;
                    case R.id.login_go:
                        // Any explicit phone login leaves tourist mode, so a successful
                        // loginRequest opens MainActivity rather than just clearing the mode.
                        RequestKeys.touristMode = false;
                        if (TextUtils.isEmpty(loginPhone.getText().toString())) {
                            showMessageTip("手机号码不能为空");
                        } else if (!PhoneValidator.isValidPhone(loginPhone.getText().toString())) {
                            showMessageTip("请输入正确的手机号");
                        } else {
                            // Code mode verifies the SMS code before logging in. Password mode
                            // skips verification and calls loginRequest with an empty code, so
                            // that method sends the field's text as userPassword.
                            if (loginType.equals("验证码登录")) {
                                if (TextUtils.isEmpty(loginCode.getText().toString())) {
                                    showMessageTip("验证码不能为空");
                                } else {
                                    loginWithCode(loginCode.getText().toString(), loginPhone.getText().toString());
                                }
                            } else {
                                if (TextUtils.isEmpty(loginCode.getText().toString())) {
                                    showMessageTip("密码不能为空");
                                } else {
                                    // A non-empty phone with an empty type makes loginRequest
                                    // build a phone login with isThreeLogin "0".
                                    loginRequest("", loginPhone.getText().toString(), "");
                                }
                            }
                        }
                        break;
                    case R.id.login_qq:
                        RequestKeys.touristMode = false;
                        qqLogin();
                        break;
                    case R.id.login_text_remind:
                        // The remind text doubles as a mode marker: it reads "忘记密码？" (forgot
                        // password) only in password mode. That is the only mode where tapping it
                        // opens ForgetPassWordUIA with pwTag 0.
                        if (remind.getText().toString().equals("忘记密码？")) {
                            Intent intent = new Intent(context, ForgetPassWordUIA.class);
                            intent.putExtra("pwTag", 0);
                            startActivity(intent);
                        }
                        break;
                    case R.id.login_tourist:
                        // Finishes each activity in the static list before switching to tourist
                        // mode. Then it opens MainActivity with isClickLoginBackIco set, closes
                        // this screen and posts a LoginEvent.
                        for (int i = 0; i < activityStack.size(); i++) {
                            activityStack.get(i).finish();
                        }
                        RequestKeys.touristMode = true;
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("isClickLoginBackIco", true);
                        startActivity(intent);
                        finish();
                        EventBus.getDefault().post(new LoginEvent());
                        break;
                    case R.id.login_wechat:
                        RequestKeys.touristMode = false;
                        wechatLogin();
                        break;
                    case R.id.textView:
                        // Ignored unless the phone field has 11 characters. It is still checked
                        // with PhoneValidator before the request starts the countdown.
                        if (flag) {
                            String loginPhoneNumber = loginPhone.getText().toString();
                            if (!PhoneValidator.isValidPhone(loginPhoneNumber)) {
                                showMessageTip("请输入正确的手机号");
                            } else {
                                sendVerifyCode(loginPhoneNumber);
                            }
                        }
                        break;
                    case R.id.textView2:
                        // Toggles between the two login modes, using the remind text as the
                        // current-mode marker. Either branch clears the code field and resets the
                        // show/hide state, so stale input never carries across modes.
                        if (remind.getText().toString().equals("忘记密码？")) {
                            remind.setText("未注册手机号验证后自动创建账户");
                            qiehuan.setText("使用密码登录");
                            loginTextView.setVisibility(View.VISIBLE);
                            loginType = "验证码登录";
                            loginCode.setText("");
                            loginCode.setHint("请输入验证码");
                            loginCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                            forget.setVisibility(View.GONE);
                            vc_ico.setImageResource(R.mipmap.login_vc_ico);
                            go.setText("快速登录");

                            loginCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            forget.setImageResource(R.mipmap.design_ic_visibility);
                            lastFlag = true;
                        } else {
                            // Switches to password mode: it hides the send-code view, masks the
                            // input, shows the eye toggle and changes the button to "登录" (log in).
                            remind.setText("忘记密码？");
                            go.setText("登录");
                            loginCode.setInputType(16);
                            qiehuan.setText("使用验证码登录");
                            loginTextView.setVisibility(View.GONE);
                            loginType = "密码登录";
                            loginCode.setText("");
                            loginCode.setHint("请输入密码");
                            forget.setVisibility(View.VISIBLE);
                            loginCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            forget.setImageResource(R.mipmap.design_ic_visibility_off);
                            lastFlag = false;
                            vc_ico.setImageResource(R.mipmap.login_pw_ico);
                        }
                        break;
                }
            }
        });
    }

    private void qqLogin() {
        // Sets the shared in-progress flag before handing control to the QQ SDK. The answer
        // returns through onActivityResult.
        RequestKeys.loginInProgress = true;
        BaseApp.tencent.login(this, "all", qqLoginListener);
    }

    private void sendVerifyCode(String LoginNumber) {
        // Starts a 60-second countdown with 1-second ticks on the send-code view before the
        // request is sent. A new timer is created on every send.
        mCountDownTimer = new VerifyCodeTimer(loginTextView, 60000L, 1000L);
        mCountDownTimer.start();
        Map<String, Object> map = new HashMap<>();
        map.put("userTelphone", LoginNumber);
        AlXutil.Post(ApiUrls.getSendCheckCodeUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo<LoginBean>) result);
            }

            public void handleResponse(NetBaseInfo<LoginBean> result) {
                super.onSuccess(result);
                String checkCode = result.getData().getCheckCode();

                showMessageTip(result.getMsg());
                TextUtils.isEmpty(checkCode);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On a failed request the countdown stops and the label returns to "获取验证码" (get
                // code), so the user can ask again at once.
                mCountDownTimer.cancel();
                loginTextView.setText("获取验证码");
            }
        });
    }

    //验证码校验
    private void loginWithCode(String code, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("checkCode", code);
        map.put("userTelphone", phone);
        AlXutil.Post(ApiUrls.getVerifyCodeUrl(), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo) result);
            }

            public void handleResponse(NetBaseInfo result) {
                super.onSuccess(result);
                // Code 1 means the SMS code matched, and only then is the real login posted with
                // the same code and phone. Any other code shows the server message with a warning
                // icon.
                if (result.getCode() == 1) {
                    loginRequest(code, phone, "");
                } else {
                    showTipWithIcon(result.getMsg(), R.mipmap.toast_remind_ico);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    private void loginRequest(String verifyCode, String phone, String type) {
        Map<String, Object> map = new HashMap<>();
        // A phone login sends the number with isThreeLogin "0". Without a phone, the request
        // becomes a third-party login that uses wechatUnionId when type is "weixin" and the QQ
        // openid otherwise.
        if (!TextUtils.isEmpty(phone)) {
            map.put("userTelphone", phone);
            map.put("isThreeLogin", "0");
        } else {
            map.put("isThreeLogin", "1");
            if (type.equals("weixin")) {
                map.put("threeLoginID", wechatUnionId);
            } else {
                map.put("threeLoginID", oppenid);
            }
            map.put("threeLoginType", type);
        }
        // An empty verifyCode means password login, so the current text of the code field goes out
        // as userPassword. Otherwise the already verified code is sent as checkCode.
        if (TextUtils.isEmpty(verifyCode)) {
            map.put("userPassword", loginCode.getText().toString());
        } else {
            map.put("checkCode", verifyCode);
        }
        // Device id, "manufacturer model" name, avatar and nickname go out on every login. Avatar
        // and nickname are null unless a third-party flow filled them earlier.
        map.put("phoneDeviceCode", com.blankj.utilcode.util.PhoneUtils.getDeviceId());
        map.put("phoneDeviceName", com.blankj.utilcode.util.DeviceUtils.getManufacturer() + " " + com.blankj.utilcode.util.DeviceUtils.getModel());
        map.put("userHead", headUrl);
        map.put("userNickName", nickname);
        map.put("phoneDeviceType", "android");
        AlXutil.Post(ApiUrls.getUserLoginUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo<LoginBean>) result);
            }

            public void handleResponse(NetBaseInfo<LoginBean> result) {
                super.onSuccess(result);
                // Code 1 is a success: the bean is saved and MainActivity opens unless in tourist
                // mode, in which case the flag is only cleared. Either way a LoginEvent is posted
                // and the screen closes.
                if (result.getCode() == 1) {
                    SpUtils.saveLoginBean(context, result.getData());
                    if (!RequestKeys.touristMode) {//登录
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                    } else {
                        RequestKeys.touristMode = false;
                    }

                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                } else if (result.getCode() == 3) {
                    Intent intent = new Intent();
                    intent.setClass(context, MineUserInfoEditUIA.class);
                    intent.putExtra("userInfo", result.getData());
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                } else {
                    showMessageTip(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    //经纬度、城市
    private void requestLocation() {
        mlocationHelper = new LocationHelper(context);
        mlocationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationVO location) {
                // A null location is ignored, so earlier stored values remain.
                if (location != null) {
                    String city = location.getCity();
                    double lon = location.getLontitude();
                    double lat = location.getLatitude();
                    // Latitude and longitude are stored as strings built by concatenation. For
                    // example, 31.2 becomes "31.2".
                    SpUtils.getInstance(context).put(RequestKeys.latitudeKey, "" + lat);
                    SpUtils.getInstance(context).put(RequestKeys.longitudeKey, "" + lon);
                    SpUtils.getInstance(context).put(RequestKeys.cityKey, city);
                    LogUtils2.log("获取到的定位信息是 : lat ==" + lat + "  lon == " + lon + "  city == " + city);
                }
            }
        });
        // Only starts the helper; values arrive later through the callback above.
        mlocationHelper.startLocation(false);
    }

    private void initQqListener() {
        qqLoginListener = new QqLoginListener();
    }

    private void saveQqToken(Object o) {
        // The SDK's login response is expected to be a JSONObject holding openid, access_token and
        // expires_in. If any key is missing, the JSONException is printed and nothing is set.
        JSONObject jo = (JSONObject) o;
        try {
            String openid = jo.getString("openid");
            String access_token = jo.getString("access_token");
            String expires_in = jo.getString("expires_in");
            SpUtils.getInstance(context).put(RequestKeys.qqOpenIdKey, openid);
            oppenid = openid;
            // The Tencent instance receives the openid and token before fetchQqUserInfoAndLogin
            // reads getQQToken, so this must run first.
            BaseApp.tencent.setOpenId(openid);
            BaseApp.tencent.setAccessToken(access_token, expires_in);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchQqUserInfoAndLogin() {
        // Builds a UserInfo from the token just stored and asks QQ for the profile. The result
        // fills nickname, avatar, city and gender.
        QQToken qqToken = BaseApp.tencent.getQQToken();
        mInfo = new UserInfo(this, qqToken);
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject userInfoJson = (JSONObject) o;
                try {
                    LoginBean lb = new LoginBean();
                    // The nickname, avatar URL ("figureurl_qq_2"), city and gender are stored in
                    // fields for thirdPartyLogin and saved as a LoginBean. If any key is missing,
                    // the exception is printed and the login request is not sent.
                    nickname = userInfoJson.getString("nickname");
                    lb.setUserNickName(nickname);
                    lb.setQqName(nickname);
                    headUrl = userInfoJson.getString("figureurl_qq_2");
                    lb.setUserHead(headUrl);
                    city = userInfoJson.getString("city");
                    lb.setUserCity(city);
                    gender = userInfoJson.getString("gender");
                    lb.setSex(gender);
                    SpUtils.saveLoginBean(context, lb);
                    // Runs only after the whole profile parsed, so the login request carries the
                    // QQ nickname, avatar and gender.
                    thirdPartyLogin("qq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError uiError) {
            }
        });
    }

    private void thirdPartyLogin(String loginType) {
        Map<String, Object> map = new HashMap<>();
        String code = com.blankj.utilcode.util.PhoneUtils.getDeviceId();
        // Device id and device name are added only when present. Here an empty value drops the
        // key, while loginRequest always sends both.
        if (!TextUtils.isEmpty(code)) {
            map.put("phoneDeviceCode", code);
        }
        String brand = com.blankj.utilcode.util.DeviceUtils.getManufacturer();
        String model = com.blankj.utilcode.util.DeviceUtils.getModel();
        if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(model)) {
            map.put("phoneDeviceName", brand + " " + model);
        }
        map.put("isThreeLogin", "1");
        map.put("threeLoginType", loginType);
        // The QQ openid is sent even for WeChat, where it may be null. threeLoginID carries the
        // WeChat union id or the QQ openid, depending on loginType.
        map.put("openId", oppenid);
        if (loginType.equals("weixin")) {
            map.put("threeLoginID", wechatUnionId);
        } else {
            map.put("threeLoginID", oppenid);
        }
        map.put("sex", gender);
        map.put("userHead", headUrl);
        map.put("userNickName", nickname);
        map.put("phoneDeviceType", "android");
        // The stored user id is sent as "useId". An empty string is sent when nothing is stored.
        String userId = SpUtils.getInstance(context).getString(RequestKeys.userIdKey);
        if (!TextUtils.isEmpty(userId)) {
            map.put("useId", userId);
        } else {
            map.put("useId", "");
        }
        // Keeps the exact request map so that a bind-phone screen opened for code 2 can receive it
        // as the "map" extra.
        mthirdMap = map;
        AlXutil.Post(ApiUrls.getUserLoginUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo<LoginBean>) result);
            }

            public void handleResponse(NetBaseInfo<LoginBean> result) {
                super.onSuccess(result);
                LoginBean loginBean = result.getData();
                // Code 1 matches loginRequest's success path, except that the screen finishes
                // before the LoginEvent is posted.
                if (result.getCode() == 1) {
                    SpUtils.saveLoginBean(context, loginBean);
                    if (!RequestKeys.touristMode) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                    } else {
                        RequestKeys.touristMode = false;
                    }
                    finish();
                    EventBus.getDefault().post(new LoginEvent());
                } else if (result.getCode() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(context, ForgetPassWordUIA.class);
                    intent.putExtra("bindPhone", "绑定手机");
                    intent.putExtra("loginBean", loginBean);
                    intent.putExtra("userHead", headUrl);
                    intent.putExtra("map", (Serializable) mthirdMap);
                    startActivity(intent);
                } else {
                    showMessageTip(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    private void wechatLogin() {
        RequestKeys.loginInProgress = true;
        // Creates and registers the WeChat API client with the app id held by WXEntryActivity
        // before checking that the WeChat app is installed.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WXEntryActivity.appId, true);
        wxapi.registerApp(WXEntryActivity.appId);
        // Both WeChat flags in preferences are set to "0" before the auth request is sent. The
        // auth result comes back as a WeixinEvent delivered to wechatLoginEvent(WeixinEvent).
        if (wxapi != null && wxapi.isWXAppInstalled()) {
            SpUtils.getInstance(context).put(RequestKeys.wechatLoginFlagKey, "0");
            SpUtils.getInstance(context).put(RequestKeys.wechatBindFlagKey, "0");

            showMessageTip("正在打开微信登录");
            final SendAuth.Req req = new SendAuth.Req();
            // Asks for the snsapi_userinfo scope, which lets the WeChat flow obtain the profile
            // fields this screen later sends.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            wxapi.sendReq(req);
        } else {
            showMessageTip("用户未安装微信");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passes activity results to the Tencent SDK, which calls qqLoginListener with the QQ
        // login outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLoginEvent(Token token) {
        showMessageTip(token.getToken());
    }

    /**
     * Static, so the time of the last back press carries over between instances of this screen.
     */
    private static long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back arrow is visible, the back key behaves like the arrow: it posts a
        // LoginEvent and closes the screen.
        if (back.getVisibility() == View.VISIBLE && KeyEvent.KEYCODE_BACK == keyCode) {
            EventBus.getDefault().post(new LoginEvent());
            finish();
            return true;
        }
        // On the root login screen, the back key is always consumed, even when doubleBackExit is
        // off, so the user cannot leave this way.
        if (isLogin && KeyEvent.KEYCODE_BACK == keyCode) {
            if (RequestKeys.doubleBackExit) {
                // Exits only when two presses come within 2000 ms. For example, a press at uptime
                // 10000 with mExitTime 0 gives 10000 > 2000 and shows a tip, and a second press at
                // 11500 gives 1500 and exits.
                if ((SystemClock.uptimeMillis() - mExitTime) > 2000) {
                    showMessageTip("再按一次退出程序");
                    mExitTime = SystemClock.uptimeMillis();
                } else {
                    //否则如果隔了刚好两秒或者小于两秒，我就退出。
                    EventBus.getDefault().post(new NoOp());
                    ActivityStack.getInstance().exitApp(this);
                    finish();
                    System.exit(0);
                }
            }
            // Consumes the key whether or not doubleBackExit is set.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatLoginEvent(WeixinEvent weixinEvent) {
        weixinUser = weixinEvent.getWeixinBean();
        wechatUnionId = weixinUser.getUnionid();
        headUrl = weixinUser.getHeadimgurl();
        nickname = weixinUser.getNickname();
        thirdPartyLogin("weixin");
    }

    private WeixinBean weixinUser;
    private Map<String, Object> mthirdMap;

    /**
     * Receives the QQ login result from the Tencent SDK. On success it stores the token and then
     * fetches the profile, in that order. On failure it shows "登录失败" (login failed), and on cancel
     * it only logs.
     */
    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The token must be saved first because fetchQqUserInfoAndLogin builds its UserInfo
            // from the token stored on the shared Tencent instance.
            saveQqToken(response);
            fetchQqUserInfoAndLogin();
        }

        @Override
        public void onError(UiError uiError) {
            showMessageTip("登录失败");
        }

        @Override
        public void onCancel() {
            LogUtils2.log("取消登录");
        }
    }
}
