/*
 * Shows a finished story for a last check, turns its recordings into a video, uploads it, and then
 * saves or publishes the work. initData reads the intent extras and fills the preview list, and
 * after a short delay the handler starts ProcessManager. Later steps arrive as EventBus events on
 * the main thread: RecordTask chains the next audio effect, RecordDealList composes the video,
 * PathFlagHolder carries the composed file to CosUploader, and LabeledStringList carries the
 * uploaded URLs to submitWork. videoPath, audiosUrl and videoUrl keep what earlier steps produced,
 * so a retry from startRelease resumes at the first step that has not finished. A loading popup
 * blocks touches while a step runs.
 */
package com.lansalia.huisheng.produce.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.audio.AudioEffects;
import com.lansalia.huisheng.produce.audio.ProcessManager;
import com.lansalia.huisheng.produce.audio.VideoComposer;
import com.lansalia.huisheng.produce.bean.Pic2VideoBean;
import com.lansalia.huisheng.produce.bean.ProduceStoryPicBean;
import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.event.CodeHolder;
import com.lansalia.huisheng.produce.event.EnabledSizeState;
import com.lansalia.huisheng.produce.event.ErrorEvent;
import com.lansalia.huisheng.produce.event.LabeledStringList;
import com.lansalia.huisheng.produce.event.PathFlagHolder;
import com.lansalia.huisheng.produce.event.RecordDealList;
import com.lansalia.huisheng.produce.event.RecordEvent;
import com.lansalia.huisheng.produce.event.RecordTask;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.tools.upload.CosUploader;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;
import com.common.util.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品发布界面
 */
public class ProduceReleaseUIA extends BaseActivity {
    // 数据初始化后为 true，页面销毁时复位
    public static boolean producing;
    private StoryDetailsBean storyDetails;
    private PopupWindow loadingPopup;
    private TextView loadingText;
    //1 发布 0保存
    private int actionType;
    private AspectRatioImageView storyCoverImage;
    private ImageView backIcon, playIcon;
    private TextView titleText, userNameText, storyNameText, storyInfoText;
    private CircleImageView userHeadImage;
    private LinearLayout saveButton, releaseButton;
    private EditText moodEdit;
    private List<RecordDealBean> recordDeals;
    private ProcessManager videoMaker;
    private Pic2VideoBean pic2VideoBean;
    /**
     * Audio file paths taken from the pathList extra; entry i belongs to page i of the story.
     */
    private List<String> audioPaths = new ArrayList<>();
    private List<ProduceStoryPicBean> storyPics = new ArrayList<>();
    private int musicId;
    private int sourceId;
    private int showText;
    private int soundType;
    private boolean bgMusic;
    /**
     * Set once a composed video arrives in requestNet, so a failed upload can be retried without
     * composing again.
     */
    private String videoPath = "";
    private String loadingMessage = "";
    /**
     * Set from an upload result; while audiosUrl is non-empty, startRelease sends only the server
     * request.
     */
    String audiosUrl, videoUrl;
    /**
     * Set when a save or release starts and cleared when submitWork sends the request.
     */
    private boolean uploading = false;

