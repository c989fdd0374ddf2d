/*
 * Builder gathers the layout, size, animation, background, focus and dimming options, and
 * build(context) inflates the layout, configures a PopupWindow and hands the view to the listener,
 * all before anything is shown. The two show methods dim the window of the Activity behind the
 * context when dimming is on, and the dismiss listener sets that window's alpha back to 1 however
 * the popup closes. The Activity is found by unwrapping the context, so with no Activity behind it
 * dimming does nothing.
 */
package com.lansalia.huisheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout resource. Once the layout is inflated, the builder's
 * ViewClickListener gets the window and its root view to fill in: a window that dims the screen
 * behind it is a dialog and goes to getDialogChildView, any other goes to getChildView.
 */
public class CommonPopWindow {

    private final PopupWindow popupWindow;
    /**
     * Window of the Activity behind the build context, or null when none is found; only its alpha
     * is ever changed.
     */
    private final Window dimWindow;
    private final boolean backgroundDarkEnable;
    /**
     * Alpha for dimWindow while the popup shows; the builder's default of 1 leaves the screen as
     * it is even when dimming is enabled.
     */
    private final float backgroundAlpha;

    public interface ViewClickListener {
        void getChildView(PopupWindow popupWindow, View view, int layoutResId);

        void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private CommonPopWindow(Context context, Builder builder) {
        // Inflated with no parent, so the layout root's own size attributes are not used; the
        // builder's width and height size the window.
        View view = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        popupWindow = new PopupWindow(view, builder.width, builder.height);
        // 0 is the builder's default and means no style was set, so PopupWindow keeps its own
        // animation.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        popupWindow.setBackgroundDrawable(builder.backgroundDrawable);
        popupWindow.setFocusable(builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        backgroundDarkEnable = builder.backgroundDarkEnable;
        backgroundAlpha = builder.backgroundAlpha;
        Activity activity = findActivity(context);
        dimWindow = activity == null ? null : activity.getWindow();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity, not whatever alpha the window had before the popup was
                // shown.
                setWindowAlpha(1f);
            }
        });
        // Called once, inside construction and before any show; the listener gets the PopupWindow
        // itself so its click handlers can dismiss it.
        if (builder.listener != null) {
            if (backgroundDarkEnable) {
                builder.listener.getDialogChildView(popupWindow, view, builder.layoutResId);
            } else {
                builder.listener.getChildView(popupWindow, view, builder.layoutResId);
            }
        }
    }

    /**
     * Shows the window along the bottom edge of the window that holds the anchor.
     */
    public CommonPopWindow showAsBottom(View anchor) {
        // The dim set here is undone only by the dismiss listener.
        dimBackground();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * Shows the window in the middle of the window that holds the anchor.
     */
    public CommonPopWindow showCenterPop(View anchor) {
        dimBackground();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return this;
    }

    private void dimBackground() {
        if (backgroundDarkEnable) {
            setWindowAlpha(backgroundAlpha);
        }
    }

    private void setWindowAlpha(float alpha) {
        // No Activity was found in the context chain, so both dimming and restoring are skipped.
        if (dimWindow == null) {
            return;
        }
        // Attributes are read, changed and written back; the change reaches the window only
        // through setAttributes.
        WindowManager.LayoutParams params = dimWindow.getAttributes();
        params.alpha = alpha;
        dimWindow.setAttributes(params);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers such as a ContextThemeWrapper until an Activity appears; a context that
        // is not a ContextWrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private int layoutResId;
        private int animationStyle;
        private Drawable backgroundDrawable;
        /**
         * Both sides default to WRAP_CONTENT; setSize takes pixel sizes or LayoutParams constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private ViewClickListener listener;
        private boolean backgroundDarkEnable;
        /**
         * e.g. 0.5 makes the Activity's window half transparent while a dimming popup shows.
         */
        private float backgroundAlpha = 1f;
        private boolean focusable = true;
        private boolean outsideTouchable = true;

        /**
         * Needed before build: layoutResId otherwise stays 0, which is not a resource the inflater
         * can load.
         */
        public Builder setView(@LayoutRes int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setAnimationStyle(@StyleRes int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBackgroundDarkEnable(boolean backgroundDarkEnable) {
            this.backgroundDarkEnable = backgroundDarkEnable;
            return this;
        }

        public Builder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Each call inflates a fresh view, creates a new PopupWindow and calls the listener again.
         */
        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(context, this);
        }
    }
}
