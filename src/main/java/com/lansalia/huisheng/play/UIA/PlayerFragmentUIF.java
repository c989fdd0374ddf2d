/*
 * Runs a story player screen that shows the story's page images in a page-flip view and keeps that
 * view in step with a shared audio service through static service fields and the activity's audio
 * binder. Page flips, seek-bar moves and play/pause taps write the service page position and start
 * or resume audio, while event-bus events drive automatic page turns, hiding of the control bar,
 * share thumbnails and download progress. An accelerometer listener and a set of request flags
 * decide when orientation is forced to landscape or portrait and when it is handed back to the
 * sensor, and layout heights follow the current mode. EventBus registration in onCreate is undone
 * in onDestroy, and the sensor listener registered in onResume is removed in onPause.
 */
package com.lansalia.huisheng.play.UIA;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.FloatPair;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.event.CountEvent;
import com.lansalia.huisheng.play.event.FilePathEvent;
import com.lansalia.huisheng.play.event.FlagEvent;
import com.lansalia.huisheng.play.event.ResumeEvent;
import com.lansalia.huisheng.play.event.StatusEvent;
import com.lansalia.huisheng.play.event.TimerEndEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.play.util.BitmapUtils;
import com.lansalia.huisheng.play.util.ShareHelper;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.play.util.TimerHelper;
import com.lansalia.huisheng.play.view.PlayPauseView;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.DownloadUtil;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.StoryFileUtil;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

public class PlayerFragmentUIF extends BaseFragment {

    /**
     * Set by newInstance and cleared in onDestroy, so it refers to the most recently created
     * fragment until that fragment is destroyed.
     */
    private static PlayerFragmentUIF instance;
    private int width;                    //屏幕的宽度
    private int height;                    //屏幕的高度
    private boolean isScreenFullMode;        //是否处于全屏模式
    private StoryDetailsBean story;     //封装的故事信息数据
    private FlipView flipView;              //仿真翻页效果的控件
    private FrameLayout functionLayout;
    private ImageView fullScreenBtn;    //全屏按钮
    private ImageView backBtn;            //退出全屏按钮
    private PlayPauseView playPauseView;

    /**
     * Service page position saved at the last pause; play() compares it with the current position
     * to choose between restarting and resuming.
     */
    private int lastPlayIndex;

    private ImageView listenerBtn;
    private ImageView shareBtn;
    private ImageView downBtn;
    private TextView pageNumText;
    private SeekBar seekBar;

    private PageAdapter pageAdapter;
    private SensorManager sensorManager;
    //定义个方向状态变量
    public int orientationState = 0;
    //是否为手动全屏模式
    private boolean fullScreenRequested = false;
    /**
     * Set by the exit-full-screen button; while true, sideways sensor readings leave
     * orientationState unchanged, and the next upright reading hands orientation back to the
     * sensor and clears it.
     */
    private boolean portraitRequested = false;
    /**
     * Makes the sensor listener request landscape only once per full-screen request; the exit
     * button clears it so a later full-screen request can lock again.
     */
    private boolean orientationLocked = false;
    /**
     * One-shot flag: after the exit button, the first sideways reading requests portrait again and
     * clears it.
     */
    private boolean restorePortrait = false;
    private boolean fromHistory = false;    //是否是从列表或者历史跳转进来的
    // 每页翻页位置
    private int playIndex = 0;
    //判断点击的是否是暂停（手动暂停或者是自动暂停）
    private boolean isPaused = true;

    //判断是否是通过听故事返回按钮返回的
    private boolean exitingByListener   = false;

    /**
     * Creates a fragment and stores it in the static field; arguments are read later in initData,
     * so the caller must supply them before the fragment is shown.
     */
    public static PlayerFragmentUIF newInstance() {
        instance = new PlayerFragmentUIF();
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_fragment_uif;
    }

