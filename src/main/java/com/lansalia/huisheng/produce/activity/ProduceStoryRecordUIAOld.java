/*
 * Lets the user narrate a picture story page by page over a flipping view, optionally with a
 * chosen background track, and then hands the per-page audio and video settings to the release
 * screen. initData reads the story id and local picture paths from the intent, sets up the WlMedia
 * player and the recorder, and requests the story details; only a successful reply installs the
 * page adapter and the flip listener. The page buttons and the flip listener share mutable state:
 * pageNumber, the file name in RecordService.a, noBgMusic, isRecordingPcm, recordAgain and the
 * growing mp3Paths list. With no background track, each page is recorded under a .mp3 name and
 * composed into a video segment at once. With a track, the player's PCM output is appended to a
 * per-page file while the voice is recorded, and the two are mixed natively and converted to MP3
 * when the page ends. On the last page, releaseReady is set so that the next buildVideo call opens
 * the release screen.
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
 * Keeps its state in instance fields, so each recording session is one activity; "record again"
 * starts a fresh instance instead of resetting these fields.
 */
public class ProduceStoryRecordUIAOld extends BaseActivity {

    static {
        // mixPcm is a native method, so the library is loaded when the class is initialised,
        // before any instance can call it.
        System.loadLibrary("native-lib");
    }

    // Mixes two PCM files into outFilePath.
    public native void mixPcm(String mainFilePath, String likeFilePath, String outFilePath);

    /**
     * Static, so it is shared across instances; it is set when the story details arrive and is the
     * folder for the page JPEGs saved in getView.
     */
    private static String picSaveDir;
    private StoryDetailsBean storyDetails;
    private WlMedia wlMedia;
    /**
     * Limits the error listener to one reload of bgMusicUrl; the prepared listener clears it
     * again.
     */
    private boolean retriedAfterError = false;
    private ImageView settingIcon;
    private LinearLayout settingMainLay;
    private ProgressBar settingProgress, recordProgressBar;
    /**
     * currentPcmPath is the background PCM file for the current page, "huisheng_music" plus
     * pageNumber plus ".pcm", and is rebuilt on every counted page flip.
     */
    private String currentPcmPath, downPicBaseDir = StoragePaths.rootPath + "/down/pic/";
    private int flipPosition = 0;
    private com.zlw.main.recorderlib.a_2 recordHelper;
    /**
     * storyVideoDir becomes videoDir plus the story name plus "/" once details load, and holds the
     * per-page video segments.
     */
    private String pcmDir, videoDir = StoragePaths.rootPath + "/video/", storyVideoDir;
    private List<String> localPicPathList;
    private FlipView flipView;
    /**
     * Indexes localPicPathList for the next video segment and is part of its file name; it goes up
     * by one per segment and is reset to 0 after the release screen is launched.
     */
    private int videoBuildCount = 0;
    private PopupWindow bgMusicPopWindow;
    /**
     * Layout position of the row whose preview is playing, so that a second tap on the same row
     * stops the preview instead of restarting it.
     */
    private int playingMusicPosition;

    private final String recordPcmDir = StoragePaths.rootPath + "/record/pcm/";
    private List<byte[]> pcmChunks = new ArrayList<>();

    /**
     * Time of the last next-page tap, used for the 1000 ms guard on the background-music path.
     */
    private long lastNextClickTime = 0;
    /**
     * While true, the music list marks the row whose URL equals bgMusicUrl with its use button;
     * tapping a row to preview it sets this to false.
     */
    private boolean bgMusicSelected = true;
    private List<MusicSelectBean> musicList = new ArrayList<>();
    private BaseQuickAdapter<MusicSelectBean, BaseViewHolder> musicAdapter;
    private List<String> imageUrls = new ArrayList<>();

    /**
     * Mirrors storyDetails' isShowText (1 shows text images, 0 plain images) and is passed to the
     * release screen as "isShowText".
     */
    private int showTextFlag = 1;
    /**
     * 1-based page number: flip position 0 is page 1. It appears in both the voice and the
     * background PCM file names.
     */
    private int pageNumber = 1;
    /**
     * An empty string means no background track; the start button derives noBgMusic from this
     * value.
     */
    private String bgMusicUrl = "";

    private final String videoSuffix = ".mp4";

    /**
     * Player volume used while recording; the music picker raises it to 100 for previews.
     */
    private int volume = 20;
    /**
     * Player time captured at the first time-info callback after a page flip, so a re-record can
     * seek the background track back to where the page began.
     */
    private double seekPosition = 0;
    /**
     * Set on each counted page flip and cleared by the time-info callback once it has stored
     * seekPosition.
     */
    private boolean pendingSeek = false;
    /**
     * Gates the PCM data callback and the loop-on-complete callback; resetRecordState and the exit
     * dialog clear it.
     */
    private boolean isRecordingPcm = false;
    /**
     * Set when the last page is reached; buildVideo does nothing until it is true and clears it
     * before launching the release screen.
     */
    private boolean releaseReady = false;
    /**
     * True after the first start tap; until then getView hides the next-page button and the first
     * tap also calls flipView.a(0).
     */
    private boolean recordStarted = false;
    /**
     * The flip listener ignores flips until the next-page button has been tapped at least once.
     */
    private boolean nextPageClicked = false;
    /**
     * Decides which recording path runs: true uses RecordController with .mp3 names, false uses
     * recordHelper together with the background PCM capture.
     */
    private boolean noBgMusic = true;

    private String storyName;
    private int storyId, musicId;
    private boolean animationEnabled = false;
    private PageAdapter pageAdapter;
    private int pendingPage = 0;

    /**
     * Set by the re-record button so that the next resetRecordState skips mixing once and then
     * clears the flag.
     */
    private boolean recordAgain = false;

