/*
 * Exercises the Mine tab's screens against a local Backend, with both ApiUrls fields pointed at
 * it. Setup logs in over HTTP through the backend's login endpoint and saves the returned user, as
 * the login screen would. Each test starts MainActivity through openMine, which keeps the
 * controller in main for teardown. Clicks reach views through find and ancestor by shown text;
 * next and open follow the screens the app starts, and top reaches popups and dialogs. Results are
 * checked both on screen and in BackendState, which is only read or changed under its own lock.
 */
package com.lansalia.huisheng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static java.nio.charset.StandardCharsets.UTF_8;

/** The Mine tab's jobs, from the app's start, logged in as the stand-in's user 1 (小明爸爸). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MineJobsTest {
    private Backend backend;
    /**
     * The backend's live data, also changed by its request handling, hence the synchronized blocks
     * around every use.
     */
    private BackendState state;
    /**
     * Set by openMine, which every test calls, because stop destroys it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startLoggedIn() throws Exception {
        backend = new Backend().start();
        state = backend.state();
        ApiUrls.baseUrl = backend.url();
        // hostUrl is also pointed here, so pages such as the service agreement load from this
        // backend.
        ApiUrls.hostUrl = backend.url();
        // Logged in as LoginUIA leaves it: the login answer's user kept by SpUtils.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "admin/userLogin").openConnection();
        // Writing a body makes HttpURLConnection send a POST with the phone, password and
        // isThreeLogin=0 form fields.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userTelphone=13800000001&userPassword=123456&isThreeLogin=0".getBytes(UTF_8));
        }
        // The TypeToken keeps the generic LoginBean type, so getData returns a LoginBean rather
        // than a map.
        NetBaseInfo<LoginBean> login = new Gson().fromJson(new InputStreamReader(c.getInputStream(), UTF_8),
                new TypeToken<NetBaseInfo<LoginBean>>() {}.getType());
        SpUtils.saveLoginBean(RuntimeEnvironment.getApplication(), login.getData());
    }

    @After
    public void stop() {
        // The tabs are singletons: destroying the activity frees them for the next test's too.
        main.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void myPageShowsTheUserHisCountsWorksAlbumsAndUnreadBadge() throws Exception {
        MainActivity a = openMine();
        List<String> texts = Screen.texts(a.getWindow().getDecorView());
        // The found texts are the failure message, so a missing one can be seen against what was
        // shown.
        assertTrue(texts.toString(), texts.containsAll(List.of("小明爸爸", "每天给孩子讲一个故事", "广州  |  男",
                "作品 1", "专辑 1", "小红帽", "龟兔赛跑", "经典童话")));
        // Follows 故事妈妈, followed by her, one like on his story; three unread messages.
        for (int id : new int[]{R.id.user_follow_num, R.id.user_fans_num, R.id.user_like_num}) {
            // Follows, fans and likes each read "1" for this user.
            assertEquals("1", text(a.findViewById(id)));
        }
        // Three unread messages give a count of "3", and the tab's dot is visible too.
        assertEquals("3", text(a.findViewById(R.id.mine_msg_num)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_tab_mine_dot).getVisibility());
    }

    @Test
    public void anotherUsersPageFromAListFollowsAndUnfollowsHer() throws Exception {
        MainActivity a = openMine();
        ((TabLayout) a.findViewById(R.id.line_indicator)).getTabAt(2).select();
        // The third tab of the indicator, index 2, is settled before its list is searched.
        Screen.settle();
        // 关于我: the stories he listened to, each with its author; 丑小鸭 is 讲故事的熊's.
        ancestor(find(a.getWindow().getDecorView(), "讲故事的熊"), R.id.carefully_user_details).performClick();
        // Clicking the row opens another user's page, which open builds and settles.
        Activity user = open(next());
        View root = user.getWindow().getDecorView();
        // Her works and her album.
        assertTrue(Screen.texts(root).containsAll(List.of("讲故事的熊", "丑小鸭", "星星的故事", "经典童话")));
        // The same button toggles: the first click makes user 1 follow user 3.
        user.findViewById(R.id.user_add_follow_btn).performClick();
        Screen.settle();
        synchronized (state) {
            assertTrue(state.user("1").follows.contains("3"));
        }
        // The second click undoes it, and user 3 leaves user 1's follows.
        user.findViewById(R.id.user_add_follow_btn).performClick();
        Screen.settle();
        synchronized (state) {
            assertFalse(state.user("1").follows.contains("3"));
        }
    }

    @Test
    public void longPressDeletesAPublishedStoryAndPublishesADraft() throws Exception {
        MainActivity a = openMine();
        View root = a.getWindow().getDecorView();
        // The long press is made on the row holding the title, not on the title's own view.
        ancestor(find(root, "小红帽"), R.id.user_main_item_lay).performLongClick();
        find(top(), "删除").performClick();
        Screen.settle();
        synchronized (state) {
            // Deleting story 104 removes it from the backend, and the count drops from "作品 1" to
            // "作品 0".
            assertNull(state.story("104"));
        }
        assertTrue(Screen.texts(root).contains("作品 0"));

        // This switches the list to the one holding 龟兔赛跑.
        a.findViewById(R.id.select_right_text).performClick();
        ancestor(find(root, "龟兔赛跑"), R.id.user_main_item_lay).performLongClick();
        find(top(), "重新发布").performClick();
        Screen.settle();
        synchronized (state) {
            // Publishing again sets story 108's sign to 1; the count returns to 1 and the list it
            // left shows "暂无数据".
            assertEquals(1, state.story("108").sign);
        }
        assertTrue(Screen.texts(root).containsAll(List.of("作品 1", "龟兔赛跑", "暂无数据")));
    }

    @Test
    public void anAlbumOpensWithItsStoriesAndIntroduction() throws Exception {
        MainActivity a = openMine();
        ancestor(find(a.getWindow().getDecorView(), "经典童话"), R.id.series_main_lay).performClick();
        Activity album = open(next());
        // The introduction is matched with its two leading ideographic spaces.
        assertTrue(Screen.texts(album.getWindow().getDecorView()).containsAll(
                List.of("经典童话", "小明爸爸", "故事 1", "小红帽", "\u3000\u3000陪伴几代人长大的童话")));
    }

    @Test
    public void readingAMessageMarksItReadAndLowersTheBadgeDeletingRemovesIt() throws Exception {
        MainActivity a = openMine();
        a.findViewById(R.id.my_msg_lay).performClick();
        Activity center = open(next());
        View root = center.getWindow().getDecorView();
        // 我的消息 and 系统消息, each newest first.
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).containsAll(List.of(
                "故事妈妈 赞了你的故事", "谢谢喜欢", "活动通知", "睡前故事大赛开始啦", "欢迎来到绘声")));

        // Reading the message opens the comments of story 101 and lowers the unread count from 3
        // to 2.
        ancestor(find(root, "谢谢喜欢"), R.id.item_main_lay).performClick();
        Intent comments = next();
        assertEquals(StoryCommentUIA.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", ((StoryDetailsBean) comments.getSerializableExtra("bean")).getSid());
        Screen.settle();
        assertEquals("2", text(a.findViewById(R.id.mine_msg_num)));

        // Deleting is offered on a long press, through the popup menu found with top.
        ancestor(find(root, "故事妈妈 赞了你的故事"), R.id.item_main_lay).performLongClick();
        find(top(), "删除").performClick();
        Screen.settle();
        assertNull(find(root, "故事妈妈 赞了你的故事"));
        // The popup is dismissed once the delete is done.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        synchronized (state) {
            // Message 2 is gone, so index 1 now holds message 3, which is marked read.
            assertEquals(List.of("1", "3", "4"), state.messages.stream().map(m -> m.messageId).collect(Collectors.toList()));
            assertEquals("1", state.messages.get(1).isRead);
        }
    }

    @Test
    public void settingsClearTheCacheAndShareTheApp() throws Exception {
        MainActivity a = openMine();
        File cached = new File(a.getCacheDir(), "page.tmp");
        // 4096 bytes in the cache directory make the shown size end in "KB".
        Files.write(cached.toPath(), new byte[4096]);
        Activity settings = openSettings(a);
        TextView size = settings.findViewById(R.id.setting_cache_size_text);
        assertTrue(text(size), text(size).endsWith("KB"));
        settings.findViewById(R.id.setting_clean_lay).performClick();
        // The cache is cleared only once the dialog's "是" is pressed.
        find(top(), "是").performClick();
        assertFalse(cached.exists());
        assertEquals("0.0B", text(size));
        // A second clear with nothing left shows a message instead of the dialog.
        settings.findViewById(R.id.setting_clean_lay).performClick();
        assertTrue(Screen.texts(top()).contains("没有缓存可以清除"));

        // The share picture is the stand-in's logo; there is no WeChat here, and the app says so.
        assertTrue(new File(ThumbnailStorage.thumbnailDir, "huisheng_logo.png").exists());
        settings.findViewById(R.id.setting_share_lay).performClick();
        top().findViewById(R.id.share_wechat_btn).performClick();
        // No WeChat package is installed, so the share button only toasts.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutChecksTheVersionAndOpensTheAgreement() throws Exception {
        Activity settings = openSettings(openMine());
        settings.findViewById(R.id.setting_about_lay).performClick();
        Activity about = open(next());
        about.findViewById(R.id.about_version_update_lay).performClick();
        Screen.settle();
        // With the server's version not newer, the check only shows a message and starts no
        // screen.
        assertTrue(Screen.texts(top()).contains("当前已是最新版本"));
        assertNull(next());

        about.findViewById(R.id.about_service_agreement_lay).performClick();
        Activity web = open(next());
        // The agreement URL is built on the backend's URL, and the page is fetched to check its
        // content.
        String page = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(backend.url() + "static/serverItems.html", page);
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("服务协议"));
        }

        // A newer version on the server: UpdateChecker offers its download page and the screen closes.
        synchronized (state) {
            state.androidVersionCode = "2";
        }
        about.findViewById(R.id.about_version_update_lay).performClick();
        Screen.settle();
        // A newer version starts a view intent for the share URL and finishes the about screen.
        Intent update = next();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(ApiUrls.getAppShareUrl(), update.getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        Activity settings = openSettings(openMine());
        settings.findViewById(R.id.about_user_feedback_lay).performClick();
        Activity feedback = open(next());
        feedback.findViewById(R.id.feedback_submit).performClick();
        // An empty submit is refused in a window and nothing is sent.
        assertTrue(Screen.texts(top()).contains("反馈内容不能为空"));
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望多一些科普故事");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13800000001");
        feedback.findViewById(R.id.feedback_submit).performClick();
        Screen.settle();
        synchronized (state) {
            // Exactly one suggestion is stored, with user 1 and the typed text.
            assertEquals(1, state.suggestions.size());
            assertEquals("1", state.suggestions.get(0).userId);
            assertEquals("希望多一些科普故事", state.suggestions.get(0).suggestDetail);
        }
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void customerServiceOpensTheQqChatWhereQqIsInstalled() throws Exception {
        MainActivity a = openMine();
        a.findViewById(R.id.qq_kf_ico).performClick();
        // Without the QQ package the click only shows a message and starts no screen.
        assertTrue(Screen.texts(top()).contains("未安装QQ应用，请先安装"));
        assertNull(next());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once a package of that name is installed, the same click opens the QQ chat link.
        shadowOf(a.getPackageManager()).installPackage(qq);
        a.findViewById(R.id.qq_kf_ico).performClick();
        Intent chat = next();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1", chat.getDataString());
    }

    private MainActivity openMine() throws Exception {
        // Tabs are released first so this launcher gets its own.
        Screen.releaseTabs();
        Application app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Screen.settle();
        // The Mine tab loads its data from the backend; settling waits for it before the caller
        // looks.
        main.get().findViewById(R.id.main_tab_mine).performClick();
        Screen.settle();
        return main.get();
    }

    private Activity openSettings(MainActivity a) throws Exception {
        a.findViewById(R.id.my_setting_ico).performClick();
        return open(next());
    }

    /** The screen an intent of the app starts, as the app starts it. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name, so any screen the app
        // starts can be built here.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        Screen.settle();
        return activity;
    }

    /** The next screen started, past the permission requests that every screen makes (BaseActivity). */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Recursion skips every permission request in turn and returns null once no start is left.
        return intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) ? next() : intent;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The visible text view showing exactly this text under root, or null. */
    private static TextView find(View root, String text) {
        // An invisible view hides its whole subtree, so none of its children are searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(text(root))) {
            return (TextView) root;
        }
        // Children are searched depth-first in order and the first match wins; views that are not
        // groups end the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View ancestor(View view, int id) {
        // When no ancestor carries the id, the walk ends in an exception rather than null, failing
        // the test.
        return view.getId() == id ? view : ancestor((View) view.getParent(), id);
    }

    /** The window shown last: a popup or a dialog. */
    private static View top() {
        // Windows are read from the window manager's private list by reflection; the last one
        // added is the one on top.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return windows.get(windows.size() - 1);
    }
}
