/*
 * Runs a phone-plus-SMS-code check that leads either to the profile editor or to the password
 * reset screen. The intent's bindPhone extra is both the title and the mode: "绑定手机" switches to
 * bind mode and pulls a request map from the intent, "修改号码" asks for the old number, and anything
 * else keeps the reset flow. A text watcher unlocks the get-code control only at exactly 11
 * characters. submitStep validates the number and routes to sendVerifyCode or verifyCode, and a
 * successful verification starts the next screen. A ResetPasswordDoneEvent closes this screen.
 */
package com.lansalia.huisheng.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.login.event.ResetPasswordDoneEvent;
import com.lansalia.huisheng.login.tools.VerifyCodeTimer;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//  忘记密码
public class ForgetPassWordUIA extends BaseActivity {
    private ImageView headBack;
    private TextView headTitle;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button nextButton;
    /**
     * Button labels that submitStep also compares against to tell which step was requested.
     */
    private final String getCodeText = "获取验证码";
    private final String nextStepText = "下一步";
    private TextView getCodeView;
    /**
     * Created anew on each code request, and cancelled from that request's error callback.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * True only while the phone field holds exactly 11 characters; it gates the get-code click.
     */
    private boolean codeEnabled = false;
    /**
     * Used both as the header title and as the mode key; it is null when the intent has no such
     * extra.
     */
    private String bindPhone = "";
    private LoginBean loginBean;
    /**
     * In bind mode this is the map passed in the intent, to which verifyCode adds the code and
     * phone; otherwise verifyCode creates it on first use.
     */
    private Map<String, Object> paramMap;
    private boolean isBindPhone = false;
    private String userHead = "";
    private int pwTag = 0;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        ActivityStack.getInstance().addActivity(this);//收集界面
        return R.layout.forget_password_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBack = (ImageView) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        phoneEdit = (EditText) findViewById(R.id.login_phone_text);
        codeEdit = (EditText) findViewById(R.id.forget_code_text);
        nextButton = (Button) findViewById(R.id.forget_next_step);
        getCodeView = (TextView) findViewById(R.id.forget_get_code);
        headTitle.setText("修改密码");
    }

    @Override
    public void initData() {
        bindPhone = getIntent().getStringExtra("bindPhone");
        userHead = getIntent().getStringExtra("userHead");
        pwTag = getIntent().getIntExtra("pwTag", 0);
        // With no bindPhone extra, the screen keeps the 修改密码 title and the reset flow.
        if (!TextUtils.isEmpty(bindPhone)) {
            headTitle.setText(bindPhone);
            if (bindPhone.equals("绑定手机")) {
                isBindPhone = true;
                // Unchecked casts: the caller must have put a Map and a LoginBean under these
                // keys, or a ClassCastException follows.
                paramMap = (Map<String, Object>) getIntent().getSerializableExtra("map");
                loginBean = (LoginBean) getIntent().getSerializableExtra("loginBean");
            } else if (bindPhone.equals("修改号码")) {
                phoneEdit.setHint("请输入旧手机号");
            }
        }
        addPhoneTextWatcher();
    }

    @Override
    public void initListeners() {
        setClickListeners(new View[]{headBack, nextButton, getCodeView});
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v, int id) {
                switch (v.getId()) {
                    case R.id.head_back://返回
                        finish();
                        break;
                    case R.id.forget_next_step://下一步
                        submitStep(nextStepText);
                        break;
                    case R.id.forget_get_code://获取验证码
                        // Clicks on the get-code control do nothing until the watcher has seen an
                        // 11-character number.
                        if (codeEnabled) {
                            submitStep(getCodeText);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Checks the phone in order, first for empty and then for format, and stops at the first
     * failure with a tip. The step name then chooses between sending a code and, if a code was
     * typed, verifying it.
     */
    private void submitStep(String stepName) {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showMessageTip("手机号码不能为空");
            return;
        }
        if (!PhoneValidator.isPhoneNumber(phoneEdit.getText().toString())) {
            showMessageTip("请输入正确的手机号");
            return;
        }
        if (stepName.equals(getCodeText)) {
            sendVerifyCode();
        } else {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                showMessageTip("验证码不能为空");
                return;
            } else {
                verifyCode(codeEdit.getText().toString(),phoneEdit.getText().toString());
            }
        }
    }

    private void sendVerifyCode() {
        // The countdown starts before the request is sent: 60000 ms in 1000 ms ticks, so it runs
        // for 60 seconds. onError cancels it and restores the label.
        countDownTimer = new VerifyCodeTimer(getCodeView, 60000, 1000);
        countDownTimer.start();
        Map<String, Object> paramMap=new HashMap<>();
        paramMap.put("userTelphone",phoneEdit.getText().toString());
        // Only the phone number is sent, and the response message is shown whatever its code.
        AlXutil.Post(ApiUrls.getSendCheckCodeUrl(), paramMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object returnObject) {//请求成功回调,回来的是在json对应的类里面
                super.onSuccess(returnObject);
                final NetBaseInfo<LoginBean> info = (NetBaseInfo<LoginBean>) returnObject;
                showMessageTip(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
                countDownTimer.cancel();
                getCodeView.setText(getCodeText);
            }
        });
    }

    private void verifyCode(String code, String phone) {
        // In bind mode the map from the intent is reused, so its entries go along with checkCode
        // and userTelphone; any keys already present are overwritten.
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put("checkCode", code);
        paramMap.put("userTelphone", phone);
        // Both modes post to the same bind-phone URL; only the screen opened on success differs.
        AlXutil.Post(ApiUrls.getBindPhoneUrl(), paramMap, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object returnObject) {//请求成功回调,回来的是在json对应的类里面
                super.onSuccess(returnObject);
                final NetBaseInfo<LoginBean> info = (NetBaseInfo<LoginBean>) returnObject;
                // Only code 1 advances. Any other code shows the server message with a warning
                // icon and stays on this screen.
                if (info.getCode() == 1) {
                    Intent intent = new Intent();
                    if (isBindPhone) {//绑定手机
                        intent.setClass(context, MineUserInfoEditUIA.class);
                        // The returned user data gets the avatar passed in through the intent
                        // before going to the profile editor with tag 1.
                        info.getData().setUserHead(userHead);
                        intent.putExtra("userInfo", info.getData());
                        intent.putExtra("tag", 1);
                    } else {//重置密码
                        intent.setClass(context, ResetPassWordUIA.class);
                        intent.putExtra("bindPhone", bindPhone);
                        // Phone and code are read from the fields when the response arrives, so
                        // any edit made while the request was pending is what gets passed on.
                        intent.putExtra("userPhone", phoneEdit.getText().toString());
                        intent.putExtra("checkCode", codeEdit.getText().toString());
                        intent.putExtra("pwTag", pwTag);
                    }
                    startActivity(intent);
                } else {
                    showTipWithIcon(info.getMsg(), R.mipmap.toast_remind_ico);
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
            }
        });
    }


    /**
     * 监听手机号输入，控制获取验证码按钮状态
     */
    private void addPhoneTextWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly 11 characters enables the control, and every other length disables it;
                // longer input also shows a format tip. For example, typing a 12th digit shows the
                // tip and greys out the control.
                if (phoneEdit.getText().toString().length() == 11) {
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        getCodeView.setTextColor(Color.parseColor("#181818"));
                        getCodeView.setBackgroundResource(R.drawable.login_botton_bg);
                        codeEnabled = true;
                    } else {
                        getCodeView.setTextColor(Color.parseColor("#ffffff"));
                        getCodeView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                        codeEnabled = false;
                    }
                } else {
                    if (phoneEdit.getText().toString().length() > 11) {
                        showMessageTip("请输入正确的手机号");
                    }
                    getCodeView.setTextColor(Color.parseColor("#ffffff"));
                    getCodeView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                    codeEnabled = false;
                }
            }
        });

    }

    /**
     * Finishes this screen when a reset completes; EventBus delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChangeEvent(ResetPasswordDoneEvent event) {
        finish();
    }
}