    @Override
    public void initView() {
        flipView = (FlipView) contentView.findViewById(R.id.flip_view);
        pageNumText = (TextView) contentView.findViewById(R.id.audio_page_num);
        playPauseView = (PlayPauseView) contentView.findViewById(R.id.play_pause_view);
        functionLayout = (FrameLayout) contentView.findViewById(R.id.play_function_main_lay);
        fullScreenBtn = (ImageView) contentView.findViewById(R.id.play_full_screen_btn);
        seekBar = (SeekBar) contentView.findViewById(R.id.sb_progress);
        backBtn = (ImageView) contentView.findViewById(R.id.audio_back);

        listenerBtn = (ImageView) contentView.findViewById(R.id.audio_listener_btn);
        shareBtn = (ImageView) contentView.findViewById(R.id.audio_share_btn);
        downBtn = (ImageView) contentView.findViewById(R.id.audio_down_btn);
        //默认是不显示的
        functionLayout.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        AudioPlaySerivce.keepPlaying = true;
        // Screen size used below to derive 9/16 heights; a missing argument yields 0 and therefore
        // a zero-height flip view.
        width = getArguments().getInt("width", 0);
        height = getArguments().getInt("heigth", 0);
        story = (StoryDetailsBean) getArguments().getSerializable("bean");
        isScreenFullMode = getArguments().getBoolean("screen_status");
        fromHistory = getArguments().getBoolean("isAgainInto", false);
        // Only a fresh entry resets the service's page and list positions; entering from a list or
        // history keeps the stored page, which becomes playIndex.
        if (!fromHistory) {
            AudioPlaySerivce.pagePosition = 0; // 播放进度归0
            AudioPlaySerivce.listPosition = 0; // 播放列表归0
        }
        // playIndex is handed to the flip view in setupPager; the seek bar range is the page
        // count.
        playIndex = AudioPlaySerivce.pagePosition;
        // 设置滑块控件总页
        seekBar.setMax(story.getTextImages().size());
        seekBar.setProgress(0);

        //设置为播放状态
        playPauseView.play();
        playPauseView.setBgColor(Color.TRANSPARENT);
        playPauseView.setBtnColor(Color.WHITE);
        // play() restarts audio when the user paused and then moved to another page (lastPlayIndex
        // differs from pagePosition); otherwise it resumes. For example, pause on page 3, flip to
        // page 5, tap play, and the binder plays from page 5.
        playPauseView.setPlayPauseListener(new PlayPauseView.PlayPauseListener() {
            @Override
            public void play() {
                // 已经暂停 且 上次播放的页面跟当前页面不一致 才重新播放，否则继续播放
                if (isPaused && lastPlayIndex != AudioPlaySerivce.pagePosition) {
                    MainActivity.audioBinder.play();
                } else {
                    MainActivity.audioBinder.resume();
                }
                isPaused = false;
            }

            @Override
            public void pause() {
                MainActivity.audioBinder.pause();
                isPaused = true;
                // Recorded at pause time so that a flip made while paused is detected on the next
                // play.
                lastPlayIndex = AudioPlaySerivce.pagePosition;
            }
        });

        // Created once and reused if initData runs again for the same fragment.
        if (pageAdapter == null) {
            pageAdapter = new PageAdapter();
        }
        flipView.setAdapter(pageAdapter);

        // Must run after setAdapter, because it refreshes the adapter and positions the flip view
        // on playIndex.
        setupPager();

        // Height is 9/16 of the side that is horizontal in each mode, e.g. height 1920 gives 1080
        // in full-screen mode, and width 1080 gives 607 in normal mode (integer division of 9720
        // by 16).
        if (isScreenFullMode) {
            //默认全屏
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height * 9 / 16);
            flipView.setLayoutParams(layoutParams);
            fullScreenBtn.setVisibility(View.GONE);
            ((PlayDetailUIA) getActivity()).getHeadBgLayout().setVisibility(View.GONE);
        } else {
            //不是全屏
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
            flipView.setLayoutParams(layoutParams);
            fullScreenBtn.setVisibility(View.VISIBLE);
            ((PlayDetailUIA) getActivity()).getHeadBgLayout().setVisibility(View.VISIBLE);
        }

        // Starts the cover thumbnail download; whatever ends up in downloadedBytes is used by the
        // share buttons.
        loadCover();
        LogUtils2.log("视频链接 == " + story.getVideoUrl());
        // The share button is shown only when the story has a video URL; the download button is
        // always shown.
        if (TextUtils.isEmpty(story.getVideoUrl())) {
            shareBtn.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
        }
        downBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events for the whole fragment lifetime, even while paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are restored on every resume because onStop clears autoNext.
        AudioPlaySerivce.keepPlaying = true;
        AudioPlaySerivce.autoNext = true;
        // The manager stored here is the one onPause uses to unregister the listener, so onPause
        // must follow this.
        sensorManager = (SensorManager) dev.utils.app.a_2.a(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        //当进入页面的时候默认开始播放，解决从播放列表进入的时候自动播放的
        if (MainActivity.audioBinder != null) {
            //当前没有在播放时继续播放
            if (!MainActivity.audioBinder.isPlaying()) {
                // Resumes only when the binder is not already playing, so returning from the
                // playlist continues audio without restarting it.
                MainActivity.audioBinder.resume();
            }
        }
    }

