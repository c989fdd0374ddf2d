/*
 * Exposes methods that JavaScript in a WebView can call once this object is added as a JavaScript
 * interface. Each method turns the call into an event object posted on the default EventBus, and
 * subscribers to those event types do the work. WebView invokes @JavascriptInterface methods on a
 * background thread, not the main thread.
 */
package com.lansalia.huisheng.librarymode.jsbridge;

import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lansalia.huisheng.librarymode.event.PayEvent;
import com.lansalia.huisheng.librarymode.event.RefundEvent;
import com.lansalia.huisheng.librarymode.event.UserIdEvent;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {
    /**
     * Java创建JS可以调用的方法*/
    @JavascriptInterface
    public void callFromJS(){
        ToastUtils.showShort("js呼叫了Java === ");
        // Posts a PayEvent whose payParam is null, unlike androidToPay.
        EventBus.getDefault().post(new PayEvent());
    }

    // 获取用户id
    @JavascriptInterface
    public void jsCallAndroidGetUserId(){
        EventBus.getDefault().post(new UserIdEvent());
    }

   //唤醒app支付
    @JavascriptInterface
    public void androidToPay(String payParam){
        LogUtils.a(payParam);
        LogUtils.a("呼叫了Java === "+payParam);
        EventBus.getDefault().post(new PayEvent(payParam));
    }

    // 订单退款操作
    @JavascriptInterface
    public void refundOrder(String orderId){
        EventBus.getDefault().post(new RefundEvent(orderId));
    }
}
