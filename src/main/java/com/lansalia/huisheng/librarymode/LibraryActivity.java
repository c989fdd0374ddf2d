/*
 * Shows a web page inside the activity through AgentWeb and links it with native code in both
 * directions. initViews builds the header, a status bar spacer and the web view, then loads the
 * page and exposes a JsBridge object to its scripts. Requests such as user ID checks, payments and
 * refunds arrive as EventBus events handled by the subscriber methods, and native results go out
 * as calls to the page's androidCallJs and androidPayResult functions. After each finished page
 * load the stored user ID is sent to the page until one such call has returned a result. The
 * header buttons and the back key step back through web history and, when none is left, close the
 * activity through closeLibrary.
 */
package com.lansalia.huisheng.librarymode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.toast.ToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.OrderBean;
import com.lansalia.huisheng.librarymode.event.Counter;
import com.lansalia.huisheng.librarymode.event.PayEvent;
import com.lansalia.huisheng.librarymode.event.RefundEvent;
import com.lansalia.huisheng.librarymode.event.TextEvent;
import com.lansalia.huisheng.librarymode.event.UserIdEvent;
import com.lansalia.huisheng.librarymode.jsbridge.JsBridge;
import com.lansalia.huisheng.librarymode.view.WebLayout2;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.wxapi.pay.WxPayHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 简单的浏览器
 */
public class LibraryActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.library_activity;
    }

    private TextView titleView;
    private ImageView backButton;
    private ImageView finishButton;
    private LinearLayout headerLayout;
    private LinearLayout statusBarLayout;
    private AgentWeb agentWeb;
    private LinearLayout webContainer; //webview容器

    /**
     * Set only in the androidCallJs result callback. Until then every onPageFinished sends the
     * user ID again; once it is set no later page load sends it, though the login callback still
     * can.
     */
    private boolean jsInvoked = false; //方法是否被调用过了,因为一般多次调用.

    @Override
    public void initViews() {

        webContainer = (LinearLayout) findViewById(R.id.web_lay);
        titleView = (TextView) findViewById(R.id.head_title);
        backButton = (ImageView) findViewById(R.id.head_back);
        headerLayout = (LinearLayout) findViewById(R.id.head_bg);
        finishButton = (ImageView) findViewById(R.id.head_finish);
        statusBarLayout = (LinearLayout) findViewById(R.id.status_lay);

        // Header and status bar spacer share one color so they read as a single bar.
        headerLayout.setBackgroundColor(Color.parseColor("#FFCD01"));
        //获取状态栏高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(LibraryActivity.this);
        // The spacer takes the status bar's height and the full width.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarLayout.setLayoutParams(params);
        statusBarLayout.setBackgroundColor(Color.parseColor("#FFCD01"));

        // The web view fills webContainer, main-frame load errors show the agentweb_error_page
        // layout, and ready().go starts loading the address from getLibraryUrl.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout2(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready().go(getLibraryUrl());
                // Registers the JsBridge under the name android, so page scripts call it as
                // window.android.
                agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge());
    }

    @Override
    public void initData() {

        // Page-finished handling lives in the webViewClient passed to the builder.
    }

    @Override
    public void initListeners() {
        // Both header buttons route through the one listener below, which switches on view id.
        setClickListeners(backButton, finishButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v, int id) {
                switch (v.getId()) {
                    case R.id.head_back:
                        // back() returns true when it stepped back in web history; only when no
                        // history is left does the back button close the library.
                        if (!agentWeb.back()) {
                            closeLibrary();
                        }
                        break;
                    case R.id.head_finish:
                        closeLibrary();
                        break;
                }
            }
        });


    }

    private void closeLibrary() {
        // Destroys the web view, posts a Counter event to the default EventBus for its
        // subscribers, then finishes; every close path goes through here.
        agentWeb.destroy();
        EventBus.getDefault().post(new Counter());
        finish();
    }

    /**
     * 调用JS的androidCallJs方法
     */
    private void sendUserIdToJs() {
        LogUtils2.log("开始调用js方法");

        // Calls the page function androidCallJs with the user ID stored under RequestKeys.USER_ID;
        // any returned value, whatever its content, marks the call as done.
        agentWeb.getJsAccessEntrace().quickCallJs("androidCallJs", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                onResultReceived(value);

            }

            public void onResultReceived(String s) {
                jsInvoked = true;
            }
        }, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
    }

    /**
     * 给JS传递支付消息
     */
    private void sendPayResult(String mess) {
        // Forwards the payment message to the page's androidPayResult; the returned value is
        // ignored.
        agentWeb.getJsAccessEntrace().quickCallJs("androidPayResult", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                onResultReceived(value);

            }

            public void onResultReceived(String s) {
            }
        }, mess);
    }

    /**
     * 浏览器监听
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to the AgentWeb client so the URL handling set in the builder still applies.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!jsInvoked) {
                sendUserIdToJs();
            }
        }
    };

    /**
     * 主页面
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page title received is shown in the header.
            if (titleView != null) {
                titleView.setText(title);
            }
        }

    };

    private String getLibraryUrl() {
        return "https://app.example/library/#/getUserInfo";
    }

    /**
     * 当返回按钮的时候,判断当前是不是主页面,如果是自己关闭,如果不是就回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back in web history, like the header back button; only with no
        // history left does it close the library.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (agentWeb.back()) {//返回网页上一页
                return false;
            } else {//关闭当前
                // Returning true keeps super from finishing again, since closeLibrary already
                // calls finish.
                closeLibrary();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听JS返回的用户Id，需要后跳转进来.如果为空需要登录,不为空不需要.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jsCallAndroidUserIdEvent(UserIdEvent event) {
        // Runs the login check with this activity; only the logged-in callback resends the user ID
        // to the page, and it does so regardless of jsInvoked.
        LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
            @Override
            public void onLoggedIn() {
                sendUserIdToJs();
            }
        }, LibraryActivity.this);
    }

    /**
     * 退款事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refundOrderEvent(RefundEvent refundEvent) {
        com.blankj.utilcode.util.ToastUtils.showShort(refundEvent.getOrderId());
    }


    /**
     * 监听微信支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(TextEvent textEvent) {
        // The same text is both shown as a toast and passed to the page as the payment result.
        ToastUtil.show(context, textEvent.getText());
        sendPayResult(textEvent.getText());
    }


    /**
     * 微信支付参数,如果不为空,就调起支付
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payEvent(PayEvent payEvent) {
        // A null or empty parameter starts no payment.
        if (!TextUtils.isEmpty(payEvent.getPayParam())) {
            // Parsing runs here on the main thread; only the pay call below runs on a new
            // background thread, which keeps this main-thread subscriber from blocking on it.
            OrderBean orderBean = WxPayHelper.parseOrder(payEvent.getPayParam());
            // orderBean为第三方平台订单数据实体类
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new WxPayHelper().pay(context, orderBean);
                }
            }).start();
            // Runs as soon as the thread is started, not after the payment finishes.
            LogUtils.a();
        }
    }

}