    /**
     * Created on the main thread, so it handles messages on the main looper; only message 1 is
     * acted on, and initData sends it once.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                showLoading("作品生成中……");
                // With soundType 0 the records are composed at once; otherwise startProcessing
                // runs first, and composition is left to buildPic2Video.
                if (soundType == 0) {
                    videoMaker = ProcessManager.getInstance().setRecords(recordDeals);
                    videoMaker.composeVideo(recordDeals);

                } else {
                    videoMaker = ProcessManager.getInstance().setRecords(recordDeals);
                    videoMaker.startProcessing();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        // Besides returning the layout, dims the window behind and registers this activity in
        // ActivityStack, so the finishAll after a successful submit closes it too.
        removePlaceholderView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ActivityStack.getInstance().addActivity(this);
        return R.layout.produce_release_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        FrameLayout layout = (FrameLayout) findViewById(R.id.produce_cover_lay);

        // The cover frame spans the screen width minus 10dp on each side at a 16:9 ratio. For
        // example, a 1080px screen at density 3 gives 1080 - 30 - 30 = 1020px wide and 1020 * 9 /
        // 16 = 573px high, because the integer division drops the .75.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int leftMargin = ScreenUtils.dp2px(context, 10.0F);
        int rightMargin = ScreenUtils.dp2px(context, 10.0F);
        int paramsWidth = screenWidth - leftMargin - rightMargin;
        int paramsHeight = paramsWidth * 9 / 16;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paramsWidth, paramsHeight);
        layoutParams.setMargins(leftMargin,
                ScreenUtils.dp2px(context, 15.0F), rightMargin, 0);
        layout.setLayoutParams(layoutParams);

        backIcon = (ImageView) findViewById(R.id.head_back);
        titleText = (TextView) findViewById(R.id.head_title);

        userNameText = (TextView) findViewById(R.id.produce_user_name);
        storyNameText = (TextView) findViewById(R.id.produce_story_name);
        storyInfoText = (TextView) findViewById(R.id.produce_story_info);

        storyCoverImage = (AspectRatioImageView) findViewById(R.id.produce_story_cover);
        userHeadImage = (CircleImageView) findViewById(R.id.produce_user_head_ico);
        playIcon = (ImageView) findViewById(R.id.produce_play_ico);
        releaseButton = (LinearLayout) findViewById(R.id.produce_release_btn);
        saveButton = (LinearLayout) findViewById(R.id.produce_save_btn);

        moodEdit = (EditText) findViewById(R.id.produce_edit_text);

        titleText.setText("发布");
    }

    @Override
    public void initData() {
        storyDetails = (StoryDetailsBean) getIntent().getSerializableExtra("bean");
        // pathList must be present, since addAll on a missing extra fails; its entries are matched
        // to pages by index below.
        audioPaths.addAll((Collection<? extends String>) getIntent().getSerializableExtra("pathList"));
        musicId = getIntent().getIntExtra("musicId", -1);
        sourceId = getIntent().getIntExtra("sourceId", -1);
        // Missing extras fall back to defaults: showText 1, soundType 0, musicId and sourceId -1,
        // and bgMusic true.
        showText = getIntent().getIntExtra("isShowText", 1);
        soundType = getIntent().getIntExtra("soundType", 0);
        pic2VideoBean = (Pic2VideoBean) getIntent().getSerializableExtra("pic2VideoBean");
        recordDeals = (List<RecordDealBean>) getIntent().getSerializableExtra("releaseDealList");
        bgMusic = getIntent().getBooleanExtra("isBgMusic", true);
        // Builds one preview entry per text image. images and audioPaths are read at the same
        // index, so both need at least as many entries as textImages: 5 text images need 5 images
        // and 5 audio paths.
        for (int i = 0; i < storyDetails.getTextImages().size(); i++) {
            ProduceStoryPicBean picBean = new ProduceStoryPicBean();
            picBean.setPicImg(storyDetails.getImages().get(i));
            picBean.setTextImg(storyDetails.getTextImages().get(i));
            picBean.setAudioUrl(audioPaths.get(i));
            picBean.setShowText(true);
            storyPics.add(picBean);
        }

        Glide.with(context).load(storyDetails.getRectImage()).into(storyCoverImage);

        Glide.with(context).load(SpUtils.getInstance(context).getString(RequestKeys.USER_HEAD_IMG)).into(userHeadImage);
        userNameText.setText(SpUtils.getInstance(context).getString(RequestKeys.USER_NAME));
        storyNameText.setText("故事名称：" + storyDetails.getStoryName());
        String storyType = "";
        // Joins the type names with "，". For example, [A, B] builds "A，B，" before the trailing
        // separator is cut below.
        for (int i = 0; i < storyDetails.getTypeList().size(); i++) {
            storyType += storyDetails.getTypeList().get(i) + "，";
        }
        // Drops the trailing "，" separator. If typeList is empty the string stays "".
        if (storyType.length() > 0) {
            storyType = storyType.substring(0, storyType.length() - 1);
        }
        // The author line is shown only when an author is set.
        if (TextUtils.isEmpty(storyDetails.getAuthor())) {
            storyInfoText.setText("故事类型：" + storyType + "  共" + storyDetails.getSceneCount() + "页");
        } else {
            storyInfoText.setText("作者：" + storyDetails.getAuthor() + "\n" + "故事类型：" + storyType + "  共" + storyDetails.getSceneCount() + "页");
        }
        producing = true;
        // The composition start is posted through the handler after 150 ms, so the loading popup
        // opens from a later main-thread message and not during initData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(150);
                    handler.sendEmptyMessage(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * loadingPopup and loadingText are assigned only inside the popup callback; later steps change
     * the text and dismiss the popup through these fields.
     */
    private void showLoading(final String text) {
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.release_load_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

            }

