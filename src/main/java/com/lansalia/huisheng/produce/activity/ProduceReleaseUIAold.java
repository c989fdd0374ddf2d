/*
 * Final step of making a story: it shows the story's details, generates the work in the
 * background, then saves or publishes it. initData builds the preview list and, 150 ms later,
 * uiHandler shows a loading popup and starts ProcessManager. With soundType 0 it composes
 * directly; otherwise audio effects run segment by segment through RecordTask events until a
 * RecordDealList event asks for composition. The save and release buttons call startRelease, which
 * merges the video, uploads it with the audio files and posts the work to the server, with each
 * stage continued by a main-thread EventBus subscriber. audiosJson, videoUrl and videoPath cache
 * the finished stages, so a retry resumes where the last attempt failed.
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
import com.common.util.toast.ToastUtil;
import com.google.gson.Gson;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.produce.event.CodeHolder;
import com.lansalia.huisheng.produce.event.EnabledSizeState;
import com.lansalia.huisheng.produce.event.ErrorEvent;
import com.lansalia.huisheng.produce.event.LabeledStringList;
import com.lansalia.huisheng.produce.event.PathFlagHolder;
import com.lansalia.huisheng.produce.event.RecordDealList;
import com.lansalia.huisheng.produce.event.RecordEvent;
import com.lansalia.huisheng.produce.event.RecordTask;
import com.lansalia.huisheng.produce.bean.Pic2VideoBean;
import com.lansalia.huisheng.produce.bean.ProduceStoryPicBean;
import com.lansalia.huisheng.produce.bean.RecordDealBean;
import com.lansalia.huisheng.produce.audio.AudioEffects;
import com.lansalia.huisheng.produce.audio.ProcessManager;
import com.lansalia.huisheng.produce.audio.VideoComposer;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.tools.upload.CosUploader;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布界面
 */

public class ProduceReleaseUIAold extends BaseActivity {
    /**
     * Static, so other code can read it without a reference to this activity; it is set true at
     * the end of initData and false in onDestroy.
     */
    public static boolean isPageVisible = false;
    private FrameLayout imageLay;
    private ImageView headBackImg;
    private TextView headTitle;
    private AspectRatioImageView storyCoverImage;//故事封面图
    private CircleImageView headIcoImg;
    private ImageView playImg;
    private LinearLayout releaseBtn;
    private LinearLayout saveBtn;
    private EditText editText;
    private TextView userNameTv;
    private TextView storyNameTv;
    private TextView storyInfoTv;
    private List<String> pathList = new ArrayList<>();
    private List<ProduceStoryPicBean> picBeans = new ArrayList<>();
    private StoryDetailsBean storyDetails;
    /**
     * Sent to the server as the sign parameter, and inverted when the CodeHolder event is built on
     * success: save gives 1, release gives 0.
     */
    private int publishType;//发布方式 ：保存=0/发布=1
    private TextView loadingText;
    private PopupWindow loadingPopup;
    private int musicId;//音乐ID
    private int sourceId;//故事ID
    /**
     * Defaults to 1 when the intent has no isShowText extra, and is passed unchanged to the
     * server.
     */
    private int isShowText;
    /**
     * Defaults to 0. A value of 0 makes the handler compose directly; any other value runs audio
     * effects first. It also goes to the preview screen and the server.
     */
    private int soundType;
    private boolean isBgMusic;//是否要背景音
    /**
     * Filled only after the upload succeeds. A non-empty audiosJson makes startRelease go straight
     * to the server submission.
     */
    String audiosJson, videoUrl;
    private Pic2VideoBean pic2VideoBean;

    /**
     * Records handed to ProcessManager when generation starts in uiHandler.
     */
    private List<RecordDealBean> releaseDealList;

