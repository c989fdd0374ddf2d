/*
 * Routes every variant to one of two Glide calls, plain or rounded, and guards each with the same
 * destroyed-activity check. The View overloads use the view's own context.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture (URL or file path) into an ImageView through Glide. load, loadImage, display and
 * displayImage are one operation; a load for a destroyed activity is skipped, as Glide refuses it.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Only an Activity context is checked; an application or service context always goes
        // through to Glide.
        if (context instanceof Activity && isActivityDestroyed((Activity) context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(View view, String url, ImageView imageView) {
        // The view's context gets the destroyed check only if that context is itself an Activity
        // instance.
        loadImage(view.getContext(), url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void load(View view, String url, ImageView imageView) {
        loadImage(view.getContext(), url, imageView);
    }

    // 圆角图片，radius 为圆角半径（px）
    public static void load(Context context, String url, ImageView imageView, int radius) {
        if (context instanceof Activity && isActivityDestroyed((Activity) context)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the picture first fills the view's size and
        // its corners are rounded after that. Swapping the two would round the uncropped image.
        Glide.with(context).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    public static void load(View view, String url, ImageView imageView, int radius) {
        load(view.getContext(), url, imageView, radius);
    }

    /**
     * display, displayImage and the load overloads without a radius all end in loadImage.
     */
    public static void display(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void display(View view, String url, ImageView imageView) {
        loadImage(view.getContext(), url, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Null counts as destroyed, and isFinishing covers a screen that has called finish but is
        // not yet destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDestroyed(activity);
    }
}