    /**
     * Reads accelerometer x/y: a larger |y| means upright (state 0 when y>0, else 1), a larger |x|
     * means sideways (2 when x>0, 3 otherwise). The request flags set by the buttons decide
     * whether a reading forces landscape, forces portrait or returns control to the sensor.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //获取x，y方向的加速度
                float x = event.values[0];
                float y = event.values[1];
                //旋转角度
                if (Math.abs(y) > Math.abs(x)) {
                    if (y > 0) {
                        //竖直方向
                        orientationState = 0;
                        // First upright reading after the exit button: orientation goes back to
                        // the sensor, and the line after the else clears portraitRequested.
                        if (portraitRequested) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        }

                    } else {
                        orientationState = 1;
                    }
                    portraitRequested = false;
                } else {
                    // Sideways readings are ignored for state and landscape locking while the user
                    // has asked for portrait.
                    if (!portraitRequested) {
                        if (x > 0) {
                            //左方向
                            orientationState = 2;
                            // Trace after the full-screen button: fullScreenRequested true,
                            // orientationLocked false, x>0 → lock, request sensor landscape; the
                            // block below then clears fullScreenRequested and requests full sensor
                            // in the same callback.
                            if (fullScreenRequested && !orientationLocked) {
                                orientationLocked = true;
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            }
                        } else {
                            if (fullScreenRequested && !orientationLocked) {
                                orientationLocked = true;
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                            //右方向
                            orientationState = 3;
                        }
                    }

                    // While portrait is requested and the device is still sideways, portrait is
                    // requested once more, and restorePortrait stops it repeating on later
                    // readings.
                    if (portraitRequested) {
                        if (restorePortrait) {
                            restorePortrait = false;
                            //点击了竖屏切换成默认竖屏幕
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else if (fullScreenRequested) {
                        //手动全屏后交还给传感器控制
                        fullScreenRequested = false;
                        // Clearing the flag here means a single sideways reading after the
                        // full-screen tap ends the manual request.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor callbacks while the fragment is not in front, which is needed because the
        // listener calls getActivity().
        sensorManager.unregisterListener(sensorListener);
        // Audio keeps playing when leaving through the listen button; any other pause stops it.
        if (!exitingByListener) {
            MainActivity.audioBinder.pause();
        }
    }

    @Override
    public void initListener() {
        setClickListeners(fullScreenBtn, backBtn, listenerBtn, shareBtn, downBtn);

        setClickCallback(new BaseFragment.ClickCallback() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.play_full_screen_btn:
                        // Landscape is forced first; the sensor listener later locks sensor
                        // landscape and then hands control back.
                        fullScreenRequested = true;
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case R.id.audio_back:
                        // Clears the lock so the next full-screen tap can lock landscape again,
                        // and arms both portrait flags for the sensor listener.
                        orientationLocked = false;
                        portraitRequested = true;
                        restorePortrait = true;
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case R.id.audio_listener_btn:
                        // Marks the exit so onPause leaves audio running and onDestroy posts a
                        // StatusEvent; the play-state flags switch to listening mode before
                        // finishing.
                        exitingByListener = true;
                        AudioPlayState.readingMode = false;
                        AudioPlayState.listeningMode = true;
                        getActivity().finish();
                        break;
                    case R.id.audio_share_btn:
                        // Every share target pauses audio first, then builds the share link from
                        // the story id and dismisses the popup.
                        PopupHelper.showBottomPopupFocusable(getActivity(), contentView, R.layout.share_dialog_lay, new CommonPopWindow.ViewClickListener() {
                            @Override
                            public void getChildView(PopupWindow mPopupWindow, View layoutResId, int layoutId) {
                            }

                            @Override
                            public void getDialogChildView(final PopupWindow mPopupWindow, View layoutResId, int layoutId) {
                                TextView cancelBtn = (TextView) layoutResId.findViewById(R.id.dialog_cancel_btn);
                                //分享到朋友
                                ImageView wXBtn = (ImageView) layoutResId.findViewById(R.id.share_wechat_ico);
                                //分享的微信朋友圈
                                ImageView discoverBtn = (ImageView) layoutResId.findViewById(R.id.share_discover_friends_ico);
                                //分享到QQ
                                ImageView qqBtn = (ImageView) layoutResId.findViewById(R.id.share_qq_ico);
                                // Same helper call as the button below but with the boolean flag
                                // false; both pass downloadedBytes, which stays null until a
                                // FilePathEvent has arrived.
                                discoverBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainActivity.audioBinder.pause();
                                        ShareHelper.shareToWeChat(getActivity(), false
                                                , ApiUrls.getStoryShareUrl(story.getSid() + "")
                                                , story.getStoryName(), story.getIntroduction(), downloadedBytes);
                                        mPopupWindow.dismiss();
                                    }
                                });

                                wXBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainActivity.audioBinder.pause();
                                        ShareHelper.shareToWeChat(getActivity(), true
                                                , ApiUrls.getStoryShareUrl(story.getSid() + "")
                                                , story.getStoryName(), story.getIntroduction(), downloadedBytes);
                                        mPopupWindow.dismiss();
                                    }
                                });

                                qqBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainActivity.audioBinder.pause();
                                        ShareHelper.shareToQQ(getActivity(), story.getStoryName()
                                                , story.getIntroduction(), ApiUrls.getStoryShareUrl(story.getSid() + "")
                                                , story.getMinImage(), "荟声");
                                        mPopupWindow.dismiss();
                                    }
                                });


                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mPopupWindow.dismiss();
                                    }
                                });
                            }
                        }, true, false);
                        break;
                    case R.id.audio_down_btn:
                            // Confirmation popup; the actual download or export starts only from
                            // its confirm button.
                            showDownloadDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 保存封面图，文件名为 sid + 故事名
     * 没有小图地址时使用默认图片地址
     */
    private void loadCover() {
        // Falls back to the logo URL when there is no small image. The file name joins id and name
        // with no separator, e.g. sid 42 and name Fox give 42Fox.png.
        String minImg = story.getMinImage();
        if (TextUtils.isEmpty(minImg)) {
            minImg = ApiUrls.getLogoUrl();
        }
        BitmapUtils.downloadThumbnail(minImg, story.getSid() + story.getStoryName() + ".png");
    }

