/*
 * Shows one story's details and collects the recording options the user picks before the recording
 * screen opens. initData clears the preview folders, then loadStoryDetails fetches the story by
 * the resource id carried in the storyBean extra. It binds a single header item in childList with
 * tags, metadata and a horizontal strip of page images, and fills localPicPaths with where each
 * page picture should sit on disk. A bottom panel, popMainLayout, swaps between a sound-effect
 * grid and a background music list; the choices land in soundType, selectedMusicPath and
 * isShowText, which updateOptionButtons draws on the option bar and the record button hands to
 * ProduceStoryRecordUIA. EventBus events bring back the processed preview clip, music download
 * progress and login results.
 */
package com.lansalia.huisheng.produce.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.lansalia.huisheng.play.event.IndexEvent;
import com.lansalia.huisheng.produce.audio.AudioEffects;
import com.lansalia.huisheng.produce.bean.MusicSelectBean;
import com.lansalia.huisheng.produce.bean.ProduceSoundTypeBean;
import com.lansalia.huisheng.produce.bean.ProduceStoryDetailsBean;
import com.lansalia.huisheng.produce.bean.ProduceStoryPicBean;
import com.lansalia.huisheng.produce.event.MessageEvent;
import com.lansalia.huisheng.produce.event.ProgressState;
import com.lansalia.huisheng.produce.helper.SettingProgressUtils;
import com.lansalia.huisheng.produce.view.TagLayout;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.DownloadUtil;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.view.ProgressBarView;
import com.lansalia.huisheng.view.TextProgressBar;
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

/**
 * Acts as its own pull-to-refresh listener, so a swipe on refreshLayout reruns loadStoryDetails.
 */
