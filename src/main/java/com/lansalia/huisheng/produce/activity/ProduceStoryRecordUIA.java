/*
 * Runs a page-by-page story recording screen: it fetches a story's details, shows each page in a
 * FlipView, and records the user's voice for each page, optionally while background music plays
 * and the player's decoded PCM is written to a per-page file. A countdown, started once the story
 * has loaded, begins the first take. The next-page button stops the current take, saves it as a
 * page (mixing voice with the captured music PCM when music is used and asking VideoComposer for
 * that page's video), then flips the page, and the flip listener starts the next take under a new
 * file name. The current take's name is held in the shared static RecordService.a, and
 * AudioEffects.counter, mergeList and filePaths are shared statics that initData and initViews
 * reset and saveRecordedPage advances. On the last page a popup offers release, which saves the
 * final page and opens the release screen with the collected RecordDealBean list, or leaving.
 */
package com.lansalia.huisheng.produce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.event.HideFunctionEvent;
import com.lansalia.huisheng.play.util.TimerHelper;
import com.lansalia.huisheng.produce.audio.AudioEffects;
import com.lansalia.huisheng.produce.audio.BookSoundFiles;
import com.lansalia.huisheng.produce.audio.RecordController;
import com.lansalia.huisheng.produce.audio.VideoComposer;
import com.lansalia.huisheng.produce.bean.MusicSelectBean;
import com.lansalia.huisheng.produce.bean.Pic2VideoBean;
import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.event.ErrorEvent;
import com.lansalia.huisheng.produce.natives.AudioDealUtils;
import com.lansalia.huisheng.produce.view.KeepCountdownView;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.DownloadUtil;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.view.CommonPopWindow;
import com.lansalia.huisheng.play.view.GestureImageView;
import com.ywl5320.wlmedia.WlMedia;
import com.ywl5320.wlmedia.b.h;
import com.ywl5320.wlmedia.enums.WlMute;
import com.ywl5320.wlmedia.enums.WlPlayModel;
import com.ywl5320.wlmedia.enums.WlSampleRate;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.RecordService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.flipview.FlipView;

/**
 * Most state lives in fields changed from click, flip, popup and player callbacks; the flags
 * pcmCapturing, noBgMusic, recordAgain and nextPageClicked decide which branch each of those
 * callbacks takes, so changing one flag's meaning affects several handlers at once.
 */
public class ProduceStoryRecordUIA extends BaseActivity {
    // VideoComposer     合成类
    // AudioEffects      合成、混合等需要的临时用到的变量
    // RecordController  录音控制
    private static String picSaveDir; // 当前故事图片的保存目录
    private StoryPageAdapter pageAdapter;
    private FlipView flipView;
    private StoryDetailsBean story;

    private String pcmDir; // 声音录制的目录
    /**
     * Per-story folder under rootDir/sound, created once the story details arrive.
     */
    private String soundDir;
    /**
     * Taken from the chosen track's bean when its use button is pressed and forwarded to the
     * release screen as the extra "musicId".
     */
    private int musicId; // 背景音乐的ID
    private LinearLayout settingMainLay;
    private ImageView settingIco;
    private ProgressBar settingProgress;// 没用到的控件
    private ProgressBar recordProgressBar;
    private PopupWindow bgMusicPopup;
    private BaseQuickAdapter<MusicSelectBean, BaseViewHolder> bgMusicAdapter;
    /**
     * Read from the intent extra "soundType" (default 0). With no music, 0 makes each take go
     * through RecordController under a ".mp3" name, while any other value records a ".pcm" take
     * through the recorder and copies it to a token-prefixed name.
     */
    private int soundType;
    /**
     * Read from the intent extra "id" (default -1); sent as "resourceId" in the details request
     * and forwarded as "sourceId".
     */
    private int sourceId;
    /**
     * Read from the intent extra "isShowText" (default 1); flipped together with the story's own
     * text flag by the text button and forwarded to the release screen.
     */
    private int showTextFlag = 1;
    private int pageIndex = 0; // 用不到啦，有flipView就可以了
    /**
     * Only the music branch of the next-page handler compares against this; a press counts only
     * when more than 1000 ms have passed since the previous press.
     */
    private long lastNextClickMillis = 0L; // 点击下一页的时间戳啦
    /**
     * While true, the list row whose URL equals bgMusicUrl is marked to show its use button;
     * tapping a row to preview clears it, and choosing a track or closing the popup sets it again.
     */
    private boolean musicSelected = true;
    /**
     * One RecordDealBean is appended for each saved page, in save order, and the whole list goes
     * to the release screen.
     */
    private List<RecordDealBean> releaseDealList = new ArrayList<>(); // 拿到准备合成的原型资料
    private List<MusicSelectBean> musicList = new ArrayList<>(); // 所有的音乐列表 就是第一个展示音乐列表
    private List<String> imageUrls = new ArrayList<>();
    /**
     * One-based page number used in every per-page file name; the flip listener sets it to the
     * zero-based position plus one.
     */
    private int currentPage = 1; // 当前页数
    /**
     * Created once by initMediaPlayer and shared by the preview rows in the music popup and the
     * background music during recording, so a preview stop also stops any playing background
     * track.
     */
    private WlMedia mediaPlayer;
    /**
     * Obtained and configured by initRecorder, which runs again whenever a non-empty track is
     * chosen.
     */
    private com.zlw.main.recorderlib.a_2 recorder;
    private KeepCountdownView countdownView;
    private String storyName;
    private LinearLayout keepLay;
    private ImageView nextPageBtn;
    private AudioDealUtils audioUtils;
    /**
     * Overwritten by every getView call, so it refers to whichever page view was bound last; the
     * countdown end and the page buttons pass it to startRecording.
     */
    private StoryPageAdapter.PageViewHolder currentHolder;
    /**
     * Gets one entry per finished picture load, so a page bound more than once adds its path
     * again.
     */
    private List<String> savedImagePaths = new ArrayList<>();
    /**
     * Recomputed for each page from storyName and currentPage so that it names the same file the
     * PCM listener writes, e.g. rootDir + "/record/pcm/Big_Cat_2_music_back.pcm" for page 2.
     */
    private String backMusicPcmPath; // 背景音乐的PCM的合成语音PCM的地址 主要用于合成的
    /**
     * Seek bar range is 0 to 100; the starting value 20 is applied to the player and to each
     * page's seek bar.
     */
    private int volume = 20; // 音量高低
    /**
     * Same folder as pcmDir; initData empties it so takes and music captures from an earlier
     * session are removed before new ones are written.
     */
    private final String pcmTempDir = StoragePaths.rootDir + "/record/pcm/"; // 声音录制的临时目录
    private final String picRootDir = StoragePaths.rootDir + "/down/pic/";
    /**
     * Emptied by initData and handed to the release screen as the folder to delete.
     */
    private final String videoRootDir = StoragePaths.rootDir + "/video/"; //  视频文件的文件夹
    /**
     * videoRootDir plus storyName and a slash; each page's composed video is written here.
     */
    private String videoDir; // 视频文件的文件夹地址
    /**
     * Zero-based position reported by the most recent flip, updated on every flip whether or not
     * the next-page button caused it.
     */
    private int flipPageIndex = 0;
    private final String videoSuffix = ".mp4";
    private List<byte[]> pcmBuffers = new ArrayList<>();
    private int tempIndex = 0; // 临时的index
    /**
     * Adapter row of the most recent preview; tapping that same row while the player is playing
     * stops the preview instead of restarting it.
     */
    private int playingPosition;
    /**
     * Filled by the time listener with the first playback time reported after a page flip; a
     * re-record of the page seeks the music back to it.
     */
    private double seekPosition = 0; // 翻页时背景音乐的播放位置
    /**
     * Set on each page flip and cleared by the first time tick that follows, so only one time
     * value per page is kept.
     */
    private boolean seekPending = false; // 是否需要记录播放位置
    /**
     * While true, each PCM chunk from the player is appended to the current page's music file and
     * the track restarts when it ends; the exit and last-page dialogs only stop the player and
     * recorder when it is true.
     */
    private boolean pcmCapturing = false; // pcm数据是否在存储中记录中啊
    private int tempCount = 0; // 临时使用的下标
    /**
     * Starts from the intent extra "music"; an empty or absent value means no background music,
     * and the TextUtils.isEmpty checks treat null the same way.
     */
    private String bgMusicUrl = "";
    /**
     * Set by the release button and reset by startReleaseActivity, so each press opens the release
     * screen at most once.
     */
    private boolean releasePending = false; // 是否是正在发行
    /**
     * False until startRecording first runs; before the first take it gates the flipView call, and
     * once true getView shows the record-again button with the function layout.
     */
    private boolean recordingStarted = false; // 录音已经开始了
    /**
     * Nothing in this class sets it back to false, so after the first next-page press every later
     * flip starts a new take.
     */
    private boolean nextPageClicked = false; // 是否点击了下一页
    /**
     * Set from the use button and recomputed from bgMusicUrl in every startRecording call;
     * forwarded to the release screen under the extra "isBgMusic", so there true means no music
     * was used.
     */
    private boolean noBgMusic = true; // 没有背景音乐
    /**
     * Set by startRecording; getView starts the three-second hide timer for the function layout
     * only once it is true.
     */
    private boolean hasRecorded = false; // 是否已经录制过喽
    /**
     * Set by the record-again button before startRecording; finishPageRecording then skips mixing
     * once and clears it.
     */
    private boolean recordAgain = false; // 重新录制单页

