/*
 * Settings for a loading or state overlay: the ViewGroup it covers, the drawables for no network,
 * timeout and no data, a retry callback and two flags. The class assigns only viewGroup, in the
 * constructor; the other instance fields keep their initial values. The static getters give
 * resource ids and a colour shared by every overlay.
 */
package com.fenrotix.Axutil.utils;

import android.view.ViewGroup;

import com.fenrotix.Axutil.R;
import com.fenrotix.Axutil.interfaces.RetryNetWorkCallback;

/**
 * 加载视图的配置：加在哪个布局上，各状态显示的图
 */
public class LoadOptions {

    private ViewGroup viewGroup;
    /**
     * The default drawable resource ids are set at construction, so the getters never return 0 for
     * these two.
     */
    private int brokenNetworkDrawable = R.drawable.al_broken_network;
    private int overTimeDrawable = R.drawable.al_over_time;
    private int noDataDrawable;//0 时用 getAllNoData()
    private RetryNetWorkCallback retryNetWork;
    /**
     * Both flags start as false, since nothing in this class assigns them.
     */
    private boolean transparent;
    private boolean circleShow;

    public LoadOptions(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    ///大菊花加载中间的图
    public static int getCircleBackImg() {
        return R.drawable.al_loading_back;
    }

    ///默认的无数据图
    public static int getAllNoData() {
        return R.drawable.al_no_data;
    }

    ///旋转的圆圈
    public static int getCircleImg() {
        return R.drawable.al_loading_circle;
    }

    ///圆圈中间的图标
    public static int getLogoImg() {
        return R.drawable.al_loading_logo;
    }

    ///加载文字颜色
    public static int getThemeColors() {
        // An ARGB int whose alpha byte is FF, so the colour is fully opaque. It goes straight to
        // colour setters, not through a resource lookup.
        return 0xFFFF7A2F;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public int getBrokenNetworkDrawable() {
        return brokenNetworkDrawable;
    }

    public int getOverTimeDrawable() {
        return overTimeDrawable;
    }

    public int getNoDataDrawable() {
        return noDataDrawable;
    }

    public RetryNetWorkCallback getRetryNetWork() {
        return retryNetWork;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public boolean isCircleShow() {
        return circleShow;
    }
}
