/*
 * Shows the web page whose address arrives in the launching intent's "url" extra inside an
 * AgentWeb container, under a header whose title follows the page's title. initViews builds the
 * container, attaching the page and title clients and registering a JsBridge object for page
 * scripts. After each page load finishes, the stored user id is handed to a page JavaScript
 * function until one call reports back. The header back button and the hardware back key both step
 * back through web history first; the page closes only when no history remains, and every close
 * posts a Counter event before finishing.
 */
package com.lansalia.huisheng.discover.UIA_V2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.JsInterfaceHolder;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.librarymode.event.Counter;
import com.lansalia.huisheng.librarymode.jsbridge.JsBridge;
import com.lansalia.huisheng.librarymode.view.WebLayout2;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class CommentWebAct extends BaseActivity {

    private LinearLayout webLayout;

    private TextView titleView;

    private ImageView backButton, finishButton;

    private AgentWeb agentWeb;

    private LinearLayout headLayout, statusLayout;

    /**
     * Becomes true only inside the JavaScript callback in sendUserIdToJs, so every finished page
     * load calls the function again until the page returns a value.
     */
    private boolean userIdSent = false;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The user id is pushed from here, after the page finishes, so the page's scripts are
            // loaded when the call arrives.
            super.onPageFinished(view, url);
            // 页面加载完成后把用户id传给js，只传一次
            if (userIdSent == false) {
                sendUserIdToJs();
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Guards the title update so a title event that arrives when the header view is
            // missing changes nothing.
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    };

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.library_activity;
    }

    @Override
    public void initViews() {
        webLayout = (LinearLayout) findViewById(R.id.web_lay);
        titleView = (TextView) findViewById(R.id.head_title);
        backButton = (ImageView) findViewById(R.id.head_back);
        headLayout = (LinearLayout) findViewById(R.id.head_bg);
        finishButton = (ImageView) findViewById(R.id.head_finish);
        statusLayout = (LinearLayout) findViewById(R.id.status_lay);
        headLayout.setBackgroundColor(Color.parseColor("#FFCD01"));
        // Gives the strip above the header the status bar's height and the header's colour, so the
        // two read as one coloured band.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this));
        statusLayout.setLayoutParams(layoutParams);
        statusLayout.setBackgroundColor(Color.parseColor("#FFCD01"));

        // STRICT_CHECK, the error layout and the two clients are all set before createAgentWeb;
        // go() then starts loading the intent's URL straight away.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, 0)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout2(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(getPageUrl());
        JsInterfaceHolder jsInterfaceHolder = agentWeb.getJsInterfaceHolder();
        // Page scripts reach the JsBridge methods through the global name "android".
        jsInterfaceHolder.addJavaObject("android", new JsBridge());
    }

    private String getPageUrl() {

        // Null when the intent has no "url" extra.
        return getIntent().getStringExtra("url");
    }

    @Override
    public void initData() {

        // Page-finished handling lives in the webViewClient passed to the builder.
    }

    @Override
    public void initListeners() {
        setClickListeners(backButton, finishButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int pos) {

                switch (view.getId()) {
                    case R.id.head_back:
                        //返回上个页面
                        if (agentWeb.back() == false) {
                            closePage();
                        }
                        break;
                    case R.id.head_finish:
                        closePage();
                        break;
                }

            }
        });
    }

    private void closePage() {

        // The Counter event is posted before finish() so subscribers elsewhere hear of the close
        // whichever button or key caused it.
        EventBus.getDefault().post(new Counter());
        finish();

    }

    private void sendUserIdToJs( ) {
        LogUtils2.logInfo("开始调用js方法");
        // Calls the page function androidSentUserIdToJs with the user id read from SpUtils under
        // RequestKeys.USER_ID; any returned value, even an empty one, marks the id as sent.
        agentWeb.getJsAccessEntrace().quickCallJs("androidSentUserIdToJs", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                userIdSent = true;
            }
        }, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // When the web view steps back a page, the method returns false without calling super
            // for the back key, so the activity stays open.
            if (agentWeb.back()) {
                return false;
            }
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

}
