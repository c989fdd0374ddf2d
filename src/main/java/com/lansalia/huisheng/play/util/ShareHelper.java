/*
 * Shares a web link to WeChat or to QQ through their SDKs, showing a toast when WeChat is missing
 * or when the QQ share finishes or fails. The WeChat path builds a new API object on each call.
 * The QQ path keeps one Tencent instance in a static field, created on first use and reused
 * afterwards.
 */
package com.lansalia.huisheng.play.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.common.util.toast.ToastUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.wxapi.WXEntryActivity;

public class ShareHelper {
    /**
     * Created lazily by shareToQQ with the first caller's context and kept for all later calls.
     */
    private static Tencent tencentApi;

    //分享到微信
    public static void shareToWeChat(Context context, boolean isSession, String webpageUrl, String title, String content, byte[] thumbData) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXEntryActivity.appId, true);
        api.registerApp(WXEntryActivity.appId);

        if (api != null && api.isWXAppInstalled()) {
            //微信分享页面

            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = webpageUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObj);
            message.title = title;
            message.description = content;

            message.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request a distinct transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // isSession true sends to a chat; false sends to the Moments timeline.
            if (isSession) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
        } else {
            ToastUtil.show(context, "用户未安装微信");
        }
    }

    //QQ 分享链接
    public static void shareToQQ(final Context context, String title, String summary, String targetUrl, String imageUrl,
                                 String appName) {
        if (tencentApi == null) {
            // Later calls reuse this instance even if they pass a different context.
            tencentApi = Tencent.createInstance(RequestKeys.QQ_APP_ID, context);
        }

        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);// 内容地址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);// 网络图片地址
        // 分享时显示分享来源 和“返回分享”，此处提供给用户返回自己应用的方法
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);

        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread; the share runs as that thread's next message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // context must be an Activity or the cast throws; a cancelled share shows no
                // toast.
                tencentApi.shareToQQ((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        ToastUtil.show(context, "分享成功");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil.show(context, "分享失败");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }
}
