/*
 * Runs the settings screen: it finds the row views, measures and shows the cache size, and sends
 * each tap to a sub-screen, a popup or logout. The activity is itself the popup listener for the
 * clear-cache dialog, while the share and logout dialogs use anonymous listeners. initData starts
 * a logo thumbnail download, and a later FilePathEvent gives a path whose bitmap becomes
 * shareImageData for the WeChat share buttons. The cacheSize measured once in initData feeds both
 * the size label and the message shown after clearing, and onDestroy deletes the thumbnail
 * directory.
 */
package com.lansalia.huisheng.mine.UIA;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.login.GuessUserLikeUIA;
import com.lansalia.huisheng.login.LoginUIA;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.mine.event.FinishActEvent;
import com.lansalia.huisheng.play.event.FilePathEvent;
import com.lansalia.huisheng.play.util.BitmapUtils;
import com.lansalia.huisheng.play.util.ShareHelper;
import com.lansalia.huisheng.play.util.ThumbnailStorage;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.CacheUtils;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.view.CommonPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CommonPopWindow.ViewClickListener so that passing this to PopupHelper.showCenterPopup
 * fills the clear-cache dialog through getDialogChildView below.
 */
public class MineSettingUIA extends BaseActivity implements CommonPopWindow.ViewClickListener {


    private ImageView backButton;
    private TextView titleText;

    private LinearLayout securityLayout;
    private LinearLayout cleanLayout;
    private LinearLayout shareLayout;
    private LinearLayout aboutLayout;
    private TextView loginButton;
    private TextView cacheSizeText;
    private LinearLayout likeLayout;
    private LinearLayout feedbackLayout;

    /**
     * Compressed share image; stays null until a FilePathEvent is delivered, so a WeChat share
     * tapped before then passes null image bytes.
     */
    private byte[] shareImageData;

    /**
     * Size string read once in initData; it is not read again after clearing, so it always holds
     * the size as first measured.
     */
    private String cacheSize;

    @Override
    public int getLayoutId() {
        // Besides returning the layout id, this removes the placeholder view and sets
        // FLAG_DIM_BEHIND on the window.
        removePlaceholderView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return R.layout.mine_setting_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        // Adds this activity to the shared ActivityStack in addition to normal Android task
        // handling.
        ActivityStack.getInstance().addActivity(this);

        backButton = findViewById(R.id.head_back);
        titleText = findViewById(R.id.head_title);

        securityLayout = findViewById(R.id.setting_security_lay);
        shareLayout = findViewById(R.id.setting_share_lay);
         cleanLayout = findViewById(R.id.setting_clean_lay);
       aboutLayout = findViewById(R.id.setting_about_lay);
        loginButton = findViewById(R.id.setting_login_btn);
        cacheSizeText = findViewById(R.id.setting_cache_size_text);
        likeLayout = findViewById(R.id.setting_like_lay);
        feedbackLayout = findViewById(R.id.about_user_feedback_lay);

        titleText.setText("设置");
    }

