/*
 * Drives the app's account screens under Robolectric against a local Backend, and checks both what
 * the screens show and what the backend's state records afterwards. Each test gets a fresh Backend
 * with ApiUrls.baseUrl pointed at it, and reaches its screen the way a user would: app start, then
 * the Mine tab, then its edit or settings button. The helpers chain together: click clears pending
 * started activities, clicks and idles the main looper; next waits for the intent that click
 * started; open builds that activity and records its controller so closeAll can close it. Reads of
 * the backend's state are done inside synchronized blocks on that state object.
 */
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.mine.UIA.MineSettingSecurityUIA;
import com.lansalia.huisheng.mine.UIA.MineSettingUIA;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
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
import java.util.function.BooleanSupplier;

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

/** The account jobs, each from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AccountJobsTest {
    /**
     * Robolectric's application, used for preferences, the package name, the launcher intent and
     * the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by launch or open, in the order they were built; closeAll reverses
     * this list so the newest screens close first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The latest MainActivity controller built by launch; tests resume that instance with
     * newIntent instead of building a second one.
     */
    private ActivityController<MainActivity> main;
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test, so sent codes, new users and uploads from one test cannot show
        // up in the next.
        backend = new Backend().start();
        // ApiUrls.baseUrl is static, so it is set here, before any screen is built and sends
        // requests.
        ApiUrls.baseUrl = backend.url();
    }

    @After
    public void closeAll() {
        // MainActivity's tabs are single instances: each test's activities go, so the next test can host them.
        Collections.reverse(opened);
        opened.forEach(ActivityController::close);
        // Stopped only after every screen is closed.
        backend.stop();
    }

    @Test
    public void smsLoginOfANewPhoneCompletesTheProfileAndInterests() throws Exception {
        LoginUIA login = loginFromMineTab();
        type(login, R.id.login_phone_text, "13900000009");
        // R.id.textView is the send-code button on the SMS form; its tip only appears once the
        // backend has answered.
        click(login, R.id.textView);
        assertTip("验证码已发送");
        // code() reads what the backend generated for this number, so no fixed code is needed.
        type(login, R.id.login_code_text, code("13900000009"));
        click(login, R.id.login_go);

        // A number the backend does not know yet leads to profile editing instead of MainActivity.
        MineUserInfoEditUIA edit = open(MineUserInfoEditUIA.class, next(login));
        type(edit, R.id.user_info_name, "小雨点");
        click(edit, R.id.head_right_btn);
        GuessUserLikeUIA guess = open(GuessUserLikeUIA.class, next(edit));
        // The interest tags come from a request, so the test waits until a TextView with this
        // exact text is in the window.
        until(() -> find(guess.getWindow().getDecorView(), "格林童话") != null);
        clickText(guess, "格林童话");
        click(guess, R.id.like_select_text);
        Intent toMain = next(guess);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The tag clicked above is stored on the backend as interest "1".
        synchronized (backend.state()) {
            BackendState.User user = backend.state().userByPhone("13900000009");
            assertEquals("小雨点", user.userNickName);
            assertEquals("1", user.interest);
        }

        // Delivers the login's intent to the MainActivity already running, as its single instance
        // would receive it.
        main.newIntent(toMain);
        until(() -> texts(main.get()).contains("小雨点"));
        assertTrue(texts(main.get()).contains("小雨点"));

        // The new user's session lists and likes the background music on the produce screen.
        StoryDetailsBean book = new StoryDetailsBean();
        // Resource id 2 makes the backend answer with the book whose title the next wait looks
        // for.
        book.setResourceId(2);
        ProduceStoryDetailsUIA details = open(ProduceStoryDetailsUIA.class, new Intent().putExtra("storyBean", book));
        until(() -> texts(details).contains("白雪公主"));
        click(details, R.id.music_bg_lay);
        until(() -> texts(details).contains("小星星"));
        // The like button is found two parents above the track name's TextView, inside that name's
        // list row, so the like goes to that track and not to another row.
        clickView(((View) find(details.getWindow().getDecorView(), "小星星").getParent().getParent()).findViewById(R.id.bg_music_like));
        // Read before the wait, since the lambda compares the backend's likes against this id.
        String userId = pref(RequestKeys.USER_ID);
        // The first entry of the backend's music list is the track liked above.
        until(() -> backend.state().music.get(0).likes.contains(userId));
        synchronized (backend.state()) {
            assertTrue(backend.state().music.get(0).likes.contains(userId));
        }
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() throws Exception {
        LoginUIA login = loginFromMineTab();
        // Only Back closes the screen; a volume key leaves it open.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(login.isFinishing());
        // R.id.textView2 switches the form to password login; from then on the code field takes
        // the password.
        click(login, R.id.textView2);
        type(login, R.id.login_phone_text, "13800000001");
        type(login, R.id.login_code_text, "654321");
        click(login, R.id.login_go);
        assertTip("账号或密码错误");
        // A refused login leaves the preferences without a login.
        assertFalse(SpUtils.isLoggedIn(app));

        type(login, R.id.login_code_text, "123456");
        click(login, R.id.login_go);
        Intent toMain = next(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // After a successful login the login screen finishes itself.
        assertTrue(login.isFinishing());
        assertEquals("1", pref(RequestKeys.USER_ID));
        assertFalse(pref(RequestKeys.TOKEN).isEmpty());
        // MainActivity is single in its task: the running one comes back, and its Mine tab loads the user.
        main.newIntent(toMain);
        // Texts the backend's data for user 1 should put on the Mine tab; if one is missing, the
        // assertion message lists every text that was found.
        List<String> userPage = List.of("小明爸爸", "作品 1", "专辑 1", "小红帽", "经典童话");
        until(() -> texts(main.get()).containsAll(userPage));
        assertTrue(texts(main.get()).toString(), texts(main.get()).containsAll(userPage));
        View dot = main.get().findViewById(R.id.main_tab_mine_dot);
        until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // On one's own page the follow button is invisible.
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.user_add_follow_btn).getVisibility());
    }

    @Test
    public void qqLoginOfANewIdentityBindsAPhone() throws Exception {
        LoginUIA login = loginFromMineTab();
        // No QQ identity is known yet, so the button sends the user to phone binding instead of
        // logging in; the bind screen is ForgetPassWordUIA, marked by the "bindPhone" extra.
        click(login, R.id.login_qq);
        Intent toBind = next(login);
        assertEquals("绑定手机", toBind.getStringExtra("bindPhone"));
        // Nothing counts as logged in until a phone is bound.
        assertFalse(SpUtils.isLoggedIn(app));
        ForgetPassWordUIA bind = open(ForgetPassWordUIA.class, toBind);
        type(bind, R.id.login_phone_text, "13900000008");
        click(bind, R.id.forget_get_code);
        type(bind, R.id.forget_code_text, code("13900000008"));
        click(bind, R.id.forget_next_step);
        // A newly bound phone goes on to profile editing.
        assertEquals(MineUserInfoEditUIA.class.getName(), next(bind).getComponent().getClassName());
        String openId;
        synchronized (backend.state()) {
            BackendState.User user = backend.state().userByPhone("13900000008");
            // The open id stored on the backend for "qq" is kept, so the second login can be
            // matched to the same user.
            openId = user.threeLogins.get("qq");
            assertTrue(user.userNickName.startsWith("QQ用户"));
        }

        // The identity is known now: the next QQ login on this device goes straight in.
        LoginUIA again = open(LoginUIA.class, new Intent("com.lansalia.login.open"));
        click(again, R.id.login_qq);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
        synchronized (backend.state()) {
            assertEquals(backend.state().threeLoginUser("qq", openId).userId, pref(RequestKeys.USER_ID));
        }
    }

    @Test
    public void wechatAnswerFromTheHostReachesTheLoginScreen() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_wechat);
        // Robolectric's package manager has no WeChat installed, so the button only shows this
        // tip.
        assertTip("用户未安装微信");

        // The answer WeChat would send back, a cancelled auth, is packed into a bundle and sent to
        // WXEntryActivity through MMessageActV2, as the SDK itself would send it.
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
        // The send only records a started activity in Robolectric, so WXEntryActivity is built
        // from that recorded intent.
        WXEntryActivity entry = open(WXEntryActivity.class, shadowOf(app).getNextStartedActivity());
        // The entry screen hands the answer on and finishes at once; the tip shows the cancel
        // reached the login screen.
        assertTrue(entry.isFinishing());
        assertTip("发送取消");
    }

    @Test
    public void touristModeOpensTheAppWithoutLogin() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.login_tourist);
        Intent toMain = next(login);
        // The intent back to MainActivity carries this flag, and RequestKeys.touristMode is set as
        // well.
        assertTrue(toMain.getBooleanExtra("isClickLoginBackIco", false));
        assertTrue(RequestKeys.touristMode);
        assertTrue(login.isFinishing());
        main.newIntent(toMain);
        // Without a login the Mine page shows this text in place of a nickname.
        assertTrue(texts(main.get()).contains("未登录"));
        assertFalse(SpUtils.isLoggedIn(app));
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() throws Exception {
        LoginUIA login = loginFromMineTab();
        click(login, R.id.textView2);
        // The reminder link is only reached after switching to the password form.
        click(login, R.id.login_text_remind);
        ForgetPassWordUIA forget = open(ForgetPassWordUIA.class, next(login));
        type(forget, R.id.login_phone_text, "13800000002");
        click(forget, R.id.forget_get_code);
        type(forget, R.id.forget_code_text, code("13800000002"));
        click(forget, R.id.forget_next_step);
        // A verified code leads to ResetPassWordUIA; there the phone and code fields take the new
        // password and its repetition.
        ResetPassWordUIA reset = open(ResetPassWordUIA.class, next(forget));
        type(reset, R.id.login_phone_text, "abc789");
        type(reset, R.id.forget_code_text, "abc789");
        click(reset, R.id.forget_next_step);
        assertTip("密码修改成功");
        // Both screens finish, so the original login screen is the one left to log in with.
        assertTrue(reset.isFinishing() && forget.isFinishing());

        // Logs in with the new password to show the reset reached the backend.
        type(login, R.id.login_phone_text, "13800000002");
        type(login, R.id.login_code_text, "abc789");
        click(login, R.id.login_go);
        next(login);
        assertEquals("2", pref(RequestKeys.USER_ID));
    }

    @Test
    public void boundPhoneIsChanged() throws Exception {
        MineSettingSecurityUIA security = securityScreen();
        click(security, R.id.security_user_lay);
        // The old number is proven first on ForgetPassWordUIA; ResetPassWordUIA then takes the new
        // number and checks that number's own code.
        ForgetPassWordUIA old = open(ForgetPassWordUIA.class, next(security));
        type(old, R.id.login_phone_text, "13800000001");
        click(old, R.id.forget_get_code);
        type(old, R.id.forget_code_text, code("13800000001"));
        click(old, R.id.forget_next_step);
        ResetPassWordUIA change = open(ResetPassWordUIA.class, next(old));
        type(change, R.id.login_phone_text, "13900000007");
        click(change, R.id.forget_get_code);
        type(change, R.id.forget_code_text, code("13900000007"));
        click(change, R.id.forget_next_step);
        assertTip("手机号修改成功");
        // The new number is saved both in local preferences and on the backend.
        assertEquals("13900000007", pref(RequestKeys.PHONE));
        synchronized (backend.state()) {
            assertEquals("13900000007", backend.state().user("1").userTelphone);
        }
    }

    @Test
    public void qqIsBoundThenUnbound() throws Exception {
        MineSettingSecurityUIA security = securityScreen();
        TextView button = security.findViewById(R.id.security_qq_btn);
        // One button switches between binding and unbinding, and its label follows the state.
        assertEquals("绑定", button.getText().toString());
        clickView(button);
        assertTip("绑定成功");
        assertEquals("解绑", button.getText().toString());
        // After binding, a nickname starting with "QQ用户" appears on the screen.
        assertTrue(texts(security).toString(), texts(security).stream().anyMatch(t -> t.startsWith("QQ用户")));
        synchronized (backend.state()) {
            assertNotNull(backend.state().user("1").threeLogins.get("qq"));
        }

        clickView(button);
        assertTip("解绑成功");
        assertEquals("绑定", button.getText().toString());
        synchronized (backend.state()) {
            assertNull(backend.state().user("1").threeLogins.get("qq"));
        }
    }

    @Test
    public void profileEditSavesNicknameSignAreaAndHead() throws Exception {
        // Logs in before launch, so MainActivity starts logged in as user 1.
        loginWithPassword("13800000001", "123456");
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        until(() -> texts(home).contains("小明爸爸"));
        click(home, R.id.user_edit_btn);
        MineUserInfoEditUIA edit = open(MineUserInfoEditUIA.class, next(home));
        Screen.settle(); // the area list loads in the background
        type(edit, R.id.user_info_name, "故事妈妈");
        click(edit, R.id.head_right_btn);
        // A nickname the backend already has is refused with this tip.
        assertTip("该昵称已被使用");

        type(edit, R.id.user_info_name, "小明的爸爸");
        type(edit, R.id.mine_edit_autograph_text, "今晚讲龟兔赛跑");
        click(edit, R.id.user_location_btn);
        // The area picker opens as a dialog; confirming its default choice gives the area asserted
        // below.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(edit, R.id.user_head_ico);
        // The head icon starts PictureSelectActivity for a result; the test answers that request
        // itself with a JPEG path under "image_Path".
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_Path", picture()));
        click(edit, R.id.head_right_btn);
        assertTip("保存成功");
        assertTrue(edit.isFinishing());
        synchronized (backend.state()) {
            BackendState.User user = backend.state().user("1");
            assertEquals("今晚讲龟兔赛跑", user.userSign);
            assertEquals("北京市,北京市,东城区", user.area);
            // user.userHead is the key the upload was stored under; a non-empty byte array shows
            // the picture bytes were sent.
            assertTrue(backend.state().uploads.get(user.userHead).length > 0);
        }
        // The Mine tab shows the new nickname once it reloads.
        until(() -> texts(home).contains("小明的爸爸"));
        assertTrue(texts(home).contains("小明的爸爸"));
    }

    @Test
    public void interestsAreSavedFromTheSettings() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_like_lay);
        GuessUserLikeUIA guess = open(GuessUserLikeUIA.class, next(settings));
        until(() -> find(guess.getWindow().getDecorView(), "宇宙") != null);
        clickText(guess, "宇宙");
        click(guess, R.id.like_select_text);
        assertTip("保存成功");
        // The chosen tag is saved as "6", both in the "guessLike" preference and on the backend.
        assertEquals("6", pref("guessLike"));
        synchronized (backend.state()) {
            assertEquals("6", backend.state().user("1").interest);
        }
    }

    @Test
    public void logoutClearsTheLoginAndTheMineTabAsksAgain() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_login_btn);
        // The logout confirmation is a PopupWindow, not a dialog, so it is found through the
        // latest popup.
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "确定");
        assertTip("成功退出登录");
        assertFalse(SpUtils.isLoggedIn(app));
        // Logging out finishes MainActivity, and settings starts the login screen.
        assertTrue(main.get().isFinishing());
        LoginUIA login = open(LoginUIA.class, next(settings));
        // The finished main is closed before the tourist path builds a new MainActivity.
        main.close();

        click(login, R.id.login_tourist);
        MainActivity home = open(MainActivity.class, next(login));
        click(home, R.id.main_tab_mine);
        // Lets the Mine tab's loading finish before its texts are read.
        Screen.settle();
        assertTrue(texts(home).contains("未登录"));
        click(home, R.id.user_edit_btn);
        // Without a login, the edit button starts the login screen by action again.
        assertEquals("com.lansalia.login.open", next(home).getAction());
    }

    @Test
    public void codeTimerHoldsTheButtonForAMinute() throws Exception {
        LoginUIA login = loginFromMineTab();
        type(login, R.id.login_phone_text, "13900000006");
        click(login, R.id.textView);
        TextView getCode = login.findViewById(R.id.textView);
        // The countdown starts at 60 and the button stops taking clicks.
        assertEquals("倒计时(60)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // idleFor moves the main looper's clock on by one second and runs the tick due then: 60
        // becomes 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("倒计时(59)", getCode.getText().toString());
        // Sixty more seconds, 61 in all, run out the countdown and restore the label and
        // clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void emptyOrWrongPhoneAndCodeAreRefused() throws Exception {
        LoginUIA login = loginFromMineTab();
        // Checks run in order: empty phone, then a number refused as a mobile number, then an
        // empty code.
        click(login, R.id.login_go);
        assertTip("手机号码不能为空");
        type(login, R.id.login_phone_text, "12345678901");
        click(login, R.id.login_go);
        assertTip("请输入正确的手机号");
        type(login, R.id.login_phone_text, "13900000005");
        click(login, R.id.login_go);
        assertTip("验证码不能为空");
        // Opened with an empty intent; its next step has the same empty-phone check.
        ForgetPassWordUIA forget = open(ForgetPassWordUIA.class, new Intent());
        click(forget, R.id.forget_next_step);
        assertTip("手机号码不能为空");
        synchronized (backend.state()) {
            // None of the refused attempts asked the backend for a code, so its code map is still
            // empty.
            assertTrue(backend.state().codes.isEmpty());
        }

        // Back on the login screen, which still holds the valid number, a code is now requested.
        click(login, R.id.textView);
        // The code's own tip first, so that it cannot come after the refusal's.
        assertTip("验证码已发送");
        // Picks a code sure to differ from the real one: if the real code is 000000, 111111 is
        // used instead.
        String wrong = code("13900000005").equals("000000") ? "111111" : "000000";
        type(login, R.id.login_code_text, wrong);
        click(login, R.id.login_go);
        assertTip("验证码错误");
        synchronized (backend.state()) {
            // A wrong code creates no user for the number.
            assertNull(backend.state().userByPhone("13900000005"));
        }
    }

    // ---- the way a user gets there ----

    private MainActivity launch() {
        // Starts MainActivity with the package's launcher intent, as a device start would; each
        // call replaces main.
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        opened.add(main);
        return main.get();
    }

    /** App start, the Mine tab, its edit button: not logged in, so the login screen opens. */
    private LoginUIA loginFromMineTab() throws Exception {
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        click(home, R.id.user_edit_btn);
        Intent intent = next(home);
        // Not logged in, the edit button starts the login screen by action instead of the editor.
        assertEquals("com.lansalia.login.open", intent.getAction());
        return open(LoginUIA.class, intent);
    }

    private void loginWithPassword(String phone, String password) throws Exception {
        // Opens the login screen directly by action, without a MainActivity, so callers launch
        // after logging in.
        LoginUIA login = open(LoginUIA.class, new Intent("com.lansalia.login.open"));
        click(login, R.id.textView2);
        type(login, R.id.login_phone_text, phone);
        type(login, R.id.login_code_text, password);
        click(login, R.id.login_go);
        // until returns quietly after ten seconds, so the assertion after it is what fails on a
        // timeout.
        until(() -> SpUtils.isLoggedIn(app));
        assertTrue(SpUtils.isLoggedIn(app));
    }

    /** Logged in as user 1: app start, Mine tab, its settings icon. */
    private MineSettingUIA settings() throws Exception {
        loginWithPassword("13800000001", "123456");
        MainActivity home = launch();
        click(home, R.id.main_tab_mine);
        click(home, R.id.my_setting_ico);
        // The settings icon of the Mine tab opens MineSettingUIA for the user logged in above.
        return open(MineSettingUIA.class, next(home));
    }

    private MineSettingSecurityUIA securityScreen() throws Exception {
        MineSettingUIA settings = settings();
        click(settings, R.id.setting_security_lay);
        return open(MineSettingSecurityUIA.class, next(settings));
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the screen is ready for clicks when it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen the activity starts, once the requests it waits for are answered. */
    private static Intent next(Activity activity) throws InterruptedException {
        // peek leaves the intent on the stack while waiting; get then removes it, so a later next
        // sees the one after it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main looper run, and the app's requests be answered, until done (or ten seconds pass). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds; each sleep lets answers arrive before idle
        // runs what they posted. It never asserts itself.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The SMS code the backend sent to this phone. */
    private String code(String phone) throws InterruptedException {
        // lastCode stays null until the backend has sent a code to this phone.
        until(() -> backend.lastCode(phone) != null);
        return backend.lastCode(phone);
    }

    private static void click(Activity activity, int id) {
        clickView(activity.findViewById(id));
    }

    /**
     * Robolectric keeps the started screens of all activities on one stack, newest on top: what earlier steps
     * started (permission requests among them) goes first, so that next() sees what this click starts.
     */
    private static void clickView(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        view.performClick();
        // Runs what the click posted to the main looper before returning.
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
        // The text itself is the failure message when nothing matches.
        assertNotNull(text, found);
        clickView(found);
    }

    private static View find(View view, String text) {
        // Only exact text equality on TextViews counts, which includes subclasses such as
        // EditText.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // A non-group view ends the loop at once; children are searched in order, depth first, and
        // the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(Activity activity) {
        // Screen.texts collects the texts found under the window's decor view.
        return Screen.texts(activity.getWindow().getDecorView());
    }

    /** The latest tip (a short dialog) says this, once the request behind it is answered. */
    private static void assertTip(String expected) throws InterruptedException {
        // Polls until the tip matches, then asserts, so a tip that never appears fails with the
        // latest text seen.
        until(() -> expected.equals(tip()));
        assertEquals(expected, tip());
    }

    private static String tip() {
        if (ShadowDialog.getLatestDialog() == null) {
            // An empty string while no dialog exists yet keeps assertTip polling.
            return "";
        }
        List<String> texts = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The last text in the dialog is taken as its message.
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    private String pref(String key) {
        return SpUtils.getInstance(app).getString(key);
    }

    /** A picture as the picker hands it back. */
    private String picture() throws Exception {
        File file = new File(app.getCacheDir(), "picked.jpg");
        // An 80 by 80 bitmap filled with one colour, saved as JPEG at quality 90 in the cache
        // directory; the path is what the picker would return.
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8BC34A);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