            @Override
            public void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId) {
                loadingText = (TextView) view.findViewById(R.id.t_text);
                loadingText.setText(text);
                loadingPopup = popupWindow;
            }
        }, true, false);
    }

    /**
     * Both the save and release buttons call this after setting actionType. It resumes at the
     * first unfinished step: a stored audiosUrl means only the server request is sent again, and
     * with neither URL nor path the video is composed again from pic2VideoBean.
     */
    private void startRelease() {
        uploading = true;
        if (actionType == 0) {
            loadingMessage = "保存中...";
        } else {
            loadingMessage = "发布中...";
        }

        showLoading("生成视频中……");
        if (!TextUtils.isEmpty(audiosUrl)) {
            loadingText.setText("上传中……");
            submitWork(audiosUrl, videoUrl);
        } else if (!TextUtils.isEmpty(videoPath)) {
            // The video was composed before a failed upload: only the upload is repeated.
            loadingText.setText("上传中……");
            uploadVideo(videoPath);
        } else {
            composeVideoFile();
        }
    }

    @Override
    public void initListeners() {
        setClickListeners(backIcon, saveButton, releaseButton, playIcon);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int id) {
                switch (view.getId()) {
                    case R.id.head_back:
                        showExitDialog();
                        break;
                    case R.id.produce_save_btn:
                        // actionType must be set before startRelease, because submitWork sends it
                        // as sign and the error messages depend on it.
                        actionType = 0;
                        startRelease();
                        break;
                    case R.id.produce_release_btn:
                        actionType = 1;
                        startRelease();
                        break;
                    case R.id.produce_play_ico:
                        // The preview screen gets the page list built in initData and starts at
                        // the first page.
                        Intent playIntent = new Intent(context, ProduceStoryPreviewUIA.class);
                        playIntent.putExtra("preview", (Serializable) storyPics);
                        playIntent.putExtra("position", 0);
                        playIntent.putExtra("soundType", soundType);
                        playIntent.putExtra("sound", true);
                        startActivity(playIntent);
                        break;
                }
            }
        });
    }

    /**
     * While the loading popup shows, every touch is dropped, so no second save or release can
     * start during a step.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (loadingPopup != null && loadingPopup.isShowing()) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back opens the same confirm dialog as the header back icon. super is skipped, so the default
     * back handling does not close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_auto_normal_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

            }

            @Override
            public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {

                TextView textContentView = (TextView) view.findViewById(R.id.text_content);
                TextView textCancelView = (TextView) view.findViewById(R.id.dialog_cancel_text);
                TextView textDelView = (TextView) view.findViewById(R.id.dialog_del_text);

                textContentView.setText("是否放弃该作品？");
                textCancelView.setText("再想想");
                textDelView.setText("放弃");
                textCancelView.setTextColor(Color.parseColor("#FFCD01"));
                textDelView.setTextColor(Color.parseColor("#787878"));

                // Giving up posts ErrorEvent, deletes the recorded pcm folder under
                // StoragePaths.BASE_PATH, and closes this screen; cancelling only closes the
                // dialog.
                textDelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        EventBus.getDefault().post(new ErrorEvent());
                        FileUtil.deleteFolder(StoragePaths.BASE_PATH + "/record/pcm/");
                        finish();
                    }
                });

                textCancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
        }, true, false);
    }

    /**
     * On success the composed path is kept in videoPath before the upload starts, so a retry can
     * skip composition. On failure the popup is closed so the user can press save or release
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestNet(PathFlagHolder flagHolder) {
        if (flagHolder.getFlag()) {
            videoPath = flagHolder.getPath();
            uploadVideo(videoPath);
        } else {
            loadingPopup.dismiss();
            loadingPopup = null;
            ToastUtil.show(context, "视频合成失败，请重试");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadCOSSuccessEvent(LabeledStringList stringList) {
        // Without items the upload failed: the loading popup is dropped so the user can retry.
        if (stringList.getItems() == null) {
            loadingPopup.dismiss();
            loadingPopup = null;
            ToastUtil.show(context, "上传失败，请重试");
            return;
        }
        // The items become a JSON array string and the label becomes the video URL. Keeping both
        // in fields lets a later retry submit without uploading again.
        Gson gson = new Gson();
        audiosUrl = gson.toJson(stringList.getItems());
        videoUrl = stringList.getLabel();
        submitWork(audiosUrl, videoUrl);
    }

    /**
     * Uploads the video at path together with every file in audioPaths, under the stored user id
     * and the story name.
     */
    private void uploadVideo(String path) {
        CosUploader cosUploader = new CosUploader();
        cosUploader.uploadStoryAudios(context, 3, SpUtils.getInstance(context).getString(RequestKeys.USER_ID), storyDetails.getStoryName(), path, audioPaths);
    }

    /**
     * Posts the work to the save endpoint: one is the JSON list of audio URLs, two is the video
     * URL, and the remaining fields come from the intent extras, the mood text and the stored user
     * id.
     */
    private void submitWork(String one, String two) {
        uploading = false;
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put("author", storyDetails.getAuthor());
        params.put("moodText", moodEdit.getText().toString());
        params.put("musicId", musicId);
        params.put("resourceId", sourceId);
        params.put("sign", actionType);
        params.put("isShowText", showText);
        params.put("soundType", soundType);
        params.put("audiosUrl", one);
        params.put("videoUrl", two);

        AlXutil.Post(ApiUrls.getSaveStoryPlusUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object entity) {
                handleSuccess((NetBaseInfo) entity);
            }

            public void handleSuccess(NetBaseInfo entity) {
                super.onSuccess(entity);
                // Only code 1 counts as success; any other code closes the popup and keeps the
                // screen in place.
                if (entity.getCode() == 1) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                    int sign = 0;

                    ThumbnailStorage.deleteFile(videoPath);

                    // CodeHolder carries the opposite of actionType: saving posts 1 and publishing
                    // posts 0.
                    if (actionType == 0) {
                        sign = 1;
                    } else {
                        sign = 0;
                    }
                    EventBus.getDefault().post(new CodeHolder(sign));
                    EventBus.getDefault().post(new RecordEvent());
                    // Closes every activity registered in ActivityStack, this one included, since
                    // getLayoutId added it.
                    ActivityStack.getInstance().finishAll();
                } else {
                    showErrorTip(actionType == 0 ? "保存失败，请重新操作" : "上传失败，请重新操作");
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                        loadingPopup = null;
                    }
                }
            }

            // audiosUrl and videoUrl stay set after a network error, so the next press of save or
            // release only resends this request.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                LogUtils2.print("错误" + throwable.toString());
                String text = "";

                if (actionType == 0) {
                    text = "保存失败，请重新操作";
                } else {
                    text = "上传失败，请重新操作";
                }
                showErrorTip(text);
                loadingPopup.dismiss();
                loadingPopup = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        producing = false;
    }

    /**
     * Rebuilds the video from pic2VideoBean's output path, width, height, folder to delete, and
     * watermark file and image.
     */
    private void composeVideoFile() {
        VideoComposer.mergeAllVideos(context,
                pic2VideoBean.getOutFilePath(),
                pic2VideoBean.getVideoWith(),
                pic2VideoBean.getVideoHeight(),
                pic2VideoBean.getDeleteFolder(),
                pic2VideoBean.getWaterMarkFilePath(),
                pic2VideoBean.getWaterMarkImg());
    }

    /**
     * Closes the loading popup when the size is 404 or the state is enabled; any other state
     * leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadWorksEvent(EnabledSizeState state) {
        if (state.getSize() == 404) {
            loadingPopup.dismiss();
        } else {
            if (state.getEnabled()) {
                loadingPopup.dismiss();
            }
        }
    }

    /**
     * Only non-empty record lists are composed, and videoMaker must already have been set by the
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildPic2Video(RecordDealList dealList) {
        if (dealList.getRecords() != null && dealList.getRecords().size() > 0) {
            videoMaker.composeVideo(dealList.getRecords());
        }
    }

    /**
     * Each RecordTask starts effect processing at index count + 1 with the same name, path and
     * records. For example, a task with count 2 starts item 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildSoundType(RecordTask recordTask) {
        LogUtils2.print("处理音效音频完毕，继续处理下一个音效音频");
        AudioEffects.processWithHelper(recordTask.getName(), recordTask.getPath(), recordTask.getRecords(), recordTask.getCount() + 1);
    }
}
