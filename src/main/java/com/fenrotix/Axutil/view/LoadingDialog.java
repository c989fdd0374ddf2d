/*
 * Dialog that shows a transparent al_loading_black spinner as soon as it is constructed and stops
 * the LoadView timer when dismissed; both constructors call show(String).
 */
package com.fenrotix.Axutil.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrotix.Axutil.R;
import com.fenrotix.Axutil.utils.LoadOptions;

public class LoadingDialog extends ProgressDialog {


    public LoadingDialog(Context context, String title) {
        super(context, R.style.MyDialogStyleBottom);
        // Only this constructor requests a full-screen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        show(title);
    }

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        show(null);
    }

    public void show(String title) {
        // The dialog is shown first and its content replaced afterwards, so the lookups below find
        // views from al_loading_black.
        super.show();
        setCancelable(true);
        // The back key dismisses it; touches outside do not.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.al_loading_black);
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.al_load_black_layout);
        final LoadView loadView = (LoadView) findViewById(R.id.loading_view);
        ImageView loadingico = (ImageView) findViewById(R.id.loading_ico);
        loadingico.setImageResource(LoadOptions.getCircleBackImg());
        mLayout.setBackgroundColor(Color.TRANSPARENT);
        // Dismissal stops the LoadView's Handler loop, which otherwise keeps reposting itself.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadView.shutdown();
            }
        });
    }

}
