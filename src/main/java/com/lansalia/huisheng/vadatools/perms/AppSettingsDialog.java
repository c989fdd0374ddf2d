/*
 * Collects the dialog's options in a nested builder, and build copies them into an
 * AlertDialog.Builder. Both back and a touch outside are turned off, so the user must press one of
 * the two buttons to close it.
 */
package com.lansalia.huisheng.vadatools.perms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks the user to turn on permissions in the app's system settings; the positive button opens
 * that settings page for a result under the request code.
 */
public class AppSettingsDialog {

    /**
     * A builder is held instead of a finished dialog, so each show call creates and shows a new
     * dialog.
     */
    private final AlertDialog.Builder builder;

    private AppSettingsDialog(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public void show() {
        builder.show();
    }

    public static class AppSettingsDialogBuilder {

        private final Activity activity;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Stays 0 when never set; the settings screen's result comes back to the activity's
         * onActivityResult with this code.
         */
        private int requestCode;

        public AppSettingsDialogBuilder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public AppSettingsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AppSettingsDialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        /**
         * A null listener leaves the negative button just closing the dialog.
         */
        public AppSettingsDialogBuilder setNegativeButton(String negativeButton, DialogInterface.OnClickListener listener) {
            this.negativeButton = negativeButton;
            this.negativeListener = listener;
            return this;
        }

        public AppSettingsDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            // Title, texts and the negative listener are fixed when build runs, but the positive
            // listener reads requestCode only on a click, so a later setRequestCode still takes
            // effect.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings through a package:
                            // URI built from the activity's package name.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, requestCode);
                        }
                    })
                    .setNegativeButton(negativeButton, negativeListener);
            return new AppSettingsDialog(builder);
        }
    }
}