    @Override
    public void initData() {

        //下载分享图
        BitmapUtils.downloadThumbnail(ApiUrls.getLogoUrl(), "huisheng_logo.png");

        try {
            // Measuring the cache can throw; on failure cacheSize stays null and the label keeps
            // its layout text.
            cacheSize = CacheUtils.getTotalCacheSize(context);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initListeners() {
        // All eight rows share the single dispatcher below, which switches on the clicked view's
        // id.
        setClickListeners(backButton, securityLayout, cleanLayout, shareLayout, aboutLayout, loginButton, likeLayout,feedbackLayout);
        setOnViewClickListener((view, position) -> {
            Intent intent;
            switch (view.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.setting_security_lay:
                    // The security screen is opened only from the onLoggedIn callback, so
                    // LoginHelper decides whether it is reached; this refers to the activity,
                    // because lambdas do not rebind this.
                    LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                        @Override
                        public void onLoggedIn() {
                            Intent intent = new Intent();
                            intent.setClass(context, MineSettingSecurityUIA.class);
                            startActivity(intent);
                        }
                    }, this);
                    break;
                case R.id.setting_share_lay:
                    // The share sheet wires its buttons inside its own anonymous listener, so it
                    // does not use the activity's getDialogChildView, which is kept for the
                    // clear-cache dialog.
                    PopupHelper.showBottomPopupDarkable(context, contentView, R.layout.share_dialog_lay, new CommonPopWindow.ViewClickListener() {
                        @Override
                        public void getDialogChildView(PopupWindow popupWindow, View contentView, int layoutRes) {
                            TextView cancelButton = contentView.findViewById(R.id.dialog_cancel_btn);
                            LinearLayout discoverFriendsBtn = contentView.findViewById(R.id.share_discover_friends_btn);
                            LinearLayout wechatBtn = contentView.findViewById(R.id.share_wechat_btn);
                            LinearLayout qqBtn = contentView.findViewById(R.id.share_qq_btn);

                            discoverFriendsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The two WeChat buttons differ only in this boolean argument;
                                    // both send shareImageData as the image bytes.
                                    ShareHelper.shareToWeChat(context, false, ApiUrls.getAppShareUrl(), "荟声", RequestKeys.SHARE_DESCRIPTION, shareImageData);
                                }
                            });
                            wechatBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ShareHelper.shareToWeChat(context, true, ApiUrls.getAppShareUrl(), "荟声", RequestKeys.SHARE_DESCRIPTION, shareImageData);
                                }
                            });
                            qqBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The QQ share passes the logo URL rather than the compressed
                                    // bytes, so it does not depend on the FilePathEvent having
                                    // arrived.
                                    ShareHelper.shareToQQ(context, "荟声", RequestKeys.SHARE_DESCRIPTION, ApiUrls.getAppShareUrl(), ApiUrls.getLogoUrl(), "荟声");
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    popupWindow.dismiss();
                                }
                            });
                        }
                        @Override
                        public void getChildView(PopupWindow popupWindow, View contentView, int layoutRes) {}

                    }, true);
                    break;

                case R.id.setting_like_lay:
                    intent = new Intent(context, GuessUserLikeUIA.class);
                    startActivity(intent);
                    break;

                case R.id.setting_clean_lay:
                    // "0.0B" is the same text written after a clear, so a second tap after
                    // clearing shows the nothing-to-clear tip instead of the dialog.
                    if (cacheSizeText.getText().toString().equals("0.0B")) {
                        showMessageTip("没有缓存可以清除");
                    } else {
                        PopupHelper.showCenterPopup(context, contentView, R.layout.dialog_normal_lay, this);
                    }
                    break;
                case R.id.setting_about_lay:
                    intent = new Intent();
                    intent.setClass(context, MineSettingAboutUIA.class);
                    startActivity(intent);
                    break;
                case R.id.about_user_feedback_lay:
                    Intent i=new Intent(context, FeedbackUIA.class);
                    startActivity(i);
                    break;
                case R.id.setting_login_btn:
                    showLogoutDialog();
                    break;
            }
        });
    }

    @Override
    public void getDialogChildView(PopupWindow popupWindow, View contentView, int layoutRes) {
        // Fills the shared dialog_normal_lay with the clear-cache question; its dialog_del_text
        // view serves as the "yes" button.
        TextView contentText = contentView.findViewById(R.id.text_content);
        TextView cancelText = contentView.findViewById(R.id.dialog_cancel_text);
        TextView deleteText = contentView.findViewById(R.id.dialog_del_text);

        contentText.setText("是否清理缓存？");
        cancelText.setText("否");
        deleteText.setText("是");

        cancelText.setOnClickListener(view -> popupWindow.dismiss());
        deleteText.setOnClickListener(view -> {
            // Clears the cache tracked by CacheUtils and also deletes the down/pic folder under
            // ROOT_PATH.
            CacheUtils.clearAllCache(context);
            FileUtil.deleteFolder(StoragePaths.ROOT_PATH + "/down/pic/");
            // Reports the size measured in initData, then resets the label to the "0.0B" value
            // that the clean row checks.
            showMessageTip("已清除缓存 " + cacheSize);
            cacheSizeText.setText("0.0B");
            popupWindow.dismiss();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downEvent(FilePathEvent event) {
        // Decodes a sampled bitmap from the delivered path and compresses it with the value 32,
        // storing the bytes for the WeChat share calls; it runs on the main thread.
        shareImageData = BitmapUtils.compressToSize(BitmapUtils.decodeSampledBitmap(event.getPath()), 32);
    }

    @Override
    public void getChildView(PopupWindow popupWindow, View contentView, int layoutRes) {

    }

    private void showLogoutDialog() {

        // dialog_login_lay reuses the dialog_del_text id, here labelled as the confirm button.
        PopupHelper.showCenterPopup(context, contentView, R.layout.dialog_login_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getDialogChildView(PopupWindow popupWindow, View contentView, int layoutRes) {
                TextView titleText = contentView.findViewById(R.id.text_title);
                TextView contentText = contentView.findViewById(R.id.text_content);
                TextView cancelText = contentView.findViewById(R.id.dialog_cancel_text);
                TextView confirmText = contentView.findViewById(R.id.dialog_del_text);

                contentText.setText("退出登录之后将无法进行发布故事，点赞收藏等操作");
                cancelText.setText("取消");
                confirmText.setText("确定");
                // The title is made visible only in this logout dialog; the clear-cache dialog
                // leaves its views as the layout sets them.
                titleText.setVisibility(View.VISIBLE);
                cancelText.setOnClickListener(view -> popupWindow.dismiss());
                // On confirm, user data is cleared before LoginUIA starts. FinishActEvent is
                // posted so that subscribed screens can close, and then this screen finishes
                // itself.
                confirmText.setOnClickListener(view -> {
                    showMessageTip("成功退出登录");
                    SpUtils.clearUserData(context);
                    Intent intent = new Intent(context, LoginUIA.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                    EventBus.getDefault().post(new FinishActEvent());
                    finish();
                });
            }

            @Override
            public void getChildView(PopupWindow popupWindow, View contentView, int layoutRes) {

            }

        });

    }

    /**
     * 清理缓存文件->下载原始图文件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after logout, so the downloaded logo thumbnail is
        // fetched again the next time this screen opens.
        FileUtil.deleteFolder(ThumbnailStorage.thumbnailDir + "/");
    }

}