    /**
     * Sets the window flags and registers the activity with ActivityStack as a side effect of
     * returning the layout id, so these run whenever the base class asks for the layout.
     */
    @Override
    public int getLayoutId() {
        // 防止息屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initWindow();
        ActivityStack.getInstance().push(this);
        return R.layout.play_uia;
    }

    /**
     * Resets the shared counters to 0 so that page saves in this session number their videos and
     * pick their pictures from index 0.
     */
    @Override
    public void initViews() {
        audioUtils = new AudioDealUtils();
        MainActivity.pendingPlayIndex = 0;
        AudioEffects.counter = 0;
        flipView = findViewById(R.id.flip_view);
        settingMainLay = findViewById(R.id.setting_main_lay);
        settingIco = findViewById(R.id.setting_ico);
        settingProgress = findViewById(R.id.setting_progress);
        recordProgressBar = findViewById(R.id.record_progress_bar);
        countdownView = findViewById(R.id.keep_countdown_view);
        keepLay = findViewById(R.id.keep_lay);
        nextPageBtn = findViewById(R.id.record_next_page_btn);
        // The settings layout is hidden from the start; the per-page function layouts hold the
        // visible controls.
        settingMainLay.setVisibility(View.GONE);
        ScreenUtils.initStatusBar(this);
    }

