package com.lansalia.huisheng.produce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.backend.Backend;
import com.lansalia.huisheng.backend.BackendState.Story;
import com.lansalia.huisheng.backend.Screen;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailsChildTypeUIA;
import com.lansalia.huisheng.discover.UIA.StoryDetailsUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.produce.activity.ProduceReleaseUIAold;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryPreviewUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryRecordUIA;
import com.lansalia.huisheng.produce.fragme.V2ProduceChildUIF;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.cos.xml.CosXmlService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The produce jobs from the app's start, logged in as user 1 (小明爸爸). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class ProduceJobsTest {
    private Backend backend;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackendAndLogIn() throws Exception {
        backend = new Backend().start();
        ApiUrls.baseUrl = backend.url();
        // The host's part: Robolectric's media player plays what it is told to, one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "admin/userLogin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userTelphone=13800000001&userPassword=123456".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            SpUtils.saveLoginBean(RuntimeEnvironment.getApplication(),
                    new Gson().fromJson(new JsonParser().parse(answer).getAsJsonObject().get("data"), LoginBean.class));
        }
    }

    @After
    public void closeAppAndBackend() {
        // Closed screens leave the app's EventBus, which outlives the test.
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        backend.stop();
        ShadowAudioRecord.clearSource();
    }

    /** Opens a screen with the intent that starts it, as the system would. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void pickingABookFromTheProduceTabOpensItsDetails() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_produce).performClick();
        Screen.settle();
        View root = main.getWindow().getDecorView();
        // The series tiles and the "最新" tab's books; then the 童话 tab narrowed to its sub-tag 安徒生童话.
        assertTrue(Screen.texts(root).contains("经典童话"));
        click(text(main.findViewById(R.id.line_indicator), "童话"));
        Screen.settle();
        View page = page(main, "童话");
        assertTrue(Screen.texts(page).toString(), Screen.texts(page).containsAll(Arrays.asList("小红帽", "丑小鸭")));
        click(text(page, "安徒生童话"));
        Screen.settle();
        assertTrue(Screen.texts(page).toString(), !Screen.texts(page).contains("小红帽"));
        // The next tab keeps its own books.
        List<String> next = Screen.texts(page(main, "寓言"));
        assertTrue(next.toString(), next.contains("龟兔赛跑") && !next.contains("丑小鸭"));

        click(text(page, "丑小鸭"));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ProduceStoryDetailsUIA.class.getName(), details.getComponent().getClassName());
        assertEquals(3, ((StoryDetailsBean) details.getSerializableExtra("storyBean")).getResourceId());

        // A series tile opens the series' books; a tap there opens the book's details too.
        click(text(root, "寓言故事"));
        Intent series = shadowOf(main).getNextStartedActivity();
        Activity seriesPage = open(DiscoverDetailsChildTypeUIA.class, series);
        Screen.settle();
        click(text(seriesPage.getWindow().getDecorView(), "龟兔赛跑"));
        details = shadowOf(seriesPage).getNextStartedActivity();
        assertEquals(4, ((StoryDetailsBean) details.getSerializableExtra("storyBean")).getResourceId());
    }

    @Test
    public void preparingWithMusicAndAnEffectHandsThemToTheRecorder() throws Exception {
        microphoneHears(440);
        // The host's part: Android binds FileDownloader's service, which the test creates.
        Application app = RuntimeEnvironment.getApplication();
        Intent downloads = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloads, downloads.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloads).create().get().onBind(downloads));
        StoryDetailsBean book = new StoryDetailsBean();
        book.setResourceId(2);
        Activity details = open(ProduceStoryDetailsUIA.class, new Intent().putExtra("storyBean", book));
        Screen.settle();
        View root = details.getWindow().getDecorView();
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).containsAll(Arrays.asList("白雪公主", "共2页", "作者：格林兄弟")));

        // Background music: the stand-in's list; 小星星 unliked, 摇篮曲 liked, 小星星 heard, then used (downloaded first).
        details.findViewById(R.id.music_bg_lay).performClick();
        Screen.settle();
        // "无" is no music: used at once, the popup closes.
        click(text(root, "无"));
        row(text(root, "无")).findViewById(R.id.text_progress_bar).performClick();
        Screen.settle();
        assertEquals(View.GONE, details.findViewById(R.id.pop_main_lay).getVisibility());
        details.findViewById(R.id.music_bg_lay).performClick();
        Screen.settle();
        View star = row(text(root, "小星星"));
        star.findViewById(R.id.bg_music_like).performClick();
        row(text(root, "摇篮曲")).findViewById(R.id.bg_music_like).performClick();
        Screen.settle();
        synchronized (backend.state()) {
            assertEquals(Arrays.asList(), backend.state().music.get(0).likes);
            assertEquals(Arrays.asList("1"), backend.state().music.get(1).likes);
        }
        click(star);
        star.findViewById(R.id.text_progress_bar).performClick();
        File music = new File(StoragePaths.rootPath + "/down/bmg/bgm.mp3");
        await(() -> music.isFile() && details.findViewById(R.id.pop_main_lay).getVisibility() == View.GONE);
        // Text off; the voice effect 萝莉, tried on a short recording.
        details.findViewById(R.id.show_hide_lay).performClick();
        details.findViewById(R.id.sound_type_lay).performClick();
        Screen.settle();
        row(text(root, "萝莉")).findViewById(R.id.sound_png).performClick();
        details.findViewById(R.id.speak_text).performClick();
        Thread.sleep(1000);
        details.findViewById(R.id.speak_text).performClick();
        File tried = new File(StoragePaths.rootPath + "/record/listen/录音试听音效效果.mp3");
        await(() -> tried.isFile() && details.findViewById(R.id.dialog_show_lay).getVisibility() == View.GONE);
        // The effect raised the 440 Hz voice by half again.
        short[] heard = decode(tried);
        assertTrue(power(heard, 440 * 1.45) > 10 * power(heard, 440));
        // The custom effect is the grid's sixth (tried at once); a page opens in the preview.
        row(text(root, "自定义")).findViewById(R.id.sound_png).performClick();
        await(() -> details.findViewById(R.id.dialog_show_lay).getVisibility() == View.GONE);
        click(root.findViewById(R.id.details_view_pager_cover));
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(ProduceStoryPreviewUIA.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((List<?>) preview.getSerializableExtra("preview")).size());

        details.findViewById(R.id.detail_talk_story_btn).performClick();
        Intent record = shadowOf(details).getNextStartedActivity();
        assertEquals(ProduceStoryRecordUIA.class.getName(), record.getComponent().getClassName());
        assertEquals(music.getPath(), record.getStringExtra("music"));
        assertEquals(6, record.getIntExtra("soundType", 0));
        assertEquals(0, record.getIntExtra("isShowText", 1));
        assertEquals(2, ((List<?>) record.getSerializableExtra("localPicPathList")).size());
    }

    @Test
    public void recordingTwoPagesLeavesAnMp3AndAClipPerPageThenADraft() throws Exception {
        CosXmlService.endpoint = backend.url() + "cos/";
        Intent release = recordTwoPages(0);

        assertEquals(ProduceReleaseUIAold.class.getName(), release.getComponent().getClassName());
        List<?> pages = (List<?>) release.getSerializableExtra("pathList");
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            File clip = new File(StoragePaths.rootPath + "/video/白雪公主/" + i + "白雪公主_video.mp4");
            await(clip::isFile);
            // The voice (440 Hz, RMS 2317) with the music (330 Hz, RMS 4011) mixed under it.
            short[] page = decode(new File((String) pages.get(i)));
            assertTrue(page.length > 30000);
            assertTrue(power(page, 330) > power(page, 500) * 100 && power(page, 440) > power(page, 500) * 100);
        }
        // Saved as a draft from the release screen: listed under the drafts, not the published works.
        Activity draft = releaseScreen(release);
        int before = stories().size();
        draft.findViewById(R.id.produce_save_btn).performClick();
        Story saved = awaitNewStory(before);
        assertEquals(0, saved.sign);
        assertTrue(works(0).contains(saved.sid) && !works(1).contains(saved.sid));
    }

    @Test
    public void releasingPublishesTheStoryUnderMyWorks() throws Exception {
        CosXmlService.endpoint = backend.url() + "cos/";
        Intent intent = recordTwoPages(4);
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());

        // The release screen makes the pages' effect MP3s and clips first; its preview plays them.
        Activity release = releaseScreen(intent);
        // An upload that fails drops the loading popup and says so; the next press goes again.
        CosXmlService.endpoint = backend.url() + "nocos/";
        release.findViewById(R.id.produce_release_btn).performClick();
        await(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!host.getLatestPopupWindow().isShowing());
        CosXmlService.endpoint = backend.url() + "cos/";
        release.findViewById(R.id.produce_play_ico).performClick();
        Activity preview = open(ProduceStoryPreviewUIA.class, shadowOf(release).getNextStartedActivity());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(preview, "mediaPlayer")).isPlaying());
        ((TextView) release.findViewById(R.id.produce_edit_text)).setText("给女儿讲的");
        int before = stories().size();
        release.findViewById(R.id.produce_release_btn).performClick();
        Story published = awaitNewStory(before);
        assertEquals(1, published.sign);
        assertEquals("给女儿讲的", published.moodText);
        assertEquals(4, published.soundType);
        assertEquals(2, published.audioList.size());
        assertTrue(published.videoUrl.endsWith(".mp4"));
        assertTrue(release.isFinishing());
        // What the stand-in serves for page 1: the voice and the music raised by half again (萝莉).
        File page = new File(StoragePaths.rootPath + "/page1.mp3");
        try (InputStream in = new URL(published.audioList.get(0)).openStream()) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        short[] heard = decode(page);
        assertTrue(power(heard, 440 * 1.45) > power(heard, 440) && power(heard, 330 * 1.45) > power(heard, 330));
        assertTrue(works(1).contains(published.sid));

        // Abandoning drops the recordings, clips and pictures.
        Activity abandon = open(ProduceReleaseUIAold.class, intent);
        abandon.findViewById(R.id.head_back).performClick();
        host.getLatestPopupWindow().getContentView().findViewById(R.id.dialog_del_text).performClick();
        assertTrue(abandon.isFinishing());
        assertTrue(!new File(StoragePaths.rootPath + "/record/pcm/").exists() && !new File(StoragePaths.rootPath + "/down/pic/").exists());
    }

    @Test
    public void reRecordingAPageWithMusicKeepsOneTakePerPageWithMusicUnderIt() throws Exception {
        String pictures = StoragePaths.rootPath + "/down/pic/守株待兔/";
        Intent release = record(new Intent().putExtra("id", 5).putExtra("music", music(2088))
                .putExtra("localPicPathList", new ArrayList<>(Arrays.asList(pictures + "0守株待兔.jpg", pictures + "1守株待兔.jpg"))), 4000);

        List<?> pages = (List<?>) release.getSerializableExtra("pathList");
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            String page = (String) pages.get(i);
            assertTrue(page, page.endsWith("_守株待兔_" + (i + 1) + "_VS.mp3"));
            // The music (330 Hz) under every second of the page, the track restarted where it ends (2.09 s).
            short[] heard = decode(new File(page));
            for (int s = 0; s + 44100 <= heard.length; s += 44100) {
                short[] second = Arrays.copyOfRange(heard, s, s + 44100);
                assertTrue(page + " " + s, power(second, 330) > power(second, 500) * 100);
            }
        }
        // Page 1's mix outlasts its second take (PCM under the name set before the music was known) by less than a
        // second of 44.1 kHz stereo, where the first take's music (up to 2 s) would come first: that music is gone.
        long take = new File(StoragePaths.rootPath + "/record/pcm/守株待兔_1.mp3").length();
        long mix = new File(((String) pages.get(0)).replace(".mp3", ".pcm")).length();
        assertTrue(take + " " + mix, mix - take < 176400);
    }

    @Test
    public void tellingTheStoryFromItsDetailsRecordsAClipPerPage() throws Exception {
        Activity details = open(StoryDetailsUIA.class, new Intent().putExtra("id", "5").putExtra("storyId", "105"));
        Screen.settle();
        details.findViewById(R.id.detail_talk_story_btn).performClick();
        Intent release = record(shadowOf(details).getNextStartedActivity(), 1000);

        assertEquals(ProduceReleaseUIAold.class.getName(), release.getComponent().getClassName());
        assertEquals(2, ((List<?>) release.getSerializableExtra("pathList")).size());
        for (int i = 0; i < 2; i++) {
            File clip = new File(StoragePaths.rootPath + "/video/守株待兔/" + i + "守株待兔_video.mp4");
            await(clip::isFile);
        }
    }

    @Test
    public void aBookTheServerRefusesLeavesTheRecorderWaitingBeforeItsCountdown() throws Exception {
        Activity recorder = open(ProduceStoryRecordUIA.class, new Intent().putExtra("id", 99));
        // Longer than the 3 s countdown: recording never starts without the book.
        await(() -> false, 4000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.keep_lay).getVisibility());
    }

    /** The release screen opened with the recorder's intent, once its "作品生成中" popup has gone. */
    private Activity releaseScreen(Intent intent) throws InterruptedException {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        PopupWindow before = host.getLatestPopupWindow();
        Activity release = open(ProduceReleaseUIAold.class, intent);
        await(() -> host.getLatestPopupWindow() != before && !host.getLatestPopupWindow().isShowing());
        return release;
    }

    /** The story that the stand-in holds after the ones it held before the tap. */
    private Story awaitNewStory(int before) throws InterruptedException {
        await(() -> stories().size() > before);
        return stories().get(before);
    }

    private List<Story> stories() {
        synchronized (backend.state()) {
            return new ArrayList<>(backend.state().stories);
        }
    }

    /** The story ids that the stand-in lists as user 1's works, published (sign 1) or drafts (sign 0). */
    private String works(int sign) throws Exception {
        try (InputStream in = new URL(backend.url() + "story/myStory?userId=1&sign=" + sign).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Records 白雪公主 (two pages) as the details screen hands it on, with the music it downloads and this sound
     * type. The release screen's intent.
     */
    private Intent recordTwoPages(int soundType) throws Exception {
        String pictures = StoragePaths.rootPath + "/down/pic/白雪公主/";
        return record(new Intent().putExtra("id", 2).putExtra("music", music(60000)).putExtra("isShowText", 1)
                .putExtra("soundType", soundType)
                .putExtra("localPicPathList", new ArrayList<>(Arrays.asList(pictures + "0白雪公主.jpg", pictures + "1白雪公主.jpg"))), 1000);
    }

    /** The stand-in's 小星星 where the details screen downloads it; the host's part: it plays this long. */
    private static String music(int millis) throws Exception {
        File music = new File(StoragePaths.rootPath + "/down/bmg/bgm.mp3");
        music.getParentFile().mkdirs();
        try (InputStream in = Backend.class.getResourceAsStream("/backend/files/audio/bgm.mp3")) {
            Files.copy(in, music.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return music.getPath();
    }

    /**
     * Records a two-page book as the intent hands it on: the countdown, the tips, half a take, page 1 re-recorded (a
     * take this long, a re-record cancelled halfway), the next page as long, release. The release screen's intent.
     */
    private Intent record(Intent intent, int take) throws Exception {
        microphoneHears(440);
        Activity recorder = open(ProduceStoryRecordUIA.class, intent);
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> host.getLatestPopupWindow() != null);
        host.getLatestPopupWindow().getContentView().findViewById(R.id.tips_ok_btn).performClick();
        await(() -> false, take / 2);
        // Page 1 again, then a re-record cancelled: a tap on the page shows its buttons.
        for (int button : new int[]{R.id.dialog_del_text, R.id.dialog_cancel_text}) {
            recorder.findViewById(R.id.image_play).performClick();
            recorder.findViewById(R.id.record_again_lay).performClick();
            host.getLatestPopupWindow().getContentView().findViewById(button).performClick();
            await(() -> false, take / 2);
        }
        View next = recorder.findViewById(R.id.keep_lay);
        ViewGroup screen = (ViewGroup) next.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i).getId() == R.id.record_next_page_btn) {
                next = screen.getChildAt(i);
            }
        }
        next.performClick();
        // On the last page the dialog offers release.
        await(() -> false, take);
        host.getLatestPopupWindow().getContentView().findViewById(R.id.release_btn).performClick();
        return shadowOf(recorder).getNextStartedActivity();
    }

    /** The view of the produce tab's page whose tab is title. */
    private static View page(Activity main, String title) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof V2ProduceChildUIF && title.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The first visible text view under root that shows text. */
    private static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view or, where it has no listener of its own, the nearest parent that has one. */
    private static void click(View view) {
        assertTrue("nothing to tap", view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
    /** The microphone hears a tone of this frequency at a tenth of full scale, at the pace of real time. */
    private static void microphoneHears(int hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long frame;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 3 < size; i += 4, frame++) {
                    short v = (short) (3277 * Math.sin(2 * Math.PI * hz * frame / 44100));
                    data[offset + i] = data[offset + i + 2] = (byte) v;
                    data[offset + i + 1] = data[offset + i + 3] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(size * 1000L / (44100 * 4));
                } catch (InterruptedException ignored) {
                }
                return size - size % 4;
            }
        });
    }

    /** The left channel of an MP3, decoded. */
    private static short[] decode(File mp3) throws Exception {
        File wav = new File(mp3.getPath() + ".wav");
        new de.sciss.jump3r.Main().run(new String[]{"--decode", "--silent", mp3.getPath(), wav.getPath()});
        byte[] b = Files.readAllBytes(wav.toPath());
        short[] left = new short[(b.length - 44) / 4];
        for (int i = 0; i < left.length; i++) {
            left[i] = (short) ((b[44 + 4 * i] & 0xff) | (b[45 + 4 * i] << 8));
        }
        return left;
    }

    /**
     * Goertzel power of the frequency (44.1 kHz), summed over Hann-windowed blocks of 4096 samples. A tenth of a
     * second parts the tones yet takes in whole the lines, 9.7 Hz apart, that the pitch effect spreads a tone into;
     * over the whole page the power at one exact frequency rises and falls with the page's length.
     */
    private static double power(short[] samples, double frequency) {
        double coefficient = 2 * Math.cos(2 * Math.PI * frequency / 44100);
        double sum = 0;
        for (int start = 0; start < samples.length; start += 4096) {
            int length = Math.min(4096, samples.length - start);
            double s1 = 0;
            double s2 = 0;
            for (int i = 0; i < length; i++) {
                double s0 = samples[start + i] * Math.pow(Math.sin(Math.PI * i / length), 2) + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            sum += s1 * s1 + s2 * s2 - coefficient * s1 * s2;
        }
        return sum;
    }

    /** Runs the main looper, its clock along with real time, until the condition holds, for 20 seconds at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 20000);
        assertTrue("waited 20 s", condition.getAsBoolean());
    }

    /** Runs the main looper, its clock along with real time, until the condition holds or the time is up. */
    private static void await(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row the view is in. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