    /**
     * Page audio files in the order they finish, passed to the release screen as "pathList"; both
     * recording paths append to it.
     */
    private List<String> mp3Paths = new ArrayList<>();
    private List<String> jpgPaths = new ArrayList<>();


    @Override
    public int getLayoutId() {
        // The window flags are set here because getLayoutId runs during activity setup;
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initWindow();
        // Registers this instance with the app-wide activity stack.
        ActivityStack.getInstance().addActivity(ProduceStoryRecordUIAOld.this);
        return R.layout.play_uia;
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        flipView = (FlipView) findViewById(R.id.flip_view);
        settingMainLay = (LinearLayout) findViewById(R.id.setting_main_lay);
        settingIcon = (ImageView) findViewById(R.id.setting_ico);
        settingProgress = (ProgressBar) findViewById(R.id.setting_progress);
        recordProgressBar = (ProgressBar) findViewById(R.id.record_progress_bar);
        // The settings panel starts hidden and nothing in this class shows it again.
        settingMainLay.setVisibility(View.GONE);

        ScreenUtils.setFullScreen(this);
    }

    @Override
    public void initData() {
        bgMusicUrl = "";
        // Defaults to -1 when the intent has no "id"; that value is then sent as resourceId.
        storyId = getIntent().getIntExtra("id", -1);
        localPicPathList = getIntent().getStringArrayListExtra("localPicPathList");
        pcmDir = StoragePaths.rootPath + "/record/pcm/";
        // Creates the PCM folder when the b_2.a check on it returns false.
        if (!com.zlw.main.recorderlib.a.b_2.a(pcmDir)) {
            FileUtil.createDir(pcmDir);
        }

        // Player and recorder are prepared before the request is sent, because the flip listener
        // and page buttons installed by the response use both.
        initPlayer();
        initRecorder();
        loadStoryDetails();
    }

