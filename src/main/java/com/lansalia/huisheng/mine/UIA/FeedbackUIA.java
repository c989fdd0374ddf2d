/*
 * Feedback screen that takes required content and optional contact text and posts them with the
 * stored token. initViews binds the fields that initListeners and submitFeedback later read. A
 * submit tap checks for content first and sends the request only when some is present. A
 * successful reply shows the server's message and closes the screen.
 */
package com.lansalia.huisheng.mine.UIA;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackUIA extends BaseActivity {

    private TextView titleText, submitButton;
    private ImageView backButton;
    private EditText contentEdit, contactEdit;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.mine_feedback_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);

        backButton = findViewById(R.id.head_back);
        titleText = findViewById(R.id.head_title);
        contentEdit = findViewById(R.id.feedback_edit);
        contactEdit = findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_submit);
    }

    @Override
    public void initData() {
        titleText.setText("用户反馈");
    }

    @Override
    public void initListeners() {
        // Only these two views send taps to the listener below, so the switch handles just their
        // ids.
        setClickListeners(submitButton, backButton);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.feedback_submit:
                        // TextUtils.isEmpty checks only for null or zero length, so content made
                        // of spaces still passes and is submitted.
                        if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                            submitFeedback();
                        } else {
                            showTipWithIcon("反馈内容不能为空", R.mipmap.toast_remind_ico);
                        }
                        break;

                    case R.id.head_back:
                        finish();
                        break;
                }
            }
        });
    }

    private void submitFeedback() {
        Map<String, Object> requestParams = new HashMap<>();
        // The token is read from SpUtils storage on each submit. If none is stored, whatever
        // getString returns is sent.
        requestParams.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        requestParams.put("contact", contactEdit.getText().toString());
        requestParams.put("suggestDetail", contentEdit.getText().toString());
        // typeSign is always sent as an empty string.
        requestParams.put("typeSign", "");

        AlXutil.Post(ApiUrls.getSaveSuggestUrl(), requestParams, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object data) {
                // The reply is cast to NetBaseInfo. Its message is shown and the activity closes
                // whatever response code came back.
                super.onSuccess((NetBaseInfo) data);
                showMessageTip(((NetBaseInfo) data).getMsg());
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // On error the screen stays open and the typed text is kept, so the user can tap
                // submit again.
                super.onError(throwable, isOnCallback);
                // No action on error
            }
        });
    }
}
