/*
 * Records spoken narration page by page over a picture book shown in a FlipView, then opens the
 * release screen with the finished audio. Once the story details load, the start button begins a
 * page. The next-page button closes that page and flips. With no background music, each page goes
 * straight to an .mp3 through RecordController and becomes a page video. With music, the voice is
 * recorded as PCM while WlMedia plays the track, and each page's played music PCM is saved. The
 * native mixPcm then merges the two before MP3 conversion. Shared flags tie the button handlers,
 * flip listener and player callbacks together.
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
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.base.app.BaseApp;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.event.HideFunctionEvent;
import com.lansalia.huisheng.play.util.TimerHelper;
import com.lansalia.huisheng.play.view.GestureImageView;
import com.lansalia.huisheng.produce.bean.MusicSelectBean;
import com.lansalia.huisheng.produce.bean.Pic2VideoBean;
import com.lansalia.huisheng.produce.helper.Mp3ConvertHelper;
import com.lansalia.huisheng.produce.event.MessageEvent;
import com.lansalia.huisheng.produce.event.ErrorEvent;
import com.lansalia.huisheng.produce.audio.RecordController;
import com.lansalia.huisheng.produce.audio.BookSoundFiles;
import com.lansalia.huisheng.produce.audio.VideoComposer;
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

public class ProduceStoryRecordUIA1 extends BaseActivity {
    static {
        // The library loads when the class loads, so mixPcm is bound before any instance can call
        // it; if it cannot be found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Static, so the value outlives a single instance; loadStoryDetails sets it to picFolderPath
     * plus the story name and a slash before the adapter saves page images there.
     */
    private static String picFolder;
    private StoryDetailsBean story;
    private FlipView flipView;
    private com.zlw.main.recorderlib.a_2 recordHelper;
    private StoryPageAdapter pageAdapter;
    /**
     * Music volume reused whenever a recording starts or resumes; it starts at 20 to match the
     * initial setVolume(20, true) in initPlayer and is changed by right-side slides.
     */
    private int volume = 20;
    private WlMedia wlMedia;
    /**
     * Limits the error handler to one reload; the prepared callback clears it, so a later error
     * can reload again.
     */
    private boolean retriedAfterError = false;
    /**
     * Music position stored by the time callback after a page flip; the re-record confirmation
     * seeks back to it so a redone page restarts with the track at the same place.
     */
    private double playedTime = 0;
    /**
     * Raised on each page flip and cleared by the first time tick after it, so playedTime only
     * takes the position near the start of the new page.
     */
    private boolean isSeek = false;
    private LinearLayout settingLayout;
    private ImageView settingIcon;
    private ProgressBar settingProgress;
    /**
     * Gates music capture: while true every player buffer is appended to the current page's music
     * file and a finished track is started again. finishPageRecording and the exit confirmation
     * clear it.
     */
    private boolean isRecording = false;
    private List<String> jpgPaths = new ArrayList<>();
    private BaseQuickAdapter<MusicSelectBean, BaseViewHolder> musicAdapter;
    private ProgressBar recordProgressBar;
    /**
     * Read from the intent with -1 when missing; sent as resourceId for the details request and
     * passed on as sourceId and as the id of a restarted session.
     */
    private int storyId;
    private List<MusicSelectBean> musicList = new ArrayList<>();
    /**
     * 当前选中的背景音乐 url
     */
    private String currentBgMusicUrl = "";
    /**
     * Id of the track taken with the use button, forwarded as the musicId extra.
     */
    private int musicId;
    /**
     * Finished page MP3 paths in page order, one appended per completed page in either mode; the
     * whole list goes to the release screen as pathList.
     */
    private List<String> mp3Paths = new ArrayList<>();
    private final String videoSuffix = ".mp4";
    /**
     * Kept equal to the story's isShowText by the text toggle and forwarded as isShowText.
     */
    private int showText = 1;  // 1显示,0 不显示
    /**
     * 当前音频所在页码
     */
    private int currentPageNum = 1;
    /**
     * pcm路径文件夹
     */
    private String pcmFolder;
    /**
     * Held so the use button inside the list adapter can close the music dialog after a choice.
     */
    private PopupWindow musicPopWindow;

    /**
     * 正在试听的背景音乐条目位置
     */
    private int playingMusicPosition;
    /**
     * 是否可以选择背景音乐
     */
    private boolean musicSelectable = true;
    private String storyName;
    private int pendingCount = 0;
    /**
     * 平台创建故事的图片地址
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Time of the previous next-page click in ms; starting at 0 lets the first click pass the 1000
     * ms guard.
     */
    private long lastNextClickTime = 0;
    /**
     * Intent picture paths: each page video takes the entry at videoBuildIndex and the final video
     * size comes from the first entry, so the list needs one path per recorded page.
     */
    private List<String> localPicPaths;
    private final String pcmDirPath = StoragePaths.basePath + "/record/pcm/";
    private final String picFolderPath = StoragePaths.basePath + "/down/pic/";
    private final String videoDirPath = StoragePaths.basePath + "/video/";
    private String videoFolder;
    /**
     * Zero-based page index from the flip listener, one less than currentPageNum after a handled
     * flip.
     */
    private int recordedPageIndex = 0;
    /**
     * Flip-listener work runs only once a next-page click has set this; nothing sets it back to
     * false.
     */
    private boolean isPageFlip = false;
    /**
     * Index of the next picture to turn into a page video; buildPageVideo reads then increments it
     * and startVideoBuild resets it to 0 after launching the release screen.
     */
    private int videoBuildIndex = 0;
    private List<byte[]> pcmBuffers = new ArrayList<>();

    /**
     * 没有背景音乐时直接录制 mp3
     */
    private boolean isRecordingMp3 = true;
    /**
     * Current page's music PCM path. It is built from the same folder and huisheng_music<page>.pcm
     * name the PCM listener writes to, and mixing and the next-page file check depend on the two
     * matching. Page 3 gives .../record/pcm/huisheng_music3.pcm.
     */
    private String musicPcmPath;
    /**
     * Set on the first record click; from then on every refresh that shows the function layer
     * starts the 3000 ms timer again.
     */
    private boolean hasRecordClicked = false;
    /**
     * Armed when the flip listener reaches the last page; startVideoBuild does nothing until then
     * and clears it, so the release screen opens once per arming.
     */
    private boolean isNeedBuildVideo;
    /**
     * Set by the again button; the next finishPageRecording clears it and skips mixing, so an
     * interrupted page is not added to mp3Paths.
     */
    private boolean isReRecording = false;
    /**
     * 是否已经开始录制
     */
    private boolean isRecordingStarted = false;

    /**
     * Native mixer from native-lib taking the voice PCM path, the music PCM path and an output PCM
     * path; mixAndConvertAudio reads the result back from the output path.
     */
    public native void mixPcm(String voicePcmPath, String musicPcmPath, String outPcmPath);

    @Override
    public int getLayoutId() {
        // FLAG_KEEP_SCREEN_ON keeps the display awake through a long narration with no touches;
        // the flags and the ActivityStack registration are applied when the layout id is asked
        // for.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //支持全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 禁止截屏和录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initWindow();
        ActivityStack.getInstance().addActivity(this);
        return R.layout.play_uia;
    }

    /**
     * The brightness and volume overlay starts hidden; the slide gestures in the page adapter show
     * it and a 2000 ms timer hides it again.
     */
    @Override
    public void initViews() {
        flipView = findViewById(R.id.flip_view);
        settingLayout = findViewById(R.id.setting_main_lay);
        settingIcon = findViewById(R.id.setting_ico);
        settingProgress = findViewById(R.id.setting_progress);
        recordProgressBar = findViewById(R.id.record_progress_bar);
        settingLayout.setVisibility(View.GONE);
        ScreenUtils.setFullScreen(this);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Order matters: the PCM folder is ensured first, then the player and recorder are built, and
     * loadStoryDetails comes last because its success handler installs the adapter and flip
     * listener that use both.
     */
    @Override
    public void initData() {
        currentBgMusicUrl = "";
        storyId = getIntent().getIntExtra("id", -1);
        localPicPaths = getIntent().getStringArrayListExtra("localPicPathList");
        // The same folder initRecorder and the music PCM listener use; merged page MP3 paths are
        // also built under it.
        pcmFolder = StoragePaths.basePath + "/record/pcm/";
        //创建pcm文件夹
        if (!com.zlw.main.recorderlib.a.b_2.a(pcmFolder)) {
            FileUtil.createDir(pcmFolder);
        }

        initPlayer();
        initRecorder();
        loadStoryDetails();
    }

    /**
     * Builds the one WlMedia instance; the null check keeps later calls from replacing it or its
     * listeners. Playback runs audio-only at 44100 Hz, the same rate the recorder is given.
     */
    private void initPlayer() {
        if (wlMedia == null) {
            wlMedia = new WlMedia();
            wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
            wlMedia.setMute(WlMute.MUTE_CENTER);
            wlMedia.setShowPcm(true);
            // 设置音量大小
            wlMedia.setVolume(20, true);
            //设置当前音调
            wlMedia.setPitch(1.0f);
            //播放速率
            wlMedia.setSpeed(1.0f);
            //设置播放的采样率
            wlMedia.setSampleRate(WlSampleRate.SAMPLE_RATE_44100);

            // Playback is started only here; the setSource and next pairs used elsewhere rely on
            // this callback to call start.
            wlMedia.setOnPreparedListener(new com.ywl5320.wlmedia.b.f() {
                @Override
                public void a() {
                    // 准备完成后开始播放
                    retriedAfterError = false;
                    wlMedia.start();
                }
            });
            wlMedia.setOnErrorListener(new com.ywl5320.wlmedia.b.c() {
                @Override
                public void a(final int code, final String msg) {
                    // After a playback error, the selected background music is reloaded once and
                    // playback restarts from it, until it prepares again.
                    if (!retriedAfterError) {
                        retriedAfterError = true;
                        wlMedia.setSource(currentBgMusicUrl);
                        wlMedia.next();
                    }
                }
            });
            wlMedia.setOnLoadListener(new com.ywl5320.wlmedia.b.d() {
                @Override
                public void a(boolean ok) {
                }
            });


            // 音频播放时间回调
            wlMedia.setOnTimeInfoListener(new h() {
                @Override
                public void a(final double currentTime) {
                    // Only the first tick after a flip is kept; every other tick is ignored.
                    if (isSeek) {
//                        在这里设置对应的时间段，用于恢复音频时间
                        playedTime = currentTime;
//                        恢复定位标志，准备再次录制音频
                        isSeek = false;
                    }
                }
            });

            // 在新线程中设置背景音乐的 pcm 数据监听
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each buffer is written under the name for currentPageNum at the moment it
                    // arrives, so a page flip redirects capture without registering again; after a
                    // flip to page 2 new buffers go to huisheng_music2.pcm.
                    wlMedia.setOnPcmDataListener(new com.ywl5320.wlmedia.b.e() {
                        /**
                         * 保存pcm数据
                         */
                        @Override
                        public void a(int samplerate, byte[] buffer) {
                            // 当前处于录制状态的话，保存pcm数据

                            if (isRecording) {
                                // 定义保存背景音乐pcm文件的名字和路径
                                BookSoundFiles.writeBytes(buffer, StoragePaths.basePath + "/record/pcm/", "huisheng_music" + currentPageNum + ".pcm", true, false);
                            }
                        }

                        @Override
                        public void a(int code, int num, int denNum) {
                        }
                    });
                }
            }).start();

            // While recording, a finished track gets the same source and next() again, the pair
            // used to start a track elsewhere, so music and its capture go on for the whole page;
            // otherwise completion ends playback.
            wlMedia.setOnCompleteListener(new com.ywl5320.wlmedia.b.a_2() {
                @Override
                public void a() {

                    if (isRecording) {
                        wlMedia.setSource(currentBgMusicUrl);
                        wlMedia.next();
                    }
                }
            });

        }

    }

    /**
     * Sets PCM output, stereo input, 16-bit encoding and 44100 Hz, each read from e(), changed and
     * passed back through a(...). The folder is handed to b only when the folder check succeeds;
     * otherwise the failure is logged. It runs again whenever a music track is chosen, repeating
     * the same settings and listener registration.
     */
    private void initRecorder() {
        recordHelper = com.zlw.main.recorderlib.a_2.a();
        recordHelper.a(BaseApp.getInstance(), false);
        recordHelper.a(RecordConfig.RecordFormat.PCM);
        recordHelper.a(recordHelper.e().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
        recordHelper.a(recordHelper.e().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordHelper.a(recordHelper.e().setSampleRate(44100));
        if (com.zlw.main.recorderlib.a.b_2.a(StoragePaths.basePath + "/record/pcm/")) {
            pcmFolder = StoragePaths.basePath + "/record/pcm/";
            recordHelper.b(pcmFolder);
        } else {
            LogUtils2.log("创建文件夹失败");
        }

        initRecorderListeners();
    }

    /**
     * Only the int callback does work: on its first value it shows the record level bar, and every
     * value becomes the bar's progress.
     */
    private void initRecorderListeners() {
        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.e() {
            @Override
            public void a(RecordHelper.RecordState state) {
                switch (state) {
                    default:
                        break;
                }
            }

            @Override
            public void a(String filePath) {
            }
        });

        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.d() {
            @Override
            public void a(int volume) {
                if (recordProgressBar.getVisibility() == View.GONE) {
                    recordProgressBar.setVisibility(View.VISIBLE);
                }
                recordProgressBar.setProgress(volume);
            }
        });

        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.c() {
            @Override
            public void a(File file) {
            }
        });

        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.b_2() {
            @Override
            public void a(byte[] data) {
            }
        });
    }

    /**
     * 每次录制结束一个音频后，保存拼接出来的音频
     */
    private void mixCurrentPageAudio() {
        // All three paths depend on currentPageNum, so this must run before a flip moves it. The
        // voice path is RecordService.b applied to the current file name, the music is
        // musicPcmPath, and the target is <story>_<page>.mp3 under pcmFolder.
        mixAndConvertAudio(RecordService.b(RecordService.a), musicPcmPath, pcmFolder + story.getStoryName() + "_" + currentPageNum + ".mp3");
    }

    /**
     * Removes the last four characters, the .mp3 extension, and appends _VS. For
     * .../pcm/Tale_3.mp3 the mix is written to .../pcm/Tale_3_VS.pcm, converted to Tale_3_VS.mp3,
     * and that MP3 path joins mp3Paths. A path shorter than four characters makes substring throw.
     */
    private void mixAndConvertAudio(String tempPcmPath, String storyAudioPcmPath, String storyMergeMp3Path) {
        String storyPcmPath = storyMergeMp3Path.substring(0, storyMergeMp3Path.length() - 4) + "_VS";
        mixPcm(tempPcmPath, storyAudioPcmPath, storyPcmPath + ".pcm");
        Mp3ConvertHelper.convertPcmToMp3(storyPcmPath + ".pcm", storyPcmPath + ".mp3");
        mp3Paths.add(storyPcmPath + ".mp3");
        // Runs after every mixed page, but only acts once reaching the last page has armed
        // isNeedBuildVideo.
        startVideoBuild();
    }

    /**
     * 组装生成视频所需的参数并跳转到发布页
     */
    private void startVideoBuild() {
        // Frame size comes from the first local picture via VideoComposer.getImageSize. The output
        // and watermark names append the current time in ms to the story name, giving a name such
        // as .../down/story/Tale<millis>.mp4, so each release gets new files.
        if (isNeedBuildVideo) {
            int[] videoMatchScreenSize = VideoComposer.getImageSize(localPicPaths.get(0));
            Pic2VideoBean pic2VideoBean = new Pic2VideoBean();
            String outFilePath = StoragePaths.basePath + "/down/story/" + storyName + System.currentTimeMillis() + videoSuffix;
            int videoWith = videoMatchScreenSize[0];
            int videoHeight = videoMatchScreenSize[1];
            String deleteFolder = videoDirPath;
            String waterMarkFilePath = StoragePaths.basePath + "/down/" + storyName + System.currentTimeMillis() + videoSuffix;
            String waterMarkImg = VideoComposer.WATERMARK_PATH;
            pic2VideoBean.setOutFilePath(outFilePath);
            pic2VideoBean.setVideoWith(videoWith);
            pic2VideoBean.setVideoHeight(videoHeight);
            pic2VideoBean.setDeleteFolder(deleteFolder);
            pic2VideoBean.setWaterMarkFilePath(waterMarkFilePath);
            pic2VideoBean.setWaterMarkImg(waterMarkImg);
            // Cleared before launching, so later calls do nothing until the last page arms it
            // again.
            isNeedBuildVideo = false;
            Intent intent = new Intent(context, ProduceReleaseUIA.class);
            intent.putExtra("bean", story);
            intent.putExtra("pathList", (Serializable) mp3Paths);
            intent.putExtra("sourceId", storyId);
            intent.putExtra("musicId", musicId);
            intent.putExtra("isShowText", showText);
            intent.putExtra("pic2VideoBean", pic2VideoBean);
            startActivity(intent);
            // Reset after launch so a new recording round names page videos from 0 again.
            videoBuildIndex = 0;
        }
    }

    /**
     * Only a response with code 1 sets up the screen; an error goes only to the base callback and
     * leaves the pages empty. On success the story is stored, the picture and video folders are
     * created, page 1's file names are set, the adapter is attached and the flip listener is
     * installed.
     */
    private void loadStoryDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", storyId);
        AlXutil.Post(ApiUrls.getSourceDetailPageUrl(), params, new AlRequestCallBack<NetBaseInfo<StoryDetailsBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<StoryDetailsBean> result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    story = result.getData();

                    storyName = story.getStoryName();
                    imagePaths.addAll(result.getData().getImages());
                    videoFolder = videoDirPath + storyName + "/";
                    picFolder = picFolderPath + story.getStoryName() + "/";
                    FileUtil.createDir(picFolder);
                    FileUtil.createDir(videoFolder);

                    // Page 1 names matching the patterns the flip listener rebuilds for later
                    // pages; the voice name gets .mp3 here while isRecordingMp3 still has its
                    // initial true.
                    musicPcmPath = StoragePaths.basePath + "/record/pcm/" + "huisheng_music" + currentPageNum + ".pcm";
                    if (!isRecordingMp3) {
                        RecordService.a = story.getStoryName() + "_" + currentPageNum + ".pcm";
                    } else {
                        RecordService.a = story.getStoryName() + "_" + currentPageNum + ".mp3";
                    }
                    if (pageAdapter == null) {
                        pageAdapter = new StoryPageAdapter();
                    }
                    flipView.setAdapter(pageAdapter);
                    flipView.setOnFlipListener(new FlipView.b_2() {
                        @Override
                        public void a(final FlipView v, final int position, final long id) {

                            // Runs for every reported flip, but everything after the log waits
                            // until a next-page click has set isPageFlip.
                            recordedPageIndex = position;

                            LogUtils2.log("现在的页数是  == " + recordedPageIndex);

                            // currentPageNum is one-based, so position 2 gives page 3, the music
                            // file huisheng_music3.pcm and the voice name <story>_3.pcm or
                            // <story>_3.mp3.
                            if (isPageFlip) {
                                currentPageNum = position + 1;
                                musicPcmPath = StoragePaths.basePath + "/record/pcm/" + "huisheng_music" + currentPageNum + ".pcm";

                                // 标记当前播放时间，在时间回调里记录
                                isSeek = true;
                                // 继续处于录制状态
                                isRecording = true;
                                // In PCM mode the new page starts the recorder and resumes the
                                // music, at the stored volume, only when wlMedia.isPlay() is true.
                                if (!isRecordingMp3) {
                                    if (wlMedia != null && wlMedia.isPlay()) {
                                        RecordService.a = story.getStoryName() + "_" + currentPageNum + ".pcm";
                                        // 开始录制音频
                                        recordHelper.a(RecordService.a);
                                        //设置播放音量大小
                                        wlMedia.setVolume(volume, true);
                                        //继续播放
                                        wlMedia.resume();
                                    }
                                } else {
                                    RecordService.a = story.getStoryName() + "_" + currentPageNum + ".mp3";
                                    RecordController.startRecording(recordHelper, RecordService.a);
                                }
                                // The last index, such as position 4 of 5 images, arms
                                // isNeedBuildVideo and opens the finish popup.
                                if (position == story.getImages().size() - 1) {
                                    // 让最后一页 发生改变才能够生成视频
                                    isNeedBuildVideo = true;
                                    PopupHelper.showCenterPopupSized(context, contentView, R.layout.produce_last_show_lay, new CommonPopWindow.ViewClickListener() {
                                        @Override
                                        public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
                                        }

                                        @Override
                                        public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {
                                            LinearLayout releaseBtn = view.findViewById(R.id.release_btn);
                                            LinearLayout againRelease = view.findViewById(R.id.record_again_btn);
                                            releaseBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // PCM mode stops the recorder, pauses the music and
                                                    // finishes the page; the mix then ends in
                                                    // startVideoBuild. MP3 mode stores the file path,
                                                    // builds the last page video and calls
                                                    // startVideoBuild directly.
                                                    if (!isRecordingMp3) {
                                                        recordHelper.stop();
                                                        wlMedia.pause();
                                                        finishPageRecording();
                                                    } else {
                                                        RecordController.stopRecording();
                                                        mp3Paths.add(pcmFolder + RecordService.a);
                                                        buildPageVideo(pcmFolder + RecordService.a);
                                                        startVideoBuild();
                                                    }

                                                    popupWindow.dismiss();
                                                }
                                            });
                                            // 重新录制
                                            againRelease.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Re-recording opens a fresh instance with the same
                                                    // id and pictures, deletes the whole PCM folder and
                                                    // finishes this instance.
                                                    Intent intent1 = new Intent(context, ProduceStoryRecordUIA1.class);
                                                    intent1.putExtra("id", storyId);
                                                    intent1.putStringArrayListExtra("localPicPathList", (ArrayList<String>) localPicPaths);
                                                    startActivity(intent1);
                                                    FileUtil.deleteFolder(StoragePaths.basePath + "/record/pcm/");
                                                    popupWindow.dismiss();
                                                    finish();
                                                }
                                            });
                                        }
                                    }, true, false, true);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Reached from the back key and the page back button. Confirming stops the player and recorder
     * only while isRecording is true, then finishes without saving; cancelling just closes the
     * dialog.
     */
    private void showExitConfirmDialog() {
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_landspace_normal_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
            }

            @Override
            public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {
                TextView hintText = view.findViewById(R.id.text_content);
                TextView determineBtn = view.findViewById(R.id.dialog_del_text);
                TextView cancelBtn = view.findViewById(R.id.dialog_cancel_text);
                hintText.setText("您还没有发布该作品，退出将无法保存，是否退出？");
                determineBtn.setText("确定");
                determineBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isRecording) {
                            isRecording = false;
                            wlMedia.stop();
                            recordHelper.stop();
                        }
                        popupWindow.dismiss();
                        finish();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        }, true, false);
    }

    /**
     * Sends the stored user key and, on code 1, rebuilds musicList with a fixed first entry named
     * 无. Its empty URL means no background music. A new adapter is built for the given
     * RecyclerView on each load.
     */
    private void loadMusicList(final RecyclerView musicRecycler) {
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_KEY, SpUtils.getInstance(context).getString(RequestKeys.USER_KEY));
        AlXutil.Post(ApiUrls.getBgmListUrl(), params, new AlRequestCallBack<NetBaseInfo<List<MusicSelectBean>>>() {
            @Override
            public void onSuccess(NetBaseInfo<List<MusicSelectBean>> result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    musicList.clear();

                    // 第一项为不使用背景音乐
                    MusicSelectBean bean = new MusicSelectBean();
                    bean.setName("无");
                    bean.setMusicUrl("");
                    musicList.add(bean);

                    // Server entries follow the empty entry, so a row's layout position equals its
                    // index in musicList, and the number shown for server item one is 1.
                    musicList.addAll(result.getData());
                    musicAdapter = new BaseQuickAdapter<MusicSelectBean, BaseViewHolder>(R.layout.dialog_select_bg_music_item, musicList) {

                        @Override
                        protected void convert(final BaseViewHolder helper, final MusicSelectBean item) {
                            // The current track shows 已使用 and any other row flagged by
                            // setShowUseBtn shows 使用; other rows hide the button. While
                            // musicSelectable is false, the current track does not force its own
                            // button on.
                            final TextView useBtn = helper.getView(R.id.bg_music_user_btn);
                            TextView musicName = helper.getView(R.id.music_name);
                            TextView musicAuthorTime = helper.getView(R.id.music_singer_time);
                            final ImageView likeImg = helper.getView(R.id.bg_music_like);
                            musicName.setText(item.getName());
                            // Author and formatted length share one line; row 0 hides this line,
                            // the like icon and the number below.
                            musicAuthorTime.setText(item.getAuthor() + "    " + CountFormatter.formatDuration(item.getLength()));
                            helper.setText(R.id.music_num_text, helper.getLayoutPosition() + "");
                            likeImg.setVisibility(View.VISIBLE);

                            // 当前使用的背景音乐显示使用按钮
                            if (item.getMusicUrl().equals(currentBgMusicUrl)) {
                                if (musicSelectable) {
                                    item.setShowUseBtn(true);
                                }
                            }

                            // 是否显示使用 按钮
                            if (item.isShowUseBtn()) {
                                useBtn.setVisibility(View.VISIBLE);
                                if (item.getMusicUrl().equals(currentBgMusicUrl)) {
                                    useBtn.setVisibility(View.VISIBLE);
                                    useBtn.setText("已使用");
                                } else {
                                    useBtn.setText("使用");
                                }
                            } else {
                                useBtn.setVisibility(View.GONE);
                            }

                            if (item.getIsLike() == 0) {
                                likeImg.setImageResource(R.mipmap.bg_music_unlike_ico);
                            } else {
                                likeImg.setImageResource(R.mipmap.bg_music_like_ico);
                            }
                            if (helper.getLayoutPosition() == 0) {
                                likeImg.setVisibility(View.GONE);
                                helper.setText(R.id.music_num_text, " ");
                                musicAuthorTime.setVisibility(View.INVISIBLE);
                            } else {
                                musicAuthorTime.setVisibility(View.VISIBLE);
                            }

                            likeImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //  喜欢 or 取消喜欢
                                    toggleLikeMusic(item, helper, musicAdapter);
                                }
                            });

                            // 使用按钮点击
                            useBtn.setOnClickListener(new View.OnClickListener() {
                                // Choosing a row switches the recording mode. An empty URL (the 无
                                // entry) picks direct MP3 recording; anything else runs
                                // initRecorder again and picks PCM with music. Any preview stops,
                                // the dialog closes and the current track can be marked again.
                                @Override
                                public void onClick(View v) {
                                    // 更新当前背景音乐
                                    currentBgMusicUrl = item.getMusicUrl();
                                    if (TextUtils.isEmpty(currentBgMusicUrl)) {
                                        // 没选择背景音乐
                                        isRecordingMp3 = true;
                                    } else {
                                        initRecorder();
                                        isRecordingMp3 = false;
                                    }

                                    LogUtils.a("currentBgMusic = " + currentBgMusicUrl + " 是否添加了背景音乐  === " + isRecordingMp3);
                                    // 记住当前音乐的 id
                                    musicId = item.getMusicId();
                                    for (int i = 0; i < musicList.size(); i++) {
                                        if (i == helper.getLayoutPosition()) {
                                            musicList.get(i).setShowUseText(true);
                                        } else {
                                            musicList.get(i).setShowUseText(true);
                                        }
                                    }
                                    if (wlMedia.isPlay()) {
                                        wlMedia.stop();
                                    }
                                    musicPopWindow.dismiss();
                                    musicSelectable = true;
                                }
                            });

                            // 条目点击，试听音乐
                            helper.getView(R.id.bg_music_main_lay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the row that is playing stops it and hides every use
                                    // button. Tapping another row plays its URL and shows the use
                                    // button only there. musicSelectable is cleared first so the
                                    // refresh does not also force the current track's button on.
                                    musicSelectable = false;
                                    if (wlMedia.isPlay() && playingMusicPosition == helper.getLayoutPosition()) {
                                        // 若再次点击正在播放的音频，停止播放音频，并更改按钮显示
                                        wlMedia.stop();
                                        for (int i = 0; i < musicList.size(); i++) {
                                            musicList.get(i).setShowUseBtn(false);
                                        }
                                    } else {
                                        // 音乐播放，展示按钮
                                        playingMusicPosition = helper.getLayoutPosition();
                                        wlMedia.setSource(item.getMusicUrl());
                                        wlMedia.next();
                                        for (int i = 0; i < musicList.size(); i++) {
                                            if (i == helper.getLayoutPosition()) {
                                                musicList.get(i).setShowUseBtn(true);
                                            } else {
                                                musicList.get(i).setShowUseBtn(false);
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    musicRecycler.setAdapter(musicAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Chooses the like or unlike endpoint from the item's isLike, with 0 meaning not liked, and
     * sends the user key and music id. Code 1 flips the flag on the entry at the row's layout
     * position and refreshes; any other code shows the server message.
     */
    private void toggleLikeMusic(final MusicSelectBean item, final BaseViewHolder helper, final BaseQuickAdapter<MusicSelectBean, BaseViewHolder> adapter) {
        String url = "";
        if (item.getIsLike() == 0) {
            url = ApiUrls.getMusicLikeUrl();
        } else {
            url = ApiUrls.getMusicCancelLikeUrl();
        }
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_KEY, SpUtils.getInstance(context).getString(RequestKeys.USER_KEY));
        params.put("musicId", item.getMusicId());
        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    if (item.getIsLike() == 0) {
                        musicList.get(helper.getLayoutPosition()).setIsLike(1);
                    } else {
                        musicList.get(helper.getLayoutPosition()).setIsLike(0);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    showMessageTip(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped whenever it exists; the recorder only in the two states checked
        // below.
        if (wlMedia != null) {
            wlMedia.stop();
        }
        // The recorder is stopped on destroy when RecordService.a() returns 1 (recording) or 2
        // (paused).
        if (recordHelper != null && (RecordService.a() == 1 || RecordService.a() == 2)) {
            recordHelper.stop();
        }

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is consumed and replaced by the exit confirmation, so leaving always goes through
        // that dialog; other keys keep default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitConfirmDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(HideFunctionEvent notifyAdapterEvent) {
        // Rebinds every page so each view reads the shared story flags again, such as function
        // layer visibility.
        pageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRecord(ErrorEvent finishRecordEvent) {
        // Any ErrorEvent closes the screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildVideoEvent(MessageEvent videoEvent) {
        // Uses the same counter as direct MP3 pages, so event-driven and direct builds share one
        // picture sequence.
        buildPageVideo(videoEvent.getMessage());
    }

    /**
     * Pairs the picture at videoBuildIndex with the given audio, writes
     * <videoFolder><index><story>_video.mp4, and advances the index. For story Tale at index 0 the
     * output is .../video/Tale/0Tale_video.mp4 and the index becomes 1. The counter, not the page
     * number, picks the picture, so pages must be built in order.
     */
    private void buildPageVideo(String pcmPath) {
        VideoComposer.composeSingleVideo(localPicPaths.get(videoBuildIndex), pcmPath, videoFolder + videoBuildIndex + storyName + "_video.mp4");
        videoBuildIndex++;
    }

    /**
     * Dropping isRecording stops music buffers being saved; the page is then mixed unless it was a
     * re-record.
     */
    private void finishPageRecording() {
        isRecording = false;
        if (!isReRecording) {
            mixCurrentPageAudio();
        } else {
            isReRecording = false;
        }
    }

    /**
     * Every page reads and writes the one shared story bean, so recording, function layer and text
     * flags apply to all pages at once and spread through notifyDataSetChanged.
     */
    private class StoryPageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count follows the image list; text images are read at the same positions, so that
            // list must be at least as long.
            return story.getImages().size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final PageViewHolder holder;
            if (convertView == null) {
                // Views are reused through the holder kept in the tag; listeners are set again on
                // every bind so they capture the current position.
                convertView = LayoutInflater.from(context).inflate(R.layout.produce_story_record_uia, null);
                holder = new PageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PageViewHolder) convertView.getTag();
            }

            jpgPaths.add(picFolder + position + storyName + ".jpg");
            // 图文戏 时的文字图片展示
            if (story.getIsShowText() == 1) {
                // With text shown the text image goes into textImg; otherwise the plain picture
                // goes into imagePlay.
                ImageLoader.loadImage(context, story.getTextImages().get(position), holder.textImg);
            } else {
                // 图文戏 没有文字里面的显示图片。
                ImageLoader.loadImage(context, story.getImages().get(position), holder.imagePlay);
            }
            // Each bind also downloads the page's text image as a bitmap and saves it compressed
            // to <picFolder><position><story>.jpg; position 0 of Tale gives 0Tale.jpg.
            Glide.with((Context) context).asBitmap().load(story.getTextImages().get(position)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                    LogUtils2.log("当前的 position === " + position);
                    DownloadUtil.saveCompressedBitmap(context, resource, picFolder + position + storyName + ".jpg");
                }
            });

            // While recording, the start, text toggle and music buttons hide, the again button
            // shows, and manual flipping is turned off with setmIsFlippingEnabled(false).
            if (story.isRecording()) {
                holder.startBtn.setVisibility(View.GONE);
                holder.againLay.setVisibility(View.VISIBLE);
                holder.textToggleImg.setVisibility(View.GONE);
                holder.musicImg.setVisibility(View.GONE);
                // 禁止翻页
                flipView.setmIsFlippingEnabled(false);
            } else {
                holder.startBtn.setVisibility(View.VISIBLE);
                holder.againLay.setVisibility(View.GONE);
                holder.textToggleImg.setVisibility(View.VISIBLE);
                holder.musicImg.setVisibility(View.VISIBLE);
                flipView.setmIsFlippingEnabled(true);
            }

            // A hidden function layer also hides the again button, overriding the branch above; a
            // shown layer brings the again button back once recording has started.
            if (story.isVisibleFunctionLay()) {
                if (isRecordingStarted) {
                    holder.againLay.setVisibility(View.VISIBLE);
                }

                holder.functionLay.setVisibility(View.VISIBLE);
            } else {
                holder.functionLay.setVisibility(View.GONE);
                holder.againLay.setVisibility(View.GONE);
            }

            // The label is one-based, so position 0 of 5 shows 1 / 5. The next button stays hidden
            // on the last page and before recording starts.
            holder.pageNumText.setText((position + 1) + " / " + story.getImages().size());
            if (position + 1 == story.getImages().size()) {
                holder.nextPageBtn.setVisibility(View.GONE);
            } else if (isRecordingStarted) {
                holder.nextPageBtn.setVisibility(View.VISIBLE);
            } else {
                holder.nextPageBtn.setVisibility(View.GONE);
            }

            if (story.getIsShowText() == 1) {
                // 1显示,0 不显示
                holder.textImg.setVisibility(View.VISIBLE);
                holder.textToggleImg.setImageResource(R.mipmap.produce_show_text);
            } else {
                holder.textImg.setVisibility(View.GONE);
                holder.textToggleImg.setImageResource(R.mipmap.produce_dismiss_text);
            }

            if (story.isVisibleFunctionLay()) {
                holder.functionLay.setVisibility(View.VISIBLE);
                // 如果点击过录制按钮，需要3秒后再消失
                if (hasRecordClicked) {
                    TimerHelper.cancelVisibilityTimer(3000, story).start();
                }
            } else {
                holder.functionLay.setVisibility(View.GONE);
            }

            // A single tap toggles the shared function layer for every page. Left-side slides
            // change window brightness and right-side slides change music volume.
            holder.imagePlay.setControlStateListener(new GestureImageView.DirectionControlListener() {
                @Override
                public void longClick() {

                }

                @Override
                public void singleClick() {
                    if (holder.functionLay.getVisibility() == View.VISIBLE) {
                        story.setVisibleFunctionLay(false);
                    } else {
                        story.setVisibleFunctionLay(true);
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void doubleClick() {

                }

                @Override
                public void upSlide() {

                }

                @Override
                public void downSlide() {

                }

                @Override
                public void leftSlide() {

                }

                @Override
                public void rightSlide() {

                }

                @Override
                public void leftUpSlide(float nowY) {
                    // Brightness uses the 0 to 255 scale. Each callback raises it by one, so 100
                    // becomes 101; at 255 it is held at the maximum.
                    settingProgress.setMax(255);
                    int currentAppBrightness = com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness(getWindow());
                    if (currentAppBrightness < 255) {
                        if (settingLayout.getVisibility() == View.GONE) {
                            settingLayout.setVisibility(View.VISIBLE);
                        }
                        settingIcon.setBackgroundResource(R.mipmap.brightness_light_ico);
                        // 亮度每次增加1
                        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(getWindow(), currentAppBrightness + 1);
                        settingProgress.setProgress(com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness(getWindow()));
                    } else {
                        settingProgress.setProgress(255);
                        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(getWindow(), 255);
                    }
                    // 调用工具类两秒后隐藏
                    TimerHelper.cancelHideTimer(2000, settingLayout).start();
                }

                @Override
                public void leftDownSlide(float nowY) {
                    // Each callback lowers brightness by one down to 0; at 0 the dim icon is
                    // shown.
                    settingProgress.setMax(255);
                    int currentAppBrightness = com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness(getWindow());
                    if (currentAppBrightness > 0) {
                        if (settingLayout.getVisibility() == View.GONE) {
                            settingLayout.setVisibility(View.VISIBLE);
                        }
                        settingIcon.setBackgroundResource(R.mipmap.brightness_light_ico);
                        // 亮度每次减少1
                        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(getWindow(), currentAppBrightness - 1);
                        settingProgress.setProgress(com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness(getWindow()));
                    } else {
                        settingProgress.setProgress(0);
                        settingIcon.setBackgroundResource(R.mipmap.brightness_ico);
                        com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness(getWindow(), 0);
                    }
                    // 调用工具类两秒后隐藏
                    TimerHelper.cancelHideTimer(2000, settingLayout).start();
                }

                @Override
                public void rightUpSlide(float nowY) {
                    // Works only with music selected and a player present. Each callback adds one
                    // to the player's volume and stores it in volume, which later starts and
                    // resumes reuse.
                    if (!TextUtils.isEmpty(currentBgMusicUrl) && wlMedia != null) {
                        int currentVolume = wlMedia.getVolume();
                        currentVolume += 1;
                        if (settingLayout.getVisibility() == View.GONE) {
                            settingLayout.setVisibility(View.VISIBLE);
                        }
                        volume = currentVolume;
                        settingIcon.setBackgroundResource(R.mipmap.volume_ico);
                        settingProgress.setMax(100);
                        settingProgress.setProgress(volume);
                        wlMedia.setVolume(volume, true);
                        // 调用工具类两秒后隐藏
                        TimerHelper.cancelHideTimer(2000, settingLayout).start();
                    }
                }

                @Override
                public void rightDownSlide(float nowY) {
                    // Lowers volume by one but not below 0, so 1 becomes 0 and shows the mute
                    // icon; with no music selected the gesture is ignored.
                    int currentVolume;
                    if (TextUtils.isEmpty(currentBgMusicUrl)) {
                        return;
                    } else {
                        currentVolume = wlMedia.getVolume();
                        if (currentVolume > 0) {
                            --currentVolume;
                        }
                    }
                    if (settingLayout.getVisibility() == View.GONE) {
                        settingLayout.setVisibility(View.VISIBLE);
                    }
                    if (currentVolume == 0) {
                        settingIcon.setBackgroundResource(R.mipmap.volume_no_ico);
                    } else {
                        settingIcon.setBackgroundResource(R.mipmap.volume_ico);
                    }

                    volume = currentVolume;
                    settingProgress.setMax(100);
                    settingProgress.setProgress(volume);
                    wlMedia.setVolume(volume, true);
                    // 调用工具类两秒后隐藏
                    TimerHelper.cancelHideTimer(2000, settingLayout).start();
                }
            });

            // One listener serves every page button, switching on the clicked view id; position is
            // the page this view was bound for.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    switch (v.getId()) {
                        case R.id.audio_back:
                            showExitConfirmDialog();
                            break;
                        case R.id.record_start_btn:
                        case R.id.record_again_lay:

                            // Marks a re-record so finishPageRecording skips mixing the
                            // interrupted page.
                            if (v.getId() == R.id.record_again_lay) {
                                isReRecording = true;
                            }

                            hasRecordClicked = true;
                            // Only the first start calls flipView.a(0); later starts stay on the
                            // current page.
                            if (!isRecordingStarted) {
                                flipView.a(0);
                            }

                            isRecordingStarted = true;
                            story.setRecording(true);
                            notifyDataSetChanged();

                            // The mode follows the chosen music at each start: an empty URL means
                            // MP3 recording, anything else PCM with music.
                            if (TextUtils.isEmpty(currentBgMusicUrl)) {
                                // 没选择背景音乐
                                isRecordingMp3 = true;
                            } else {
                                isRecordingMp3 = false;
                            }

                            // When RecordService.a() returns 1 the click offers to redo the
                            // current page instead of starting. Otherwise recording starts, after
                            // the tips dialog unless that was turned off.
                            if (RecordService.a() == 1) {
                                PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_landspace_normal_lay, new CommonPopWindow.ViewClickListener() {
                                    @Override
                                    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                                    }

                                    @Override
                                    public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {
                                        TextView hintText = view.findViewById(R.id.text_content);
                                        TextView determineBtn = view.findViewById(R.id.dialog_del_text);
                                        TextView cancelBtn = view.findViewById(R.id.dialog_cancel_text);
                                        hintText.setText("是否对当前页进行重新录制？");
                                        determineBtn.setText("确定");
                                        // This step runs as soon as the dialog is built, before
                                        // any button is tapped. In PCM mode recordHelper.d() is
                                        // called, the music pauses and the page is finished, mixed
                                        // unless isReRecording is set. In MP3 mode
                                        // RecordController.pause() is called.
                                        if (!isRecordingMp3) {
                                            recordHelper.d();
                                            wlMedia.pause();
                                            finishPageRecording();
                                        } else {
                                            RecordController.pause();
                                        }
                                        determineBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // Confirm discards the page: recording stops, the
                                                // file named by RecordService.a is deleted and
                                                // recording restarts under the same name. In PCM
                                                // mode the music seeks back to playedTime, the
                                                // position stored when the page began.
                                                if (!isRecordingMp3) {
                                                    recordHelper.stop();
                                                } else {
                                                    RecordController.stopRecording();
                                                }

                                                FileUtil.deleteFile(RecordService.a);
                                                FileUtil.deleteFile(RecordService.a);
                                                if (!isRecordingMp3) {
                                                    isRecording = true;
                                                    recordHelper.a(RecordService.a);
                                                    wlMedia.seek(playedTime); // 定位到指定时间再播放
                                                    wlMedia.resume();
                                                } else {
                                                    RecordController.startRecording(recordHelper, RecordService.a);
                                                }
                                                popupWindow.dismiss();
                                            }
                                        });

                                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                // Cancel keeps the same page. In PCM mode
                                                // isRecording is raised again so music is captured,
                                                // the music resumes and recordHelper.c() is called;
                                                // in MP3 mode RecordController resumes.
                                                if (!isRecordingMp3) {
                                                    isRecording = true;
                                                    wlMedia.resume();
                                                    recordHelper.c();
                                                } else {
                                                    RecordController.resume();
                                                }
                                                popupWindow.dismiss();
                                            }
                                        });
                                    }
                                }, true, false);
                            } else {
                                // 是否展示提示语
                                if (!SpUtils.getBoolean("isNotAgain")) {
                                    // The isNotAgain preference decides whether the tips dialog
                                    // comes first; both routes then start recording the same way.
                                    PopupHelper.showCenterPopupSized(context, contentView, R.layout.dialog_record_tips_lay, new CommonPopWindow.ViewClickListener() {
                                        @Override
                                        public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                                        }

                                        @Override
                                        public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {
                                            TextView knowBtn = view.findViewById(R.id.tips_ok_btn);
                                            final ImageView imageAgain = view.findViewById(R.id.tips_ico);
                                            LinearLayout imageLay = view.findViewById(R.id.tips_again_btn);
                                            imageLay.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Each tap flips isNotAgain and its icon, so the
                                                    // choice applies from the next start.
                                                    if (!SpUtils.getBoolean("isNotAgain")) {
                                                        imageAgain.setBackgroundResource(R.mipmap.again_tips_yes);
                                                        SpUtils.getInstance(context);
                                                        SpUtils.putBoolean("isNotAgain", true);
                                                    } else {
                                                        imageAgain.setBackgroundResource(R.mipmap.again_tips_no);
                                                        SpUtils.getInstance(context);
                                                        SpUtils.putBoolean("isNotAgain", false);
                                                    }

                                                }
                                            });


                                            knowBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(final View v) {
                                                    // isRecording is raised so music PCM is captured. In
                                                    // PCM mode the recorder and the music start together
                                                    // at the stored volume; in MP3 mode RecordController
                                                    // starts the file.
                                                    holder.textToggleImg.setVisibility(View.INVISIBLE);
                                                    isRecording = true;
                                                    if (!isRecordingMp3) {
                                                        recordHelper.a(RecordService.a);
                                                        wlMedia.setVolume(volume, true);
                                                        wlMedia.setSource(currentBgMusicUrl);
                                                        wlMedia.next();
                                                    } else {
                                                        RecordController.startRecording(recordHelper, RecordService.a);
                                                    }
                                                    popupWindow.dismiss();
                                                }
                                            });
                                        }
                                    }, true, false, true);
                                } else {
                                    // Same start sequence as the tips dialog's confirm button.
                                    holder.textToggleImg.setVisibility(View.INVISIBLE);
                                    // 点击状态更改 - 为真正开始录制音频
                                    isRecording = true;

                                    // 判断开始录制 pcm 还是 mp3
                                    if (!isRecordingMp3) {
                                        recordHelper.a(RecordService.a);
                                        wlMedia.setVolume(volume, true);
                                        wlMedia.setSource(currentBgMusicUrl);
                                        wlMedia.next();
                                    } else {
                                        RecordController.startRecording(recordHelper, RecordService.a);
                                    }
                                }
                            }

                            break;
                        case R.id.record_next_page_btn:
                            // The first click enables flip-listener work for all later flips. In
                            // PCM mode a click within 1000 ms of the previous click is ignored, as
                            // is a click when the music file check fails. The time is stored even
                            // for ignored clicks, so two clicks 600 ms and then 800 ms apart are
                            // both ignored.
                            isPageFlip = true;
                            if (AudioPlayState.isPlaying) {
                                AudioPlayState.isPlaying = false;
                            }
                            // 防止快速点击；背景音乐 pcm 文件不存在时不翻页
                            long nextClickTime = System.currentTimeMillis();
                            if (!isRecordingMp3) {
                                if (com.zlw.main.recorderlib.a.c.a(musicPcmPath) && nextClickTime - lastNextClickTime > 1000) {
                                    // Only a running recording is closed: the music pauses, the
                                    // recorder stops and the page is mixed before moving to
                                    // position + 1.
                                    if (RecordService.a() == 1) {
                                        wlMedia.pause();
                                        recordHelper.stop();
                                        finishPageRecording();
                                    }
                                    flipView.b(position + 1);
                                }
                            } else {
                                // MP3 mode has no timing guard: a running recording is stopped,
                                // and its file under pcmFolder is added to mp3Paths and made into
                                // a page video before the flip.
                                if (RecordService.a() == 1) {
                                    RecordController.stopRecording();
                                    mp3Paths.add(pcmFolder + RecordService.a);
                                    buildPageVideo(pcmFolder + RecordService.a);
                                }
                                flipView.b(position + 1);
                            }
                            lastNextClickTime = nextClickTime;
                            break;
                        case R.id.record_music_img:
                            // The dialog raises the player volume to 100 for previews and loads
                            // the list into its RecyclerView. Closing stops any preview and lets
                            // the current track be marked again.
                            PopupHelper.showBottomPopupFocusable(context, holder.startBtn, R.layout.dialog_select_bg_music, new CommonPopWindow.ViewClickListener() {
                                @Override
                                public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                                }

                                @Override
                                public void getDialogChildView(final PopupWindow popupWindow, final View view, int layoutResId) {
                                    musicPopWindow = popupWindow;
                                    wlMedia.setVolume(100, true);
                                    ImageView closeBtn = view.findViewById(R.id.bg_music_close_dialog);
                                    RecyclerView musicRecycler = view.findViewById(R.id.bg_music_recycler);
                                    musicRecycler.setLayoutManager(new LinearLayoutManager(context));

                                    loadMusicList(musicRecycler);
                                    closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            if (wlMedia.isPlay()) {
                                                wlMedia.stop();
                                            }
                                            musicPopWindow.dismiss();
                                            musicSelectable = true;
                                        }
                                    });
                                }
                            }, true, false);
                            break;
                        case R.id.record_text_img:
                            // Toggles text for every page through the shared bean and keeps
                            // showText equal to it for the release screen.
                            if (story.getIsShowText() == 1) {
                                showText = 0;
                                story.setIsShowText(0);
                            } else {
                                showText = 1;
                                story.setIsShowText(1);
                            }
                            notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            };

            holder.audioBack.setOnClickListener(clickListener);
            holder.musicImg.setOnClickListener(clickListener);
            holder.textToggleImg.setOnClickListener(clickListener);
            holder.startBtn.setOnClickListener(clickListener);
            holder.againLay.setOnClickListener(clickListener);
            holder.nextPageBtn.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Looks up the page controls once per inflated view and sizes the picture, text, function
         * and main layers to one centred box.
         */
        private class PageViewHolder {
            private ImageView musicImg;
            private ImageView startBtn;
            private FrameLayout functionLay;
            private GestureImageView imagePlay;
            private FrameLayout mainLay;
            private TextView pageNumText;
            private ImageView textImg;
            private ImageView audioBack;
            private ImageView textToggleImg;
            private ImageView nextPageBtn;
            private ImageView againLay;

            public PageViewHolder(View rootView) {
                musicImg = rootView.findViewById(R.id.record_music_img);
                startBtn = rootView.findViewById(R.id.record_start_btn);
                imagePlay = rootView.findViewById(R.id.image_play);
                textImg = rootView.findViewById(R.id.image_text);
                audioBack = rootView.findViewById(R.id.audio_back);
                textToggleImg = rootView.findViewById(R.id.record_text_img);
                functionLay = rootView.findViewById(R.id.record_function_lay);
                mainLay = rootView.findViewById(R.id.main_lay);
                pageNumText = rootView.findViewById(R.id.audio_page_num);
                nextPageBtn = rootView.findViewById(R.id.record_next_page_btn);
                againLay = rootView.findViewById(R.id.record_again_lay);

                // 按屏幕比例重新计算控件的宽高 16:9 或 18:9
                int width = ScreenUtils.getScreenWidth(context);
                // The box keeps the screen height and derives the width from the width-to-height
                // ratio. A 1920x1080 screen gives 1, so the width becomes 16 * 1080 / 9 = 1920; a
                // 2160x1080 screen gives 2, so the width becomes 18 * 1080 / 9 = 2160.
                int height = ScreenUtils.getScreenHeight(context);
                float scale = width / height;
                // 2.0 或者大于 2.0
                if (scale == 2) {
                    width = 18 * height / 9;
                } else if (scale > 2) {
                    width = 18 * height / 9;
                } else if (scale < 2) {
                    width = 16 * height / 9;
                }
                // One params object is shared by all four layers, so they stay the same size and
                // centred together.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                layoutParams.gravity = Gravity.CENTER;
                imagePlay.setLayoutParams(layoutParams);
                textImg.setLayoutParams(layoutParams);
                // 前端布局
                functionLay.setLayoutParams(layoutParams);
                // 最外端布局
                mainLay.setLayoutParams(layoutParams);
            }
        }
    }
}
