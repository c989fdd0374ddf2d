/*
 * An Android "about" screen that shows the installed version name and offers two actions: opening
 * the service agreement in a WebActivity and checking for a newer release. Clicks on the back,
 * agreement and update rows all go through one listener that switches on the view id. The update
 * check posts the stored user id to the server and compares the returned version code with the
 * installed versionCode. Only when the server's number is higher does it hand off to
 * UpdateChecker; otherwise it shows an "already latest" tip.
 */
package com.lansalia.huisheng.mine.UIA;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.WebActivity;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.login.bean.CheckUpdateBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.UpdateChecker;

import java.util.HashMap;

public class MineSettingAboutUIA extends BaseActivity {

    private ImageView backView;
    private TextView titleView, versionText;
    private LinearLayout versionUpdateLay;
    private LinearLayout serviceAgreementLay;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.mine_setting_about_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        backView = (ImageView) findViewById(R.id.head_back);
        titleView = (TextView) findViewById(R.id.head_title);
        versionUpdateLay = (LinearLayout) findViewById(R.id.about_version_update_lay);
        serviceAgreementLay = (LinearLayout) findViewById(R.id.about_service_agreement_lay);
        versionText = (TextView) findViewById(R.id.app_version_text);
        // The version name from PhoneValidator is wrapped in full-width parentheses after a fixed
        // label.
        versionText.setText("（当前版本：" + PhoneValidator.getVersionName(context) + "）");
        titleView.setText("关于荟声");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        setClickListeners(backView, serviceAgreementLay, versionUpdateLay);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.about_version_update_lay:
                        checkVersionUpdate();
                        break;
                    case R.id.about_service_agreement_lay:
                        Intent intent = new Intent(context, WebActivity.class);
                        // The page title is the app name from AppUtils followed by a fixed
                        // agreement suffix; the URL comes from ApiUrls.
                        intent.putExtra("title", com.blankj.utilcode.util.AppUtils.getAppName() + "服务协议");
                        intent.putExtra("url", ApiUrls.getServerItemsUrl());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void checkVersionUpdate() {
        HashMap<String, Object> params = new HashMap<>();
        // The user id is read from SpUtils preferences and is the only request parameter.
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getCheckAndroidVersionUrl(), params, new AlRequestCallBack<NetBaseInfo<CheckUpdateBean.DataBean>>() {
            @Override
            public void onSuccess(Object response) {
                // The untyped response is cast to the expected generic type; a response of another
                // type would throw ClassCastException here.
                handleCheckResult((NetBaseInfo<CheckUpdateBean.DataBean>) response);
            }

            public void handleCheckResult(NetBaseInfo<CheckUpdateBean.DataBean> response) {
                super.onSuccess(response);
                // Only code 1 is handled; any other code ends the check with no message shown.
                if (response.getCode() == 1) {
                    // The fallback of 1 applies when the package lookup fails. In that case any
                    // server version of 2 or more triggers the update path.
                    int localVersion = 1;
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        localVersion = packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace(System.err);
                    }
                    // The server sends the version code as a string; a non-numeric value makes
                    // Integer.valueOf throw NumberFormatException.
                    int serverVersion = Integer.valueOf(response.getData().getVersionCode());
                    //版本判断
                    if (serverVersion > localVersion) {
                        // The callback is registered before checkUpdate runs, so this screen
                        // closes when UpdateChecker reports onFinish.
                        UpdateChecker.getInstance().setUpdateCallback(new UpdateChecker.UpdateCallback() {
                            @Override
                            public void onFinish() {
                                finish();
                            }
                        });
                        UpdateChecker.getInstance().checkUpdate(context, false);
                    } else {
                        showMessageTip("当前已是最新版本");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


}
