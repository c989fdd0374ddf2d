/*
 * Follows the same container contract as WebLayout, but the inflated root is a plain LinearLayout,
 * so no pull-to-refresh wrapper surrounds the WebView. The field keeps its refresh-layout name
 * even though it holds a LinearLayout.
 */
package com.lansalia.huisheng.librarymode.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.IWebLayout;
import com.lansalia.huisheng.R;

public class WebLayout2 implements IWebLayout {
    private WebView mWebView = null;
    private Activity mActivity;
    private final LinearLayout mTwinklingRefreshLayout;

    public WebLayout2(Activity activity) {
        this.mActivity = activity;
        mTwinklingRefreshLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web2, null);
        // Looked up once here; every later getWebView call returns this same reference.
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