public class ProduceStoryDetailsUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView headBackBtn;
    private TextView headTitle;
    private SwipeRefreshLayout refreshLayout;
    /**
     * childList holds only the story header item. contentList is the list inside the bottom panel
     * and is shared: showPopWindow gives it a 3-column grid for sound effects or a vertical list
     * for music, and each time the matching adapter is attached again.
     */
    private RecyclerView childList, contentList;
    private BaseQuickAdapter<MusicSelectBean, BaseViewHolder> musicAdapter;
    private BaseQuickAdapter<ProduceStoryDetailsBean, BaseViewHolder> storyDetailsAdapter;
    /**
     * Filled by loadMusicList with a "none" entry at index 0 ahead of the server tracks, so server
     * track k sits at adapter position k + 1.
     */
    private List<MusicSelectBean> musicList = new ArrayList<>();
    private List<ProduceStoryDetailsBean> storyDetailsList = new ArrayList<>();
    /**
     * One expected picture path per story page. It is cleared and rebuilt on each header bind and
     * sent to the recording screen as the localPicPathList extra.
     */
    private List<String> localPicPaths = new ArrayList<>();
    private LinearLayout noDataLayout;
    private ImageView soundTypeIcon, musicBgIcon, showHideIcon, popIcon;
    private TextView soundText, musicBgText, showHideText, popText, resetBtn, speakText, customParamsText;
    private BaseQuickAdapter<ProduceSoundTypeBean, BaseViewHolder> soundTypeAdapter;
    private LinearLayout soundTypeLayout, musicBgLayout, showHideLayout, popDismissBtn, popContentLayout, dialogBgLayout, dialogShowLayout;
    private LinearLayout dialogListenLayout;
    private FrameLayout headBg, popMainLayout;
    private LinearLayout talkStoryBtn, progressLayout;
    private List<ProduceSoundTypeBean> soundTypeList = new ArrayList<>();
    /**
     * Parallel to soundTypeIcons; entry i builds the sound bean at grid position i. A chosen
     * preset gets soundType i + 1, so the first is 1 and the fifth is 5, and the last entry is the
     * custom one that the custom-params button sets to 6.
     */
    private String[] soundTypeNames = {"明亮", "低沉", "礼堂", "萝莉", "磁性", "自定义"};
    private int[] soundTypeIcons = {R.mipmap.mingliang, R.mipmap.dichen, R.mipmap.litang, R.mipmap.luoli, R.mipmap.cixing, R.mipmap.sound_type};
    /**
     * Set up once in initRecorder before any click can reach it; the panel-close and preview
     * buttons call stop and pause on it.
     */
    private com.zlw.main.recorderlib.a_2 audioRecorder;
    /**
     * Folder for preview recordings and the processed preview mp3. initRecorder sets it and
     * onDestroy clears it.
     */
    private String listenDir;
    /**
     * True after a preview recording starts, so a second start first stops the running one.
     */
    private boolean isRecording = false;
    private StoryDetailsBean storyBean;
    private String storyName, storyDir;
    /**
     * Header height at which the title bar is treated as fully over the cover image. It is set in
     * the header's convert, so it stays 0 until the first bind. Example: a 1080 px wide screen at
     * 3 px per dp gives reduce 1080 - 60 = 1020 and a threshold of 1020 * 9 / 16 = 573, plus 45,
     * which is 618.
     */
    private int scrollThreshold;
    /**
     * Read from the intent, defaulting to 0. When it is 1, onDestroy skips posting IndexEvent(0).
     */
    private int noShowSmallWindow;
    /**
     * Shared by the introduction's expand/collapse toggle in the header item; true means it is
     * shown as two ellipsized lines.
     */
    private boolean isTextCollapsed = true;
    /**
     * Running sum of every vertical dy the scroll listener has seen, used as the list's scroll
     * position.
     */
    private int scrollOffset = 0;
    private LinearLayout recordListenLayout;
    /**
     * Root for story page pictures; loadStoryDetails adds a per-story folder under it.
     */
    private final String picRootDir = StoragePaths.rootPath + "/down/pic/";

    /**
     * Adapter position of the track last started for preview. Tapping that same row while audio is
     * still playing stops it.
     */
    private int playingPosition;
    /**
     * Local file path of the chosen background track. An empty string means no music, and
     * updateOptionButtons draws the music button as unselected.
     */
    private String selectedMusicPath = "";
    /**
     * URL of the track last chosen with the use button. Rows whose URL matches it show the used
     * label instead of use.
     */
    private String selectedMusicUrl = "";
    /**
     * 0 means no effect, 1 to 5 are the presets by grid position + 1, and 6 is the custom setting.
     */
    private int soundType = 0;
    /**
     * 1 shows the text layer, 0 hides it. The show/hide button flips it and reset puts it back to
     * 1.
     */
    private int isShowText = 1;
    /**
     * True while a background track downloads. The record button refuses to start the recording
     * screen until the completion or error callback clears it.
     */
    private boolean isDownloading = false;
    /**
     * Set when the user closes the panel by hand and cleared when the music panel opens. A
     * download that completes while it is true does not call dismissPopWindow again.
     */
    private boolean isPopDismissed = false;
    private ProgressBarView circleProgressBar1, circleProgressBar2;
    private SettingProgressUtils settingProgressUtils;
    private SeekBar settingSeekBar1, settingSeekBar2, settingSeekBar3;
    private TextView progressText1, progressText2, progressText3;
    /**
     * Last path segment of the track URL most recently tapped. The download completion callback
     * reads this field, not a copy, to build selectedMusicPath.
     */
    private String musicFileName;
    /**
     * Built while the activity is constructed on the main thread, so the runnables
     * dismissPopWindow posts to it run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Set when the record button is pressed and cleared only once the recording screen is started.
     * loginSuccessEvent checks it to know whether a start is still waiting.
     */
    private boolean pendingStartRecord = false;

    /**
     * Besides returning the layout id, it runs initWindow and pushes this activity onto
     * ActivityStack, so every call adds one push.
     */
    @Override
    public int getLayoutId() {
        initWindow();
        ActivityStack.getInstance().push(this);
        return R.layout.produce_story_details_uia;
    }

    @Override
    public void initViews() {
        // Posts IndexEvent(1) as the screen is built. onDestroy posts IndexEvent(0) to pair with
        // it, unless noShowSmallWindow is 1.
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexEvent(1));
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBackBtn = findViewById(R.id.head_back);
        headTitle = findViewById(R.id.head_title);
        headBg = findViewById(R.id.head_bg);
        talkStoryBtn = findViewById(R.id.detail_talk_story_btn);
        // childList and refreshLayout are looked up through contentView, while the other views go
        // through the activity's findViewById.
        childList = contentView.findViewById(R.id.produce_child_list);
        refreshLayout = contentView.findViewById(R.id.produce_refresh_lay);
        childList.setLayoutManager(new LinearLayoutManager(this));
        noDataLayout = contentView.findViewById(R.id.no_data_lay);
        soundTypeIcon = findViewById(R.id.sound_type_ico);
        soundText = findViewById(R.id.sound_text);
        musicBgIcon = findViewById(R.id.music_bg_ico);
        musicBgText = findViewById(R.id.music_bg_text);
        showHideIcon = findViewById(R.id.show_hide_ico);
        showHideText = findViewById(R.id.show_hide_text);
        popContentLayout = findViewById(R.id.pop_content_lay);
        popMainLayout = findViewById(R.id.pop_main_lay);
        dialogBgLayout = findViewById(R.id.dialog_bg_lay);
        popDismissBtn = findViewById(R.id.pop_dismiss_btn);
        popIcon = findViewById(R.id.pop_ico);
        popText = findViewById(R.id.pop_text);
        contentList = findViewById(R.id.list);
        speakText = findViewById(R.id.speak_text);
        dialogListenLayout = findViewById(R.id.dialog_listen_lay);
        recordListenLayout = findViewById(R.id.record_listen_lay);
        dialogShowLayout = findViewById(R.id.dialog_show_lay);
        resetBtn = findViewById(R.id.reset_function_btn);
        soundTypeLayout = findViewById(R.id.sound_type_lay);
        musicBgLayout = findViewById(R.id.music_bg_lay);
        showHideLayout = findViewById(R.id.show_hide_lay);
        progressLayout = findViewById(R.id.progress_lay);
        customParamsText = findViewById(R.id.user_custom_params);
        circleProgressBar1 = findViewById(R.id.circle_progress_bar1);
        circleProgressBar2 = findViewById(R.id.circle_progress_bar2);
        settingSeekBar1 = findViewById(R.id.setting_progress1);
        settingSeekBar2 = findViewById(R.id.setting_progress2);
        settingSeekBar3 = findViewById(R.id.setting_progress3);
        progressText1 = findViewById(R.id.progress_text1);
        progressText2 = findViewById(R.id.progress_text2);
        progressText3 = findViewById(R.id.progress_text3);

        // The helper takes the three seek bars, their texts and the two circle bars. The
        // custom-params button later reads its echo, reverb and volume getters.
        settingProgressUtils = new SettingProgressUtils(settingSeekBar1, settingSeekBar2, settingSeekBar3, progressText1, progressText2, progressText3,
                circleProgressBar1, circleProgressBar2);

        TextView loadTxt = findViewById(R.id.t_text);
        loadTxt.setText("录音处理中…");

        // The refresh listener fires onRefresh, and loadStoryDetails' onFinished turns the spinner
        // off again.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        headTitle.setText("故事详情");

        // The bottom panel, the processing overlay, the custom seek bars, the confirm text and the
        // sound effect button all start hidden.
        popMainLayout.setVisibility(View.GONE);
        dialogShowLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        customParamsText.setVisibility(View.GONE);
        soundTypeLayout.setVisibility(View.GONE);

        // Builds one bean per name, pairing it with the icon at the same index. The loop runs over
        // the names array, so soundTypeIcons must be at least as long as soundTypeNames.
        for (int i = 0; i < soundTypeNames.length; i++) {
            ProduceSoundTypeBean bean = new ProduceSoundTypeBean();
            bean.setPng(soundTypeIcons[i]);
            bean.setTitle(soundTypeNames[i]);
            soundTypeList.add(bean);
        }

        // Default 0, so a caller that leaves the extra out gets IndexEvent(0) posted on destroy.
        noShowSmallWindow = getIntent().getIntExtra("noShowSmallWindow", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any music preview or processed clip still playing so it does not outlive the
        // screen.
        if (AudioPlayState.isPlaying()) {
            AudioPlayState.stop();
        }
        if (noShowSmallWindow != 1) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new IndexEvent(0));
        }
        // Removes the preview recordings and processed mp3 made during this visit.
        FileUtil.clearDirectory(listenDir);
    }

    @Override
    public void initData() {
        // Empties the preview and sound folders before anything else runs, so clips from an
        // earlier visit are never picked up by playListenEffect.
        FileUtil.clearDirectory(StoragePaths.rootPath + "/record/listen/");
        FileUtil.clearDirectory(StoragePaths.rootPath + "/sound/");
        // Must be present: loadStoryDetails reads its resource id straight away, and the record
        // button reads it again later.
        storyBean = (StoryDetailsBean) getIntent().getSerializableExtra("storyBean");
        // Draws the option bar from the default state of no music, no effect and text shown,
        // before any data arrives.
        updateOptionButtons();
        loadStoryDetails();
        initRecorder();
        childList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils2.debug("recycler滚动 == dx == " + dx + "  dy === " + dy);
                // dy is positive when scrolling down and negative when scrolling up, so the sum
                // follows the content position from the point the listener was added.
                scrollOffset = scrollOffset + dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The alpha only changes while the header item is the first visible row. Once it
                // scrolls away, only the title is set again.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    int firstVisibleItemView = scrollThreshold;
                    if (scrollOffset <= firstVisibleItemView) {
                        headTitle.setText(storyName);
                        headBg.setAlpha(1);
                    } else {
                        // Past the threshold the alpha grows with the extra distance. Example:
                        // threshold 618 and offset 927 give (927 - 618) / 618 = 0.5; at or below
                        // the threshold it stays at 1.
                        float alpha = (float) (scrollOffset - firstVisibleItemView) / firstVisibleItemView;
                        headBg.setAlpha(alpha);
                        headTitle.setText(storyName);
                    }
                } else {
                    headTitle.setText(storyName);
                }
            }
        });

    }

    @Override
    public void initListeners() {
        // Registers these views with the base class, which sends their clicks to the listener
        // below, where the view id picks the branch.
        setClickListeners(headBackBtn, talkStoryBtn, showHideLayout, soundTypeLayout, musicBgLayout, dialogBgLayout, dialogBgLayout, popDismissBtn, resetBtn, speakText, popContentLayout, dialogShowLayout,customParamsText);

        setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.music_bg_lay:
                        // Cleared so that a download finishing while this panel is open closes it.
                        isPopDismissed = false;
                        showPopWindow(1);
                        break;
                    case R.id.sound_type_lay:
                        showPopWindow(0);
                        break;
                    case R.id.pop_dismiss_btn:
                    case R.id.dialog_bg_lay:
                        // Closing the panel by hand also stops any preview recording and puts the
                        // panel back to its list view, hiding the custom controls.
                        isPopDismissed = true;
                        audioRecorder.stop();
                        dismissPopWindow();
                        customParamsText.setVisibility(View.GONE);
                        contentList.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        break;
                    case R.id.speak_text:
                        // The button's own label holds the toggle state: the start label begins a
                        // preview recording, and any other label stops it and processes the clip.
                        if (speakText.getText().toString().equals("录音试听音效效果")) {
                            AudioPlayState.stop();
                            speakText.setText("停止录音");
                            dialogListenLayout.setVisibility(View.VISIBLE);
                            // Each start gets a new name with the current millis as prefix, so
                            // clips never collide. The name is stored in RecordService.a and
                            // passed to audioRecorder, and playListenEffect reads RecordService.a
                            // back to find the clip.
                            RecordService.a = System.currentTimeMillis() + "录音试听音效效果.pcm";
                            // A recording still running is stopped before the new one starts.
                            if (isRecording) {
                                audioRecorder.stop();
                                isRecording = false;
                            }
                            audioRecorder.a(RecordService.a);
                            isRecording = true;
                        } else {
                            speakText.setText("录音试听音效效果");
                            dialogListenLayout.setVisibility(View.GONE);
                            // The recorder is paused rather than stopped before processing.
                            // isRecording stays true, so the next start stops it first.
                            audioRecorder.pause();
                            playListenEffect();
                        }
                        break;
                    // Reset returns music, effect and text display to their defaults and clears
                    // the select flag and type on all six beans, then redraws the option bar.
                    case R.id.reset_function_btn:
                        selectedMusicPath = "";
                        soundType = 0;
                        isShowText = 1;
                        for (int i = 0; i < soundTypeList.size(); i++) {
                            soundTypeList.get(i).setSoundType(0);
                            soundTypeList.get(i).setSelect(false);
                        }
                        updateOptionButtons();
                        break;
                    case R.id.show_hide_lay:
                        // Flips between 1 and 0; updateOptionButtons then swaps the icon, label
                        // and color.
                        if (isShowText == 1) {
                            isShowText = 0;
                        } else {
                            isShowText = 1;
                        }
                        updateOptionButtons();
                        break;
                    case R.id.detail_talk_story_btn:
                        // Set before the login check so that loginSuccessEvent can see that a
                        // start was requested.
                        pendingStartRecord = true;
                        LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn() {
                                // While a music download is running, a tip is shown instead and
                                // pendingStartRecord stays set.
                                if (!isDownloading) {
                                    pendingStartRecord = false;
                                    Intent intent = new Intent(context, ProduceStoryRecordUIA.class);
                                    // localPicPaths is an ArrayList, which is Serializable, so the
                                    // cast holds. The selected music path is empty when no track
                                    // is chosen.
                                    intent.putExtra("localPicPathList", (Serializable) localPicPaths);
                                    intent.putExtra("id", storyBean.getResourceId());
                                    intent.putExtra("music", selectedMusicPath);
                                    intent.putExtra("isShowText", isShowText);
                                    intent.putExtra("soundType", soundType);
                                    startActivity(intent);
                                } else {
                                    showMessageTip("背景音乐下载中，请稍后！");
                                }
                            }
                        }, ProduceStoryDetailsUIA.this);
                        break;
                    case R.id.user_custom_params:
                        // Logs the four values currently held by the seek-bar helper; the audio
                        // processing code is not given them here.
                        LogUtils2.debug("自定义参数的值是 ：  ==  echoOutputVolume : " + settingProgressUtils.getEchoOutputVolume() + "\nreverbReverbrance : " + settingProgressUtils.getReverbReverbrance() + "\nreverbRoomScale : " +
                                settingProgressUtils.getReverbRoomScale() + "\nvolValues : " + settingProgressUtils.getVolValues() + "dB");

                        customParamsText.setVisibility(View.GONE);
                        contentList.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);

                        // Returns the panel to wrap-content height and its sound-effect title
                        // after the seek-bar view.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        popContentLayout.setLayoutParams(params);
                        popText.setText("声音特效");

                        for (int i = 0; i < soundTypeList.size(); i++) {
                            soundTypeList.get(i).setSelect(false);
                        }

                        // Index 5 is the sixth bean, the custom entry. soundType 6 follows the
                        // same position + 1 rule the presets use.
                        soundTypeList.get(5).setSelect(true);
                        soundTypeList.get(5).setSoundType(6);
                        soundType = 6;
                        soundTypeAdapter.notifyDataSetChanged();

                        // Processes the last preview recording with the custom effect, if one
                        // exists.
                        playListenEffect();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadStoryDetails();
    }

    /**
     * Stops audio, plays the exit animation, and after 100 ms hides the panel and redraws the
     * option bar on the main thread. The delay lets the animation start before the view goes away,
     * and the work goes through handler because views may only be changed on the UI thread.
     */
    private void dismissPopWindow() {
        if (AudioPlayState.isPlaying()) {
            AudioPlayState.stop();
        }
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_dismiss);
        popMainLayout.startAnimation(animation);

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(100);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            popMainLayout.setVisibility(View.GONE);
                            updateOptionButtons();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Each of the three buttons follows its own state. An empty selectedMusicPath shows music off,
     * isShowText 0 shows the "show text" label, and a soundType of 0 shows no effect, all drawn in
     * the gray color.
     */
    private void updateOptionButtons() {
        if (selectedMusicPath.equals("")) {
            musicBgText.setTextColor(Color.parseColor("#222222"));
            musicBgIcon.setBackgroundResource(R.mipmap.music_bg_un);
        } else {
            musicBgText.setTextColor(Color.parseColor("#FFCD01"));
            musicBgIcon.setBackgroundResource(R.mipmap.music_bg_select_ico);
        }

        if (isShowText == 0) {
            showHideIcon.setBackgroundResource(R.mipmap.show_hide_text_un);
            showHideText.setText("显示文字");
            showHideText.setTextColor(Color.parseColor("#222222"));
        } else {
            showHideIcon.setBackgroundResource(R.mipmap.show_hide_text);
            showHideText.setText("隐藏文字");
            showHideText.setTextColor(Color.parseColor("#FFCD01"));
        }

        if (soundType != 0) {
            soundText.setTextColor(Color.parseColor("#FFCD01"));
            soundTypeIcon.setBackgroundResource(R.mipmap.sound_type);
        } else {
            soundText.setTextColor(Color.parseColor("#222222"));
            soundTypeIcon.setBackgroundResource(R.mipmap.sound_type_un);
        }
    }

    /**
     * Position 0 opens the sound-effect grid; any other value opens the music list. The preview
     * rows are hidden first, and the sound grid's bind can show recordListenLayout again.
     */
    private void showPopWindow(int position) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_show);
        popMainLayout.startAnimation(animation);
        popMainLayout.setVisibility(View.VISIBLE);
        if (position == 0) {
            dialogListenLayout.setVisibility(View.GONE);
            recordListenLayout.setVisibility(View.GONE);
            popText.setText("声音特效");
            popIcon.setBackgroundResource(R.mipmap.sound_type_un);
            // The sound grid has three columns and wraps its height, so the six effects fill two
            // rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentList.setLayoutManager(new GridLayoutManager(this, 3));
            popContentLayout.setLayoutParams(params);
            showSoundTypeList();
        } else {
            popText.setText("背景音乐");
            dialogListenLayout.setVisibility(View.GONE);
            recordListenLayout.setVisibility(View.GONE);
            popIcon.setBackgroundResource(R.mipmap.music_bg_un);
            // The music list gets a fixed height of two thirds of the screen plus 20 px. Example:
            // on a 1920 px screen that is 1280 + 20 = 1300 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) * 2 / 3 + 20);
            contentList.setLayoutManager(new LinearLayoutManager(this));
            popContentLayout.setLayoutParams(params);
            loadMusicList();
        }
    }

    /**
     * The adapter is built once over soundTypeList and attached again on later opens, because
     * contentList may hold the music adapter in between.
     */
    private void showSoundTypeList() {
        if (soundTypeAdapter == null) {
            soundTypeAdapter = new BaseQuickAdapter<ProduceSoundTypeBean, BaseViewHolder>(R.layout.include_sound_type_item, soundTypeList) {
                @Override
                protected void convert(final BaseViewHolder holder, final ProduceSoundTypeBean bean) {
                    holder.getView(R.id.sound_png).setBackgroundResource(bean.getPng());
                    holder.setText(R.id.sound_title_text, bean.getTitle());
                    if (bean.isSelect()) {
                        holder.getView(R.id.sound_select).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.sound_select).setVisibility(View.GONE);
                    }

                    // Shows recordListenLayout if any bean is selected, otherwise hides it.
                    // Example: with only the fourth bean selected, the first three passes set it
                    // to gone and the fourth sets it visible and stops.
                    for (int i = 0; i < soundTypeList.size(); i++) {
                        if (soundTypeList.get(i).isSelect()) {
                            recordListenLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                        recordListenLayout.setVisibility(View.GONE);
                    }

                    // Clicks go on the icon, not the whole row, and every tap also returns the
                    // panel to its grid view.
                    holder.getView(R.id.sound_png).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customParamsText.setVisibility(View.GONE);
                            contentList.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);

                            popText.setText("声音特效");
                            // Tapping the selected effect turns it off, sets soundType to 0,
                            // redraws the effect button and plays nothing.
                            if (bean.isSelect()) {
                                bean.setSelect(false);
                                bean.setSoundType(0);
                                soundType = 0;
                                soundTypeIcon.setBackgroundResource(R.mipmap.sound_type_un);
                                soundText.setTextColor(Color.parseColor("#222222"));
                            } else {
                                // Tapping another effect clears all the select flags first, so
                                // only one stays selected. Example: the third icon, at position 2,
                                // sets soundType 3 and then processes the last preview clip with
                                // it.
                                for (int i = 0; i < soundTypeList.size(); i++) {
                                    soundTypeList.get(i).setSelect(false);
                                }
                                bean.setSelect(true);
                                bean.setSoundType(holder.getLayoutPosition() + 1);
                                soundType = holder.getLayoutPosition() + 1;
                                soundTypeIcon.setBackgroundResource(R.mipmap.sound_type);
                                soundText.setTextColor(Color.parseColor("#FFCD01"));
                                playListenEffect();
                            }
                            // Rebinds every row so the checkmarks and recordListenLayout follow
                            // the new selection.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
            contentList.setAdapter(soundTypeAdapter);
        } else {
            contentList.setAdapter(soundTypeAdapter);
        }
    }

    /**
     * The track list is requested only while musicAdapter is still null. After a successful load
     * the adapter is attached again, and a failed request or a code other than 1 leaves it null,
     * so the next open asks again.
     */
    private void loadMusicList() {
        if (musicAdapter == null) {
            Map<String, Object> requestBody = new HashMap<>();
            // The token is read from SpUtils and sent with the request.
            requestBody.put(RequestKeys.token, SpUtils.getInstance(context).getString(RequestKeys.token));
            AlXutil.Post(ApiUrls.getBgmListUrl(), requestBody, new AlRequestCallBack<NetBaseInfo<List<MusicSelectBean>>>() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((NetBaseInfo<List<MusicSelectBean>>) response);
                }

                public void handleSuccess(NetBaseInfo<List<MusicSelectBean>> info) {
                    super.onSuccess(info);

                    if (info.getCode() == 1) {
                        musicList.clear();

                        // Adds a "none" row with an empty URL at the top. Its use button clears
                        // the music choice.
                        MusicSelectBean bean = new MusicSelectBean();
                        bean.setName("无");
                        bean.setMusicUrl("");
                        musicList.add(bean);

                        musicList.addAll(info.getData());
                        musicAdapter = new BaseQuickAdapter<MusicSelectBean, BaseViewHolder>(R.layout.dialog_select_bg_music_item2, musicList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final MusicSelectBean bean) {
                                final TextProgressBar progressBar = holder.getView(R.id.text_progress_bar);
                                progressBar.setStateType(2);
                                TextView musicName = holder.getView(R.id.music_name);
                                TextView musicSingerTime = holder.getView(R.id.music_singer_time);

                                final ImageView likeIco = holder.getView(R.id.bg_music_like);
                                musicName.setText(bean.getName());
                                musicSingerTime.setText(bean.getAuthor() + "    " + CountFormatter.format(bean.getLength()));
                                // The number shown is the adapter position, so server tracks are
                                // numbered from 1 and row 0 shows a blank.
                                holder.setText(R.id.music_num_text, "" + holder.getLayoutPosition());
                                likeIco.setVisibility(View.VISIBLE);
                                // Only the row currently being previewed shows the use button, and
                                // its label depends on whether its URL is the one last chosen.
                                if (bean.isShowUseBtn()) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    if (bean.getMusicUrl().equals(selectedMusicUrl)) {
                                        progressBar.setmPercentText("已使用");
                                    } else {
                                        progressBar.setmPercentText("使用");
                                    }

                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }

                                if (bean.getIsLike() == 0) {
                                    likeIco.setImageResource(R.mipmap.bg_music_unlike_ico);
                                } else {
                                    likeIco.setImageResource(R.mipmap.bg_music_like_ico);
                                }

                                // Row 0 is the "none" entry: its like icon and number are hidden
                                // and the author/time line stays INVISIBLE so it keeps its space.
                                if (holder.getLayoutPosition() == 0) {
                                    likeIco.setVisibility(View.GONE);
                                    holder.setText(R.id.music_num_text, " ");
                                    musicSingerTime.setVisibility(View.INVISIBLE);
                                } else {
                                    musicSingerTime.setVisibility(View.VISIBLE);
                                }

                                likeIco.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toggleLike(bean, holder, musicAdapter);
                                    }
                                });

                                progressBar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The local name is the last URL segment. Example: a URL
                                        // ending in "/bgm/rain.mp3" is stored as
                                        // StoragePaths.rootPath + "/down/bmg/rain.mp3".
                                        final String[] splitFileName = bean.getMusicUrl().split("/");
                                        musicFileName = splitFileName[splitFileName.length - 1];
                                        File musicFile = new File(StoragePaths.rootPath + "/down/bmg/" + musicFileName);
                                        LogUtils2.debug("下载的链接是  === " + bean.getMusicUrl() + "\n音乐名称是 ： " + musicFileName + "\n背景音乐是否存在： " + musicFile.isFile());

                                        selectedMusicUrl = bean.getMusicUrl();
                                        // An empty URL means the "none" row: the music choice is
                                        // cleared and the panel closes without any file work.
                                        if (TextUtils.isEmpty(selectedMusicUrl)) {
                                            selectedMusicPath = "";
                                            dismissPopWindow();
                                            return;
                                        }
                                        // A track already on disk is used at once, with no
                                        // download.
                                        if (musicFile.isFile()) {
                                            selectedMusicPath = StoragePaths.rootPath + "/down/bmg/" + musicFileName;
                                            for (int i = 0; i < musicList.size(); i++) {
                                                if (i == holder.getLayoutPosition()) {
                                                    musicList.get(i).setShowUseText(true);
                                                } else {
                                                    musicList.get(i).setShowUseText(true);
                                                }
                                            }
                                            dismissPopWindow();
                                        } else {
                                            // Otherwise the track is downloaded, and isDownloading
                                            // makes the record button wait until the completed or
                                            // error callback clears it.
                                            isDownloading = true;
                                            DownloadUtil.startDownload(contentView.getContext(), bean.getMusicUrl(), StoragePaths.rootPath + "/down/bmg/" + musicFileName, new com.liulishuo.filedownloader.FileDownloadListener() {
                                                @Override
                                                protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFlar, int totalBytes) {

                                                }

                                                @Override
                                                protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFlar, int totalBytes) {
                                                    LogUtils2.debug("进度条  === " + soFlar + "\n总的进度条是  === " + totalBytes);
                                                    // Progress is posted on EventBus together with this
                                                    // row's bar, and downMusicUrl applies it on the main
                                                    // thread.
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressState(soFlar, totalBytes, progressBar));
                                                }

                                                @Override
                                                protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFlar, int totalBytes) {

                                                }

                                                @Override
                                                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                                                    // A ProgressState of (0, 0) tells downMusicUrl to
                                                    // show the success tip instead of updating a bar.
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new ProgressState(0, 0, progressBar));
                                                    isDownloading = false;
                                                    // The path is built from musicFileName as it stands
                                                    // when the download completes.
                                                    selectedMusicPath = StoragePaths.rootPath + "/down/bmg/" + musicFileName;
                                                    for (int i = 0; i < musicList.size(); i++) {
                                                        if (i == holder.getLayoutPosition()) {
                                                            musicList.get(i).setShowUseText(true);
                                                        } else {
                                                            musicList.get(i).setShowUseText(true);
                                                        }
                                                    }
                                                    // The panel closes by itself only if the user has
                                                    // not already closed it.
                                                    if (!isPopDismissed) {
                                                        dismissPopWindow();
                                                    }
                                                }

                                                @Override
                                                protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                                                    // A failed download only clears the flag, so the
                                                    // earlier music choice, if any, stays.
                                                    isDownloading = false;

                                                }

                                                @Override
                                                protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {

                                                }
                                            });
                                        }
                                    }
                                });

                                holder.getView(R.id.bg_music_main_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the row being played while audio is playing
                                        // stops it and hides all use buttons. Any other tap starts
                                        // this row's URL and shows the use button on this row
                                        // alone.
                                        if (AudioPlayState.isPlaying() && playingPosition == holder.getLayoutPosition()) {
                                            AudioPlayState.stop();
                                            for (int i = 0; i < musicList.size(); i++) {
                                                musicList.get(i).setShowUseBtn(false);
                                            }
                                        } else {
                                            playingPosition = holder.getLayoutPosition();
                                            String splitUrl = bean.getMusicUrl();
                                            AudioPlayState.play(splitUrl);
                                            for (int i = 0; i < musicList.size(); i++) {
                                                if (i == holder.getLayoutPosition()) {
                                                    musicList.get(i).setShowUseBtn(true);
                                                } else {
                                                    musicList.get(i).setShowUseBtn(false);
                                                }
                                            }
                                        }
                                        // Rebinds the list so the use buttons and their labels
                                        // follow the change.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                        contentList.setAdapter(musicAdapter);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        } else {
            contentList.setAdapter(musicAdapter);
        }
    }

    /**
     * Calls the like URL when the track's isLike is 0 and the cancel URL otherwise. A reply with
     * code 1 flips the flag on the item at the row's current position and rebinds; other codes
     * show the server message.
     */
    private void toggleLike(final MusicSelectBean bean, final BaseViewHolder holder, final BaseQuickAdapter<MusicSelectBean, BaseViewHolder> adapter) {
        String url = (bean.getIsLike() == 0) ? ApiUrls.getMusicLikeUrl() : ApiUrls.getMusicCancelLikeUrl();
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put(RequestKeys.token, SpUtils.getInstance(context).getString(RequestKeys.token));
        requestBody.put("musicId", bean.getMusicId());
        AlXutil.Post(url, requestBody, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((NetBaseInfo) response);
            }

            public void handleSuccess(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    if (bean.getIsLike() == 0) {
                        // The row's current layout position is looked up in musicList, which works
                        // because adapter rows map one-to-one onto musicList.
                        musicList.get(holder.getLayoutPosition()).setIsLike(1);
                    } else {
                        musicList.get(holder.getLayoutPosition()).setIsLike(0);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showMessageTip(info.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Sends the story's resource id. On code 1 the list is replaced with the one returned item,
     * the header adapter is made on first success, and childList is given the adapter each time.
     */
    private void loadStoryDetails() {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("resourceId", storyBean.getResourceId());
        AlXutil.Post(ApiUrls.getSourceDetailUrl(), requestBody, new AlRequestCallBack<NetBaseInfo<ProduceStoryDetailsBean>>() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((NetBaseInfo) response);
            }

            public void handleSuccess(NetBaseInfo<ProduceStoryDetailsBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    storyDetailsList.clear();
                    storyDetailsList.add(info.getData());
                    // The list has just received one item, so the first branch runs whenever the
                    // code is 1.
                    if (storyDetailsList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        childList.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        childList.setVisibility(View.VISIBLE);
                    }

                    if (storyDetailsAdapter == null) {
                        storyDetailsAdapter = new BaseQuickAdapter<ProduceStoryDetailsBean, BaseViewHolder>(R.layout.produce_story_details_head_item, storyDetailsList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, ProduceStoryDetailsBean bean) {
                                TagLayout producingType = holder.getView(R.id.produce_type_text);
                                TextView producingAuthor = holder.getView(R.id.produce_author);
                                final TextView producingIntroduction = holder.getView(R.id.produce_introduction);
                                final ImageView producingOpenIco = holder.getView(R.id.produce_open_ico);

                                // reduce is the screen width minus 10 dp on each side, the width
                                // of the cover area. scrollThreshold adds 15 dp to its 9:16
                                // height.
                                final int reduce = ScreenUtils.getScreenWidth(contentView) - ScreenUtils.dp2px(contentView, 10) * 2;
                                scrollThreshold = (reduce * 9 / 16) + ScreenUtils.dp2px(contentView, 15);
                                // producingType is cleared before the tags are added, so a rebind
                                // replaces them.
                                producingType.removeAllViews();
                                // Adds one gray rounded tag per type string, with 10 dp left and
                                // bottom margins and 10/5 dp padding.
                                for (int i = 0; i < bean.getTypeList().size(); i++) {
                                    TextView textView = new TextView(contentView.getContext());
                                    textView.setTextColor(Color.parseColor("#9C9C9C"));
                                    textView.setBackgroundResource(R.drawable.produce_5dp_gray);
                                    textView.setText(bean.getTypeList().get(i));
                                    textView.setTextSize(12);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    );
                                    params.setMargins(ScreenUtils.dp2px(contentView, 10), ScreenUtils.dp2px(contentView, 0), ScreenUtils.dp2px(contentView, 0), ScreenUtils.dp2px(contentView, 10));

                                    textView.setPadding(ScreenUtils.dp2px(contentView, 10), ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 10), ScreenUtils.dp2px(contentView, 5));
                                    textView.setLayoutParams(params);

                                    producingType.addView(textView);
                                }

                                // storyName is also used by the scroll listener for the title, so
                                // it is only set once the header binds.
                                storyName = bean.getStoryName();
                                // Pictures for a story go in a folder named after the story, with
                                // spaces as '_' so the paths stay one argument in the video
                                // commands. localPicPaths below points into it.
                                storyDir = picRootDir + storyName.replace(' ', '_') + "/";
                                FileUtil.createDir(storyDir);
                                headTitle.setText(bean.getStoryName());

                                // "共N页" shows the scene count from the server, not the number of
                                // images in the strip.
                                holder.setText(R.id.produce_pic_size, "共" + bean.getSceneCount() + "页");

                                // With no author the author line is hidden. Its visibility is not
                                // set back here when an author is present.
                                if (TextUtils.isEmpty(bean.getAuthor())) {
                                    producingAuthor.setVisibility(View.GONE);
                                } else {
                                    holder.setText(R.id.produce_author, "作者：" + bean.getAuthor());
                                }
                                holder.setText(R.id.produce_introduction, bean.getIntroduction());
                                holder.setText(R.id.details_time, PhoneValidator.formatDate(bean.getCreateTime()));
                                holder.setText(R.id.detail_copyright, bean.getCopyright());
                                holder.setText(R.id.detail_Illustrator, bean.getIllustrator());
                                holder.setText(R.id.detail_Proofreading, bean.getProofread());

                                holder.getView(R.id.produce_text_open_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Expanding removes the ellipsis and allows up to 10000
                                        // lines; collapsing sets the ellipsis back and fixes the
                                        // text at two lines. The flag is shared across rebinds.
                                        if (isTextCollapsed) {
                                            isTextCollapsed = false;
                                            producingIntroduction.setEllipsize(null);
                                            producingIntroduction.setMaxLines(10000);
                                            producingOpenIco.setImageResource(R.mipmap.detail_close_text_ico);
                                        } else {
                                            isTextCollapsed = true;
                                            producingIntroduction.setEllipsize(TextUtils.TruncateAt.END);
                                            producingIntroduction.setLines(2);
                                            producingOpenIco.setImageResource(R.mipmap.detail_open_text_ico);
                                        }
                                    }
                                });

                                RecyclerView viewPager = holder.getView(R.id.details_view_pager);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(contentView.getContext());
                                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                viewPager.setLayoutManager(layoutManager);
                                final List<ProduceStoryPicBean> list = new ArrayList<>();
                                // Cleared before the loop so a refresh rebind does not append a
                                // second set of paths.
                                localPicPaths.clear();
                                // images and textImages are read by the same index, so textImages
                                // needs at least as many entries as images.
                                for (int i = 0; i < bean.getImages().size(); i++) {
                                    ProduceStoryPicBean detailStoryBean = new ProduceStoryPicBean();
                                    detailStoryBean.setPicImg(bean.getImages().get(i));
                                    detailStoryBean.setTextImg(bean.getTextImages().get(i));
                                    // The name is the page index followed by the story name.
                                    // Example: story "Little Fox", page 0 gives picRootDir +
                                    // "Little_Fox/0Little_Fox.jpg".
                                    localPicPaths.add(storyDir + i + storyName.replace(' ', '_') + ".jpg");
                                    detailStoryBean.setShowText(true);
                                    list.add(detailStoryBean);
                                }

                                for (int i = 0; i < localPicPaths.size(); i++) {
                                    Log.e("Sun", localPicPaths.get(i));
                                }
                                viewPager.setAdapter(new BaseQuickAdapter<ProduceStoryPicBean, BaseViewHolder>(R.layout.v2_produce_story_details_view_pager_item, list) {
                                    @Override
                                    protected void convert(final BaseViewHolder holder, ProduceStoryPicBean bean) {
                                        ImageView viewPagerCover = holder.getView(R.id.details_view_pager_cover);
                                        // Each cover is 100 px narrower than reduce and 9:16 in
                                        // height. Example: reduce 1020 gives 920 x 517 px.
                                        viewPagerCover.setLayoutParams(new FrameLayout.LayoutParams(reduce - 100, (reduce - 100) * 9 / 16));
                                        // The strip shows each page's text image rather than its
                                        // picture image.
                                        ImageLoader.load(contentView, bean.getTextImg(), viewPagerCover, 30);
                                        holder.getView(R.id.details_view_pager_cover).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The preview screen receives the whole page list
                                                // and the tapped position, so it can open on that
                                                // page.
                                                Intent intent = new Intent(contentView.getContext(), ProduceStoryPreviewUIA.class);
                                                intent.putExtra("preview", (Serializable) list);
                                                intent.putExtra("position", holder.getLayoutPosition());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            }
                        };
                    }
                    childList.setAdapter(storyDetailsAdapter);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the pull-to-refresh spinner once the request finishes.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * On a LoginEvent, if the session is still not logged in and a recording start is waiting, it
     * runs the login check again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccessEvent(LoginEvent loginEvent) {
        if (!SpUtils.isLoggedIn(context)) {
            if (pendingStartRecord) {
                LoginHelper.checkLogin(context);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the panel is open closes the panel instead. It returns false without calling
        // super, so the activity stays.
        if (KeyEvent.KEYCODE_BACK == keyCode && popMainLayout.getVisibility() == View.VISIBLE) {
            dismissPopWindow();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initRecorder() {
        // listenDir is set here, which is why onDestroy's clear depends on initData having run.
        listenDir = StoragePaths.rootPath + "/record/listen/";
        if (!com.zlw.main.recorderlib.a.b_2.a(listenDir)) {
            FileUtil.createDir(listenDir);
        }
        audioRecorder = com.zlw.main.recorderlib.a_2.a();
        audioRecorder.a(BaseApp.getInstance(), false);
        // Preview recordings are raw PCM, stereo, 16-bit, 44100 Hz. That is 44100 * 2 channels * 2
        // bytes = 176400 bytes per second.
        audioRecorder.a(RecordConfig.RecordFormat.PCM);
        audioRecorder.a(audioRecorder.b().setChannelConfig(AudioFormat.CHANNEL_IN_STEREO));
        audioRecorder.a(audioRecorder.b().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        audioRecorder.a(audioRecorder.b().setSampleRate(44100));

        if (com.zlw.main.recorderlib.a.b_2.a(StoragePaths.rootPath + "/record/listen/")) {
            listenDir = StoragePaths.rootPath + "/record/listen/";
            // The output folder is given to the recorder only when the check on the listen path
            // passes; otherwise a message is logged.
            audioRecorder.b(listenDir);
        } else {
            LogUtils2.debug("创建文件夹失败");
        }
        setRecordListeners();
    }

    //设置一些录音的回调监听
    private void setRecordListeners() {
        audioRecorder.a(new com.zlw.main.recorderlib.recorder.a.e() {
            @Override
            public void a(RecordHelper.RecordState state) {
                switch (state) {
                    default:
                        break;
                }
            }

            @Override
            public void a(String errorMsg) {
            }
        });

        audioRecorder.a(new com.zlw.main.recorderlib.recorder.a.d() {
            @Override
            public void a(int db) {
            }
        });

        audioRecorder.a(new com.zlw.main.recorderlib.recorder.a.c() {
            @Override
            public void a(File file) {
            }
        });

        audioRecorder.a(new com.zlw.main.recorderlib.recorder.a.b_2() {
            @Override
            public void a(byte[] bytes) {
            }
        });
    }

    /**
     * Does nothing until a preview clip exists. If it does, the overlay is shown and the clip goes
     * to AudioEffects with the current soundType, written as an mp3 in listenDir;
     * playProcessedClip hides the overlay.
     */
    private void playListenEffect() {
        File file = new File(RecordService.b(RecordService.a));
        if (file.isFile()) {
            dialogShowLayout.setVisibility(View.VISIBLE);
            LogUtils2.debug("soundType: === 固定的  ： === " + soundType);
            // soundType is passed as it is at call time, so 0 means the clip is processed with no
            // effect chosen.
            AudioEffects.processFile(RecordService.b(RecordService.a), listenDir + "录音试听音效效果.mp3", soundType);
        }
    }

    /**
     * Tracks whether the screen is in the foreground. playProcessedClip plays the processed clip
     * only then.
     */
    private boolean isResumed;

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Plays the path carried by the event and hides the processing overlay, but only in the
     * foreground. If the screen is paused, the overlay stays up and the clip is not played.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProcessedClip(MessageEvent messageEvent) {
        if (isResumed) {
            AudioPlayState.play(messageEvent.getMessage());
            dialogShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A nonzero max updates the row's bar. Example: progress 512000 of 1024000 fills half of it. A
     * max of 0 comes only from the completion callback and shows the success tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downMusicUrl(ProgressState event) {
        if (event.getMax() != 0) {
            TextProgressBar progressBar = event.getProgressBar();
            progressBar.setMax(event.getMax());
            progressBar.setProgress(event.getProgress());
            progressBar.setStateType(2);
        } else {
            showMessageTip("背景音乐下载成功");
        }
    }
}
