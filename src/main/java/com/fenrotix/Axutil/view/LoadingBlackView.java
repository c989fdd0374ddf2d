/*
 * Loading overlay that inflates al_loading_black into the host ViewGroup from LoadOptions and
 * switches between an animated LoadView spinner and a single image for network failure, timeout or
 * no data. The host's view tag records the overlay currently attached, so each show removes the
 * previous one before adding its own. Tapping the failure image checks connectivity, then either
 * returns to the spinner and calls the options' retry callback or falls back to onClickNetWork.
 * Hiding the overlay or showing an image also stops the LoadView timer.
 */
package com.fenrotix.Axutil.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrotix.Axutil.R;
import com.fenrotix.Axutil.interfaces.CommonLoadingAble;
import com.fenrotix.Axutil.utils.LoadOptions;
import com.fenrotix.Axutil.utils.NetWorkUtil;

public class LoadingBlackView implements View.OnClickListener, CommonLoadingAble {

    private ViewGroup mViewGroup;
    private Context mContext;
    private ImageView mCommonView;
    private LinearLayout mLayout;
    private LoadOptions options;
    private LoadView loadView;
    private ImageView loadingico;
    private LinearLayout mCommonLayout;

    public LoadingBlackView(LoadOptions options) {
        // With null options the object is left unbuilt and every field stays null.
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
        // When isCircleShow is true nothing is inflated, so mCommonView stays null and each state
        // method below does nothing.
        if (!isCircleShow()) {
            // The tag holds the overlay added by an earlier show on the same host, so only one
            // overlay stays attached.
            if (options.getViewGroup().getTag() != null) {
                options.getViewGroup().removeView((ViewGroup) options.getViewGroup().getTag());
            }
            mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.al_loading_black, null);
            mLayout = (LinearLayout) mViewGroup.findViewById(R.id.al_load_black_layout);
            loadView = (LoadView) mViewGroup.findViewById(R.id.loading_view);
            mCommonLayout = (LinearLayout) mViewGroup.findViewById(R.id.al_load_black_layout_common);
            if (isTransparent()) {
                mLayout.setBackgroundColor(Color.TRANSPARENT);
                // A click listener makes the full-screen layout clickable, so it consumes touches
                // meant for views behind it; onClick ignores them because the id is not
                // loading_common.
                mLayout.setOnClickListener(this);
            } else {
                mLayout.setBackgroundColor(Color.WHITE);
            }
            loadingico = (ImageView) mViewGroup.findViewById(R.id.loading_ico);
            loadingico.setImageResource(LoadOptions.getCircleBackImg());
            mCommonView = (ImageView) mViewGroup.findViewById(R.id.loading_common);
            // Offline at show time: an opaque overlay goes straight to the broken-network image,
            // while a transparent one keeps the spinner.
            if (!NetWorkUtil.isNetWorking(mContext)) {
                if (!isTransparent()) {
                    showBrokenNetworkDrawable();
                    mCommonView.setOnClickListener(this);
                }
            }
            options.getViewGroup().addView(mViewGroup);
            // Records this overlay for the next show to remove.
            options.getViewGroup().setTag(mViewGroup);
        }
    }

    ///网络异常
    @Override
    public void showBrokenNetworkDrawable() {
        // mCommonView is non-null only after show has built the views.
        if (mCommonView != null) {
            mLayout.setVisibility(View.GONE);
            loadView.shutdown();
            mCommonLayout.setVisibility(View.VISIBLE);
            mCommonView.setBackgroundResource(options.getBrokenNetworkDrawable());
            mCommonView.setOnClickListener(this);
        }
    }

    ///网络超时
    @Override
    public void showOverTimeDrawable() {
        if (mCommonView != null) {
            mLayout.setVisibility(View.GONE);
            loadView.shutdown();
            mCommonLayout.setVisibility(View.VISIBLE);
            mCommonView.setBackgroundResource(options.getOverTimeDrawable());
            mCommonView.setOnClickListener(this);
        }
    }

    /**
     * Not part of CommonLoadingAble; onClick uses it to return to the spinner, and start()
     * restarts the LoadView only if an earlier call stopped it.
     */
    public void showCircleDrawable() {
        if (mCommonView != null) {
            mLayout.setVisibility(View.VISIBLE);
            loadView.start();
            mCommonLayout.setVisibility(View.GONE);
        }
    }

    ///无数据
    @Override
    public void showNoDataDrawable() {
        if (mCommonView != null) {
            // RemoveView only hides the overlay, so the no-data state can bring it back.
            if (mViewGroup.getVisibility() == View.GONE) {
                mViewGroup.setVisibility(View.VISIBLE);
            }
            mLayout.setVisibility(View.GONE);
            loadView.shutdown();
            mCommonLayout.setVisibility(View.VISIBLE);
            // 0 means these options set no drawable, so the library-wide default from LoadOptions
            // is used.
            if (options.getNoDataDrawable() == 0) {
                mCommonView.setBackgroundResource(LoadOptions.getAllNoData());
            } else {
                mCommonView.setBackgroundResource(options.getNoDataDrawable());
            }
            // The no-data image does not retry when tapped.
            mCommonView.setOnClickListener(null);
        }
    }

    @Override
    public void RemoveView() {
        if (mViewGroup != null) {
            // Hidden, not detached; the view stays in the host until a later show removes it
            // through the tag.
            mViewGroup.setVisibility(View.GONE);
            loadView.shutdown();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the failure image reacts. Offline, a toast appears and the image stays; online with
        // a retry callback, the spinner returns first so the callback can later switch state;
        // without one, onClickNetWork runs, which does nothing unless a subclass overrides it.
        if (v.getId() == R.id.loading_common) {
            if (!NetWorkUtil.isNetWorking(mContext)) {
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            } else {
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
