/*
 * Opens the library screen from the launcher's Book tab and calls the JsBridge registered as
 * "android" directly, as the page's script would. A user-id request answers with the login action
 * when no one is saved and with androidCallJs("1") once user 1 is. A pay request builds a signed
 * unified order, which the test reads from the log and re-signs to compare. A cancelled WeChat
 * answer then reaches WXPayEntryActivity through the SDK's channel and comes back to the page as
 * code -2. A refund request toasts the order number.
 */
package com.lansalia.huisheng.librarymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.librarymode.jsbridge.JsBridge;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.wxapi.WXPayEntryActivity;
import com.lansalia.huisheng.wxapi.pay.WxPaySignUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class LibraryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Built only by openLibrary, so every test must call it first or stop fails on a null
     * controller.
     */
    private ActivityController<MainActivity> main;
    private LibraryActivity library;
    private WebView page;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        // A static field, repointed at this test's backend before anything reads it.
        ApiUrls.baseUrl = backend.url();
    }

    @After
    public void stop() {
        // The launcher's tabs are singletons: destroying it frees them for the next test's.
        main.pause().stop().destroy();
        backend.stop();
    }

    /** The Book tab of the launcher opens the library; the page's script reaches the app through "android". */
    private JsBridge openLibrary() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // The Book tab starts LibraryActivity; that intent is taken from the launcher's shadow and
        // built into a real activity.
        main.get().findViewById(R.id.main_tab_book).performClick();
        library = Robolectric.buildActivity(LibraryActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        page = library.findViewById(R.id.webView);
        // The interface object is fetched from the WebView's shadow and cast, so its methods run
        // without any page script.
        return (JsBridge) shadowOf(page).getJavascriptInterface("android");
    }

    /** The texts of the last toast, whose view utilcode's ToastUtils fills itself. */
    private static String latestToast() {
        // Screen.texts gives a list, so the result reads in brackets, for example "[支付失败]" for a
        // single text view.
        return Screen.texts(ShadowToast.getLatestToast().getView()).toString();
    }

    @Test
    public void pageAsksForTheUserIdAndGetsItOrTheLoginPage() {
        JsBridge bridge = openLibrary();
        // With no saved login the bridge starts the login action instead of answering the page.
        bridge.jsCallAndroidGetUserId();
        Intent login = shadowOf(library).getNextStartedActivity();
        assertEquals("com.lansalia.login.open", login.getAction());

        SpUtils.saveLoginBean(app, new Gson().fromJson("{\"userId\":\"1\"}", LoginBean.class));
        bridge.jsCallAndroidGetUserId();
        // Once user 1 is saved, the same call evaluates androidCallJs with the id as a quoted
        // string.
        assertEquals("androidCallJs(\"1\")", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void payBuildsASignedOrderAndAnUnpaidAnswerIsShownAsAFailure() throws Exception {
        JsBridge bridge = openLibrary();
        bridge.androidToPay("{\"appid\":\"wx00\",\"mch_id\":\"1900000109\",\"body\":\"绘本\",\"out_trade_no\":\"B20190610\","
                + "\"total_fee\":\"990\",\"trade_type\":\"APP\",\"notify_url\":\"https://app.example/pay/notify\"}");
        // The order appears only in the log and not at once, so the log is polled every 100 ms, at
        // most 50 times, about five seconds, keeping the text from "<xml>" on.
        String xml = null;
        for (int i = 0; i < 50 && xml == null; i++) {
            Thread.sleep(100);
            xml = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("------下单xml化")).findFirst()
                    .map(l -> l.msg.substring(l.msg.indexOf("<xml>"))).orElse(null);
        }
        // The unified order the helper sends: the page's order, signed over all its fields.
        TreeMap<String, String> order = new TreeMap<>(WxPaySignUtil.parseXml(xml));
        String sign = order.remove("sign");
        assertEquals("B20190610", order.get("out_trade_no"));
        assertEquals("990", order.get("total_fee"));
        // The nonce is added by the helper, not the page, so only its length of 32 is checked.
        assertEquals(32, order.get("nonce_str").length());
        assertEquals(WxPaySignUtil.createSign(order), sign);

        // WeChat's part, through the SDK's own channel: unpaid (the user cancelled). The answer's screen says so
        // and the page is told the code.
        PayResp resp = new PayResp();
        // The cancel code is -2, which the page is expected to receive as the string "-2".
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        // The SDK starts the activity named by targetPkgName and targetClassName; Robolectric only
        // records that start, so the answer screen is built from it next.
        MMessageActV2.send(app, args);
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling runs what WXPayEntryActivity posted while handling the response, including its
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[支付失败]", latestToast());
        assertTrue(answer.isFinishing());
        assertEquals("androidPayResult(\"-2\")", shadowOf(page).getLastEvaluatedJavascript());

        // A refund request from the page shows its order number.
        bridge.refundOrder("B20190610");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[B20190610]", latestToast());
    }
}
