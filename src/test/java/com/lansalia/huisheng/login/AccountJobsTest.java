package com.lansalia.huisheng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.mine.UIA.MineSettingSecurityUIA;
import com.lansalia.huisheng.mine.UIA.MineSettingUIA;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wildma.pictureselector.PictureSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs (J1-J10), each from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AccountJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend().start();
        ApiUrls.baseUrl = backend.url();
    }

    @After
    public void closeAll() {
        // MainActivity's tabs are single instances: each test's activities go, so the next test can host them.
        Collections.reverse(opened);
        opened.forEach(ActivityController::close);
        backend.stop();
    }

    @Test
    public void smsLoginOfANewPhoneCompletesTheProfileAndInterests() throws Exception {
        LoginUIA login = loginFromMineTab();
        type(login, R.id.login_phone_text, "13900000009");
        click(login, R.id.textView);
        Screen.settle();
        assertEquals("验证码已发送", tip());
        type(login, R.id.login_code_text, backend.lastCode("13900000009"));
        click(login, R.id.login_go);
        Screen.settle();

        MineUserInfoEditUIA edit = open(MineUserInfoEditUIA.class, next(login));
        type(edit, R.id.user_info_name, "小雨点");
        click(edit, R.id.head_right_btn);
        Screen.settle();
        GuessUserLikeUIA guess = open(GuessUserLikeUIA.class, next(edit));
        Screen.settle();
        clickText(guess, "格林童话");
        click(guess, R.id.like_select_text);
        Screen.settle();
        Intent toMain = next(guess);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        synchronized (backend.state()) {
            BackendState.User user = backend.state().userByPhone("13900000009");
            assertEquals("小雨点", user.userNickName);
            assertEquals("1", user.interest);
        }

        // MainActivity is single in its task: the running one comes back, and its Mine tab loads the user.
        main.newIntent(toMain);
        click(main.get(), R.id.user_edit_btn);
        Screen.settle();
        assertTrue(texts(main.get()).contains("小雨点"));
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.textView2);
        type(login, R.id.login_phone_text, "13800000001");
        type(login, R.id.login_code_text, "654321");
        click(login, R.id.login_go);
        Screen.settle();
        assertEquals("账号或密码错误", tip());
        assertFalse(SpUtils.isLoggedIn(app));

        type(login, R.id.login_code_text, "123456");
        click(login, R.id.login_go);
        Screen.settle();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1", pref(RequestKeys.USER_ID));
        assertFalse(pref(RequestKeys.TOKEN).isEmpty());
    }

    @Test
    public void qqLoginOfANewIdentityBindsAPhone() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_qq);
        Screen.settle();
        Intent toBind = next(login);
        assertEquals("绑定手机", toBind.getStringExtra("bindPhone"));
        assertFalse(SpUtils.isLoggedIn(app));
        ForgetPassWordUIA bind = open(ForgetPassWordUIA.class, toBind);
        type(bind, R.id.login_phone_text, "13900000008");
        click(bind, R.id.forget_get_code);
        Screen.settle();
        type(bind, R.id.forget_code_text, backend.lastCode("13900000008"));
        click(bind, R.id.forget_next_step);
        Screen.settle();
        assertEquals(MineUserInfoEditUIA.class.getName(), next(bind).getComponent().getClassName());
        String openId;
        synchronized (backend.state()) {
            BackendState.User user = backend.state().userByPhone("13900000008");
            openId = user.threeLogins.get("qq");
            assertTrue(user.userNickName.startsWith("QQ用户"));
        }

        // The identity is known now: the next QQ login on this device goes straight in.
        LoginUIA again = open(LoginUIA.class, new Intent("com.lansalia.login.open"));
        click(again, R.id.login_qq);
        Screen.settle();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        synchronized (backend.state()) {
            assertEquals(backend.state().threeLoginUser("qq", openId).userId, pref(RequestKeys.USER_ID));
        }
    }

    @Test
    public void wechatAnswerFromTheHostReachesTheLoginScreen() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_wechat);
        assertEquals("用户未安装微信", tip());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        WXEntryActivity entry = open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        Screen.settle();
        assertTrue(entry.isFinishing());
        assertEquals("发送取消", tip());
    }

    @Test
    public void touristModeOpensTheAppWithoutLogin() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_tourist);
        Intent toMain = next(login);
        assertTrue(toMain.getBooleanExtra("isClickLoginBackIco", false));
        assertTrue(RequestKeys.touristMode);
        assertTrue(login.isFinishing());
        main.newIntent(toMain);
        assertTrue(texts(main.get()).contains("未登录"));
        assertFalse(SpUtils.isLoggedIn(app));
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.textView2);
        click(login, R.id.login_text_remind);
        ForgetPassWordUIA forget = open(ForgetPassWordUIA.class, next(login));
        type(forget, R.id.login_phone_text, "13800000002");
        click(forget, R.id.forget_get_code);
        Screen.settle();
        type(forget, R.id.forget_code_text, backend.lastCode("13800000002"));
        click(forget, R.id.forget_next_step);
        Screen.settle();
        ResetPassWordUIA reset = open(ResetPassWordUIA.class, next(forget));
        type(reset, R.id.login_phone_text, "abc789");
        type(reset, R.id.forget_code_text, "abc789");
        click(reset, R.id.forget_next_step);
        Screen.settle();
        assertEquals("密码修改成功", tip());
        assertTrue(reset.isFinishing() && forget.isFinishing());

        type(login, R.id.login_phone_text, "13800000002");
        type(login, R.id.login_code_text, "abc789");
        click(login, R.id.login_go);
        Screen.settle();
        assertEquals("2", pref(RequestKeys.USER_ID));
    }

    @Test
    public void boundPhoneIsChanged() throws Exception {
        MineSettingSecurityUIA security = securityScreen();
        click(security, R.id.security_user_lay);
        ForgetPassWordUIA old = open(ForgetPassWordUIA.class, next(security));
        type(old, R.id.login_phone_text, "13800000001");
        click(old, R.id.forget_get_code);
        Screen.settle();
        type(old, R.id.forget_code_text, backend.lastCode("13800000001"));
        click(old, R.id.forget_next_step);
        Screen.settle();
        ResetPassWordUIA change = open(ResetPassWordUIA.class, next(old));
        type(change, R.id.login_phone_text, "13900000007");
        click(change, R.id.forget_get_code);
        Screen.settle();
        type(change, R.id.forget_code_text, backend.lastCode("13900000007"));
        click(change, R.id.forget_next_step);
        Screen.settle();
        assertEquals("手机号修改成功", tip());
        assertEquals("13900000007", pref(RequestKeys.PHONE));
        synchronized (backend.state()) {
            assertEquals("13900000007", backend.state().user("1").userTelphone);
        }
    }

    @Test
    public void qqIsBoundThenUnbound() throws Exception {
        MineSettingSecurityUIA security = securityScreen();
        TextView button = security.findViewById(R.id.security_qq_btn);
        assertEquals("绑定", button.getText().toString());
        button.performClick();
        Screen.settle();
        assertEquals("解绑", button.getText().toString());
        assertTrue(texts(security).toString(), texts(security).stream().anyMatch(t -> t.startsWith("QQ用户")));
        synchronized (backend.state()) {
            assertNotNull(backend.state().user("1").threeLogins.get("qq"));
        }

        button.performClick();
        Screen.settle();
        assertEquals("解绑成功", tip());
        assertEquals("绑定", button.getText().toString());
        synchronized (backend.state()) {
            assertNull(backend.state().user("1").threeLogins.get("qq"));
        }
    }

    @Test
    public void profileEditSavesNicknameSignAreaAndHead() throws Exception {
        loginWithPassword("13800000001", "123456");
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        Screen.settle();
        click(home, R.id.user_edit_btn);
        MineUserInfoEditUIA edit = open(MineUserInfoEditUIA.class, next(home));
        Screen.settle();
        type(edit, R.id.user_info_name, "故事妈妈");
        click(edit, R.id.head_right_btn);
        Screen.settle();
        assertEquals("该昵称已被使用", tip());

        type(edit, R.id.user_info_name, "小明的爸爸");
        type(edit, R.id.mine_edit_autograph_text, "今晚讲龟兔赛跑");
        click(edit, R.id.user_location_btn);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(edit, R.id.user_head_ico);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_Path", picture()));
        click(edit, R.id.head_right_btn);
        Screen.settle();
        assertEquals("保存成功", tip());
        assertTrue(edit.isFinishing());
        synchronized (backend.state()) {
            BackendState.User user = backend.state().user("1");
            assertEquals("今晚讲龟兔赛跑", user.userSign);
            assertEquals("北京市,北京市,东城区", user.area);
            assertTrue(backend.state().uploads.get(user.userHead).length > 0);
        }
        assertTrue(texts(home).contains("小明的爸爸"));
    }

    @Test
    public void interestsAreSavedFromTheSettings() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_like_lay);
        GuessUserLikeUIA guess = open(GuessUserLikeUIA.class, next(settings));
        Screen.settle();
        clickText(guess, "宇宙");
        click(guess, R.id.like_select_text);
        Screen.settle();
        assertEquals("保存成功", tip());
        assertEquals("6", pref("guessLike"));
        synchronized (backend.state()) {
            assertEquals("6", backend.state().user("1").interest);
        }
    }

    @Test
    public void logoutClearsTheLoginAndTheMineTabAsksAgain() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_login_btn);
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "确定");
        assertEquals("成功退出登录", tip());
        assertFalse(SpUtils.isLoggedIn(app));
        assertTrue(main.get().isFinishing());
        LoginUIA login = open(LoginUIA.class, next(settings));
        main.close();

        click(login, R.id.login_tourist);
        MainActivity home = open(MainActivity.class, next(login));
        click(home, R.id.main_tab_mine);
        Screen.settle();
        assertTrue(texts(home).contains("未登录"));
        click(home, R.id.user_edit_btn);
        assertEquals("com.lansalia.login.open", next(home).getAction());
    }

    @Test
    public void codeTimerHoldsTheButtonForAMinute() throws Exception {
        LoginUIA login = loginFromMineTab();
        type(login, R.id.login_phone_text, "13900000006");
        click(login, R.id.textView);
        TextView getCode = login.findViewById(R.id.textView);
        assertEquals("倒计时(60)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("倒计时(59)", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void emptyOrWrongPhoneAndCodeAreRefused() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_go);
        assertEquals("手机号码不能为空", tip());
        type(login, R.id.login_phone_text, "12345678901");
        click(login, R.id.login_go);
        assertEquals("请输入正确的手机号", tip());
        type(login, R.id.login_phone_text, "13900000005");
        click(login, R.id.login_go);
        assertEquals("验证码不能为空", tip());
        ForgetPassWordUIA forget = open(ForgetPassWordUIA.class, new Intent());
        click(forget, R.id.forget_next_step);
        assertEquals("手机号码不能为空", tip());
        synchronized (backend.state()) {
            assertTrue(backend.state().codes.isEmpty());
        }

        click(login, R.id.textView);
        Screen.settle();
        String wrong = backend.lastCode("13900000005").equals("000000") ? "111111" : "000000";
        type(login, R.id.login_code_text, wrong);
        click(login, R.id.login_go);
        Screen.settle();
        assertEquals("验证码错误", tip());
        synchronized (backend.state()) {
            assertNull(backend.state().userByPhone("13900000005"));
        }
    }

    // ---- the way a user gets there ----

    private MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.add(main);
        return main.get();
    }

    /** App start, the Mine tab, its edit button: not logged in, so the login screen opens. */
    private LoginUIA loginFromMineTab() throws Exception {
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        Screen.settle();
        click(home, R.id.user_edit_btn);
        Intent intent = next(home);
        assertEquals("com.lansalia.login.open", intent.getAction());
        return open(LoginUIA.class, intent);
    }

    private void loginWithPassword(String phone, String password) throws Exception {
        LoginUIA login = open(LoginUIA.class, new Intent("com.lansalia.login.open"));
        click(login, R.id.textView2);
        type(login, R.id.login_phone_text, phone);
        type(login, R.id.login_code_text, password);
        click(login, R.id.login_go);
        Screen.settle();
        assertTrue(SpUtils.isLoggedIn(app));
    }

    /** Logged in as user 1: app start, Mine tab, its settings icon. */
    private MineSettingUIA settings() throws Exception {
        loginWithPassword("13800000001", "123456");
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        Screen.settle();
        click(home, R.id.my_setting_ico);
        return open(MineSettingUIA.class, next(home));
    }

    private MineSettingSecurityUIA securityScreen() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_security_lay);
        return open(MineSettingSecurityUIA.class, next(settings));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    private static void clickText(View view, String text) {
        View found = find(view, text);
        assertNotNull(text, found);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        return Screen.texts(activity.getWindow().getDecorView());
    }

    /** The text of the latest tip (a short dialog). */
    private static String tip() {
        List<String> texts = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        return texts.get(texts.size() - 1);
    }

    private String pref(String key) {
        return SpUtils.getInstance(app).getString(key);
    }

    /** A picture as the picker hands it back. */
    private String picture() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8BC34A);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
