/*
 * Gives fragments a shared setup. onCreateView wraps the layout from getLayoutId in a full-size
 * RelativeLayout, and onViewCreated then runs initView, initData and initListener in that order.
 * After those, lazyLoad runs once, but only when the view exists and the user-visible hint is
 * true, so whichever of onViewCreated or setUserVisibleHint comes last triggers it. Clicks on
 * views registered through setClickListeners all go to one ClickCallback set by the host.
 */
package com.lansalia.huisheng.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.vadatools.tools.LoadingDialog2;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View contentView;
    protected RelativeLayout rootLayout;
    private BaseFragment.ClickCallback clickCallback;
    private LoadingDialog2 progressDialog;
    public LayoutInflater layoutInflater;
    /**
     * Keeps lazyLoad to at most one run per fragment instance, even if visibility toggles many
     * times.
     */
    private boolean lazyLoaded = false;
    /**
     * Set only after the init methods finish, because setUserVisibleHint can arrive before any
     * view exists.
     */
    private boolean viewCreated = false;

    public BaseFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        // Runs before the root layout or content view exist, so subclasses can prepare state that
        // inflation depends on.
        this.beforeCreateView();
        this.rootLayout = new RelativeLayout(this.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootLayout.setLayoutParams(params);
        // The root is passed only for layout params (attachToRoot false); the view is added
        // explicitly below, after arguments are handled.
        this.contentView = inflater.inflate(this.getLayoutId(), this.rootLayout, false);
        if(this.getArguments() != null) {
            // Called only when arguments exist; the content view is already inflated, but initView
            // has not run yet.
            this.onArgumentsReceived(this.getArguments());
        }

        // A clickable content view takes touches itself instead of letting them fall through to
        // views underneath.
        this.contentView.setClickable(true);
        this.rootLayout.addView(this.contentView);
        return this.rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView();
        this.initData();
        this.initListener();
        this.viewCreated = true;
        this.lazyLoadIfVisible();
    }

    @Override
    public void onDestroy() {
        LoginHelper.clearState();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a view that already exists when the fragment later becomes visible, such as a
        // pager page swiped into view.
        this.lazyLoadIfVisible();
    }

    private void lazyLoadIfVisible() {
        if(this.viewCreated && !this.lazyLoaded && this.getUserVisibleHint()) {
            this.lazyLoaded = true;
            this.lazyLoad();
        }

    }

    protected void setClickListeners(View... views) {
        int count = views.length;

        for(int index = 0; index < count; ++index) {
            View view = views[index];
            view.setOnClickListener(this);
        }

    }

    public void setClickCallback(BaseFragment.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void onClick(View v) {
        // The host must call setClickCallback before any registered view is clicked.
        this.clickCallback.onViewClick(v, v.getId());
    }

    protected void showProgressDialog(String msg) {
        // An earlier dialog is cancelled and replaced, never reused, so only the newest message
        // shows; this form lets the user cancel it.
        if(this.progressDialog == null) {
            this.progressDialog = (new LoadingDialog2.LoadingDialogBuilder(this.getActivity())).setMessage(msg).setCancelable(true).create(0);
        } else {
            this.progressDialog.cancel();
            this.progressDialog = (new LoadingDialog2.LoadingDialogBuilder(this.getActivity())).setMessage(msg).setCancelable(true).create(0);
        }

        this.progressDialog.show();
    }

    protected void showProgressDialog(String msg, int time) {
        if(this.progressDialog == null) {
            // Same replace-on-show steps, but the user cannot cancel it, and the caller's time
            // value is passed to create.
            this.progressDialog = (new LoadingDialog2.LoadingDialogBuilder(this.getActivity())).setMessage(msg).setCancelable(false).create(time);
        } else {
            this.progressDialog.cancel();
            this.progressDialog = (new LoadingDialog2.LoadingDialogBuilder(this.getActivity())).setMessage(msg).setCancelable(false).create(time);
        }

        this.progressDialog.show();
    }

    protected void onArgumentsReceived(Bundle args) {
    }

    protected void lazyLoad() {
    }

    protected void beforeCreateView() {
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    public interface ClickCallback {
        void onViewClick(View view, int viewId);
    }
}
