/*
 * Lets a user either change the account's phone number or set a new password, with the mode chosen
 * by whether the starting intent carries a non-empty bindPhone extra. Both modes share the same
 * two text fields and confirm button: initData relabels them and sets hasPhone, and the click
 * handler reads hasPhone to decide which request to post. Phone mode needs an 11-character number
 * before a code can be requested, runs a 60-second countdown on the code button, then posts the
 * number and code with the stored user id. Password mode checks the two entries locally and posts
 * the new password with the phone and check code taken from the intent. Each successful submit
 * posts an EventBus event and then either finishes this screen or opens the security settings
 * screen.
 */
package com.lansalia.huisheng.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.lansalia.huisheng.mine.UIA.MineSettingSecurityUIA;
import com.lansalia.huisheng.mine.event.FinishActivityEvent;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ResetPassWordUIA extends BaseActivity {

    private ImageView headBack;
    private TextView headTitle, getCodeView;
    private EditText phoneEdit, codeEdit;
    private Button nextButton;
    /**
     * bindPhone picks the mode; userPhone and checkCode are used only in password mode, as the
     * phone and code sent with the new password.
     */
    private String bindPhone, userPhone, checkCode;
    /**
     * A new timer is created for each send, so onError cancels whichever countdown that send
     * started.
     */
    private VerifyCodeTimer countDownTimer;
    /**
     * Serves both as the code button's resting text, restored after a failed send, and as the mode
     * token that checkBeforeSendCode compares against.
     */
    private final String getCodeLabel = "获取验证码";
    /**
     * canGetCode is set only by the text watcher, which is attached only in phone mode, so in
     * password mode it stays false.
     */
    private boolean hasPhone, canGetCode;
    private ImageView passwordVisibleBtn, passwordVisibleAgainBtn;
    /**
     * Both start false, matching the masked transformation that initData applies to the two fields
     * in password mode.
     */
    private boolean passwordVisible = false, passwordAgainVisible = false;
    /**
     * Read from the intent with a default of 0; after a successful reset, 0 finishes this screen
     * and any other value opens the security settings screen.
     */
    private int pwTag;//密码修改方式标志


    @Override
    public int getLayoutId() {
        // Besides returning the layout, this registers the activity with ActivityStack, so the
        // registration happens whenever the base class asks for the layout id.
        removePlaceholderView();
        ActivityStack.getInstance().addActivity(this);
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
        passwordVisibleBtn = (ImageView) findViewById(R.id.forget_visible_btn);
        passwordVisibleAgainBtn = (ImageView) findViewById(R.id.forget_visible_again_btn);

    }

    @Override
    public void initData() {
        bindPhone = getIntent().getStringExtra("bindPhone");
        userPhone = getIntent().getStringExtra("userPhone");
        checkCode = getIntent().getStringExtra("checkCode");
        pwTag = getIntent().getIntExtra("pwTag", 0);
        // An empty or absent bindPhone means password mode: the number field and code field are
        // reused as new-password and confirm-password inputs, and the code button is hidden.
        if (TextUtils.isEmpty(bindPhone)) {
            headTitle.setText("修改密码");
            passwordVisibleBtn.setVisibility(View.VISIBLE);
            passwordVisibleAgainBtn.setVisibility(View.VISIBLE);
            getCodeView.setVisibility(View.GONE);
            phoneEdit.setHint("请输入新密码");

            codeEdit.setHint("请确认新密码");

            hasPhone = false;
            // Both fields start masked, and the visibility buttons flip them through
            // togglePasswordVisible.
            phoneEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            codeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        } else {
            hasPhone = true;
            headTitle.setText(bindPhone);
            phoneEdit.setHint("请输入新的手机号");
            // The watcher is attached only in phone mode, because it is what enables the code
            // button once the number length is right.
            addPhoneTextWatcher();
        }
        nextButton.setText("确定");
    }

    @Override
    public void initListeners() {

        // All five views feed one listener, which dispatches on the view id.
        setClickListeners(headBack, nextButton, getCodeView, passwordVisibleAgainBtn, passwordVisibleBtn);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int p) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.forget_next_step:

                        // In phone mode an empty number field only shows a tip and nothing is
                        // sent; otherwise the number and the code field's text go to
                        // submitPhoneChange.
                        if (hasPhone) {
                            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                                showMessageTip("验证码不能为空");
                            } else {
                                submitPhoneChange();
                            }
                        } else {
                            submitNewPassword();
                        }

                        break;
                    case R.id.forget_get_code:
                        // Taps are ignored until the watcher has seen exactly 11 characters, and
                        // the number is then checked again before any request.
                        if (canGetCode) {
                            checkBeforeSendCode(getCodeLabel);
                        }
                        break;
                    case R.id.forget_visible_btn:
                        // Each tap flips the flag, and the new value decides both the field's
                        // transformation and the icon.
                        if (passwordVisible) {
                            passwordVisible = false;
                        } else {
                            passwordVisible = true;
                        }
                        togglePasswordVisible(phoneEdit, passwordVisibleBtn, passwordVisible);
                        break;
                    case R.id.forget_visible_again_btn:
                        if (passwordAgainVisible) {
                            passwordAgainVisible = false;
                        } else {
                            passwordAgainVisible = true;
                        }
                        togglePasswordVisible(codeEdit, passwordVisibleAgainBtn, passwordAgainVisible);
                        break;
                }
            }
        });
    }


    /**
     * 修改手机号
     */
    private void submitPhoneChange() {
        // The user id comes from SpUtils, while the code and new number are read straight from the
        // two fields.
        Map<String, Object> mMap = new HashMap<>();

        mMap.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        mMap.put("checkCode", codeEdit.getText().toString());
        mMap.put("userTelphone", phoneEdit.getText().toString());

        AlXutil.Post(ApiUrls.getUpdatePhoneUrl(), mMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                NetBaseInfo object = (NetBaseInfo) result;
                handleResponse(object);
            }

            public void handleResponse(NetBaseInfo object) {
                super.onSuccess(object);
                // A code of 1 counts as success: the new number is stored under USER_PHONE, the
                // security screen is opened and FinishActivityEvent is posted; the server message
                // is shown whether or not it succeeded.
                if (object.getCode() == 1) {
                    SpUtils.getInstance(context);
                    SpUtils.putString(RequestKeys.USER_PHONE, phoneEdit.getText().toString());
                    Intent intent = new Intent(context, MineSettingSecurityUIA.class);
                    startActivity(intent);
                    EventBus.getDefault().post(new FinishActivityEvent());
                }
                showMessageTip(object.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    private void submitNewPassword() {
        // Both entries must be at least 6 characters, so "abc123" passes and "abc12" stops here
        // with a tip before any comparison.
        if (phoneEdit.getText().toString().length() < 6 || codeEdit.getText().toString().length() < 6) {
            showTipWithIcon("密码不得小于6位", R.mipmap.toast_remind_ico);
            return;
        }
        // Only when both entries match exactly is the request built, and the text of the first
        // field is what is sent as the password.
        if (phoneEdit.getText().toString().equals(codeEdit.getText().toString())) {
            String userId = SpUtils.getInstance(context).getString(RequestKeys.USER_ID);
            Map<String, Object> mMap = new HashMap<>();

            // The phone and check code come from the intent extras rather than from the fields,
            // since in this mode the fields hold passwords.
            mMap.put("userTelphone", userPhone);
            mMap.put("checkCode", checkCode);
            mMap.put("userPassword", phoneEdit.getText().toString());

            AlXutil.Post(ApiUrls.getResetPasswordUrl(), mMap, new AlRequestCallBack<NetBaseInfo>() {
                @Override
                public void onSuccess(Object result) {
                    NetBaseInfo object = (NetBaseInfo) result;
                    handleResponse(object);
                }

                public void handleResponse(NetBaseInfo object) {
                    super.onSuccess(object);
                    if (object.getCode() == 1) {
                        // pwTag 0 posts ResetPasswordDoneEvent and closes this screen; any other
                        // value opens the security settings screen and posts FinishActivityEvent
                        // instead.
                        if (pwTag == 0) {
                            EventBus.getDefault().post(new ResetPasswordDoneEvent());
                            finish();
                        } else {
                            Intent intent = new Intent(context, MineSettingSecurityUIA.class);
                            startActivity(intent);
                            EventBus.getDefault().post(new FinishActivityEvent());
                        }

                    }
                    showMessageTip(object.getMsg());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });

        } else {
            showTipWithIcon("密码不一致", R.mipmap.toast_remind_ico);
            return;
        }

    }

    /**
     * Shows plain text with the open-eye icon when visible is true, and masked text with the
     * closed-eye icon otherwise.
     */
    private void togglePasswordVisible(EditText editText, ImageView imageView, boolean passwordVisible) {
        if (passwordVisible) {  //密码可见
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.design_ic_visibility);
        } else {    //密码不可见
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.design_ic_visibility_off);
        }
        // Puts the cursor at the end after the transformation changes; for 8 characters it is
        // placed at index 8.
        editText.setSelection(editText.getText().toString().length());
    }


    private void addPhoneTextWatcher() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only at exactly 11 characters; at 10 or 12 it stays
                // disabled.
                if (phoneEdit.getText().toString().length() == 11) {
                    if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        getCodeView.setTextColor(Color.parseColor("#181818"));
                        getCodeView.setBackgroundResource(R.drawable.login_botton_bg);
                        canGetCode = true;
                    } else {
                        getCodeView.setTextColor(Color.parseColor("#ffffff"));
                        getCodeView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                        canGetCode = false;
                    }
                } else {
                    // Going past 11 characters also shows a tip; any length other than 11 resets
                    // the button to its disabled look and clears canGetCode.
                    if (phoneEdit.getText().toString().length() > 11) {
                        showMessageTip("请输入正确的手机号");
                    }
                    getCodeView.setTextColor(Color.parseColor("#ffffff"));
                    getCodeView.setBackgroundResource(R.drawable.login_botton_unselect_bg);
                    canGetCode = false;
                }

            }
        });
    }

    /**
     * Checks for an empty number first and then for the PhoneValidator format, returning after the
     * first failing check with a tip, so no code is sent for a bad number.
     */
    private void checkBeforeSendCode(String mode) {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showMessageTip("手机号码不能为空");
            return;
        } else {
            if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {
                showMessageTip("请输入正确的手机号");
                return;
            }
        }
        // The only caller passes getCodeLabel, so a number that passes both checks always leads to
        // sendVerifyCode.
        if (mode.equals(getCodeLabel)) {
            sendVerifyCode();
        }
    }

    private void sendVerifyCode() {
        // 创建一个倒计时对象，总时长1分钟=60S，每隔1秒更新一下时间
        countDownTimer = new VerifyCodeTimer(getCodeView, 60000L, 1000L);
        // The countdown starts before the request is posted, so the button begins counting down at
        // once, and onError undoes it.
        countDownTimer.start();
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("userTelphone", phoneEdit.getText().toString());
        AlXutil.Post(ApiUrls.getSendCheckCodeUrl(), mMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                // Only the message is read from the response, so the LoginBean payload type
                // matters just for the cast.
                NetBaseInfo<LoginBean> object = (NetBaseInfo<LoginBean>) result;
                handleResponse(object);
            }

            public void handleResponse(NetBaseInfo<LoginBean> object) {
                super.onSuccess(object);

                showMessageTip(object.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed send stops the countdown and puts the resting label back, so the user
                // can try again.
                countDownTimer.cancel();
                getCodeView.setText(getCodeLabel);
            }
        });
    }

}