    /**
     * 展示下载dialog
     */
    private void showDownloadDialog() {
        PopupHelper.showCenterPopup(getActivity(), contentView, R.layout.dialog_normal_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow mPopupWindow, View layoutResId, int layoutId) {

            }

            @Override
            public void getDialogChildView(final PopupWindow mPopupWindow, View layoutResId, int layoutId) {
                TextView desc = (TextView) layoutResId.findViewById(R.id.text_content);
                TextView cancelBtn = (TextView) layoutResId.findViewById(R.id.dialog_cancel_text);
                TextView deleteBtn = (TextView) layoutResId.findViewById(R.id.dialog_del_text);
                desc.setText("是否要下载该故事");
                cancelBtn.setText("取消");
                deleteBtn.setText("下载");

                //确定下载
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stories with a video URL download the video; others are exported through
                        // StoryFileUtil.
                        if (!TextUtils.isEmpty(story.getVideoUrl())) {
                            downloadVideo();
                        } else {
                            StoryFileUtil.exportStory(getActivity(), story);
                        }
                        //移除dialog
                        mPopupWindow.dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
            }
        });

    }

    private void downloadVideo() {
        // Target is <root>/down/story/<name><sid>.mp4, e.g. name Fox and sid 42 give
        // .../down/story/Fox42.mp4; an existing file only shows a message.
        String storyDirPath = StoragePaths.rootPath + "/down" + "/story";
        final String videoPath = StoragePaths.rootPath + "/down" + "/story/" + story.getStoryName() + story.getSid() + ".mp4";
        if (DownloadUtil.findFileRecursive(storyDirPath, videoPath)) {
            showProgressDialog("该故事已经.下载过了");
        } else {
            //创建下载监听
            createDownloader(videoPath);
            //视频文件显示不同的dialog
            PopupHelper.showCenterPopupFocusable(getActivity(), contentView, R.layout.down_video_dialog_lay
                    , new CommonPopWindow.ViewClickListener() {
                        @Override
                        public void getChildView(PopupWindow mPopupWindow, View layoutResId, int layoutId) {

                        }

                        @Override
                        public void getDialogChildView(final PopupWindow mPopupWindow, View layoutResId, int layoutId) {
                            //标题文字
                            TextView titleText = (TextView) layoutResId.findViewById(R.id.down_title);
                            //取消按钮
                            TextView cancelBtn = (TextView) layoutResId.findViewById(R.id.down_cancel_btn);
                            //后台继续下载
                            TextView backText = (TextView) layoutResId.findViewById(R.id.down_back_btn);
                            //下载进度progress
                            downloadProgressBar = (ProgressBar) layoutResId.findViewById(R.id.down_progress);
                            //下载进度文字标记
                            downloadPercentText = (TextView) layoutResId.findViewById(R.id.update_progress_text);
                            // The popup views are stored in fields before the download starts, so
                            // progress events handled in downFileProgressEvent can update them.
                            downloadPopup = mPopupWindow;

                            //进行文件的下载
                            DownloadUtil.startDownload(getActivity(), story.getVideoUrl(), videoPath, downloader);
                            titleText.setText("正在下载：" + story.getStoryName());
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Pausing the task makes the listener's paused callback
                                    // dismiss the popup.
                                    DownloadUtil.pauseDownload(downloader);
                                }
                            });
                            //后台继续下载
                            backText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only hides the popup; the task keeps running, and progress
                                    // events still update the detached views.
                                    downloadPopup.dismiss();
                                }
                            });
                        }
                    }, false);
        }
    }

    /**
     * Listener built by createDownloader and passed to DownloadUtil for starting and pausing; it
     * is replaced on each new download.
     */
    private FileDownloadListener downloader;

    /**
     * 创建下载监听，下载进度通过 EventBus 发出
     */
    private void createDownloader(final String videoPath) {
        // The application context is captured so the media-scan broadcast can still be sent after
        // the fragment has lost its activity.
        final Context appContext = getActivity().getApplicationContext();
        downloader = new FileDownloadListener() {
            @Override
            protected void error(BaseDownloadTask task, Throwable ex) {
                LogUtils2.log("error 下载失败");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress goes through EventBus so the UI update runs on the main thread in
                // downFileProgressEvent.
                FloatPair pair = new FloatPair(soFarBytes, totalBytes, false);
                EventBus.getDefault().post(pair);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Both paused and completed dismiss the popup stored when it was shown.
                downloadPopup.dismiss();
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                // The message needs an attached activity, unlike the broadcast above.
                if (getActivity() != null) {
                    showProgressDialog("故事：《" + story.getStoryName() + "》下载完成");
                }
                downloadPopup.dismiss();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops automatic page turns while the screen is not visible; onResume turns them back on.
        AudioPlaySerivce.autoNext = false; // 禁止自动播放下一页
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference, unregisters events, and drops the flip view.
        instance = null;
        EventBus.getDefault().unregister(this);

        flipView = null;

        // Tells other screens to show the story's square image when leaving for listening mode;
        // exitPlay clears the flag so a full exit posts nothing.
        if (exitingByListener) {
            StatusEvent tFlag = new StatusEvent(StatusEvent.TYPE_FIRST, story.getSquareImage());
            EventBus.getDefault().post(tFlag);
        }

        //清空缓存目录
        FileUtil.deleteFiles(ThumbnailStorage.thumbnailDir + "/");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same 9/16 sizing as initData and swaps the full-screen and back buttons; the
        // adapter refresh re-runs getView, which resizes pages for the new mode.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isScreenFullMode = true;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height * 9 / 16);
            flipView.setLayoutParams(layoutParams);
            fullScreenBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
        } else {
            isScreenFullMode = false;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
            flipView.setLayoutParams(layoutParams);
            fullScreenBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        }
        pageAdapter.notifyDataSetChanged();

        // Returns orientation to the sensor only when no manual full-screen or portrait request is
        // still pending.
        if (!fullScreenRequested && !portraitRequested) {
            // 恢复传感器
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Image bytes read in downEvent and passed to the share helper.
     */
    private byte[] downloadedBytes;

    /**
     * 自动播放下一页的提示
     *
     * @param countEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pageChange(CountEvent countEvent) {
        // Runs on the main thread because it touches the flip view; the event's count is forwarded
        // unchanged.
        Log.e("Sun", "接收到通知，进行翻页");
        flipView.setOverFlipMode(OverFlipMode.GLOW);
        flipView.b(countEvent.getCount());
    }

    /**
     * 计时结束后隐藏功能模块
     *
     * @param timerEndEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playFunctionEvent(TimerEndEvent timerEndEvent) {
        // Hides the control bar when a TimerEndEvent arrives, such as after the 3000 ms timers
        // started by page taps and setupPager.
        functionLayout.setVisibility(View.GONE);
    }

    /**
     * 微信分享事件处理
     *
     * @param filePathEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downEvent(FilePathEvent filePathEvent) {
        // Replaces any earlier bytes, so shares use the file from the latest event.
        downloadedBytes = BitmapUtils.readFileBytes(filePathEvent.getPath());
    }

    private TextView downloadPercentText;
    private ProgressBar downloadProgressBar;
    private PopupWindow downloadPopup;

    /**
     * 添加下载视频进度提示
     *
     * @param floatPair
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downFileProgressEvent(FloatPair floatPair) {
        // The ratio is scaled to a percent and formatted with two decimals, e.g. 37.5 becomes
        // "37.50" and is shown as "37.50%/100%".
        float percentFloat = (floatPair.getFirst() / floatPair.getSecond()) * 100.0f;
        DecimalFormat df = new DecimalFormat("0.00");
        String result = df.format(percentFloat);

        LogUtils2.log("下载进度百分比 === " + floatPair.getFirst() + "%" +  floatPair.getSecond() + "   result = " + result);
        downloadPercentText.setText(result + "%" + "/" + "100%");
        // The bar's maximum is the total byte count, so its progress is measured in bytes, not
        // percent.
        downloadProgressBar.setMax((int) floatPair.getSecond());
        downloadProgressBar.setProgress((int) (floatPair.getFirst() - 2000));
    }

    /**
     * Supplies one page per text image; items and ids are just the page index.
     */
    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return story.getTextImages().size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard holder reuse: a recycled view keeps its ViewHolder in the tag, so
            // findViewById runs once per inflated view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.play_details_adapter_lay, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageLoader.loadImage(getActivity(), story.getTextImages().get(i), holder.imageView);
            holder.pageNumView.setText((i + 1) + "/" + story.getTextImages().size());
            // The story flag is the inverse of the control bar's visibility: the per-page number
            // is shown only while the bar is hidden.
            if (story.isVisibleFunctionLay()) {
                holder.pageNumView.setVisibility(View.VISIBLE);
            } else {
                holder.pageNumView.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap toggles the bar and stores the opposite flag, then refreshes all pages
                    // so their page numbers follow, and restarts the 3000 ms timer.
                    if (functionLayout.getVisibility() == View.GONE) {
                        story.setVisibleFunctionLay(false);
                        functionLayout.setVisibility(View.VISIBLE);
                    } else {
                        story.setVisibleFunctionLay(true);
                        functionLayout.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                    TimerHelper.cancelEventTimer(3 * 1000).start();
                }
            });

            FrameLayout.LayoutParams layoutParams = null;
            // Full-screen pages are as tall as the stored width; otherwise 9/16 of it, e.g. 1080
            // gives 607. The flip view, image and container all get the same params.
            if (isScreenFullMode) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width);
                flipView.setLayoutParams(layoutParams);
                holder.imageView.setLayoutParams(layoutParams);
                holder.container.setLayoutParams(layoutParams);
            } else {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width * 9 / 16);
                flipView.setLayoutParams(layoutParams);
                holder.imageView.setLayoutParams(layoutParams);
                holder.container.setLayoutParams(layoutParams);
            }

            return convertView;
        }

        /**
         * Caches the three views of one page layout; filled once per inflated view.
         */
        class ViewHolder {
            private ImageView imageView;
            private FrameLayout container;
            private TextView pageNumView;

            public ViewHolder(View view) {
                bindViews(view);
            }

            private void bindViews(View view) {
                imageView = (ImageView) view.findViewById(R.id.image_text);
                container = (FrameLayout) view.findViewById(R.id.player_main_lay);
                pageNumView = (TextView) view.findViewById(R.id.audio_page_num1);
            }
        }
    }

    private void setupPager() {
        // The label always starts at page 1 of N, even when playIndex is later; the first flip
        // callback corrects it.
        pageNumText.setText("1/" + story.getTextImages().size());
        functionLayout.setVisibility(View.VISIBLE);
        story.setVisibleFunctionLay(false);
        pageAdapter.notifyDataSetChanged();
        TimerHelper.cancelEventTimer(3 * 1000).start();

        // playIndex comes from the service's page position, so a history entry reopens on the page
        // last played.
        flipView.a(playIndex);
        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlippedToPage(FlipView view, int position, long id) {
                // Seek bar and label follow every flip, e.g. position 4 of 12 pages shows "5/12".
                seekBar.setProgress(position);
                pageNumText.setText((position + 1) + "/" + story.getTextImages().size());
                // The first flip after entering from history switches the play state to reading
                // mode once.
                if (fromHistory) {
                    fromHistory = false;
                    AudioPlayState.readingMode = true;
                    AudioPlayState.listeningMode = false;
                }
                // While the service plays, a flip moves audio to the new page. On the activity's
                // first entry it only starts playback if the binder is idle, so a playlist entry
                // that is already playing is not restarted.
                if (AudioPlaySerivce.isPlaying()) {
                    if (((PlayDetailUIA) getActivity()).isFirstIn) {
                        ((PlayDetailUIA) getActivity()).isFirstIn = false;
                        if (!MainActivity.audioBinder.isPlaying()) {
                            AudioPlaySerivce.pagePosition = position;
                            MainActivity.audioBinder.play();
                        }
                    } else {
                        if (AudioPlaySerivce.pagePosition <= story.getTextImages().size() - 1) {
                            AudioPlaySerivce.pagePosition = position;
                            MainActivity.audioBinder.play();
                        }
                    }
                } else {
                    // While paused, a flip only moves the stored page, so the next play() sees a
                    // different page and restarts there.
                    if (isPaused) {
                        if (AudioPlaySerivce.pagePosition <= story.getImages().size() - 1) {
                            AudioPlaySerivce.pagePosition = position;
                        }
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress values below the page count go to the flip view, whose listener then
                // updates the page label.
                if (progress < story.getTextImages().size()) {
                    flipView.a(progress);
                } else {
                    seekBar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        AudioPlaySerivce.autoNext = true;
        // Posts ResumeEvent on every fresh entry, and on a history entry only when the binder
        // exists and is idle.
        if ((MainActivity.audioBinder != null && !MainActivity.audioBinder.isPlaying()) || !fromHistory) {
            // 初次进入自动播放
            EventBus.getDefault().post(new ResumeEvent());
        }
    }


    /**
     * 退出功能提示
     */
    public void showExitDialog() {
        // Confirmation popup whose confirm button calls exitPlay; cancel only closes it.
        PopupHelper.showCenterPopupFocusable(getActivity(), contentView, R.layout.dialog_normal_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow mPopupWindow, View layoutResId, int layoutId) {

            }

            @Override
            public void getDialogChildView(final PopupWindow mPopupWindow, View layoutResId, int layoutId) {
                TextView desc = (TextView) layoutResId.findViewById(R.id.text_content);
                TextView cancelBtn = (TextView) layoutResId.findViewById(R.id.dialog_cancel_text);
                TextView deleteBtn = (TextView) layoutResId.findViewById(R.id.dialog_del_text);
                desc.setText("您确定要退出吗？");
                deleteBtn.setText("确定");

                //取消关闭按钮
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                    }
                });
                //确定关闭
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitPlay();
                        //移除dialog
                        mPopupWindow.dismiss();
                    }
                });
            }
        }, false);
    }

    /**
     * 退出播放
     */
    public void exitPlay() {
        // Full exit: the service stops keeping playback alive and both positions return to 0, so
        // the next entry starts from the beginning.
        AudioPlaySerivce.keepPlaying = false; // 不再保持播放状态
        // Cleared so onPause pauses the binder and onDestroy posts no StatusEvent.
        exitingByListener = false;
        AudioPlaySerivce.pagePosition = 0; // 播放进度归0
        AudioPlaySerivce.listPosition = 0; // 播放列表归0
        // Audio is stopped before the FlagEvent is posted and the activity finishes.
        MainActivity.audioBinder.stop(); // 停止播放
        FlagEvent flagEvent = new FlagEvent(false);
        EventBus.getDefault().post(flagEvent);
        getActivity().finish();
    }
}
