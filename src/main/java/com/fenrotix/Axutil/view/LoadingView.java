/*
 * Loading overlay that inflates al_loading_main, holding a CircleCustomView spinner and one image,
 * into the host ViewGroup from LoadOptions. The state methods toggle visibility between the
 * spinner and the image, which shows a network-failure, timeout or no-data drawable. The host's
 * view tag remembers the attached overlay, so each show replaces it. Tapping the failure image
 * checks connectivity, then either returns to the spinner before calling the retry callback or
 * falls back to onClickNetWork.
 */
package com.fenrotix.Axutil.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrotix.Axutil.R;
import com.fenrotix.Axutil.interfaces.CommonLoadingAble;
import com.fenrotix.Axutil.utils.LoadOptions;
import com.fenrotix.Axutil.utils.NetWorkUtil;

public class LoadingView implements View.OnClickListener, CommonLoadingAble {

    private ViewGroup mViewGroup;
    private Context mContext;
    private ImageView mCommonView;
    private CircleCustomView mCircleLayout;
    private LoadOptions options;

    public LoadingView(LoadOptions options) {
        // With null options the object stays unbuilt and every field is null.
        if (options == null) {
            return;
        }
        this.options = options;
        // The host ViewGroup must already be set on options; its context inflates the overlay.
        this.mContext = this.options.getViewGroup().getContext();
        show();
    }

    @Override
    public void show() {
        // When isCircleShow is true building is skipped and mCommonView stays null, so each state
        // method below does nothing.
        if (!isCircleShow()) {
            // Removes the overlay an earlier show left on this host, keeping one per host.
            if (options.getViewGroup().getTag() != null) {
                options.getViewGroup().removeView((ViewGroup) options.getViewGroup().getTag());
            }
            mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.al_loading_main, null);
            // Transparent overlays get a click listener, which makes them clickable so they absorb
            // touches for views underneath; onClick ignores these because the id is not
            // loading_common. Opaque overlays keep the layout's own background.
            if (isTransparent()) {
                mViewGroup.setBackgroundColor(Color.TRANSPARENT);
                mViewGroup.setOnClickListener(this);
            }
            mCircleLayout = (CircleCustomView) mViewGroup.findViewById(R.id.circleCustomView);
            mCommonView = (ImageView) mViewGroup.findViewById(R.id.loading_common);
            // Offline at show time, only an opaque overlay switches to the broken-network image at
            // once.
            if (!NetWorkUtil.isNetWorking(mContext)) {
                if (!isTransparent()) {
                    showBrokenNetworkDrawable();
                    mCommonView.setOnClickListener(this);
                }
            }
            options.getViewGroup().addView(mViewGroup);
            options.getViewGroup().setTag(mViewGroup);
        }
    }

    ///网络异常
    @Override
    public void showBrokenNetworkDrawable() {
        if (mCommonView != null) {
            // Spinner and image are toggled as a pair, so after any state method exactly one of
            // them is visible.
            mCircleLayout.setVisibility(View.GONE);
            mCommonView.setVisibility(View.VISIBLE);
            mCommonView.setBackgroundResource(options.getBrokenNetworkDrawable());
            mCommonView.setOnClickListener(this);
        }
    }

    ///网络超时
    @Override
    public void showOverTimeDrawable() {
        if (mCommonView != null) {
            mCircleLayout.setVisibility(View.GONE);
            mCommonView.setVisibility(View.VISIBLE);
            mCommonView.setBackgroundResource(options.getOverTimeDrawable());
            mCommonView.setOnClickListener(this);
        }
    }

    /**
     * Not part of CommonLoadingAble; onClick uses it to show the spinner again before retrying.
     */
    public void showCircleDrawable() {
        if (mCommonView != null) {
            mCircleLayout.setVisibility(View.VISIBLE);
            mCommonView.setVisibility(View.GONE);
        }
    }

    ///无数据
    @Override
    public void showNoDataDrawable() {
        if (mCommonView != null) {
            // Brings back an overlay hidden by RemoveView.
            if (mViewGroup.getVisibility() == View.GONE) {
                mViewGroup.setVisibility(View.VISIBLE);
            }
            mCircleLayout.setVisibility(View.GONE);
            mCommonView.setVisibility(View.VISIBLE);
            // A drawable of 0 falls back to the default from LoadOptions.
            if (options.getNoDataDrawable() == 0) {
                mCommonView.setBackgroundResource(LoadOptions.getAllNoData());
            } else {
                mCommonView.setBackgroundResource(options.getNoDataDrawable());
            }
            // Taps on the no-data image do nothing.
            mCommonView.setOnClickListener(null);
        }
    }

    @Override
    public void RemoveView() {
        if (mViewGroup != null) {
            // Only hides the overlay; it stays attached to the host until the next show removes it
            // through the tag.
            mViewGroup.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view, such as the transparent background, are ignored.
        if (v.getId() == R.id.loading_common) {

            if (!NetWorkUtil.isNetWorking(mContext)) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                // Spinner first, then the callback, so the callback can switch to another state
                // once the retry finishes.
                if (options.getRetryNetWork() != null) {
                    showCircleDrawable();
                    options.getRetryNetWork().RetryNetWork();
                } else {
                    onClickNetWork();
                }
            }
        }
    }

    ///未设置重试回调时的点击回调
    @Override
    public void onClickNetWork() {

    }

    @Override
    public boolean isTransparent() {
        return options.isTransparent();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public boolean isCircleShow() {
        return options.isCircleShow();
    }
}
