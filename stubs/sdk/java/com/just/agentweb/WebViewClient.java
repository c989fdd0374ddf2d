// Stand-in for AgentWeb's WebViewClient (com.just.agentweb.WebViewClient): Android's, plus, when the
// client was given to AgentWeb, its handling of links for other apps and of a failed main page.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.net.URISyntaxException;

public class WebViewClient extends android.webkit.WebViewClient {

    /** Set by AgentWeb; null while the client is not AgentWeb's. */
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (agentWeb == null) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme)
                || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        final Context context = view.getContext();
        Intent intent;
        try {
            intent = "intent".equals(scheme) ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
        } catch (URISyntaxException e) {
            return agentWeb.interceptUnknownUrl;
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            // No app takes it: swallowed when asked to, else the WebView shows its error.
            return agentWeb.interceptUnknownUrl;
        }
        final Intent open = intent;
        if (agentWeb.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(context)
                    .setMessage("是否离开当前页面，前往其他应用？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(open);
                        }
                    })
                    .show();
        } else {
            context.startActivity(open);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (agentWeb != null && request.isForMainFrame()) {
            agentWeb.showMainFrameError();
        }
    }
}
