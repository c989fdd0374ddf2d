// Stand-in for AgentWeb's JsAccessEntrace (com.just.agentweb.JsAccessEntrace): calls a function of
// the page's JavaScript with string arguments.
package com.just.agentweb;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

public class JsAccessEntrace {

    private final WebView webView;

    JsAccessEntrace(WebView webView) {
        this.webView = webView;
    }

    /** Runs method(param1, param2, ...) in the page; callback gets the result as JSON text. */
    public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
        StringBuilder script = new StringBuilder(method).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(params[i] == null ? "null" : JSONObject.quote(params[i]));
            }
        }
        script.append(')');
        webView.evaluateJavascript(script.toString(), callback);
    }
}