    private void initPlayer() {
        // The null check keeps later calls from creating a second player and registering the
        // callbacks twice.
        if (wlMedia == null) {
            wlMedia = new WlMedia();
            // Audio-only playback at 44100 Hz matches the 44100 Hz stereo 16-bit input set in
            // initRecorder, and both streams end up as the two inputs of mixPcm.
            wlMedia.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
            wlMedia.setMute(WlMute.MUTE_CENTER);
            wlMedia.setShowPcm(true);
            wlMedia.setVolume(20, true);
            wlMedia.setPitch(1.0f);
            wlMedia.setSpeed(1.0f);
            wlMedia.setSampleRate(WlSampleRate.SAMPLE_RATE_44100);
            // Every setSource plus next call in this class relies on this callback to actually
            // start playback once the source is prepared.
            wlMedia.setOnPreparedListener(new com.ywl5320.wlmedia.b.f() {
                @Override
                public void a() {
                    retriedAfterError = false;
                    wlMedia.start();
                }
            });
            wlMedia.setOnErrorListener(new com.ywl5320.wlmedia.b.c() {
                @Override
                public void a(int i, String s) {
                    // On a playback error the background source is set again and restarted once,
                    // until it prepares again, instead of surfacing the error.
                    if (!retriedAfterError) {
                        retriedAfterError = true;
                        wlMedia.setSource(bgMusicUrl);
                        wlMedia.next();
                    }
                }
            });
            wlMedia.setOnLoadListener(new com.ywl5320.wlmedia.b.d() {
                @Override
                public void a(boolean b) {

                }
            });
            // Only the first time update after pendingSeek is set is stored, which gives the start
            // time of the current page.
            wlMedia.setOnTimeInfoListener(new h() {
                @Override
                public void a(double v) {
                    if (pendingSeek) {
                        seekPosition = v;
                        pendingSeek = false;
                    }
                }
            });

            // Only the registration happens on the new thread; the callback reads pageNumber each
            // time it runs, so data that arrives after a flip goes into the next page's file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    wlMedia.setOnPcmDataListener(new com.ywl5320.wlmedia.b.e() {
                        @Override
                        public void a(int samplesize, byte[] data) {
                            if (isRecordingPcm) {
                                // The player's decoded output is appended to
                                // huisheng_music<pageNumber>.pcm, the file currentPcmPath names
                                // for that page.
                                BookSoundFiles.writeBytes(data, StoragePaths.rootPath + "/record/pcm/", "huisheng_music" + pageNumber + ".pcm", true, false);
                            }
                        }

                        @Override
                        public void a(int i, int i1, int i2) {

                        }
                    });
                }
            }).start();

            // While a page is being recorded, the finished track is loaded again so the background
            // plays as long as the narration lasts.
            wlMedia.setOnCompleteListener(new com.ywl5320.wlmedia.b.a_2() {
                @Override
                public void a() {
                    if (isRecordingPcm) {
                        wlMedia.setSource(bgMusicUrl);
                        wlMedia.next();
                    }
                }
            });
        }
    }

    /**
     * Also run again each time a non-empty background track is chosen, which registers the
     * recorder listeners once more.
     */
    private void initRecorder() {
        recordHelper = com.zlw.main.recorderlib.a_2.a();
        // Each setting below reads the current config through e(), changes one field and passes it
        // back through a(...).
        recordHelper.a(BaseApp.getInstance(), false);
        recordHelper.a(RecordConfig.RecordFormat.PCM);
        recordHelper.a(recordHelper.e().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
        recordHelper.a(recordHelper.e().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordHelper.a(recordHelper.e().setSampleRate(44100));
        // The output folder is handed to the recorder only when the b_2.a check passes; otherwise
        // the failure is logged and the recorder keeps its previous folder.
        if (com.zlw.main.recorderlib.a.b_2.a(StoragePaths.rootPath + "/record/pcm/")) {
            pcmDir = StoragePaths.rootPath + "/record/pcm/";
            recordHelper.b(pcmDir);
        } else {
            LogUtils2.d("创建文件夹失败");
        }
        initRecordListeners();
    }

    private void initRecordListeners() {
        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.e() {
            @Override
            public void a(RecordHelper.RecordState state) {
                switch (state) {
                    default:
                        break;
                }
            }

            @Override
            public void a(String message) {
            }
        });
        recordHelper.a(new com.zlw.main.recorderlib.recorder.a.d() {
            @Override
            public void a(int volume) {
                // The progress bar is shown on the first level callback and then tracks each
                // reported level.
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
     * Clearing isRecordingPcm first stops the PCM callback from appending more background audio to
     * the page file before it is mixed.
     */
    private void resetRecordState() {
        isRecordingPcm = false;
        if (!recordAgain) {
            mixCurrentRecord();
        } else {
            recordAgain = false;
        }
    }

    private void mixCurrentRecord() {
        // The path that RecordService.b returns for the current file name is the first mix input,
        // and the page's background PCM is the second; mainFilePath only supplies the output name.
        String subFilePath = RecordService.b(RecordService.a);
        String mainFilePath = pcmDir + storyDetails.getStoryName() + "_" + pageNumber + ".mp3";
        mixAndEncode(subFilePath, currentPcmPath, mainFilePath);
    }

    private void mixAndEncode(String subFilePath, String likeFilePath, String mainFilePath) {
        // Drops the four-character extension: ".../Cat_3.mp3" gives ".../Cat_3_VS", so the results
        // are Cat_3_VS.pcm and Cat_3_VS.mp3.
        String outFilePath = mainFilePath.substring(0, mainFilePath.length() - 4) + "_VS";
        String outFilePathPcm = outFilePath + ".pcm";
        String outFilePathMp3 = outFilePath + ".mp3";
        mixPcm(subFilePath, likeFilePath, outFilePathPcm);
        Mp3ConvertHelper.convertPcmToMp3(outFilePathPcm, outFilePathMp3);
        // The MP3 is appended before buildVideo runs, so on the last page the release screen
        // receives every page's audio.
        mp3Paths.add(outFilePathMp3);
        buildVideo();
    }

    private void buildVideo() {
        if (releaseReady) {

            // The video size comes from the first local picture; index 0 must exist.
            int[] videoSize = VideoComposer.getImageSize(localPicPathList.get(0));
            // The current time in milliseconds is added to both output names, so repeated releases
            // of one story get different file names.
            String outFilePath = StoragePaths.rootPath + "/down/story/" + storyName + System.currentTimeMillis() + videoSuffix;
            int videoWith = videoSize[0];
            int videoHeight = videoSize[1];
            String deleteFolder = videoDir;
            String waterMarkFilePath = StoragePaths.rootPath + "/down/" + storyName + System.currentTimeMillis() + videoSuffix;
            String waterMarkImg = VideoComposer.WATERMARK_PATH;
            Pic2VideoBean pic2VideoBean = new Pic2VideoBean();
            pic2VideoBean.setOutFilePath(outFilePath);
            pic2VideoBean.setVideoWith(videoWith);
            pic2VideoBean.setVideoHeight(videoHeight);
            pic2VideoBean.setDeleteFolder(deleteFolder);
            pic2VideoBean.setWaterMarkFilePath(waterMarkFilePath);
            pic2VideoBean.setWaterMarkImg(waterMarkImg);

            // Cleared before startActivity so a later call, such as another mix, cannot open the
            // release screen a second time.
            releaseReady = false;
            Intent intent = new Intent(context, ProduceReleaseUIA.class);
            intent.putExtra("bean", storyDetails);
            // Passed as Serializable; the receiver gets the page audio paths in recording order.
            intent.putExtra("pathList", (Serializable) mp3Paths);
            intent.putExtra("sourceId", storyId);
            intent.putExtra("musicId", musicId);
            intent.putExtra("isShowText", showTextFlag);
            intent.putExtra("pic2VideoBean", pic2VideoBean);
            startActivity(intent);
            // Reset so that segment numbering starts from the first picture again.
            videoBuildCount = 0;
        }
    }

    private void loadStoryDetails() {
        Map<String, Object> params = new HashMap<>();
        // storyId goes out as "resourceId"; it is -1 when the intent had no id.
        params.put("resourceId", storyId);
        AlXutil.Post(ApiUrls.getSourceDetailPageUrl(), params, new AlRequestCallBack<NetBaseInfo<StoryDetailsBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleStoryResponse((NetBaseInfo<StoryDetailsBean>) result);
            }

            public void handleStoryResponse(NetBaseInfo<StoryDetailsBean> result) {
                super.onSuccess(result);
                // Only code 1 is handled; any other reply leaves the adapter unset, so no page or
                // button appears.
                if (result.getCode() == 1) {
                    storyDetails = result.getData();
                    storyName = storyDetails.getStoryName();
                    imageUrls.addAll(result.getData().getImages());

                    storyVideoDir = videoDir + storyName + "/";
                    picSaveDir = downPicBaseDir + storyDetails.getStoryName() + "/";
                    FileUtil.createDir(picSaveDir);
                    FileUtil.createDir(storyVideoDir);

                    // Page 1 paths are set here because the flip listener only updates them for
                    // later pages.
                    currentPcmPath = StoragePaths.rootPath + "/record/pcm/huisheng_music" + pageNumber + ".pcm";
                    // The extension follows the noBgMusic value at this moment; the start button
                    // recomputes noBgMusic later but keeps this name for page 1.
                    if (!noBgMusic) {
                        RecordService.a = storyDetails.getStoryName() + "_" + pageNumber + ".pcm";
                    } else {
                        RecordService.a = storyDetails.getStoryName() + "_" + pageNumber + ".mp3";
                    }

                    if (pageAdapter == null) {
                        pageAdapter = new PageAdapter();
                    }
                    flipView.setAdapter(pageAdapter);
                    flipView.setOnFlipListener(new FlipView.OnFlipListener() {
                        @Override
                        public void onFlippedToPage(FlipView flipView, int position, long id) {
                            // flipPosition is updated on every flip, including flips before any
                            // next-page tap.
                            flipPosition = position;

                            LogUtils2.d("现在的页数是  == " + flipPosition);

                            if (nextPageClicked) {
                                // A flip to position 2 makes this page 3, with background file
                                // huisheng_music3.pcm and the voice file name Story_3.
                                pageNumber = position + 1;
                                currentPcmPath = StoragePaths.rootPath + "/record/pcm/huisheng_music" + pageNumber + ".pcm";
                                // Asks the time-info callback to record where this page starts,
                                // and resumes the background capture for the new page file.
                                pendingSeek = true;
                                isRecordingPcm = true;

                                if (!noBgMusic) {
                                    // On the background path, the next page is resumed only if the
                                    // player is still playing; otherwise neither the voice
                                    // recorder nor the track is restarted here.
                                    if (wlMedia != null && wlMedia.isPlay()) {
                                        RecordService.a = storyDetails.getStoryName() + "_" + pageNumber + ".pcm";
                                        recordHelper.a(RecordService.a);
                                        wlMedia.setVolume(volume, true);
                                        wlMedia.resume();
                                    }
                                } else {
                                    RecordService.a = storyDetails.getStoryName() + "_" + pageNumber + ".mp3";
                                    RecordController.startRecording(recordHelper, RecordService.a);
                                }

                                // With 5 images, position 4 is the last page: releaseReady is set
                                // and the release or record-again popup appears.
                                if (position == (storyDetails.getImages().size() - 1)) {
                                    releaseReady = true;
                                    PopupHelper.showCenterPopupSized(context, contentView, R.layout.produce_last_show_lay, new CommonPopWindow.ViewClickListener() {
                                        @Override
                                        public void getDialogChildView(PopupWindow window, View view, int windowWidth) {
                                            LinearLayout releaseBtn = (LinearLayout) view.findViewById(R.id.release_btn);
                                            LinearLayout recordAgainBtn = (LinearLayout) view.findViewById(R.id.record_again_btn);

                                            releaseBtn.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // On the background path, resetRecordState mixes the
                                                    // last page and then calls buildVideo, which sees
                                                    // releaseReady and launches the release screen.
                                                    if (!noBgMusic) {
                                                        recordHelper.stop();
                                                        wlMedia.pause();
                                                        resetRecordState();
                                                    } else {
                                                        RecordController.stopRecording();
                                                        // On the plain path, the last page's file is added,
                                                        // composed into a segment and handed straight to
                                                        // buildVideo.
                                                        mp3Paths.add(pcmDir + RecordService.a);
                                                        buildVideoSegment(pcmDir + RecordService.a);
                                                        buildVideo();
                                                    }

                                                    window.dismiss();
                                                }
                                            });

                                            recordAgainBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Record-again starts a new instance with the same
                                                    // extras and closes this one, after deleting the PCM
                                                    // folder so old page files are not reused.
                                                    Intent intent = new Intent(context, ProduceStoryRecordUIAOld.class);
                                                    intent.putExtra("id", storyId);
                                                    intent.putStringArrayListExtra("localPicPathList", (ArrayList<String>) localPicPathList);
                                                    startActivity(intent);
                                                    FileUtil.deleteDir(StoragePaths.rootPath + "/record/pcm/");
                                                    window.dismiss();
                                                    finish();
                                                }
                                            });
                                        }

                                        @Override
                                        public void getChildView(PopupWindow window, View view, int viewId) {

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
     * Binds one story image per page and owns the page buttons, whose single click listener drives
     * recording, page turns, text toggling and music choice.
     */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Depends on storyDetails, which is set before this adapter is created.
            return storyDetails.getImages().size();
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
            final PageHolder pageHolder;
            // View-holder reuse: the holder is attached as the view's tag, and its constructor's
            // layout sizing runs once per new view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.produce_story_record_uia1, null);
                pageHolder = new PageHolder(convertView);
                convertView.setTag(pageHolder);
            } else {
                pageHolder = (PageHolder) convertView.getTag();
            }

            // A path is appended each time a page is bound, so rebinding the same page adds it
            // again.
            jpgPaths.add(picSaveDir + position + storyName + ".jpg");
            // isShowText 1 shows the text image for the page; otherwise the plain image.
            if (storyDetails.getIsShowText() == 1) {
                ImageLoader.load(context, storyDetails.getTextImages().get(position), pageHolder.imagePlay);
            } else {
                ImageLoader.load(context, storyDetails.getImages().get(position), pageHolder.imagePlay);
            }

            // The text version is downloaded on every bind and saved as picSaveDir plus position
            // plus story name plus ".jpg", e.g. position 0 of "Cat" gives ".../0Cat.jpg".
            Glide.with((Context) context)
                    .asBitmap()
                    .load(storyDetails.getTextImages().get(position))
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            saveBitmap((Bitmap) resource, transition);
                        }

                        public void saveBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            LogUtils2.d("当前的 position === " + position);
                            DownloadUtil.saveCompressedBitmap(context, resource, picSaveDir + position + storyName + ".jpg");
                        }
                    });


            // While recording, the start, text and music buttons are hidden, the re-record button
            // is shown and swiping is turned off through setmIsFlippingEnabled.
            if (storyDetails.isRecording()) {
                pageHolder.startBtn.setVisibility(View.GONE);
                pageHolder.againLay.setVisibility(View.VISIBLE);
                pageHolder.textImg.setVisibility(View.GONE);
                pageHolder.musicImg.setVisibility(View.GONE);
                flipView.setmIsFlippingEnabled(false);
            } else {
                pageHolder.startBtn.setVisibility(View.VISIBLE);
                pageHolder.againLay.setVisibility(View.GONE);
                pageHolder.textImg.setVisibility(View.VISIBLE);
                pageHolder.musicImg.setVisibility(View.VISIBLE);
                flipView.setmIsFlippingEnabled(true);
            }

            // When the function layer is visible after recording has started, the re-record button
            // is shown even if the branch above hid it.
            if (storyDetails.isVisibleFunctionLay()) {
                if (recordStarted) {
                    pageHolder.againLay.setVisibility(View.VISIBLE);
                }
                pageHolder.functionLay.setVisibility(View.VISIBLE);
            } else {
                pageHolder.functionLay.setVisibility(View.GONE);
                pageHolder.againLay.setVisibility(View.GONE);
            }

            // Shows e.g. "3 / 5"; the next-page button is hidden on the last page and before the
            // first start tap.
            pageHolder.pageNum.setText((position + 1) + " / " + storyDetails.getImages().size());
            if ((position + 1) == storyDetails.getImages().size()) {
                pageHolder.nextPageBtn.setVisibility(View.GONE);
            } else {
                if (recordStarted) {
                    pageHolder.nextPageBtn.setVisibility(View.VISIBLE);
                } else {
                    pageHolder.nextPageBtn.setVisibility(View.GONE);
                }
            }
            if (storyDetails.getIsShowText() == 1) {
                pageHolder.textImg.setImageResource(R.mipmap.produce_show_text);
            } else {
                pageHolder.textImg.setImageResource(R.mipmap.produce_dismiss_text);
            }

            if (storyDetails.isVisibleFunctionLay()) {
                pageHolder.functionLay.setVisibility(View.VISIBLE);
                // The timer is started only once a recording has begun; HideFunctionEvent, handled
                // in notifyAdapter, rebinds the pages.
                if (animationEnabled) {
                    TimerHelper.cancelVisibilityTimer(3000L, storyDetails).start();
                }
            } else {
                pageHolder.functionLay.setVisibility(View.GONE);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.audio_back:
                            showExitDialog();
                            break;
                        case R.id.record_again_lay:
                        case R.id.record_start_btn:

                            // Both buttons share this case; only the re-record button sets
                            // recordAgain, so the resetRecordState call below skips the mix.
                            if (v.getId() == R.id.record_again_lay) {
                                recordAgain = true;
                            }

                            animationEnabled = true;
                            if (!recordStarted) {
                                flipView.a(0);
                            }
                            recordStarted = true;

                            // Marking the story as recording and rebinding every page switches all
                            // pages to the recording layout and turns off swiping.
                            storyDetails.setRecording(true);
                            notifyDataSetChanged();

                            // Re-evaluated on each tap, so a track chosen before the tap decides
                            // which recording path is used.
                            if (TextUtils.isEmpty(bgMusicUrl)) {
                                noBgMusic = true;
                            } else {
                                noBgMusic = false;
                            }

                            // When RecordService.a() returns 1, this tap is treated as a re-record
                            // request and the confirmation dialog opens.
                            if (RecordService.a() == 1) {
                                PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_landspace_normal_lay,
                                        new CommonPopWindow.ViewClickListener() {
                                            @Override
                                            public void getDialogChildView(PopupWindow window, View view, int windowWidth) {
                                                TextView textContent = (TextView) view.findViewById(R.id.text_content);
                                                TextView leftBtn = (TextView) view.findViewById(R.id.dialog_del_text);
                                                TextView rightBtn = (TextView) view.findViewById(R.id.dialog_cancel_text);
                                                // The dialog asks whether to re-record the current
                                                // page, and the current recording is paused before
                                                // the user answers.
                                                textContent.setText("是否对当前页进行重新录制？");
                                                leftBtn.setText("确定");
                                                // resetRecordState here also mixes the partial page
                                                // unless recordAgain was set by the re-record
                                                // button.
                                                if (!noBgMusic) {
                                                    recordHelper.d();
                                                    wlMedia.pause();
                                                    resetRecordState();
                                                } else {
                                                    RecordController.pause();
                                                }

                                                leftBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (!noBgMusic) {
                                                            recordHelper.stop();
                                                        } else {
                                                            RecordController.stopRecording();
                                                        }

                                                        // The current file is deleted before recording
                                                        // starts again under the same name.
                                                        FileUtil.deleteFile(RecordService.a);
                                                        FileUtil.deleteFile(RecordService.a);

                                                        if (!noBgMusic) {
                                                            recordHelper.a(RecordService.a);
                                                            isRecordingPcm = true;
                                                            // The background track is seeked back to the time
                                                            // stored for the start of the page, so voice and
                                                            // music restart together.
                                                            wlMedia.seek(seekPosition);
                                                            wlMedia.resume();
                                                        } else {
                                                            RecordController.startRecording(recordHelper, RecordService.a);
                                                        }
                                                        window.dismiss();
                                                    }
                                                });
                                                rightBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Cancel resumes both the player and the recorder on
                                                        // the background path, or RecordController on the
                                                        // plain path.
                                                        if (!noBgMusic) {
                                                            isRecordingPcm = true;
                                                            wlMedia.resume();
                                                            recordHelper.c();
                                                        } else {
                                                            RecordController.resume();
                                                        }
                                                        window.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void getChildView(PopupWindow window, View view, int windowsWidth) {
                                            }
                                        }, true, false);
                            } else {
                                // The stored "isNotAgain" preference skips the recording tips
                                // dialog and starts recording at once.
                                boolean isNotAgain = SpUtils.getBoolean("isNotAgain");
                                if (isNotAgain) {
                                    pageHolder.textImg.setVisibility(View.INVISIBLE);
                                    isRecordingPcm = true;

                                    // On the background path, the voice recorder gets the page's
                                    // file name and the track is loaded with setSource and next;
                                    // the prepared listener then starts it.
                                    if (!noBgMusic) {
                                        recordHelper.a(RecordService.a);
                                        wlMedia.setVolume(volume, true);
                                        wlMedia.setSource(bgMusicUrl);
                                        wlMedia.next();
                                    } else {
                                        RecordController.startRecording(recordHelper, RecordService.a);
                                    }
                                } else {

                                    PopupHelper.showCenterPopupSized(context, contentView, R.layout.dialog_record_tips_lay, new CommonPopWindow.ViewClickListener() {
                                        @Override
                                        public void getDialogChildView(PopupWindow window, View view, int windowWidth) {
                                            TextView tipsOkBtn = (TextView) view.findViewById(R.id.tips_ok_btn);
                                            ImageView tipsIco = (ImageView) view.findViewById(R.id.tips_ico);
                                            LinearLayout tipsAgainBtn = (LinearLayout) view.findViewById(R.id.tips_again_btn);

                                            // Each tap flips the stored "isNotAgain" preference
                                            // and swaps the checkbox icon to match.
                                            tipsAgainBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!SpUtils.getBoolean("isNotAgain")) {
                                                        tipsIco.setBackgroundResource(R.mipmap.again_tips_yes);
                                                        SpUtils.getInstance(context);
                                                        SpUtils.putBoolean("isNotAgain", true);

                                                    } else {
                                                        tipsIco.setBackgroundResource(R.mipmap.again_tips_no);
                                                        SpUtils.getInstance(context);
                                                        SpUtils.putBoolean("isNotAgain", false);
                                                    }
                                                }
                                            });
                                            tipsOkBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Confirming the tips starts recording the same way
                                                    // as the case that skips the dialog.
                                                    pageHolder.textImg.setVisibility(View.INVISIBLE);
                                                    isRecordingPcm = true;


                                                    if (!noBgMusic) {
                                                        recordHelper.a(RecordService.a);
                                                        wlMedia.setVolume(volume, true);
                                                        wlMedia.setSource(bgMusicUrl);
                                                        wlMedia.next();
                                                    } else {
                                                        RecordController.startRecording(recordHelper, RecordService.a);
                                                    }

                                                    window.dismiss();
                                                }
                                            });
                                        }

                                        @Override
                                        public void getChildView(PopupWindow window, View view, int windowsWidth) {
                                        }
                                    }, true, false, true);
                                }
                            }
                            break;
                        case R.id.record_music_img:
                            // The popup is anchored to the start button and kept in
                            // bgMusicPopWindow so the row handlers in loadMusicList can dismiss
                            // it.
                            PopupHelper.showBottomPopupFocusable(context, pageHolder.startBtn, R.layout.dialog_select_bg_music, new CommonPopWindow.ViewClickListener() {
                                @Override
                                public void getDialogChildView(PopupWindow window, View view, int windowWidth) {
                                    bgMusicPopWindow = window;
                                    // Previews play at volume 100; the recording paths set volume
                                    // again before they play.
                                    wlMedia.setVolume(100, true);
                                    ImageView closeMenu = (ImageView) view.findViewById(R.id.bg_music_close_dialog);
                                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bg_music_recycler);

                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    loadMusicList(recyclerView);
                                    closeMenu.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Closing the picker stops any preview and lets the
                                            // current choice be marked again next time.
                                            if (wlMedia.isPlay()) {
                                                wlMedia.stop();
                                            }
                                            bgMusicPopWindow.dismiss();
                                            bgMusicSelected = true;
                                        }
                                    });
                                }

                                @Override
                                public void getChildView(PopupWindow window, View view, int windowsWidth) {
                                }
                            }, true, false);
                            break;
                        case R.id.record_text_img:
                            // Toggles between text and plain images and keeps showTextFlag in step
                            // with the story for the release screen.
                            if (storyDetails.getIsShowText() == 1) {
                                showTextFlag = 0;
                                storyDetails.setIsShowText(0);
                            } else {
                                showTextFlag = 1;
                                storyDetails.setIsShowText(1);
                            }
                            notifyDataSetChanged();
                            break;
                        case R.id.record_next_page_btn:

                            nextPageClicked = true;
                            // Clears the global playing flag before the page changes.
                            if (AudioPlayState.isPlaying) {
                                AudioPlayState.isPlaying = false;
                            }
                            long nowTime = System.currentTimeMillis();

                            if (!noBgMusic) {
                                // The page is advanced only when the c.a check on the current
                                // background PCM file passes and at least 1000 ms have passed
                                // since the previous tap; e.g. taps at 10000 and 10600 ignore the
                                // second one.
                                if (com.zlw.main.recorderlib.a.c.a(currentPcmPath)) {
                                    if (nowTime - lastNextClickTime > 1000) {
                                        // When RecordService.a() returns 1, the page is ended by
                                        // pausing the track, stopping the recorder and mixing;
                                        // flipView.b then gets the next index and the flip
                                        // listener starts the next page.
                                        if (RecordService.a() == 1) {
                                            wlMedia.pause();
                                            recordHelper.stop();
                                            resetRecordState();
                                        }
                                        flipView.b(position + 1);
                                    }
                                }
                            } else {
                                // The plain path has no time guard: the finished page's file is
                                // listed and composed, and flipView.b gets the next index.
                                if (RecordService.a() == 1) {
                                    RecordController.stopRecording();
                                    mp3Paths.add(pcmDir + RecordService.a);
                                    buildVideoSegment(pcmDir + RecordService.a);
                                }
                                flipView.b(position + 1);
                            }

                            // Updated even for an ignored tap, so rapid taps keep pushing the 1000
                            // ms window forward.
                            lastNextClickTime = nowTime;
                            break;
                    }
                }
            };

            // One listener serves all six buttons and tells them apart by view id in the switch.
            pageHolder.audioBack.setOnClickListener(onClickListener);
            pageHolder.musicImg.setOnClickListener(onClickListener);
            pageHolder.textImg.setOnClickListener(onClickListener);
            pageHolder.startBtn.setOnClickListener(onClickListener);
            pageHolder.againLay.setOnClickListener(onClickListener);
            pageHolder.nextPageBtn.setOnClickListener(onClickListener);


            return convertView;
        }

        /**
         * Finds a page's views once and gives the image, function layer and main layer the same
         * fixed size, centred.
         */
        private class PageHolder {
            private GestureImageView imagePlay;
            private ImageView musicImg, textImg, audioBack;
            private TextView pageNum;
            private ImageView startBtn, nextPageBtn, againLay;
            private FrameLayout mainLay, functionLay;

            public PageHolder(View view) {
                musicImg = (ImageView) view.findViewById(R.id.record_music_img);
                startBtn = (ImageView) view.findViewById(R.id.record_start_btn);
                imagePlay = view.findViewById(R.id.image_play);
                audioBack = (ImageView) view.findViewById(R.id.audio_back);
                textImg = (ImageView) view.findViewById(R.id.record_text_img);
                functionLay = view.findViewById(R.id.record_function_lay);
                mainLay = view.findViewById(R.id.main_lay);
                pageNum = (TextView) view.findViewById(R.id.audio_page_num);
                nextPageBtn = view.findViewById(R.id.record_next_page_btn);
                againLay = view.findViewById(R.id.record_again_lay);

                int screenWidth = ScreenUtils.getScreenWidth(context);
                int screenHeight = ScreenUtils.getScreenHeight(context);
                float screenRatio = screenWidth / screenHeight;
                int expectWidth;
                // A screen ratio of 2 or more gets an 18:9 width, anything less 16:9; with height
                // 1080 that is 2160 or 1920 pixels.
                if (screenRatio == 2.0f || screenRatio > 2.0f) {
                    expectWidth = screenHeight * 18 / 9;
                } else {
                    expectWidth = screenHeight * 16 / 9;
                }

                // The same layout params object is set on all three views, so they share one size.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(expectWidth, screenHeight);
                layoutParams.gravity = Gravity.CENTER;
                imagePlay.setLayoutParams(layoutParams);
                functionLay.setLayoutParams(layoutParams);
                mainLay.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Confirms leaving, since an unpublished recording is not saved; back and the page back button
     * both open this.
     */
    private void showExitDialog() {
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_landspace_normal_lay,
                new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getDialogChildView(PopupWindow window, View view, int windowWidth) {
                        TextView textContent = (TextView) view.findViewById(R.id.text_content);
                        TextView leftBtn = (TextView) view.findViewById(R.id.dialog_del_text);
                        TextView rightBtn = (TextView) view.findViewById(R.id.dialog_cancel_text);
                        textContent.setText("您还没有发布该作品，退出将无法保存，是否退出？");
                        leftBtn.setText("确定");

                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Player and recorder are stopped only while isRecordingPcm is
                                // true; onDestroy stops them again in any case.
                                if (isRecordingPcm) {
                                    isRecordingPcm = false;
                                    wlMedia.stop();
                                    recordHelper.stop();
                                }
                                window.dismiss();
                                finish();
                            }
                        });
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                window.dismiss();
                            }
                        });
                    }

                    @Override
                    public void getChildView(PopupWindow window, View view, int windowsWidth) {
                    }
                }, true, false);
    }

    private void loadMusicList(final RecyclerView view) {
        Map<String, Object> params = new HashMap<>();
        // The music list request sends the stored login token.
        params.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        AlXutil.Post(ApiUrls.getBgmListUrl(), params, new AlRequestCallBack<NetBaseInfo<List<MusicSelectBean>>>() {
            @Override
            public void onSuccess(Object result) {
                handleMusicResponse((NetBaseInfo<List<MusicSelectBean>>) result);
            }

            public void handleMusicResponse(NetBaseInfo<List<MusicSelectBean>> result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    musicList.clear();
                    // A first entry named "无" with an empty URL lets the user pick no background
                    // music, which makes noBgMusic true.
                    MusicSelectBean musicSelectBean = new MusicSelectBean();
                    musicSelectBean.setName("无");
                    musicSelectBean.setMusicUrl("");
                    musicList.add(musicSelectBean);
                    musicList.addAll(result.getData());
                    // A new adapter is built on every successful load, and likeMusic refreshes
                    // that adapter.
                    musicAdapter = new BaseQuickAdapter<MusicSelectBean, BaseViewHolder>(R.layout.dialog_select_bg_music_item, musicList) {
                        @Override
                        protected void convert(BaseViewHolder helper, final MusicSelectBean item) {
                            TextView musicBtn = (TextView) helper.getView(R.id.bg_music_user_btn);
                            TextView musicName = (TextView) helper.getView(R.id.music_name);
                            TextView musicSinger = (TextView) helper.getView(R.id.music_singer_time);
                            ImageView musicLikeIco = (ImageView) helper.getView(R.id.bg_music_like);
                            musicName.setText(item.getName());
                            musicSinger.setText(item.getAuthor() + "    " + CountFormatter.formatDuration(item.getLength()));
                            // The row number is the layout position, so the real tracks are
                            // numbered from 1; row 0 is blanked below.
                            helper.setText(R.id.music_num_text, helper.getLayoutPosition() + "");
                            musicLikeIco.setVisibility(View.VISIBLE);

                            // The row whose URL equals the current choice gets its use button
                            // while bgMusicSelected is true.
                            if (item.getMusicUrl().equals(bgMusicUrl) && bgMusicSelected) {
                                item.setShowUseBtn(true);
                            }

                            if (item.isShowUseBtn()) {
                                musicBtn.setVisibility(View.VISIBLE);
                                // The button reads "已使用" for the track already in use and "使用" for
                                // a previewed track that can be chosen.
                                if (item.getMusicUrl().equals(bgMusicUrl)) {
                                    musicBtn.setVisibility(View.VISIBLE);
                                    musicBtn.setText("已使用");
                                } else {
                                    musicBtn.setText("使用");
                                }
                            } else {
                                musicBtn.setVisibility(View.GONE);
                            }

                            if (item.getIsLike() == 0) {
                                musicLikeIco.setImageResource(R.mipmap.bg_music_unlike_ico);
                            } else {
                                musicLikeIco.setImageResource(R.mipmap.bg_music_like_ico);
                            }

                            // Row 0 is the no-music entry, so its like icon, number and author
                            // line are hidden.
                            if (helper.getLayoutPosition() == 0) {
                                musicLikeIco.setVisibility(View.GONE);
                                helper.setText(R.id.music_num_text, " ");
                                musicSinger.setVisibility(View.INVISIBLE);
                            } else {
                                musicSinger.setVisibility(View.VISIBLE);
                            }

                            musicLikeIco.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    likeMusic(item, helper, musicAdapter);
                                }
                            });
                            musicBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Choosing a row sets bgMusicUrl; the start button later
                                    // derives noBgMusic from it.
                                    bgMusicUrl = item.getMusicUrl();

                                    if (TextUtils.isEmpty(bgMusicUrl)) {
                                        noBgMusic = true;
                                    } else {
                                        // A non-empty choice runs initRecorder again so the
                                        // recorder is set up for the background path.
                                        initRecorder();
                                        noBgMusic = false;
                                    }
                                    LogUtils.a("currentBgMusic = " + bgMusicUrl + " 是否添加了背景音乐  === " + noBgMusic);
                                    // Passed to the release screen as "musicId".
                                    musicId = item.getMusicId();
                                    for (int i = 0; i < musicList.size(); i++) {
                                        if (i == helper.getLayoutPosition()) {
                                            musicList.get(i).setShowUseText(true);
                                        } else {
                                            musicList.get(i).setShowUseText(true);
                                        }
                                    }
                                    // The preview is stopped before the picker closes.
                                    if (wlMedia.isPlay()) {
                                        wlMedia.stop();
                                    }
                                    bgMusicPopWindow.dismiss();
                                    bgMusicSelected = true;
                                }
                            });
                            helper.getView(R.id.bg_music_main_lay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a row previews it, and clearing the flag keeps the
                                    // auto-mark from re-showing the chosen row's button.
                                    bgMusicSelected = false;

                                    // A second tap on the row that is playing stops it and hides
                                    // every use button; any other tap plays that row and shows its
                                    // use button only.
                                    if (wlMedia.isPlay() && playingMusicPosition == helper.getLayoutPosition()) {
                                        wlMedia.stop();
                                        for (int i = 0; i < musicList.size(); i++) {
                                            musicList.get(i).setShowUseBtn(false);
                                        }
                                    } else {
                                        playingMusicPosition = helper.getLayoutPosition();
                                        // setSource plus next loads the track, and the prepared
                                        // listener starts playback.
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
                                    // Rebinds all rows so the use buttons match the new flags.
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    };
                    view.setAdapter(musicAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void likeMusic(final MusicSelectBean musicSelectBean,
                           final BaseViewHolder helper,
                           final BaseQuickAdapter<MusicSelectBean, BaseViewHolder> musicAdapter) {
        String url = "";
        // The like or unlike endpoint is chosen from the item's current isLike value.
        if (musicSelectBean.getIsLike() == 0) {
            url = ApiUrls.getMusicLikeUrl();
        } else {
            url = ApiUrls.getMusicCancelLikeUrl();
        }

        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        params.put("musicId", musicSelectBean.getMusicId());

        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleLikeResponse((NetBaseInfo) result);
            }

            public void handleLikeResponse(NetBaseInfo result) {
                super.onSuccess(result);
                // On success, the local flag at the row's layout position is flipped and the list
                // is refreshed; otherwise the server's message is shown.
                if (result.getCode() == 1) {
                    if (musicSelectBean.getIsLike() == 0) {
                        musicList.get(helper.getLayoutPosition()).setIsLike(1);
                    } else {
                        musicList.get(helper.getLayoutPosition()).setIsLike(0);
                    }
                    musicAdapter.notifyDataSetChanged();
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
        // Stops background playback whether or not a page is being recorded.
        if (wlMedia != null) {
            wlMedia.stop();
        }

        // Stops a recording or paused recorder so it does not keep running after the screen is gone.
        if (recordHelper != null && (RecordService.a() == 1 || RecordService.a() == 2)) {
            recordHelper.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the exit confirmation instead of closing at once.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(HideFunctionEvent event) {
        // Rebinds every page so function-layer visibility follows storyDetails; pageAdapter is set
        // only after the story details load.
        pageAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRecord(ErrorEvent video) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildVideoEvent(MessageEvent buildVideo) {
        // The event's message is used as the audio path of the next video segment.
        buildVideoSegment(buildVideo.getMessage());
    }

    /**
     * Pairs the picture at videoBuildCount with the given audio, e.g. count 2 for "Cat" gives
     * storyVideoDir plus "2Cat_video.mp4"; segments must be built in page order because the
     * counter picks the picture.
     */
    private void buildVideoSegment(String audioPath) {
        VideoComposer.composeSingleVideo(localPicPathList.get(videoBuildCount),
                audioPath, storyVideoDir + videoBuildCount + storyName + "_video.mp4");
        videoBuildCount++;
    }

}