    @Override
    public int getLayoutId() {
        // Registering in ActivityStack lets finishAll close this screen together with the rest of
        // the stack after a successful submission.
        removePlaceholderView();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ActivityStack.getInstance().addActivity(this);
        return R.layout.produce_release_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        imageLay = (FrameLayout) findViewById(R.id.produce_cover_lay);
        // The cover frame spans the screen width less 10 dp on each side, with a 16:9 height. For
        // example, a 1080 px wide screen at 3x density gives 1080 − 60 = 1020 px wide and 1020 × 9
        // / 16 = 573 px high, since integer division drops the fraction.
        int w1 = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 10) * 2;
        int h1 = w1 * 9 / 16;
        LinearLayout.LayoutParams fl = new LinearLayout.LayoutParams(w1, h1);
        fl.setMargins(ScreenUtils.dp2px(context, 10), ScreenUtils.dp2px(context, 15), ScreenUtils.dp2px(context, 10), 0);
        imageLay.setLayoutParams(fl);
        headBackImg = (ImageView) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("发布");
        userNameTv = (TextView) findViewById(R.id.produce_user_name);
        storyNameTv = (TextView) findViewById(R.id.produce_story_name);
        storyInfoTv = (TextView) findViewById(R.id.produce_story_info);
        storyCoverImage = (AspectRatioImageView) findViewById(R.id.produce_story_cover);
        headIcoImg = (CircleImageView) findViewById(R.id.produce_user_head_ico);
        playImg = (ImageView) findViewById(R.id.produce_play_ico);
        releaseBtn = (LinearLayout) findViewById(R.id.produce_release_btn);
        saveBtn = (LinearLayout) findViewById(R.id.produce_save_btn);
        editText = (EditText) findViewById(R.id.produce_edit_text);
    }

    @Override
    public void initData() {
        storyDetails = (StoryDetailsBean) getIntent().getSerializableExtra("bean");
        // The pathList extra must be present, because ArrayList.addAll throws a
        // NullPointerException on null.
        pathList.addAll((List<String>) getIntent().getSerializableExtra("pathList"));
        musicId = getIntent().getIntExtra("musicId", -1);
        sourceId = getIntent().getIntExtra("sourceId", -1);
        isShowText = getIntent().getIntExtra("isShowText", 1);
        soundType = getIntent().getIntExtra("soundType", 0);
        //图片转视频的实体类
        pic2VideoBean = (Pic2VideoBean) getIntent().getSerializableExtra("pic2VideoBean");
        //音效语音实体类
        releaseDealList = (List<RecordDealBean>) getIntent().getSerializableExtra("releaseDealList");
        isBgMusic = getIntent().getBooleanExtra("isBgMusic", true);
        //组织预览文件
        for (int i = 0; i < storyDetails.getTextImages().size(); i++) {
            ProduceStoryPicBean bean = new ProduceStoryPicBean();
            bean.setPicImg(storyDetails.getImages().get(i));
            bean.setTextImg(storyDetails.getTextImages().get(i));
            bean.setAudioUrl(pathList.get(i));
            bean.setShowText(true);
            picBeans.add(bean);
        }
        Glide.with(context)
                .load(storyDetails.getRectImage())
                .into(storyCoverImage);
        Glide.with(context)
                .load(SpUtils.getInstance(context).getString(RequestKeys.USER_HEAD))
                .into(headIcoImg);
        userNameTv.setText(SpUtils.getInstance(context).getString(RequestKeys.USER_NAME));
        storyNameTv.setText("故事名称：" + storyDetails.getStoryName());
        String typeStr = "";
        // Joins the type names with a full-width comma and then drops the trailing one. For
        // example, [A, B] becomes "A，B，" and then "A，B"; an empty list stays an empty string.
        for (int i = 0; i < storyDetails.getTypeList().size(); i++) {
            typeStr += storyDetails.getTypeList().get(i) + "，";
        }
        String type = typeStr.isEmpty() ? typeStr : typeStr.substring(0, typeStr.length() - 1);
        // The author line is added only when an author is set.
        if (TextUtils.isEmpty(storyDetails.getAuthor())) {
            storyInfoTv.setText("故事类型：" + type + "  共" + storyDetails.getSceneCount() + "页");
        } else {
            storyInfoTv.setText("作者：" + storyDetails.getAuthor() + "\n" + "故事类型：" + type + "  共" + storyDetails.getSceneCount() + "页");
        }
        //标记页面已打开
        isPageVisible = true;
        // Generation does not start here: it starts 150 ms later, when uiHandler receives message
        // 1.
        uiHandler.sendEmptyMessageDelayed(1, 150);
    }

    /**
     * 显示loading界面
     *
     * @param message 提示信息
     */
    private void showLoading(final String message) {
        // The view callback stores the text view and the popup in fields. Later code uses them to
        // change the message and to dismiss the popup, and dispatchTouchEvent checks the stored
        // popup.
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView,
                R.layout.release_load_lay, new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId) {
                        loadingText = (TextView) view.findViewById(R.id.t_text);
                        loadingText.setText(message);
                        loadingPopup = popupWindow;
                    }

                    @Override
                    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                    }
                }, true, false);
    }

    /**
     * Set when a release starts and cleared as soon as the server submission begins.
     */
    private boolean isProcessing = false;
    private String loadingMessage = "";

    //点击完后立即执行
    private void startRelease() {
        isProcessing = true;
        if (publishType == 0) {
            loadingMessage = "保存中...";
        } else {
            loadingMessage = "发布中...";
        }
        // loadingText is the view captured by showLoading's callback, and the branches below
        // overwrite its message.
        showLoading("生成视频中……");
        // When the upload already succeeded, only the server submission is repeated, using the
        // cached JSON and video URL.
        if (!TextUtils.isEmpty(audiosJson)) {
            loadingText.setText("上传中……");
            //配音素材已经处理完毕，分享作品
            submitWork(audiosJson, videoUrl);
        } else if (!TextUtils.isEmpty(videoPath)) {
            // The video was composed before a failed upload: only the upload is repeated.
            loadingText.setText("上传中……");
            shareWork(videoPath);
        } else {
            // Nothing is cached yet, so the merge starts. requestNet continues with the upload
            // once the merge result arrives.
            composeVideoFile();
        }
    }

    @Override
    public void initListeners() {
        // Back, save, release and play clicks all go through the single listener below, dispatched
        // by view id.
        setClickListeners(headBackImg, saveBtn, releaseBtn, playImg);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {
                switch (v.getId()) {
                    case R.id.head_back:
                        showExitDialog();
                        break;
                    case R.id.produce_play_ico:
                        //播放该作品
                        Intent intent = new Intent(context, ProduceStoryPreviewUIA.class);
                        intent.putExtra("preview", (Serializable) picBeans);
                        intent.putExtra("position", 0);
                        intent.putExtra("soundType", soundType);
                        intent.putExtra("sound", true);
                        startActivity(intent);
                        break;
                    case R.id.produce_release_btn:
                        //点击发布
                        publishType = 1;
                        startRelease();
                        break;
                    case R.id.produce_save_btn:
                        //点击保存
                        publishType = 0;
                        startRelease();
                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the loading popup is showing, every touch is refused, so the buttons cannot start
        // a second release. uploadWorksEvent dismisses the popup without clearing the field, which
        // is why isShowing is checked as well.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the abandon dialog and returns false instead of finishing; every other key
        // gets the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            //放弃制作
            showExitDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void showExitDialog() {
        PopupHelper.showCenterPopupOutsideFocusable(context, contentView, R.layout.dialog_auto_normal_lay,
                new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getDialogChildView(final PopupWindow popupWindow, View view, int layoutResId) {
                        TextView contentText = (TextView) view.findViewById(R.id.text_content);
                        TextView cancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);
                        TextView delText = (TextView) view.findViewById(R.id.dialog_del_text);
                        contentText.setText("是否放弃该作品？");
                        cancelText.setText("再想想");
                        delText.setText("放弃");
                        cancelText.setTextColor(Color.parseColor("#FFCD01"));
                        delText.setTextColor(Color.parseColor("#787878"));
                        delText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                // Abandoning posts an ErrorEvent and deletes the temporary PCM
                                // recordings, videos and downloaded pictures under the storage
                                // root. It then finishes only this activity.
                                EventBus.getDefault().post(new ErrorEvent());
                                FileUtil.deleteDir(StoragePaths.ROOT_PATH + "/record/pcm/");
                                FileUtil.deleteDir(StoragePaths.ROOT_PATH + "/video/");
                                FileUtil.deleteDir(StoragePaths.ROOT_PATH + "/down/pic/");
                                finish();
                            }
                        });
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                    }

                    @Override
                    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                    }
                }, true, false);
    }

    //保存路径
    private String videoPath = "";

    /**
     * 视频合成的返回，结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestNet(PathFlagHolder holder) {
        // On success the path is cached, so a failed upload can be retried without merging again.
        // On failure the popup is dismissed and cleared, and because videoPath stays empty the
        // next startRelease merges from scratch.
        if (holder.getFlag()) {
            videoPath = holder.getPath();
            //视频合成完啦，后面接着上传
            shareWork(videoPath);
        } else {
            loadingPopup.dismiss();
            loadingPopup = null;
            ToastUtil.show(context, "视频合成失败，请重试");
        }
    }

    /**
     * 音频上传成功的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadCOSSuccessEvent(LabeledStringList holder) {
        // Without items the upload failed: the loading popup is dropped so the user can retry.
        if (holder.getItems() == null) {
            loadingPopup.dismiss();
            loadingPopup = null;
            ToastUtil.show(context, "上传失败，请重试");
            return;
        }
        //配音素材上传腾讯云成功，接着上传服务器
        audiosJson = new Gson().toJson(holder.getItems());
        videoUrl = holder.getLabel();
        submitWork(audiosJson, videoUrl);

    }

    private void shareWork(String videoUrl) {
        // Passes 3, the user id, the story name, the composed video path and every recorded audio
        // path. uploadCOSSuccessEvent handles the LabeledStringList result.
        new CosUploader().uploadStoryAudios(context,
                3,
                SpUtils.getInstance(context).getString(RequestKeys.USER_ID),
                storyDetails.getStoryName(),
                videoUrl,
                pathList);
    }

    private void submitWork(String audiosUrl, String videoUrl) {
        isProcessing = false;
        //向服务器提交作品
        Map<String, Object> parameters = new HashMap<>();
        // audiosUrl carries the JSON list from the upload, and videoUrl carries the upload's
        // label.
        parameters.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        parameters.put("author", storyDetails.getAuthor());
        parameters.put("moodText", editText.getText().toString());
        parameters.put("musicId", musicId);
        parameters.put("resourceId", sourceId);
        parameters.put("sign", publishType);
        parameters.put("isShowText", isShowText);
        parameters.put("soundType", soundType);
        parameters.put("audiosUrl", audiosUrl);
        parameters.put("videoUrl", videoUrl);
        //向服务器发送请求

        AlXutil.Post(ApiUrls.getSaveStoryPlusUrl(), parameters, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object t) {
                NetBaseInfo info = (NetBaseInfo) t;
                super.onSuccess(info);
                // Only code 1 counts as success. Any other code dismisses the loading popup and
                // shows an error tip, so the user can press a button again.
                switch (info.getCode()) {
                    // On success the loading popup is dismissed first, because finishAll below
                    // closes this activity.
                    case 1:
                        loadingPopup.dismiss();
                        loadingPopup = null;
                        //保存或发布成功
                        ThumbnailStorage.deleteFile(videoPath);
                        // CodeHolder is inverted from publishType: save posts 1 and release posts
                        // 0. A RecordEvent follows, then every activity in the stack is finished,
                        // this one included.
                        CodeHolder holder = new CodeHolder(publishType == 0 ? 1 : 0);
                        EventBus.getDefault().post(holder);
                        EventBus.getDefault().post(new RecordEvent());
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        ProduceReleaseUIAold.this.showErrorTip(publishType == 0 ? "保存失败，请重新操作" : "上传失败，请重新操作");
                        if (loadingPopup != null) {
                            loadingPopup.dismiss();
                            loadingPopup = null;
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils2.log("错误" + ex.toString());
                // A network error shows the same tip as a rejected code. The cached stages stay,
                // so the next press resumes from the submission or the upload.
                ProduceReleaseUIAold.this.showErrorTip(publishType == 0 ? "保存失败，请重新操作" : "上传失败，请重新操作");
                loadingPopup.dismiss();
                loadingPopup = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isPageVisible = false;
    }

    private void composeVideoFile() {
        // Every merge setting comes from the Pic2VideoBean extra, so that extra must be present
        // whenever no earlier stage is cached.
        String outPath = pic2VideoBean.getOutFilePath();//合成的文件地址
        int width = pic2VideoBean.getVideoWith();//合成的视频宽
        int height = pic2VideoBean.getVideoHeight();//合成的视频高
        String deletePath = pic2VideoBean.getDeleteFolder();// 删除的path路径
        String waterMarkFilePath = pic2VideoBean.getWaterMarkFilePath();
        String waterMarkImg = pic2VideoBean.getWaterMarkImg();
        VideoComposer.mergeAllVideos(context, outPath, width, height, deletePath, waterMarkFilePath, waterMarkImg);

    }

    /**
     * 上传图片成功或失败的监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadWorksEvent(EnabledSizeState event) {
        // A size of 404 or an enabled flag dismisses the loading popup, and any other event leaves
        // it showing. The field keeps its reference afterwards, which dispatchTouchEvent handles
        // through isShowing.
        if (event.getSize() == 404) {
            loadingPopup.dismiss();
        } else if (event.getEnabled()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 开启视频合成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildPic2Video(RecordDealList event) {
        // Ignores null or empty lists. It depends on videoComposer having been set by uiHandler's
        // message 1.
        if (event.getRecords() != null && event.getRecords().size() > 0) {
            videoComposer.composeVideo(event.getRecords());
        }
    }

    /**
     * The ProcessManager singleton, configured with releaseDealList in uiHandler and reused here
     * when composition is requested.
     */
    private ProcessManager videoComposer;

    /**
     * 开启下一段处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buildSoundType(RecordTask event) {
        LogUtils2.log("处理音效音频完毕，继续处理下一个音效音频");
        // Adds one to the count so AudioEffects processes the next segment, with the same name,
        // path and records.
        AudioEffects.processWithHelper(event.getName(), event.getPath(), event.getRecords(), event.getCount() + 1);
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //开始处理作品
                    showLoading("作品生成中……");
                    // Both branches configure the singleton with the same records. Only the start
                    // differs: direct composition, or effect processing that later requests
                    // composition through events.
                    if (soundType == 0) {
                        videoComposer = ProcessManager.getInstance().setRecords(releaseDealList);
                        videoComposer.composeVideo(releaseDealList);
                    } else {
                        videoComposer = ProcessManager.getInstance().setRecords(releaseDealList);
                        videoComposer.startProcessing();
                    }
                    break;
            }
        }
    };
}
