/*
 * Drives the play screens under Robolectric from a logged-in MainActivity against a local Backend.
 * startAtHome resets static singletons and gives every ShadowMediaPlayer source a length of 1000
 * ms. It also binds the audio and download services by hand, seeds token "t1" for user 1 in both
 * the backend and the preferences, and waits for the Discover home to show 丑小鸭. Tests reach
 * screens by tapping covers, rows and popup views, and open each started intent after checking its
 * target class. They wait with until, which moves the main looper's clock on 50 ms a round and
 * fails after 300 rounds. closeScreens destroys every screen still alive, newest first, then stops
 * the backend.
 */
package com.lansalia.huisheng.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.library.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.UIA_V2.DiscoverMyConcernsUIA;
import com.lansalia.huisheng.discover.UIF_V2.DiscoverV2UIF;
import com.lansalia.huisheng.floatingview.FloatingViewManager;
import com.lansalia.huisheng.librarymode.BookUIF;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.UIF.MineMainSelfUIF;
import com.lansalia.huisheng.mine.UIA.MineSettingUIA;
import com.lansalia.huisheng.mine.UIA.UserFollowFansUIA;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.util.TimerHelper;
import com.lansalia.player.service.PlayService;
import com.lansalia.player.service.PlayerManager;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.produce.fragme.V2ProduceUIF;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.video.VideoPlayUIA;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.cos.xml.CosXmlService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The play jobs, each from the Discover home the app starts on, as user 1 (小明爸爸). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PlayJobsTest {
    private Backend backend;
    /**
     * The backend's state object; every read or change of it here is done while holding its
     * monitor.
     */
    private BackendState state;
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void startAtHome() throws Exception {
        backend = new Backend().start();
        state = backend.state();
        // The API, host and COS endpoints are static; all three point at the backend, and uploads
        // go under its "cos/" path.
        ApiUrls.baseUrl = backend.url();
        ApiUrls.hostUrl = backend.url();
        CosXmlService.endpoint = backend.url() + "cos/";
        app = RuntimeEnvironment.getApplication();
        // A new process, as a device would start: screens other tests left open keep the tabs' single
        // instances and stay subscribed on EventBus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The four tab classes each keep a static instance; clearing them makes the new
        // MainActivity create fresh fragments.
        for (Class<?> tab : new Class<?>[]{DiscoverV2UIF.class, V2ProduceUIF.class, BookUIF.class, MineMainSelfUIF.class}) {
            ReflectionHelpers.setStaticField(tab, "instance", null);
        }
        // The host's part: what Robolectric's MediaPlayer plays (1 s a page), and the services Android would run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // bindService registers each service's binder, so the app's own bind calls receive it
        // without a running service.
        bindService(AudioPlaySerivce.class);
        bindService(FileDownloadService.SeparateProcessService.class);
        synchronized (state) {
            // Maps token "t1" to user "1", so requests carrying the saved login are answered as
            // that user.
            state.tokens.put("t1", "1");
        }
        // The login is saved before MainActivity is built, so the app starts logged in as user 1.
        SpUtils.saveLoginBean(app, new Gson().fromJson("{\"userId\":\"1\",\"token\":\"t1\",\"userNickName\":\"小明爸爸\"}", LoginBean.class));
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(mainController);
        main = mainController.get();
        // The home list has loaded once this story's title is shown.
        until(() -> withText(main, "丑小鸭") != null);
    }

    @After
    public void closeScreens() {
        // The fragments of the tabs are single instances and the screens listen on EventBus: close them all.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // Controllers a test already destroyed itself, like the player in the first test, are
            // skipped.
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        backend.stop();
    }

    @Test
    public void storyFromTheHomePlaysPageByPageAndListensOnInTheMiniPlayer() throws Exception {
        ActivityController<PlayDetailUIA> player = open(PlayDetailUIA.class, tapStory("丑小鸭"));
        PlayDetailUIA play = player.get();
        // Waits until the first of three pages is shown and the audio service is playing.
        until(() -> withText(play, "1/3") != null && AudioPlaySerivce.isPlaying());
        // "103" is the backend's id for 丑小鸭, used again below for its read count and comments.
        assertEquals("103", AudioPlaySerivce.getPlayList().get(0).getSid());

        // Page 1's audio ends: the page turns and page 2 plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // pagePosition counts from zero: 1 is the second page, shown as "2/3".
        assertEquals(1, AudioPlaySerivce.pagePosition);
        assertNotNull(withText(play, "2/3"));

        // Seek to the last page, then leave with "listen": the story goes on in the mini player.
        ((SeekBar) play.findViewById(R.id.sb_progress)).setProgress(2);
        assertNotNull(withText(play, "3/3"));
        // MainActivity is paused and stopped while the player covers it, and restarted after the
        // player is gone.
        mainController.pause().stop();
        play.findViewById(R.id.audio_listener_btn).performClick();
        assertTrue(play.isFinishing());
        player.pause().stop().destroy();
        mainController.restart().resume();
        View mini = FloatingViewManager.get().getView();
        // The floating mini player is attached once MainActivity comes back and the audio goes on.
        assertTrue(AudioPlaySerivce.isPlaying() && mini.getParent() != null);

        // The story ends: its read is counted and the player pauses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The story's last page ends; the backend records the read, and the wait is for the exact
        // count 511.
        until(() -> readCount("103") == 511);
        assertTrue(!AudioPlaySerivce.isPlaying());

        // The mini player opens the player again on the story it holds.
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap on the floating view.
        mini.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mini.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The mini player lives in MainActivity, so the new player is started from main.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("isAgainInto", false));
        PlayDetailUIA reopened = open(PlayDetailUIA.class, again).get();
        until(() -> withText(reopened, "丑小鸭") != null && withText(reopened, "1/3") != null);

        // Full screen turns the player to landscape; a recommendation opens in a new player in place of this one.
        reopened.findViewById(R.id.play_full_screen_btn).performClick();
        // Full screen asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reopened.getRequestedOrientation());
        Intent next = tapCover(reopened, "小红帽");
        assertEquals("小红帽", ((StoryDetailsBean) next.getSerializableExtra("bean")).getStoryName());
        // The current player finishes, so only the new one remains.
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void commentReplyAndDeleteChangeTheListAndTheStandIn() throws Exception {
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        until(() -> withText(play, "声音很温暖") != null);

        // Opens the comment popup, which send() then fills and submits.
        play.findViewById(R.id.comment_edit_text).performClick();
        send("真好听");
        // "评论 2" counts the comment the backend already had plus the new one.
        until(() -> withText(play, "真好听") != null && withText(play, "评论 2") != null);
        // Tapping someone else's comment opens the popup as a reply to that user.
        row(play, "声音很温暖").performClick();
        send("同感");
        // A reply is shown prefixed with the name of the user it answers.
        until(() -> withText(play, "回复故事妈妈: 同感") != null);
        synchronized (state) {
            // Three in all: the one already there, the new comment and the reply.
            assertEquals(3, state.story("103").comments.size());
            // The author (3) hears of both, the one replied to (2) of the reply: "my messages" of the message centre.
            assertEquals(2, state.messages.stream().filter(m -> m.userId.equals("3") && m.groupId == 1 && m.storyId.equals("103")).count());
            assertTrue(state.messages.stream().anyMatch(m -> m.userId.equals("2") && m.content.equals("小明爸爸 回复了你：同感")));
        }

        // One's own reply and comment are deleted from the list and the stand-in.
        row(play, "回复故事妈妈: 同感").performClick();
        popup(R.id.dialog_del_text).performClick();
        until(() -> withText(play, "回复故事妈妈: 同感") == null);
        row(play, "真好听").performClick();
        popup(R.id.dialog_del_text).performClick();
        // Back to the one comment the story started with, in the list and in the counter.
        until(() -> withText(play, "真好听") == null && withText(play, "评论 1") != null);
        synchronized (state) {
            assertEquals(1, state.story("103").comments.size());
        }
    }

    @Test
    public void commentsLoadPageByPageInThePlayerAndTheCommentScreen() throws Exception {
        synchronized (state) {
            // Fourteen more on top of the one already there make the 15 rows both screens must
            // load.
            for (int i = 0; i < 14; i++) {
                BackendState.Comment c = new BackendState.Comment();
                c.id = String.valueOf(100 + i);
                c.userId = "2";
                c.content = "第" + i + "条";
                c.createTime = "2019-07-01 10:00:00";
                state.story("103").comments.add(c);
            }
        }
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        // items gives -1 until an adapter is set, so the wait cannot pass early.
        until(() -> items(play.findViewById(R.id.play_details_list)) == 15);

        play.findViewById(R.id.discover_comment_lay).performClick();
        // The comment screen loads the same story's comments on its own.
        StoryCommentUIA comments = open(StoryCommentUIA.class, shadowOf(play).getNextStartedActivity()).get();
        until(() -> items(comments.findViewById(R.id.comment_recycler)) == 15);
    }

    @Test
    public void likeAndCollectChangeTheCountsInThePlayerAndInAList() throws Exception {
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("龟兔赛跑")).get();
        // 龟兔赛跑 starts with one like and no collects on the backend.
        until(() -> "1".equals(text(play, R.id.discover_like_num)) && "0".equals(text(play, R.id.discover_collection_num)));
        play.findViewById(R.id.discover_like_lay).performClick();
        until(() -> "2".equals(text(play, R.id.discover_like_num)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        play.findViewById(R.id.discover_collection_lay).performClick();
        until(() -> "1".equals(text(play, R.id.discover_collection_num)));
        synchronized (state) {
            // "102" is the backend's id for 龟兔赛跑.
            assertTrue(state.story("102").likes.contains("1") && state.story("102").collects.contains("1"));
        }

        // In "我的关注", the list of the users one follows: the like is taken back on the story's row.
        main.findViewById(R.id.menu_four).performClick();
        Activity concerns = open(DiscoverMyConcernsUIA.class, shadowOf(main).getNextStartedActivity()).get();
        until(() -> withText(concerns, "龟兔赛跑") != null);
        View story = row(concerns, "龟兔赛跑");
        story.findViewById(R.id.user_like_lay).performClick();
        // The row's like count drops back to 1 when the like is taken back.
        until(() -> "1".equals(((TextView) story.findViewById(R.id.user_like_btn)).getText().toString()));
        synchronized (state) {
            assertTrue(!state.story("102").likes.contains("1"));
        }
    }

    @Test
    public void likeAndCreateBeforeTheStoryLoadsDoNothing() throws Exception {
        Intent story = tapStory("龟兔赛跑");
        // The backend is stopped before the player opens, so the story never loads.
        backend.stop();
        PlayDetailUIA play = open(PlayDetailUIA.class, story).get();
        // Clears started activities recorded earlier, so only what these clicks start could count.
        shadowOf(app).clearNextStartedActivities();
        play.findViewById(R.id.discover_like_lay).performClick();
        play.findViewById(R.id.head_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the like nor the create button started any screen.
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void thePlayerHidesItsControlsAfterThreeSecondsWhileARecordPageTimerRuns() throws Exception {
        // A page tapped in the record screen runs its own 10 s timer.
        TimerHelper.startVisibilityTimer(10 * 1000, new StoryDetailsBean());
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        until(() -> withText(play, "1/3") != null);
        assertTrue(play.findViewById(R.id.play_function_main_lay).isShown());
        // Three seconds on the looper's clock hide the control bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, play.findViewById(R.id.play_function_main_lay).getVisibility());
        // Runs the record page timer past its 10 s as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10 * 1000));
    }

    @Test
    public void thePlayServicePlaysItsListWithANotificationAndAMediaSession() throws Exception {
        // The service is built directly; PlayerManager.getInstance() is then the manager the
        // asserts below check.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        PlayerManager player = PlayerManager.getInstance();
        // Nothing hands the service stories: with none, the controls do nothing.
        player.next();
        assertNull(player.getCurrentStory());
        // The playlist is reached by reflection, so a story can be added with no screen handing
        // one over.
        List<StoryDetailsBean> list = ReflectionHelpers.getField(player, "playlist");
        // One story whose only audio file is served by the backend.
        list.add(new Gson().fromJson("{\"storyName\":\"丑小鸭\",\"audioList\":[\"" + backend.url() + "files/audio/bgm.mp3\"]}", StoryDetailsBean.class));

        // Starts playback of the story just added.
        player.togglePlayPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Playing puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Headphones pulled out pause it.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPaused());
    }

    @Test
    public void followFromThePlayerShowsOnTheFollowList() throws Exception {
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        until(() -> withText(play, "关注") != null);
        play.findViewById(R.id.concern_follow_lay).performClick();
        // The button's text changes once the backend accepts the follow.
        until(() -> withText(play, "已关注") != null);

        synchronized (state) {
            // User 1 now follows users 2 and 3, in that order.
            assertEquals(List.of("2", "3"), state.user("1").follows);
            // Ten more, so that "我的关注" takes two pages.
            for (int i = 0; i < 10; i++) {
                // newUser makes users with the phone numbers 13900000000 to 13900000009.
                state.user("1").follows.add(state.newUser("1390000000" + i).userId);
            }
        }
        main.findViewById(R.id.main_tab_mine).performClick();
        // Waits until the Mine tab's follow count is shown.
        until(() -> main.findViewById(R.id.user_follow_lay) != null && main.findViewById(R.id.user_follow_lay).isShown());
        main.findViewById(R.id.user_follow_lay).performClick();
        UserFollowFansUIA follows = open(UserFollowFansUIA.class, shadowOf(main).getNextStartedActivity()).get();
        until(() -> withText(follows, "讲故事的熊") != null && withText(follows, "故事妈妈") != null);
        // Twelve rows: the two followed before and the ten added.
        until(() -> items(follows.findViewById(R.id.discover_child_list)) == 12);

        // Unfollowed from the list: the row, bound again, still offers to follow.
        row(follows, "讲故事的熊").findViewById(R.id.follow_cancel_btn).performClick();
        // The unfollow is confirmed in its popup.
        popup(R.id.dialog_del_text).performClick();
        until(() -> row(follows, "讲故事的熊").findViewById(R.id.discover_follow_btn).isShown());
        ((RecyclerView) follows.findViewById(R.id.discover_child_list)).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(follows, "讲故事的熊").findViewById(R.id.discover_follow_btn).isShown());
    }

    @Test
    public void shareSendsTheStoryLinkToWeChat() throws Exception {
        // The host's part: a WeChat app that takes what the SDK sends it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package carries the signature the SDK keeps in WX_APP_SIGNATURE.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        until(() -> play.findViewById(R.id.audio_share_btn) != null && play.findViewById(R.id.audio_share_btn).isShown());
        play.findViewById(R.id.audio_share_btn).performClick();
        popup(R.id.share_wechat_ico).performClick();
        // What the SDK sends is recorded as a started activity, with the message in its extras.
        Intent sent = shadowOf(play).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The share link and the title travel in the SDK's extras.
        assertEquals(ApiUrls.getStoryShareUrl("103"), sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("丑小鸭", sent.getStringExtra("_wxobject_title"));

        // QQ (a stand-in: no QQ app here) says the share failed.
        play.findViewById(R.id.audio_share_btn).performClick();
        popup(R.id.share_qq_ico).performClick();
        // The failure is shown as a toast.
        until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // The app itself, from the settings of the Mine tab, with the logo it downloads first as the thumbnail.
        main.findViewById(R.id.main_tab_mine).performClick();
        until(() -> main.findViewById(R.id.my_setting_ico) != null && main.findViewById(R.id.my_setting_ico).isShown());
        main.findViewById(R.id.my_setting_ico).performClick();
        MineSettingUIA settings = open(MineSettingUIA.class, shadowOf(main).getNextStartedActivity()).get();
        File logo = new File(ThumbnailStorage.thumbnailDir, "huisheng_logo.png");
        // The settings screen downloads the logo first; the wait is for its full 135 bytes.
        until(() -> logo.length() == 135);
        // A further 200 ms and an idle let the screen pick up the downloaded file before sharing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.setting_share_lay).performClick();
        popup(R.id.share_wechat_btn).performClick();
        Intent appShared = shadowOf(settings).getNextStartedActivity();
        assertEquals(ApiUrls.getAppShareUrl(), appShared.getStringExtra("_wxwebpageobject_webpageUrl"));
        // The downloaded logo goes along as the thumbnail's bytes.
        assertNotNull(appShared.getByteArrayExtra("_wxobject_thumbdata"));
    }

    @Test
    public void downloadWritesTheVideoAndExportReportsTheUploadedFile() throws Exception {
        PlayDetailUIA play = open(PlayDetailUIA.class, tapStory("丑小鸭")).get();
        until(() -> play.findViewById(R.id.audio_down_btn) != null && play.findViewById(R.id.audio_down_btn).isShown());
        play.findViewById(R.id.audio_down_btn).performClick();
        popup(R.id.dialog_del_text).performClick();
        // The file name joins the story name and its id 103, under StoragePaths.rootPath.
        File video = new File(StoragePaths.rootPath + "/down/story/丑小鸭103.mp4");
        // The wait is for the file's full length of 4102 bytes.
        until(() -> video.length() == 4102);

        // A story without a video is made into one on the phone, uploaded, and reported.
        PlayDetailUIA other = open(PlayDetailUIA.class, tapStory("龟兔赛跑")).get();
        until(() -> other.findViewById(R.id.audio_down_btn) != null && other.findViewById(R.id.audio_down_btn).isShown());
        other.findViewById(R.id.audio_down_btn).performClick();
        popup(R.id.dialog_del_text).performClick();
        // The backend stores the uploaded video's URL on story 102.
        until(() -> !videoUrl("102").isEmpty());
        String uploaded = videoUrl("102");
        // The upload went through the COS endpoint set in startAtHome.
        assertTrue(uploaded, uploaded.startsWith(backend.url() + "cos/") && uploaded.endsWith(".mp4"));
        // Reading eight bytes from the URL shows the backend serves the uploaded file.
        try (InputStream in = new URL(uploaded).openStream()) {
            assertTrue(in.read(new byte[8]) == 8);
        }
    }

    @Test
    public void theHomesVideoBannerPlaysTheHowToVideo() throws Exception {
        // The single banner of orders 6, below the fold: the sixth section.
        RecyclerView home = (RecyclerView) find(main.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.isShown());
        // Position 5 is the sixth section; scrolling binds its view holder.
        home.scrollToPosition(5);
        until(() -> home.findViewHolderForAdapterPosition(5) != null);
        home.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.banner_single).performClick();
        VideoPlayUIA video = open(VideoPlayUIA.class, shadowOf(main).getNextStartedActivity()).get();
        assertNotNull(withText(video, "如何录制故事"));
        View controller = find(video.getWindow().getDecorView(), v -> v instanceof com.xiao.nicevideoplayer.j);
        ((ViewGroup) controller).getChildAt(2).performClick();
        VideoView player = (VideoView) find(video.getWindow().getDecorView(), v -> v instanceof VideoView);
        // The VideoView's mUri field holds the URI it was given: the backend's how-to video.
        assertEquals(backend.url() + "files/video/howto.mp4", String.valueOf((Object) ReflectionHelpers.getField(player, "mUri")));
        // The video was told to start.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    private String videoUrl(String sid) {
        synchronized (state) {
            // Read under the state's monitor, like every other read of the state.
            return state.story(sid).videoUrl;
        }
    }

    private int readCount(String sid) {
        synchronized (state) {
            // Read under the state's monitor, as until polls it from the test thread.
            return state.story(sid).readCount;
        }
    }

    // ---- helpers: open screens as the app does, and wait for the answers ----

    /** Taps a story's cover on the Discover home; returns the intent it starts. */
    private Intent tapStory(String name) {
        // Covers on the Discover home are tapped the same way as on the player's recommendations.
        return tapCover(main, name);
    }

    private static Intent tapCover(Activity screen, String name) {
        View item = withText(screen, name);
        // Climbs from the title's TextView to the first ancestor that has a cover image, which is
        // the story's item.
        while (item.findViewById(R.id.carefully_ico) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.carefully_ico).performClick();
        // Returns the intent the tap started, taken from the tapped screen's recorded starts.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types text into the comment popup and sends it. */
    private void send(String text) {
        ((EditText) popup(R.id.comment_edit_text)).setText(text);
        popup(R.id.comment_submit_text).performClick();
    }

    private View popup(int id) {
        // Views of popups are found through the latest PopupWindow the application has shown.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The list row (the child of a RecyclerView) showing text. */
    private static View row(Activity screen, String text) {
        View row = withText(screen, text);
        // Climbs until the parent is the RecyclerView, so the returned row is one of its direct
        // children.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static int items(RecyclerView list) {
        // Counts the adapter's data rather than the rows shown, so items loaded but off screen are
        // counted too; -1 while no adapter is set.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // Fails at once if the intent targets another screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    private void bindService(Class<? extends Service> service) {
        Intent intent = new Intent(app, service);
        // Robolectric hands this binder to any bindService call with an equal intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    /** Runs the main looper, its clock going on with the real one, until done holds (at most 15 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms make the 15 s; each round sleeps for answers and moves the looper's
        // clock on, so posted delays run too.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Unlike a plain wait, this fails the test when the condition never holds.
        assertTrue(done.getAsBoolean());
    }

    private static View withText(Activity screen, String text) {
        // Only shown TextViews match, so hidden views with the same text are skipped.
        return find(screen.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && text.equals(((TextView) v).getText().toString()));
    }

    private static View find(View root, Predicate<View> match) {
        // All matches are collected depth first, parents before children, and the first is
        // returned.
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }
}
