/*
 * Drives the app's JPush receiver the way the push SDK delivers to it, against a local Backend
 * whose URL replaces the static ApiUrls.baseUrl. Setup binds a real player service, saves user 1
 * as logged in and launches MainActivity before any push. push() builds the SDK's broadcast and
 * runs it to completion on the main looper. An opened push of type 0 starts playback of story 101;
 * type 1 opens source book 4. An arrived push raises the Mine tab's dot.
 */
package com.lansalia.huisheng.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.NotificationMessage;

import com.google.gson.Gson;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class JPushHuiShengReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test, so every test sees the backend's initial data plus only its own
     * changes.
     */
    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void startAppLoggedIn() throws Exception {
        backend = new Backend().start();
        // The URL is a static field, so it is repointed at this test's backend before MainActivity
        // is built.
        ApiUrls.baseUrl = backend.url();
        // The host's part: media info for the player, and the binding of the player service.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With every source reported 1000 ms long and ready at once, and bindService answering
        // with the binder of a service built here, playback started from a push can be checked
        // through MainActivity.audioBinder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlaySerivce.class),
                Robolectric.buildService(AudioPlaySerivce.class).create().get().onBind(null));
        // A login bean holding only userId 1 is saved before launch, so the app starts logged in.
        SpUtils.saveLoginBean(app, new Gson().fromJson("{\"userId\":\"1\"}", LoginBean.class));
        Screen.releaseTabs();
        // The package manager's launch intent starts MainActivity as the launcher would; setup
        // takes it through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        Screen.settle();
    }

    @After
    public void stop() {
        // Destroying the launcher frees its singleton tabs for the next test; the backend is
        // stopped after it.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The push server's part: JPush hands a notification to the app's receiver as it arrives or is opened. */
    private void push(String callback, String extras) {
        // The callback name, "opened" or "arrived", travels in the "callback" extra and the
        // message in "message", on the SDK's RECEIVE_MESSAGE action with this package as both
        // category and target.
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("callback", callback).putExtra("message", message));
        // Broadcast delivery is queued on the main looper; idling it runs the receiver before push
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedPushOfTypeZeroPlaysThatStory() throws Exception {
        // Type 0 means a story to play; the target 101 comes back as the sid of the "bean" extra.
        push("opened", "{\"pushType\":0,\"target\":\"101\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayDetailUIA.class.getName(), opened.getComponent().getClassName());
        // The started intent is built into a real PlayDetailUIA, which loads the story's title
        // from the backend and starts the bound player.
        PlayDetailUIA play = Robolectric.buildActivity(PlayDetailUIA.class, opened).setup().get();
        Screen.settle();
        assertEquals("101", ((StoryDetailsBean) opened.getSerializableExtra("bean")).getSid());
        assertTrue(Screen.texts(play.getWindow().getDecorView()).contains("小红帽"));
        assertTrue(MainActivity.audioBinder.isPlaying());
    }

    @Test
    public void openedPushOfTypeOneShowsThatSourceBook() throws Exception {
        // Type 1 opens a source book; its target "4" comes back as the int resource id 4 in the
        // "storyBean" extra.
        push("opened", "{\"pushType\":1,\"target\":\"4\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProduceStoryDetailsUIA.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, ((StoryDetailsBean) opened.getSerializableExtra("storyBean")).getResourceId());
        // The screen is built and settled only to show that it opens from that intent.
        Robolectric.buildActivity(ProduceStoryDetailsUIA.class, opened).setup();
        Screen.settle();
    }

    @Test
    public void receivedPushRaisesTheMineTabBadge() throws Exception {
        // The backend state is changed under its own lock; marking every message read makes the
        // unread count zero.
        synchronized (backend.state()) {
            backend.state().messages.forEach(m -> m.isRead = "1");
        }
        // Before the Mine tab was opened, an arrived push shows the dot; the tab then shows the count (none unread).
        View badge = main.findViewById(R.id.main_tab_mine_dot);
        // An arrived push with empty extras still shows the dot while the Mine tab has not been
        // opened.
        push("arrived", "{}");
        Screen.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Opening the tab replaces the dot with the count, and a count of zero hides it.
        main.findViewById(R.id.main_tab_mine).performClick();
        Screen.settle();
        assertEquals(View.GONE, badge.getVisibility());

        // A new comment on the user's story, and its push.
        synchronized (backend.state()) {
            // Message 3 for user 1 leaves isRead unset, unlike the messages marked "1" above.
            BackendState.Message message = new BackendState.Message();
            message.messageId = "3";
            message.userId = "1";
            message.groupId = 1;
            message.content = "故事妈妈 评论了你的故事";
            backend.state().messages.add(message);
        }
        // This time the Mine tab was already opened, and the push makes the badge visible again.
        push("arrived", "{}");
        Screen.settle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
