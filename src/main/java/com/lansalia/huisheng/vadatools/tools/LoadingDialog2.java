/*
 * Builds a dialog view in code, a dark rounded box holding an optional icon and a white message,
 * and dismisses it on a timer posted when it is shown. Callers set the message, cancelability and
 * text-only mode on LoadingDialogBuilder. create then passes these, with an icon id, to the
 * private constructor; setMode and setType do the same as create.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short tip in the middle of the screen: a message, with an icon above it unless it is text
 * only or the icon is 0. It goes away by itself after a moment, or earlier when cancelled.
 */
public class LoadingDialog2 extends Dialog {

    /**
     * Display time in milliseconds before dismissTask runs.
     */
    private static final long SHOW_TIME = 1500;

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // By the time this runs, the dialog may already be gone through a cancel or an earlier
            // dismiss.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private LoadingDialog2(Context context, String message, boolean cancelable, boolean textOnly, int iconResId) {
        super(context);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window with zero dim leaves only the rounded box visible, and the
            // screen behind is not darkened.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An ARGB value: black at alpha 0xCC, about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);
        // Text-only mode wins over a given icon: with textOnly set or a 0 id, only the message is
        // added.
        if (!textOnly && iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32));
            iconParams.bottomMargin = dp(context, 8);
            layout.addView(icon, iconParams);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Posted after super.show, when the window's decor view exists. The view runs the task on
        // the UI thread after SHOW_TIME.
        getWindow().getDecorView().postDelayed(dismissTask, SHOW_TIME);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to pixels by screen density and truncates the result; at density 2.0, 16 dp
        // gives 32 px, and at 1.5, 8 dp gives 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static class LoadingDialogBuilder {

        private final Context context;
        private String message = "";
        /**
         * Defaults: an empty message, cancellable by the back key and by an outside touch, and
         * icon allowed.
         */
        private boolean cancelable = true;
        private boolean textOnly = false;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setTextOnly(boolean textOnly) {
            this.textOnly = textOnly;
            return this;
        }

        /**
         * Builds the dialog; iconResId is the picture shown above the message, 0 for none.
         */
        public LoadingDialog2 create(int iconResId) {
            return new LoadingDialog2(context, message, cancelable, textOnly, iconResId);
        }

        public LoadingDialog2 setMode(int iconResId) {
            return create(iconResId);
        }

        public LoadingDialog2 setType(int iconResId) {
            return create(iconResId);
        }
    }
}
