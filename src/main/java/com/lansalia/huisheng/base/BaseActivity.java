/*
 * Base for the app's activities: it wraps each subclass layout in a vertical LinearLayout beneath
 * a status-bar-height placeholder, makes the status and navigation bars transparent, then calls
 * getLayoutId, initViews, initData and initListeners in that order from onCreate. For its lifetime
 * it is registered with EventBus to show or hide a floating player icon and a version tip. It
 * attaches the floating view manager between onStart and onStop and routes clicks from
 * setClickListeners to one ViewClickListener. When any of a fixed set of runtime permissions is
 * missing, it requests them. Helpers cover tip dialogs, navigation-bar height and visibility,
 * slide transitions, and clearing fixed orientation for translucent windows on API level 26.
 */
package com.lansalia.huisheng.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.floatingview.FloatingClickListener;
import com.lansalia.huisheng.floatingview.FloatingMagnetView;
import com.lansalia.huisheng.floatingview.FloatingViewManager;
import com.lansalia.huisheng.login.event.RefreshEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.event.StatusEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.event.ProgressEvent;
import com.lansalia.huisheng.vadatools.perms.AppSettingsDialog;
import com.lansalia.huisheng.vadatools.perms.EasyPermissions;
import com.lansalia.huisheng.vadatools.tools.LoadingDialog2;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Set only after a StatusEvent with code 1; onResume restarts its rotation whenever it is
     * non-null.
     */
    protected ImageView      floatingIcon;
    /**
     * Assigned in onCreate before EventBus registration, so the event handlers that use it see it
     * set.
     */
    protected Context        context;
    protected FrameLayout    wrapperLayout;
    /**
     * Root passed to setContentView: child 0 is the status-bar placeholder until
     * removePlaceholderView runs, then the inflated layout, optionally followed by the
     * navigation-bar spacer.
     */
    protected LinearLayout   contentLayout;
    protected View contentView;
    private FrameLayout      rootFrame;
    private LinearLayout     navigationBar;
    /**
     * Holds at most one tip; each show method cancels the previous dialog before building and
     * showing a new one.
     */
    private LoadingDialog2    tipDialog;
    /**
     * Single callback for every view passed to setClickListeners; onClick calls it directly, so it
     * must be set through setOnViewClickListener before such a view is clicked.
     */
    private ViewClickListener clickListener;
    /**
     * 需要进行检测的权限数组
     */
    private String[]        requiredPermissions =
              {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
               Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO

              };

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop keeps the floating view on whichever activity is
        // currently started.
        FloatingViewManager.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingViewManager.get().detach(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startFloatView(StatusEvent event) {
        // Code 1 adds the floating icon, loads the message as an image URL into it, starts its
        // rotation and makes a click open PlayDetailUIA with the current play list and position;
        // code 0 removes it; any other code does nothing.
        if (event.getCode() == 1) {
            FloatingViewManager.get().add();
            FloatingViewManager.get().getView().setImageUrl(event.getMessage());
            Glide.with(context).load(event.getMessage()).into(FloatingViewManager.get().getView().getmIcon());
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            floatingIcon = FloatingViewManager.get().getView().getmIcon();
            floatingIcon.startAnimation(anim);
            FloatingViewManager.get().setClickListener(new FloatingClickListener() {
                @Override
                public void onClick(FloatingMagnetView floatingView) {
                    Intent intent = new Intent(context, PlayDetailUIA.class);
                    intent.putExtra("storyDetailsBean", (Serializable) AudioPlaySerivce.getPlayList());
                    intent.putExtra("position", AudioPlaySerivce.pagePosition);
                    intent.putExtra("isAgainInto", true);
                    intent.putExtra("isFirst", true);
                    startActivity(intent);
                }
            });
        } else if (event.getCode() == 0) {
            //关闭悬浮框
            FloatingViewManager.get().remove();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android O Orientation Judge.
        if (android.os.Build.VERSION.SDK_INT == 26) {
            // Runs before super.onCreate, and only on API level 26: a translucent or floating
            // window has its fixed orientation cleared through reflection.
            if (isTranslucent()) {
                LogUtils2.debug("onCreate fixOrientation when Oreo, result = " + clearFixedOrientation());
            }
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //获取常用的Context
        context = this;
        // When a launcher intent starts a new instance that is not the root of its task, that
        // instance finishes at once and returns before any registration or layout work.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // Registered before the init hooks so subscriptions exist during setup; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The order matters: getLayoutId runs inside createContentLayout, so a subclass may call
        // removePlaceholderView from it, and the layout must be set before initViews looks up
        // views.
        createContentLayout();
        setContentView(contentLayout);
        applyWindowFlags();
        initViews();
        initData();
        initListeners();
        // The base class owns this request, so every subclass asks for the same permissions with
        // request code 100.
        requestPermissionsWithRationale("为了应用正常运行，请开启相关权限", requiredPermissions);
    }

    /**
     * 创建内容显示layou
     */
    private void createContentLayout() {
        rootFrame = new FrameLayout(this);
        FrameLayout.LayoutParams rootFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.setLayoutParams(rootFrameLayoutParams);

        wrapperLayout = new FrameLayout(this);
        wrapperLayout.setLayoutParams(rootFrameLayoutParams);
        contentLayout = new LinearLayout(this);
        LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        /*
         * 添加一个占位的view
         */
        LinearLayout placeHolderView = new LinearLayout(this);
        // The placeholder is as tall as the status bar, so content starts below the transparent
        // status bar set in applyWindowFlags.
        LinearLayout.LayoutParams placeHolderViewParams =
                new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this));
        placeHolderView.setLayoutParams(placeHolderViewParams);
        placeHolderView.setBackgroundResource(R.drawable.shape_gradient);
        contentLayout.addView(placeHolderView);

        // MATCH_PARENT height with weight 1 lets the inflated layout fill whatever the placeholder
        // and any navigation-bar spacer leave.
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f);
        // Inflated against contentLayout for its layout params but not attached; it is added
        // explicitly below.
        contentView = getLayoutInflater().inflate(getLayoutId(), contentLayout, false);
        contentView.setLayoutParams(contentViewParams);
        contentLayout.addView(contentView);
    }

    /**
     * 应用窗口标记
     * 设置透明的状态栏和导航栏
     */
    private void applyWindowFlags() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // These flags let content draw behind both system bars; with the bars made
            // transparent, the placeholder and addNavigationBar supply the spacing.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removes itself on its first call and does nothing else.
                getWindow().getDecorView().removeOnLayoutChangeListener(this);

            }
        });
    }

    /*
     * 去掉占位的view
     *
     */
    public void removePlaceholderView() {
        // Removes whatever is child 0, so it must run at most once and before anything is inserted
        // ahead of the placeholder.
        contentLayout.removeViewAt(0);
    }

    /**
     * 设置状态栏的样式
     */
    public void setStatusBarStyle(boolean isDarkFont, int callingColorId, int otherColorId) {
        ScreenUtils.applyStatusBarStyle(this, isDarkFont, callingColorId, otherColorId);
    }

    /**
     * 全局通用的,点击事件的设置
     *
     * @param views views
     */
    protected void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 设置点击事件,使用统一处理的回调方法设置
     *
     * @param clickListener 点击的回调
     */
    public void setOnViewClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.onViewClick(v, v.getId());
    }

    // 全局的点击回调事件
    public interface ViewClickListener {

        /**
         * 点击事件
         *
         * @param v  当前点击的view
         * @param id 当前点击的view的id
         */
        void onViewClick(View v, int id);
    }

    public interface NavigationBarListener {

        /**
         * navigation bar是否显示
         *
         * @param isVisible 底部虚拟按键是否显示
         * @param height    底部虚拟按键的高度
         */
        void onNavigationBarVisibilityChanged(boolean isVisible, int height);
    }

    /**
     * 获取布局的id
     *
     * @return 获取布局的id
     */
    public abstract int getLayoutId();

    /**
     * 初始化view
     */
    public abstract void initViews();

    /**
     * 初始化data
     */
    public abstract void initData();

    public abstract void initListeners();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEvent(ProgressEvent msg) {

    }

    @Override
    protected void onDestroy() {
        // Clears LoginHelper state whenever any activity built on this base is destroyed.
        LoginHelper.clearState();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Offers the app-settings dialog only when at least one denied permission was denied
            // permanently; other denials are ignored.
            new AppSettingsDialog.AppSettingsDialogBuilder(this, getString(R.string.perms_ask_again_content)).setTitle(getString(R.string.perms_title_settings))
                    .setPositiveButton(getString(R.string.perms_settings))
                    .setNegativeButton(getString(R.string.perms_cancel), null)
                    .setRequestCode(16016)
                    .build()
                    .show();
        }
    }

    /**
     * No request is made when all given permissions are already granted, so later creates do not
     * prompt again.
     */
    public void requestPermissionsWithRationale(String tip, String[] mRequiredPermissions) {
        // 缺少权限时请求权限
        if (!EasyPermissions.hasPermissions(this, mRequiredPermissions)) {
            EasyPermissions.requestPermissions(this, tip, 100, mRequiredPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is overridden right after each call, so every start slides in from the
        // right and every finish slides the reverse way.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 错误提示
     */
    protected void showErrorTip(String tips) {
        // Cancel-then-replace keeps only the latest tip visible; this variant uses the failure
        // icon.
        if (tipDialog == null) {
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setCancelable(false).create(R.drawable.ic_failure);
        } else {
            tipDialog.cancel();
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setCancelable(false).create(R.drawable.ic_failure);
        }
        tipDialog.show();
    }

    /**
     * 消息提示
     */
    protected void showMessageTip(String tips) {
        if (tipDialog == null) {
            // Same replace-then-show pattern, text only, with 0 passed as the icon id.
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setTextOnly(true).create(0);
        } else {
            tipDialog.cancel();
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setTextOnly(true).create(0);
        }
        tipDialog.show();
    }

    /**
     * 带图标的提示
     */
    protected void showTipWithIcon(String tips, int iconResId) {
        if (tipDialog == null) {
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setTextOnly(false).create(iconResId);
        } else {
            tipDialog.cancel();
            tipDialog = new LoadingDialog2.LoadingDialogBuilder(this).setMessage(tips).setTextOnly(false).create(iconResId);
        }
        tipDialog.show();
    }

    /**
     * 判断是否透明Activity
     */
    private boolean isTranslucent() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array by reflection and passes this theme's
            // attributes to the hidden static ActivityInfo.isTranslucentOrFloating; any reflection
            // failure is printed and reported as not translucent.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                                                    TypedArray.class);
            m.setAccessible(true);
            // The method is static, so invoke gets a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * 子类在 getLayoutId 中调用：清除固定的屏幕方向
     */
    protected void initWindow() {
        clearFixedOrientation();
    }

    /**
     * 清除Activity的固定屏幕方向
     */
    private boolean clearFixedOrientation() {
        try {
            // Sets the private mActivityInfo screenOrientation to -1, the value of
            // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; returns false if the field cannot be
            // read.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);

            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;

            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 with a translucent window, orientation requests are dropped; everywhere
        // else they pass through unchanged.
        if (android.os.Build.VERSION.SDK_INT == 26) {
            if (isTranslucent()) {
                LogUtils2.debug("avoid calling setRequestedOrientation when Oreo.");
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVersion(RefreshEvent event) {
        // Any RefreshEvent shows the up-to-date message; the event's contents are not read.
        showMessageTip("当前已是最新版本");
    }

    //监听虚拟按键
    public static void listenNavigationBarInsets(Activity activity, NavigationBarListener listener) {
        if (activity == null) {
            LogUtils2.debug("activity == null");
            return;
        }
        // Read once here; the insets listener compares each bottom inset against this value.
        final int navgationBarHeight = getNavigationBarHeight(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Replaces any insets listener already on the decor view; below API level 20 nothing
            // is registered.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    int insetsBottom = 0;
                    boolean isVisible = false;
                    if (insets != null) {
                        insetsBottom = insets.getSystemWindowInsetBottom();
                        // Visible only on an exact match, and insets above the bar height skip the
                        // callback; e.g. with height 126, an inset of 126 reports (true, 126), 0
                        // reports (false, 0) and 800 reports nothing.
                        isVisible = insetsBottom == navgationBarHeight;
                    }
                    if (listener != null && insetsBottom <= navgationBarHeight) {
                        listener.onNavigationBarVisibilityChanged(isVisible, insetsBottom);
                    }

                    return insets;
                }
            });
        }

    }

    //获取虚拟按键高度
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        Resources resources = context.getResources();
        // Looks up the platform dimen by name; the result is 0 for a null context or a missing
        // resource, and does not depend on whether the bar is currently shown.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                                                 "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }

        return height;
    }

    //添加底部导航栏占位
    public void addNavigationBar() {

        // Appended after the content view once; repeated calls do nothing until
        // removeNavigationBar clears the field.
        if (navigationBar == null) {
            navigationBar = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getNavigationBarHeight(this));
            navigationBar.setLayoutParams(layoutParams);
            navigationBar.setBackgroundResource(R.drawable.navigation_bg);
            contentLayout.addView(navigationBar);
        }
    }


    public void removeNavigationBar() {
        if (navigationBar != null) {
            contentLayout.removeView(navigationBar);
        }
        navigationBar = null;
    }

    @Override
    protected void onResume() {
        //动画旋转
        if(floatingIcon!=null){
            // Restarts the rotation on every resume once a floating icon has been set.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            floatingIcon.startAnimation(anim);
        }
        super.onResume();
    }
}