    /**
     * Starts the countdown view and then attaches its listener; the end callback is the only
     * automatic start of the first take.
     */
    private void startRecordCountdown() {
        countdownView.startCountDown();
        countdownView.setCountdownListener(
                new KeepCountdownView.CountdownListener() {

                    @Override
                    public void onEnd() {
                        // startRecording reads story and pageAdapter, which loadStoryDetails sets
                        // before it calls this method; the keep layout is hidden and the next-page
                        // button shown so the user can move on once recording runs.
                        startRecording(currentHolder);
                        keepLay.setVisibility(View.GONE);
                        nextPageBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    @Override
    public void initData() {
        // Files and shared lists from an earlier session are cleared before any new take or
        // capture is written into the same folders.
        FileUtil.clearDir(pcmTempDir);
        FileUtil.clearDir(videoRootDir);
        VideoComposer.composedUrls.clear();
        AudioEffects.filePaths.clear();
        // Missing extras fall back to the defaults shown: soundType 0, isShowText 1 and id -1,
        // while "music" and "localPicPathList" may be null.
        bgMusicUrl = getIntent().getStringExtra("music");
        soundType = getIntent().getIntExtra("soundType", 0);
        showTextFlag = getIntent().getIntExtra("isShowText", 1);
        sourceId = getIntent().getIntExtra("id", -1);
        // When no picture list is handed in this stays null and loadStoryDetails fills it with the
        // paths of the pictures saved as pages are shown.
        AudioEffects.mergeList = getIntent().getStringArrayListExtra("localPicPathList");
        pcmDir = StoragePaths.rootDir + "/record/pcm/";
        // When the check on pcmDir returns false the folder is created, so the recorder and PCM
        // listener have a place to write.
        if (!com.zlw.main.recorderlib.a.b_2.a(pcmDir)) {
            FileUtil.createDir(pcmDir);
        }
        // The player and recorder are set up before the story request is sent, so both exist by
        // the time its callback starts the countdown.
        initMediaPlayer();
        initRecorder();
        loadStoryDetails();
    }

    /**
     * The null check means only the first call configures the player: audio only, 44100 Hz, pitch
     * and speed 1.0, and the current volume.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new WlMedia();
            mediaPlayer.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
            mediaPlayer.setMute(WlMute.MUTE_CENTER);
            mediaPlayer.setShowPcm(true);
            mediaPlayer.setVolume(volume, true);
            mediaPlayer.setPitch(1.0f);
            mediaPlayer.setSpeed(1.0f);
            mediaPlayer.setSampleRate(WlSampleRate.SAMPLE_RATE_44100);
            // Playback starts as soon as a source is prepared, so the setSource then next() pairs
            // used for preview, recording and looping are enough to begin playing.
            mediaPlayer.setOnPreparedListener(new com.ywl5320.wlmedia.b.f() {
                @Override
                public void a() {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnLoadListener(new com.ywl5320.wlmedia.b.d() {
                @Override
                public void a(boolean b) {
                }
            });
            // Keeps only the first time tick after seekPending is set; e.g. if the first tick
            // after a flip reports 37.5 s, seekPosition becomes 37.5 and a re-record of that page
            // seeks back to 37.5 s.
            mediaPlayer.setOnTimeInfoListener(new h() {
                @Override
                public void a(double currentSec) {
                    if (seekPending) {
                        seekPosition = currentSec;
                        seekPending = false;
                    }
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file name is rebuilt from currentPage for each chunk, so after a flip
                    // new chunks go to the next page's music file, the same path that
                    // backMusicPcmPath holds.
                    mediaPlayer.setOnPcmDataListener(new com.ywl5320.wlmedia.b.e() {

                        @Override
                        public void a(int samplesize, byte[] data) {
                            if (pcmCapturing) { // true 开启录制
                                BookSoundFiles.writeBytes(data, StoragePaths.rootDir + "/record/pcm/",
                                        storyName + "_" + currentPage
                                                + "_music_back.pcm", true, false);
                            }
                        }

                        @Override
                        public void a(int bit, int channel, int samplerate) {

                        }
                    });
                }
            }).start();
            // When the track ends during capture it is set and started again, so the music keeps
            // running on a page longer than the track.
            mediaPlayer.setOnCompleteListener(new com.ywl5320.wlmedia.b.a_2() {
                @Override
                public void a() {
                    if (pcmCapturing) {
                        mediaPlayer.setSource(bgMusicUrl);
                        mediaPlayer.next();
                    }
                }
            });
        }
    }

    /**
     * Sets up 16-bit stereo PCM at 44100 Hz, the same rate set on the player; the voice take and
     * the captured music are later mixed by mixPcm.
     */
    private void initRecorder() {
        recorder = com.zlw.main.recorderlib.a_2.a();
        recorder.a(BaseApp.getInstance(), false);
        recorder.a(RecordConfig.RecordFormat.PCM);
        recorder.a(recorder.b().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
        recorder.a(recorder.b().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recorder.a(recorder.b().setSampleRate(44100));
        // The recorder is given pcmDir only when the check on the folder passes; otherwise a log
        // line is written and the folder set earlier is kept.
        if (com.zlw.main.recorderlib.a.b_2.a(StoragePaths.rootDir + "/record/pcm/")) {
            pcmDir = StoragePaths.rootDir + "/record/pcm/";
            recorder.b(pcmDir);
        } else {
            LogUtils2.log("创建文件夹失败");
        }
        // The listeners are attached again on each call, including the re-run when a track is
        // chosen.
        setRecorderListeners();
    }

    /**
     * Of the listeners attached here, only the volume one has a body: it shows the record progress
     * bar and sets its level.
     */
    private void setRecorderListeners() {
        recorder.a(
                new com.zlw.main.recorderlib.recorder.a.e() {
                    @Override
                    public void a(RecordHelper.RecordState state) {
                        switch (state) {
                        }
                    }

                    @Override
                    public void a(String filePath) {
                    }
                });
        recorder.a(
                new com.zlw.main.recorderlib.recorder.a.d() {
                    @Override
                    public void a(int volume) {
                        // The bar starts hidden in the layout state and is revealed on the first
                        // volume report.
                        if (recordProgressBar.getVisibility() == View.GONE) {
                            recordProgressBar.setVisibility(View.VISIBLE);
                        }
                        recordProgressBar.setProgress(volume);
                    }
                });
        recorder.a(
                new com.zlw.main.recorderlib.recorder.a.c() {
                    @Override
                    public void a(File recordFile) {
                    }
                });
        recorder.a(
                new com.zlw.main.recorderlib.recorder.a.b_2() {
                    @Override
                    public void a(byte[] data) {
                    }
                });
    }

    /**
     * Mixes the current voice take, at the path RecordService.b gives for the name in
     * RecordService.a, with this page's captured music; e.g. token "t", story "Big_Cat" and page 3
     * give pcmDir + "t_Big_Cat_3.mp3" as the target name.
     */
    private void mixBackMusic() {
        mixRecordToMp3(RecordService.b(RecordService.a), backMusicPcmPath,
                pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_" + currentPage + ".mp3");
    }

    /**
     * Drops the last four characters (the ".mp3") and appends "_VS": "…/t_Big_Cat_3.mp3" becomes
     * "…/t_Big_Cat_3_VS", so the mix is written to "_VS.pcm", converted to "_VS.mp3", and those
     * two paths are what gets saved for the page; resultMp3 must be at least four characters long.
     */
    private void mixRecordToMp3(String soundPcm, String musicPcm, String resultMp3) {
        String pcmTemp = resultMp3.substring(0, resultMp3.length() - 4) + "_VS";
        audioUtils.mixPcm(soundPcm, musicPcm, pcmTemp + ".pcm");
        AudioEffects.mergeWithHelper(pcmTemp + ".pcm", pcmTemp + ".mp3");
        saveRecordedPage(pcmTemp + ".pcm", pcmTemp + ".mp3");
    }

    /**
     * Does nothing unless releasePending is set, and clears it first so a second call opens
     * nothing.
     */
    private void startReleaseActivity() {
        if (releasePending) {
            releasePending = false;
            // The video size comes from the first picture in mergeList, so the list needs at least
            // one entry here.
            int[] wAndH = VideoComposer.getImageSize(AudioEffects.mergeList.get(0));
            // Both output names end with the current time in milliseconds, so two releases of the
            // same story write to different files.
            String outFilePath = (StoragePaths.rootDir + "/down/story/" + storyName + System.currentTimeMillis() + ".mp4");
            int videoWidth = wAndH[0];
            int videoHeight = wAndH[1];
            String deleteFolder = videoRootDir;
            String waterMarkFilePath = StoragePaths.rootDir + "/down/" + storyName + System.currentTimeMillis() + ".mp4";
            String waterMarkImg = VideoComposer.WATERMARK_PATH;
            Pic2VideoBean pic2VideoBean = new Pic2VideoBean();
            pic2VideoBean.setOutFilePath(outFilePath);
            pic2VideoBean.setVideoWith(videoWidth);
            pic2VideoBean.setVideoHeight(videoHeight);
            pic2VideoBean.setDeleteFolder(deleteFolder);
            pic2VideoBean.setWaterMarkFilePath(waterMarkFilePath);
            pic2VideoBean.setWaterMarkImg(waterMarkImg);
            // Everything the release screen needs travels as extras: the story, the per-page audio
            // paths, the per-page deal list, the ids, the text flag, the video settings and the
            // music flag.
            Intent intent = new Intent(context, ProduceReleaseUIAold.class);
            intent.putExtra("bean", story);
            intent.putExtra("pathList", (Serializable) AudioEffects.filePaths);
            intent.putExtra("releaseDealList", (Serializable) releaseDealList);
            intent.putExtra("sourceId", sourceId);
            intent.putExtra("musicId", musicId);
            intent.putExtra("isShowText", showTextFlag);
            intent.putExtra("pic2VideoBean", pic2VideoBean);
            intent.putExtra("soundType", soundType);
            // This extra carries noBgMusic, so true here means the takes were recorded without
            // music.
            intent.putExtra("isBgMusic", noBgMusic);
            startActivity(intent);
        }
    }

    @Override
    public void initListeners() {
        // Only the next-page button goes through the shared view click listener; the page buttons
        // get their own listeners in getView.
        setClickListeners(nextPageBtn);
        setOnViewClickListener(
                new ViewClickListener() {
                    @Override
                    public void onViewClick(View view, int pos) {
                        switch (view.getId()) {
                            case R.id.record_next_page_btn: // 下一页
                                // Set before flipping so the flip listener knows the flip came
                                // from this button and starts the next take.
                                nextPageClicked = true;
                                if (AudioPlayState.isPlaying) {
                                    AudioPlayState.isPlaying = false;
                                }
                                long currentMillis = System.currentTimeMillis();
                                // With music, a flip happens only when the check on
                                // backMusicPcmPath passes and more than 1000 ms have passed since
                                // the previous press; the time is stored after every press, so
                                // presses at 10,000 and 10,600 ms flip once, and presses every 800
                                // ms after that never flip.
                                if (!noBgMusic) {
                                    if (com.zlw.main.recorderlib.a.c.a(backMusicPcmPath) && currentMillis - lastNextClickMillis > 1000) {
                                        // The take is stopped and saved only when
                                        // RecordService.a() returns 1; the flip itself happens
                                        // either way once the checks above pass.
                                        if (RecordService.a() == 1) {
                                            mediaPlayer.pause();
                                            recorder.stop();
                                            finishPageRecording();
                                        }
                                        flipView.b(currentPage); // 翻页
                                    }
                                } else {
                                    // Without music there is no 1000 ms check, so every press
                                    // flips the page.
                                    if (RecordService.a() == 1) {
                                        // A raw take is copied to a token-prefixed name, e.g.
                                        // "t_Big_Cat_3.pcm", and saved with that path and an
                                        // ".mp3" path of the same stem.
                                        if (soundType != 0) {
                                            recorder.stop();
                                            BookSoundFiles.copyFile(pcmDir + RecordService.a,
                                                    pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                            + currentPage + ".pcm");
                                            saveRecordedPage(pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                            + currentPage + ".pcm",
                                                    pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                            + currentPage + ".mp3");
                                        } else {
                                            // With soundType 0 the take is stopped through
                                            // RecordController and saved with an empty PCM path
                                            // and the take's own file as audio.
                                            RecordController.stopRecording();
                                            saveRecordedPage("", pcmDir + RecordService.a);
                                        }
                                    }
                                    flipView.b(currentPage); // 翻页
                                }
                                // Stored for every press, whether or not it flipped, and the
                                // button is hidden and handed to TimerHelper with a 3000 ms delay.
                                lastNextClickMillis = currentMillis;
                                nextPageBtn.setVisibility(View.GONE);
                                TimerHelper.cancelViewTimer(3000, nextPageBtn, 0).start();
                                break;
                        }
                    }
                });
    }

    /**
     * Loads the story and sets up paths and the page adapter. Nothing that reads story can run
     * before this succeeds. The countdown, which calls startRecording with story and pageAdapter,
     * starts only once both are set.
     */
    private void loadStoryDetails() {
        // The story is requested by its resource id; the answer arrives asynchronously, so
        // everything below runs after initData has returned.
        Map<String, Object> map = new HashMap<>();
        map.put("resourceId", sourceId);
        AlXutil.Post(ApiUrls.getSourceDetailPageUrl(), map,
                new AlRequestCallBack<NetBaseInfo<StoryDetailsBean>>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The raw result is cast and handed to handleStoryDetails, which also
                        // calls the base class's success handling.
                        handleStoryDetails((NetBaseInfo) result);
                    }

                    public void handleStoryDetails(NetBaseInfo<StoryDetailsBean> data) {
                        super.onSuccess(data);
                        // Only a code of 1 is handled; for any other code story stays null, no
                        // adapter is set and the countdown never starts.
                        if (data.getCode() == 1) {
                            story = data.getData();
                            // Spaces become '_' so that paths built from the name stay one
                            // argument in the video commands.
                            storyName = story.getStoryName().replace(' ', '_');
                            soundDir = StoragePaths.rootDir + "/sound/" + storyName + "/";
                            if (!com.zlw.main.recorderlib.a.b_2.a(soundDir)) {
                                FileUtil.createDir(soundDir);
                            }
                            imageUrls.addAll(data.getData().getImages());
                            videoDir = videoRootDir + storyName + "/";
                            picSaveDir = picRootDir + storyName + "/";
                            FileUtil.createDir(picSaveDir);
                            FileUtil.createDir(videoDir);
                            // Without pictures handed in, the pages' videos use the pictures saved
                            // below as the pages are shown.
                            if (AudioEffects.mergeList == null) {
                                AudioEffects.mergeList = new ArrayList<>();
                                // With three text images and the name "Big_Cat", the list becomes
                                // picSaveDir + "0Big_Cat.jpg", "1Big_Cat.jpg" and "2Big_Cat.jpg",
                                // the same names getView uses when it saves each page picture.
                                for (int i = 0; i < story.getTextImages().size(); i++) {
                                    AudioEffects.mergeList.add(picSaveDir + i + storyName + ".jpg");
                                }
                            }
                            // Path of page 1's music capture, matching the name the PCM listener
                            // builds for page 1.
                            backMusicPcmPath = StoragePaths.rootDir + "/record/pcm/" + storyName + "_" + currentPage + "_music_back.pcm";
                            if (!noBgMusic) {
                                // The first take's name is a ".pcm" name unless there is no music
                                // and soundType is 0, in which case it is a ".mp3" name for
                                // RecordController.
                                RecordService.a = storyName + "_" + currentPage + ".pcm";
                            } else {
                                if (soundType != 0) {
                                    RecordService.a = storyName + "_" + currentPage + ".pcm";
                                } else {
                                    RecordService.a = storyName + "_" + currentPage + ".mp3";
                                }
                            }
                            // The adapter is created once and kept across calls.
                            if (pageAdapter == null) {
                                pageAdapter = new StoryPageAdapter();
                            }
                            flipView.setAdapter(pageAdapter);
                            flipView.setOnFlipListener(
                                    new FlipView.b_2() {
                                        @Override
                                        public void a(FlipView flipView, int pos, long id) {
                                            // Updated on every flip so saveRecordedPage can use
                                            // the position that is actually shown.
                                            flipPageIndex = pos;
                                            LogUtils2.log("现在的页数是  == " + flipPageIndex);
                                            // Flips not caused by the next-page button only update
                                            // the index and log it; no take is started.
                                            if (nextPageClicked) {
                                                // Positions are zero-based, so flipping to position
                                                // 2 makes currentPage 3 and the music file
                                                // "Big_Cat_3_music_back.pcm".
                                                currentPage = pos + 1;
                                                backMusicPcmPath = StoragePaths.rootDir + "/record/pcm/" + storyName + "_" + currentPage + "_music_back.pcm";
                                                // Both flags are set before the player resumes, so
                                                // the first time tick of the new page is stored as
                                                // seekPosition and its PCM goes to the new page's
                                                // file.
                                                seekPending = true;
                                                pcmCapturing = true;
                                                if (!noBgMusic) {
                                                    // With music, the next take is started and the
                                                    // player resumed only when the player reports that
                                                    // it is playing.
                                                    if (mediaPlayer != null && mediaPlayer.isPlay()) {
                                                        RecordService.a = storyName + "_" + currentPage + ".pcm";
                                                        recorder.a(RecordService.a);
                                                        mediaPlayer.resume();
                                                    }
                                                } else {
                                                    // Without music the next take starts right away,
                                                    // under a ".pcm" name through the recorder or a
                                                    // ".mp3" name through RecordController depending on
                                                    // soundType.
                                                    if (soundType != 0) {
                                                        RecordService.a = storyName + "_" + currentPage + ".pcm";
                                                        recorder.a(RecordService.a);
                                                    } else {
                                                        RecordService.a = storyName + "_" + currentPage + ".mp3";
                                                        RecordController.startRecording(recorder, RecordService.a);
                                                    }
                                                }
                                                // The last page is the position equal to the image
                                                // count minus one, e.g. position 4 of 5 images; the
                                                // release popup opens as soon as that page is
                                                // reached, while its take is already running.
                                                if (pos == story.getImages().size() - 1) {
                                                    // 如果是当前页是最后一页
                                                    PopupHelper.showCenterPopupSized(context,
                                                            contentView,
                                                            R.layout.produce_last_show_lay,
                                                            new CommonPopWindow.ViewClickListener() {
                                                                @Override
                                                                public void getDialogChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                                                                    LinearLayout releaseBtn = contentView.findViewById(R.id.release_btn);
                                                                    LinearLayout recordAgainBtn = contentView.findViewById(R.id.record_again_btn);
                                                                    releaseBtn.setOnClickListener(
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // Set first because startReleaseActivity, called
                                                                                    // after the save below, only acts when it is true.
                                                                                    releasePending = true;
                                                                                    // Each branch saves the final take the same way the
                                                                                    // next-page button would, so the last page is in
                                                                                    // releaseDealList before the release screen receives
                                                                                    // it.
                                                                                    if (!noBgMusic) {
                                                                                        recorder.stop();
                                                                                        mediaPlayer.pause();
                                                                                        finishPageRecording();
                                                                                    } else if (soundType == 0) {
                                                                                        RecordController.stopRecording();
                                                                                        saveRecordedPage("", pcmDir + RecordService.a);
                                                                                    } else {
                                                                                        recorder.stop();
                                                                                        BookSoundFiles.copyFile(pcmDir + RecordService.a,
                                                                                                pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                                                                        + currentPage + ".pcm");
                                                                                        saveRecordedPage(pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                                                                        + currentPage + ".pcm", pcmDir + SpUtils.getSp(context).getString(RequestKeys.TOKEN) + "_" + storyName + "_"
                                                                                                        + currentPage + ".mp3");
                                                                                    }
                                                                                    popupWindow.dismiss();
                                                                                    startReleaseActivity();
                                                                                }
                                                                            });
                                                                    recordAgainBtn.setOnClickListener(
                                                                            new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    // 在数据还没有确定的情况下，这里要判断是否在录音
                                                                                    if (pcmCapturing) {
                                                                                        pcmCapturing = false;
                                                                                        if (mediaPlayer != null) {
                                                                                            mediaPlayer.stop();
                                                                                        }
                                                                                        recorder.stop();
                                                                                    }
                                                                                    popupWindow.dismiss();
                                                                                    finish();
                                                                                }
                                                                            });
                                                                }

                                                                @Override
                                                                public void getChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                                                                }
                                                            },
                                                            true, false, true);
                                                }
                                            }
                                        }
                                    });
                            // Started only after the adapter and all per-story paths are set,
                            // since its end callback starts recording.
                            startRecordCountdown();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });

    }

    /**
     * Shown by the back key and the page's back button; confirming stops the player and recorder
     * only while capture is running, then finishes, and cancelling just closes the dialog.
     */
    private void showExitDialog() {
        PopupHelper.showCenterPopupOutsideFocusable(context,
                contentView,
                R.layout.dialog_landspace_normal_lay,
                new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getDialogChildView(
                            PopupWindow popupWindow, View view, int resLayoutId) {
                        TextView textContent = view.findViewById(R.id.text_content);
                        TextView delText = view.findViewById(R.id.dialog_del_text);
                        TextView cancelText = view.findViewById(R.id.dialog_cancel_text);
                        textContent.setText("您还没有发布该作品，退出将无法保存，是否退出？");
                        delText.setText("确定");
                        delText.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 在数据还没有确定的情况下，这里要判断是否在录音
                                        if (pcmCapturing) {
                                            pcmCapturing = false;
                                            if (mediaPlayer != null) {
                                                mediaPlayer.stop();
                                            }
                                            recorder.stop();
                                        }
                                        popupWindow.dismiss();
                                        finish();
                                    }
                                });
                        cancelText.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                    }
                                });
                    }

                    @Override
                    public void getChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {

                    }
                },
                true, false);
    }

    /**
     * Fetches the track list with the user's token; the request is sent again each time the music
     * popup opens, and the adapter is built and attached only when the answer has code 1.
     */
    private void loadBgMusicList(RecyclerView musicRecycler) {
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.TOKEN, SpUtils.getSp(context).getString(RequestKeys.TOKEN));
        AlXutil.Post(ApiUrls.getBgmListUrl(), map,
                new AlRequestCallBack<NetBaseInfo<List<MusicSelectBean>>>() {
                    @Override
                    public void onSuccess(Object result) {
                        handleMusicList((NetBaseInfo<List<MusicSelectBean>>) result);
                    }

                    public void handleMusicList(NetBaseInfo<List<MusicSelectBean>> data) {
                        super.onSuccess(data);
                        if (data.getCode() == 1) {
                            // The list is rebuilt from scratch, with a row named "无" and an empty
                            // URL placed first; choosing that row turns background music off.
                            musicList.clear();
                            MusicSelectBean tempBean;
                            tempBean = new MusicSelectBean();
                            tempBean.setName("无");
                            tempBean.setMusicUrl("");
                            musicList.add(tempBean); // 加个空啦
                            musicList.addAll(data.getData());
                            // A new adapter is created for every answer, so any row state kept on
                            // the old beans is replaced by the fresh list.
                            bgMusicAdapter = new BaseQuickAdapter<MusicSelectBean, BaseViewHolder>(R.layout.dialog_select_bg_music_item, musicList) {
                                @Override
                                protected void convert(final BaseViewHolder baseViewHolder, MusicSelectBean bean) {
                                    TextView useBtn = (TextView) baseViewHolder.getView(R.id.bg_music_user_btn);
                                    TextView musicName = (TextView) baseViewHolder.getView(R.id.music_name);
                                    TextView musicAuthor = (TextView) baseViewHolder.getView(R.id.music_singer_time);
                                    ImageView likeIco = (ImageView) baseViewHolder.getView(R.id.bg_music_like);
                                    musicName.setText(bean.getName());
                                    musicAuthor.setText(bean.getAuthor() + "    " + CountFormatter.formatDuration(bean.getLength()));
                                    // The number shown is the row position, so the first real
                                    // track shows 1 because row 0 is the "无" row.
                                    baseViewHolder.setText(R.id.music_num_text, baseViewHolder.getLayoutPosition() + "");
                                    likeIco.setVisibility(View.VISIBLE);
                                    // The use-button flag is stored on the bean, so once set it
                                    // survives rebinding until a row tap clears it.
                                    if (bean.getMusicUrl().equals(bgMusicUrl) && musicSelected) {
                                        bean.setShowUseBtn(true);
                                    }
                                    // The use button reads "已使用" for the track equal to bgMusicUrl
                                    // and "使用" for any other previewed track.
                                    if (bean.isShowUseBtn()) {
                                        useBtn.setVisibility(View.VISIBLE);
                                        if (bean.getMusicUrl().equals(bgMusicUrl)) {
                                            useBtn.setVisibility(View.VISIBLE);
                                            useBtn.setText("已使用");
                                        } else {
                                            useBtn.setText("使用");
                                        }
                                    } else {
                                        useBtn.setVisibility(View.GONE);
                                    }
                                    if (bean.getIsLike() == 0) {
                                        likeIco.setImageResource(R.mipmap.bg_music_unlike_ico); // 根据是否收藏来显示
                                    } else {
                                        likeIco.setImageResource(R.mipmap.bg_music_like_ico);
                                    }
                                    // Row 0 hides the like icon, number and author line, since it
                                    // has no track behind it.
                                    if (baseViewHolder.getLayoutPosition() == 0) {
                                        // 如果是第一个则无音效果
                                        likeIco.setVisibility(View.GONE);
                                        baseViewHolder.setText(R.id.music_num_text, " ");
                                        musicAuthor.setVisibility(View.INVISIBLE);
                                    } else {
                                        musicAuthor.setVisibility(View.VISIBLE);
                                    }
                                    likeIco.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // 点击收藏或者取消收藏啦
                                                    toggleMusicLike(bean, baseViewHolder, bgMusicAdapter);
                                                }
                                            });
                                    useBtn.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // An empty URL switches music off; any other URL
                                                    // reconfigures the recorder and switches music on,
                                                    // and the next startRecording derives noBgMusic from
                                                    // this URL again.
                                                    bgMusicUrl = bean.getMusicUrl(); // 设置当前的背景音乐
                                                    if (TextUtils.isEmpty(bgMusicUrl)) {
                                                        noBgMusic = true;
                                                    } else {
                                                        initRecorder();
                                                        noBgMusic = false;
                                                    }
                                                    LogUtils.a("currentBgMusic = " + bgMusicUrl + " 是否添加了背景音乐  === " + noBgMusic);
                                                    musicId = bean.getMusicId();
                                                    for (int i = 0; i < musicList.size(); i++) {
                                                        if (i == baseViewHolder.getLayoutPosition()) {
                                                            musicList.get(i).setShowUseText(true);
                                                        } else {
                                                            musicList.get(i).setShowUseText(true);
                                                        }
                                                    }
                                                    // Any preview still playing is stopped before the
                                                    // popup closes.
                                                    if (mediaPlayer.isPlay()) {
                                                        // 如果当前在听音频，则关闭
                                                        mediaPlayer.stop();
                                                    }
                                                    bgMusicPopup.dismiss();
                                                    musicSelected = true;
                                                }
                                            });
                                    baseViewHolder.getView(R.id.bg_music_main_lay).setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Tapping the row that is already playing stops it
                                                    // and hides every use button; tapping another row
                                                    // plays its URL and shows the use button only on
                                                    // that row, e.g. tap row 2 plays it, tap row 2 again
                                                    // stops it, tap row 3 switches to row 3.
                                                    musicSelected = false;
                                                    if (mediaPlayer.isPlay() && playingPosition == baseViewHolder.getLayoutPosition()) {
                                                        // 如果当前在听音频，则关闭
                                                        mediaPlayer.stop();
                                                        for (int i = 0; i < musicList.size(); i++) {
                                                            musicList.get(i).setShowUseBtn(false);
                                                        }
                                                    } else {
                                                        playingPosition = baseViewHolder.getLayoutPosition();
                                                        mediaPlayer.setSource(bean.getMusicUrl());
                                                        mediaPlayer.next();
                                                        for (int i = 0; i < musicList.size(); i++) {
                                                            if (i == baseViewHolder.getLayoutPosition()) {
                                                                musicList.get(i).setShowUseBtn(true);
                                                            } else {
                                                                musicList.get(i).setShowUseBtn(false);
                                                            }
                                                        }
                                                    }
                                                    // Rebinds all rows so the use-button flags set above
                                                    // take effect.
                                                    notifyDataSetChanged();
                                                }
                                            });
                                }
                            };
                            musicRecycler.setAdapter(bgMusicAdapter);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
    }

    /**
     * Picks the like or cancel-like endpoint from the bean's current flag, e.g. isLike 0 sends a
     * like request and sets it to 1 on success; a failed answer shows the server's message and
     * leaves the flag unchanged.
     */
    private void toggleMusicLike(
            final MusicSelectBean musicBean,
            final BaseViewHolder baseViewHolder,
            final BaseQuickAdapter<MusicSelectBean, BaseViewHolder> bgMusicAdapter) {
        String url;
        if (musicBean.getIsLike() == 0) {
            url = ApiUrls.getMusicLikeUrl();
        } else {
            url = ApiUrls.getMusicCancelLikeUrl();
        }
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.TOKEN, SpUtils.getSp(context).getString(RequestKeys.TOKEN));
        params.put("musicId", musicBean.getMusicId());
        AlXutil.Post(url, params,
                new AlRequestCallBack<NetBaseInfo>() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLikeResult((NetBaseInfo) result);
                    }

                    public void handleLikeResult(NetBaseInfo data) {
                        super.onSuccess(data);
                        if (data.getCode() == 1) {
                            if (musicBean.getIsLike() == 0) {
                                // The row is looked up by the holder's position when the answer
                                // arrives, then the adapter is refreshed so the icon changes.
                                musicList.get(baseViewHolder.getLayoutPosition()).setIsLike(1);
                            } else {
                                musicList.get(baseViewHolder.getLayoutPosition()).setIsLike(0);
                            }
                            bgMusicAdapter.notifyDataSetChanged();
                        } else {
                            showMessageTip(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
    }

    /**
     * The player is always stopped; the recorder is stopped only when RecordService.a() returns 1
     * or 2.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (recorder != null) {
            if (RecordService.a() == 1 || RecordService.a() == 2) {
                recorder.stop();
            }
        }
    }

    /**
     * Back is consumed by returning true, so leaving always goes through the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebinds the pages when a HideFunctionEvent arrives on the main thread, so the function
     * layout follows the story's visibility flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(HideFunctionEvent event) {
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * An ErrorEvent closes the recording screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRecord(ErrorEvent event) {
        finish();
    }

    /**
     * Stops capture first, so no more music PCM lands in this page's file, then mixes and saves
     * the page unless recordAgain is set, which is consumed here once.
     */
    private void finishPageRecording() {
        pcmCapturing = false;
        if (!recordAgain) {
            mixBackMusic();
        } else {
            recordAgain = false;
        }
    }

    /**
     * Called by the countdown end and by the start and record-again buttons. When
     * RecordService.a() returns 1 it pauses the running take and asks whether to re-record the
     * page; otherwise it starts the take, after the tips popup unless the "isNotAgain" preference
     * is true.
     */
    private void startRecording(final StoryPageAdapter.PageViewHolder holder) {
        hasRecorded = true;
        if (!recordingStarted) {
            flipView.a(0); // 回来
        }
        recordingStarted = true;
        // Marking the story as recording and rebinding makes getView hide the start, text and
        // music buttons and show record-again.
        story.setRecording(true);
        pageAdapter.notifyDataSetChanged();
        // noBgMusic is derived again from bgMusicUrl on every call, so it follows the latest track
        // choice.
        if (TextUtils.isEmpty(bgMusicUrl)) {
            noBgMusic = true;
        } else {
            noBgMusic = false;
        }
        if (RecordService.a() == 1) {
            PopupHelper.showCenterPopupOutsideFocusable(context,
                    contentView,
                    R.layout.dialog_landspace_normal_lay,
                    new CommonPopWindow.ViewClickListener() {
                        @Override
                        public void getDialogChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                            TextView textContent = contentView.findViewById(R.id.text_content);
                            TextView delText = contentView.findViewById(R.id.dialog_del_text);
                            TextView cancelText = contentView.findViewById(R.id.dialog_cancel_text);
                            textContent.setText("是否对当前页进行重新录制？");
                            delText.setText("确定");
                            // This runs when the dialog is built, before any choice: with music
                            // the player is paused and finishPageRecording runs, which saves the
                            // take unless recordAgain was set by the record-again button.
                            if (!noBgMusic) {
                                recorder.pause();
                                mediaPlayer.pause();
                                finishPageRecording();
                            } else {
                                recorder.pause();
                            }
                            delText.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Confirm discards the old take and its music capture,
                                            // then records the same page again.
                                            recorder.stop();
                                            // The old take's file (at the path of the name held in
                                            // RecordService.a) and its music are deleted. The same
                                            // name is reused so the re-recorded page keeps its place.
                                            FileUtil.deleteFile(RecordService.b(RecordService.a));
                                            FileUtil.deleteFile(backMusicPcmPath);
                                            if (!noBgMusic) {
                                                // The take restarts under the same name in
                                                // RecordService.a, so its file replaces the one just
                                                // deleted.
                                                recorder.a(RecordService.a);
                                                // The music jumps back to the time captured at this
                                                // page's first tick and is captured again, so the new
                                                // take lines up with the same part of the track.
                                                mediaPlayer.seek(seekPosition);
                                                pcmCapturing = true;
                                                mediaPlayer.resume();
                                            } else {
                                                // Without music the take restarts the same way as a
                                                // first start, chosen by soundType.
                                                if (soundType != 0) {
                                                    recorder.a(RecordService.a);
                                                } else {
                                                    RecordController.startRecording(recorder, RecordService.a);
                                                }
                                            }
                                            popupWindow.dismiss();
                                        }
                                    });
                            cancelText.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel keeps the current take: with music, capture
                                            // is switched back on and both player and recorder
                                            // resume; without music only the recorder resumes.
                                            if (!noBgMusic) {
                                                pcmCapturing = true;
                                                mediaPlayer.resume();
                                                recorder.resume();
                                            } else {
                                                recorder.resume();
                                            }
                                            popupWindow.dismiss();
                                        }
                                    });
                        }

                        @Override
                        public void getChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                        }
                    },
                    true, false);
        } else {
            // The tips popup is skipped once the user has set "isNotAgain".
            if (!SpUtils.getBoolean("isNotAgain")) {
                PopupHelper.showCenterPopupSized(context, contentView,
                        R.layout.dialog_record_tips_lay,
                        new CommonPopWindow.ViewClickListener() {
                            @Override
                            public void getDialogChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                                TextView okBtn = contentView.findViewById(R.id.tips_ok_btn);
                                final ImageView tipIco = contentView.findViewById(R.id.tips_ico);
                                LinearLayout againLay = contentView.findViewById(R.id.tips_again_btn);
                                againLay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap flips the stored "isNotAgain" preference and
                                        // swaps the icon to match.
                                        if (!SpUtils.getBoolean("isNotAgain")) {
                                            tipIco.setBackgroundResource(R.mipmap.again_tips_yes);
                                            SpUtils.getSp(context);
                                            SpUtils.putBoolean("isNotAgain", true);
                                        } else {
                                            tipIco.setBackgroundResource(R.mipmap.again_tips_no); // 设置状态
                                            SpUtils.getSp(context);
                                            SpUtils.putBoolean("isNotAgain", false);
                                        }
                                    }
                                });
                                okBtn.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // OK hides the text toggle and switches capture on
                                                // before starting, so the first music chunks are
                                                // written to page 1's music file.
                                                holder.textToggleButton.setVisibility(View.INVISIBLE);
                                                pcmCapturing = true;
                                                // With music, the recorder starts under the current
                                                // name and the player is given bgMusicUrl, which
                                                // starts playing once prepared.
                                                if (!noBgMusic) {
                                                    recorder.a(RecordService.a);
                                                    mediaPlayer.setSource(bgMusicUrl);
                                                    mediaPlayer.next();
                                                } else {
                                                    if (soundType != 0) {
                                                        recorder.a(RecordService.a);
                                                    } else {
                                                        RecordController.startRecording(recorder, RecordService.a);
                                                    }
                                                }
                                                popupWindow.dismiss();
                                            }
                                        });
                            }

                            @Override
                            public void getChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                            }
                        },
                        true, false, true);
            } else {
                // Same start as the tips popup's OK, taken directly when the tips are turned off.
                holder.textToggleButton.setVisibility(View.INVISIBLE);
                pcmCapturing = true;
                if (!noBgMusic) {
                    recorder.a(RecordService.a);
                    mediaPlayer.setSource(bgMusicUrl);
                    mediaPlayer.next();
                } else {
                    if (soundType != 0) {
                        recorder.a(RecordService.a);
                    } else {
                        RecordController.startRecording(recorder, RecordService.a);
                    }
                }
            }
        }
    }

    /**
     * Saves one page: it records the paths in a RecordDealBean, asks VideoComposer to combine the
     * picture at AudioEffects.counter with audioPath, then advances the counter and adds audioPath
     * to the shared path list. E.g. the third save uses counter 2, picture mergeList.get(2) and
     * video videoDir + "2Big_Cat_video.mp4"; the counter must stay below the size of mergeList.
     */
    private void saveRecordedPage(String audioPcmPath, String audioPath) {
        String videoPath = videoDir + flipPageIndex + storyName + "_video.mp4";
        RecordDealBean recordDealBean = new RecordDealBean();
        recordDealBean.setPcmPath(audioPcmPath);
        recordDealBean.setResultMp3(audioPath);
        recordDealBean.setSoundType(soundType);
        recordDealBean.setMp4(videoDir + AudioEffects.counter + storyName + "_video.mp4");
        // The page count stored with each page is the number of text images.
        recordDealBean.setPageSize(story.getTextImages().size());
        recordDealBean.setBgMusic(noBgMusic);
        VideoComposer.composeSingleVideo(AudioEffects.mergeList.get(AudioEffects.counter), audioPath, videoDir + AudioEffects.counter + storyName + "_video.mp4");
        releaseDealList.add(recordDealBean); // 存到里边
        AudioEffects.counter++;
        AudioEffects.filePaths.add(audioPath);
        LogUtils2.log("当前的releaseDealList的长度  == " + releaseDealList.size());
    }

    /**
     * Shows one view per story image; getCount reads story, so the adapter is only attached after
     * the story has loaded.
     */
    private class StoryPageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return story.getImages().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are reused through their tag, and either way currentHolder ends up pointing to
            // this bound view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.produce_story_record_uia1, null);
                currentHolder = new PageViewHolder(convertView);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (PageViewHolder) convertView.getTag();
            }
            currentHolder.volumeSeekBar.setProgress(volume);
            // With the text flag at 1 the page shows the text image, otherwise the plain image.
            if (story.getIsShowText() == 1) {
                ImageLoader.displayImage(context, story.getTextImages().get(position), currentHolder.pageImage);
            } else {
                ImageLoader.displayImage(context, story.getImages().get(position), currentHolder.pageImage);
            }

            // Every bind loads the text image as a bitmap and saves it compressed as picSaveDir +
            // position + storyName + ".jpg", e.g. "0Big_Cat.jpg" for the first page, the name
            // mergeList uses by default; a page's picture exists on disk only after that page has
            // been shown.
            Glide.with((Context) context).asBitmap().load(story.getTextImages().get(position)).into(
                    new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            handleBitmap((Bitmap) resource, transition);
                        }

                        public void handleBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            LogUtils2.log("当前的要保存的图片的位置是在   === 第" + position + "页");
                            DownloadUtil.saveCompressedBitmap(context, resource, picSaveDir + position + storyName + ".jpg");
                            savedImagePaths.add(picSaveDir + position + storyName + ".jpg"); // 加入
                        }
                    });

            // Both branches pass false to setmIsFlippingEnabled, so page changes come from the
            // next-page handler and the flipView calls in this class.
            if (story.isRecording()) {
                // 已经录制状态 ，隐藏开始按钮
                currentHolder.startButton.setVisibility(View.GONE);
                currentHolder.recordAgainButton.setVisibility(View.VISIBLE);
                currentHolder.textToggleButton.setVisibility(View.GONE);
                currentHolder.musicButton.setVisibility(View.GONE);
                flipView.setmIsFlippingEnabled(false);
            } else {
                currentHolder.recordAgainButton.setVisibility(View.GONE);
                currentHolder.textToggleButton.setVisibility(View.GONE);
                currentHolder.musicButton.setVisibility(View.GONE);
                flipView.setmIsFlippingEnabled(false);
            }
            // The record-again button shows only after recording has started, and only while the
            // function layout is visible.
            if (story.isVisibleFunctionLay()) {
                if (recordingStarted) {
                    currentHolder.recordAgainButton.setVisibility(View.VISIBLE);
                }
                currentHolder.functionLayout.setVisibility(View.VISIBLE);
            } else {
                currentHolder.functionLayout.setVisibility(View.GONE);
                currentHolder.recordAgainButton.setVisibility(View.GONE);
            }
            // Shows the one-based page over the total, e.g. "3 / 5" for position 2 of five images.
            currentHolder.pageNumText.setText((position + 1) + " / " + story.getImages().size());
            if (story.getIsShowText() == 1) {
                // 当前的是显示文字
                currentHolder.textToggleButton.setImageResource(R.mipmap.produce_show_text);
            } else {
                currentHolder.textToggleButton.setImageResource(R.mipmap.produce_dismiss_text);
            }
            if (story.isVisibleFunctionLay()) {
                currentHolder.functionLayout.setVisibility(View.VISIBLE);
                // The three-second hide timer runs only after a recording has begun, so the
                // controls stay up before the first take.
                if (hasRecorded) {
                    // 录制过才启动3秒计时
                    TimerHelper.cancelVisibilityTimer(3000, story).start();
                }
            } else {
                currentHolder.functionLayout.setVisibility(View.GONE);
            }
            // The volume control is shown only when a music URL is set.
            if (TextUtils.isEmpty(bgMusicUrl)) {
                currentHolder.volumeLayout.setVisibility(View.GONE);
            } else {
                currentHolder.volumeLayout.setVisibility(View.VISIBLE);
            }
            // Tapping the picture flips the story's function-layout flag and rebinds, which shows
            // or hides the controls.
            currentHolder.pageImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (story.isVisibleFunctionLay()) {
                                story.setVisibleFunctionLay(false);
                            } else {
                                story.setVisibleFunctionLay(true);
                            }
                            notifyDataSetChanged();
                        }
                    });
            View.OnClickListener onClickListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One listener serves all five page buttons and branches on the view
                            // id.
                            switch (v.getId()) {
                                case R.id.record_start_btn: // 开始录音
                                case R.id.record_again_lay: // 重新录制
                                    // recordAgain is set before startRecording so the pause
                                    // dialog's finishPageRecording skips mixing the take that is
                                    // being replaced.
                                    if (v.getId() == R.id.record_again_lay) {
                                        // 重新录制非暂停
                                        recordAgain = true;
                                    }
                                    startRecording(currentHolder);
                                    break;
                                case R.id.record_music_img: // 设置背景音乐
                                    // The music popup is anchored at the page's start button and
                                    // loads the track list each time it opens.
                                    PopupHelper.showBottomPopupFocusable(context,
                                            currentHolder.startButton,
                                            R.layout.dialog_select_bg_music,
                                            new CommonPopWindow.ViewClickListener() {
                                                @Override
                                                public void getDialogChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                                                    bgMusicPopup = popupWindow;
                                                    ImageView closeBtn = contentView.findViewById(R.id.bg_music_close_dialog);
                                                    RecyclerView musicRecycler = contentView.findViewById(R.id.bg_music_recycler);
                                                    musicRecycler.setLayoutManager(new LinearLayoutManager(context));
                                                    loadBgMusicList(musicRecycler);
                                                    closeBtn.setOnClickListener(
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // Closing stops any preview and sets musicSelected
                                                                    // again so the used track is marked on the next
                                                                    // open.
                                                                    if (mediaPlayer.isPlay()) {
                                                                        mediaPlayer.stop();
                                                                    }
                                                                    bgMusicPopup.dismiss();
                                                                    musicSelected = true; // 不是直接选择音乐后返回
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void getChildView(PopupWindow popupWindow, View contentView, int resLayoutId) {
                                                }
                                            },
                                            true, false);
                                    break;
                                case R.id.record_text_img: // 设置显示文字
                                    // The story flag and showTextFlag are flipped together; the
                                    // rebind swaps the page image and the toggle icon.
                                    if (story.getIsShowText() == 1) {
                                        // 当前显示文字
                                        showTextFlag = 0;
                                        story.setIsShowText(0);
                                    } else {
                                        showTextFlag = 1;
                                        story.setIsShowText(1);
                                    }
                                    notifyDataSetChanged();
                                    break;
                                case R.id.audio_back: // 返回
                                    showExitDialog();
                                    break;
                            }
                        }
                    };
            currentHolder.backButton.setOnClickListener(onClickListener);
            currentHolder.musicButton.setOnClickListener(onClickListener);
            currentHolder.textToggleButton.setOnClickListener(onClickListener);
            currentHolder.startButton.setOnClickListener(onClickListener);
            currentHolder.recordAgainButton.setOnClickListener(onClickListener);
            return convertView;
        }

        /**
         * Finds the page's views and sizes the picture, function and main layouts to the screen
         * height with an 18:9 or 16:9 width.
         */
        private class PageViewHolder {
            private ImageView musicButton, startButton, backButton, textToggleButton, recordAgainButton;
            private FrameLayout functionLayout, mainLayout;
            private GestureImageView pageImage;
            private TextView pageNumText;
            private LinearLayout volumeLayout;
            private SeekBar volumeSeekBar;

            public PageViewHolder(View convertView) {
                musicButton = convertView.findViewById(R.id.record_music_img);
                startButton = convertView.findViewById(R.id.record_start_btn);
                pageImage = convertView.findViewById(R.id.image_play);
                backButton = convertView.findViewById(R.id.audio_back);
                textToggleButton = convertView.findViewById(R.id.record_text_img);
                functionLayout = convertView.findViewById(R.id.record_function_lay);
                mainLayout = convertView.findViewById(R.id.main_lay);
                pageNumText = convertView.findViewById(R.id.audio_page_num);
                recordAgainButton = convertView.findViewById(R.id.record_again_lay);
                volumeSeekBar = convertView.findViewById(R.id.play_music_volume_seek_bar);
                volumeLayout = convertView.findViewById(R.id.play_music_volume_lay);
                startButton.setVisibility(View.GONE);
                volumeSeekBar.setProgress(volume);
                volumeSeekBar.setMax(100);
                int screenWidth = ScreenUtils.getScreenWidth(context);
                int screenHeight = ScreenUtils.getScreenHeight(context);
                // For 2340 by 1080 the ratio is about 2.17, so the width is 1080 * 18 / 9 = 2160;
                // for 1920 by 1080 it is about 1.78, giving 1080 * 16 / 9 = 1920.
                float settingWidthRatio = screenWidth / (float) screenHeight;
                FrameLayout.LayoutParams params;
                if (settingWidthRatio == 2 || settingWidthRatio > 2) {
                    params = new FrameLayout.LayoutParams(screenHeight * 18 / 9, screenHeight);
                } else {
                    params = new FrameLayout.LayoutParams(screenHeight * 16 / 9, screenHeight);
                }
                params.gravity = Gravity.CENTER;
                pageImage.setLayoutParams(params);
                functionLayout.setLayoutParams(params);
                mainLayout.setLayoutParams(params);
                // Moving the seek bar sets the player volume and rebinds the pages so every bound
                // page's seek bar shows the new value.
                volumeSeekBar.setOnSeekBarChangeListener(
                        new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                volume = progress;
                                if (mediaPlayer != null) {
                                    mediaPlayer.setVolume(volume, true);
                                    pageAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
            }
        }
    }
}
