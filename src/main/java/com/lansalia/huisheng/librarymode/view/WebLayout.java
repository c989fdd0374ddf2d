/*
 * Supplies AgentWeb with a custom container. The constructor inflates a layout whose root is a
 * TwinklingRefreshLayout and finds the WebView inside it by id, and the two getters return those
 * same views. Because the layout is inflated with a null parent, the root's own XML layout
 * parameters are not applied at that point.
 */
package com.lansalia.huisheng.librarymode.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lansalia.huisheng.R;

/**
 * 功能：下拉刷新控件，web内容布局
 */

public class WebLayout implements IWebLayout {
    private WebView mWebView = null;
    private Activity mActivity;
    private final TwinklingRefreshLayout mTwinklingRefreshLayout;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        mTwinklingRefreshLayout.c();
        // Null if the inflated layout has no view with this id, which is why getWebView is marked
        // nullable.
        mWebView = (WebView) mTwinklingRefreshLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mTwinklingRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
