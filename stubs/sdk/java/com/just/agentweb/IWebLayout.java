// Stand-in for AgentWeb's own-layout hook (com.just.agentweb.IWebLayout): a layout holding the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWebView();
}
