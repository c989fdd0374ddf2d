/*
 * Shows a web page in a WebView, taking the url and title extras from the starting intent. Links
 * followed inside the page load in the same view, zoom and JavaScript are enabled, and the close
 * button or the back key finishes the activity. On destroy the view's history and cache are
 * cleared before the reference is dropped.
 */
package com.lansalia.huisheng.activity;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;

public class WebActivity extends BaseActivity {
    private WebView           webView;
    private ImageView         closeButton;
    private TextView          titleView;
    private Toolbar toolbar;

    @Override
    public int getLayoutId() {
        // Runs while the base class builds its content, so the status-bar placeholder is removed
        // before this layout is added.
        removePlaceholderView();
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        webView = findViewById(R.id.web_view);
        closeButton =  findViewById(R.id.web_close);
        titleView =  findViewById(R.id.web_title);
        toolbar = findViewById(R.id.rl_toolbar);

    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        webView.loadUrl(url);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the url in this view and returning true keeps link navigation inside the
        // activity instead of letting the system pick a handler.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initListeners() {
        setClickListeners(closeButton);
        setOnViewClickListener((view, id) -> {
            switch (id){
                case R.id.web_close:
                    finish();
                    break;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes the whole activity rather than stepping back through the WebView history.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check plus the null assignment below make this cleanup run at most once. The
        // view is pointed at a blank page before the reference is dropped; its timers are left
        // running, as pauseTimers would stop them for every WebView of the app.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView = null;
        }
    }
}
