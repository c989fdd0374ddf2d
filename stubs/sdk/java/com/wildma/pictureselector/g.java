// Stand-in for the image picker library com.wildma.pictureselector: its PictureSelector, under the name the
// app uses (g). g.a(activity, requestCode) is PictureSelector.create, and .a(...) is selectPicture.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public final class g {

    private final Activity activity;
    private final int requestCode;

    private g(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /** PictureSelector.create: a picker whose result comes back to activity under requestCode. */
    public static g a(Activity activity, int requestCode) {
        a_2.folder(activity);
        return new g(activity, requestCode);
    }

    /**
     * selectPicture: opens the picker. The picked image's path comes back in extra "image_Path"; with crop on,
     * the image is centre-cropped to aspectX:aspectY and scaled to cropWidth x cropHeight.
     */
    public void a(boolean crop, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra(PictureSelectActivity.CROP, crop);
        intent.putExtra(PictureSelectActivity.CROP_WIDTH, cropWidth);
        intent.putExtra(PictureSelectActivity.CROP_HEIGHT, cropHeight);
        intent.putExtra(PictureSelectActivity.ASPECT_X, aspectX);
        intent.putExtra(PictureSelectActivity.ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
