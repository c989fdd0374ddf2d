/*
 * Builds one banner page view: a stretched ImageView into which Glide loads the given path with
 * 40-pixel rounded corners, unless the hosting activity is already destroyed.
 */
package com.lansalia.huisheng.discover.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.a.a_2;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;

public class BannerImageLoader implements a_2<Object> {
    @Override
    public View a(Context context, int position, Object path) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The context is cast to Activity, so callers must pass one; when this check reports
        // destroyed, the ImageView is returned empty.
        if (!ImageLoader.isActivityDestroyed((Activity) context)) {
            final RequestOptions requestOptions = new RequestOptions();
            final RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(40));
            Glide.with(context)
                    .load(path).apply(bitmapTransform)
                    .into(imageView);
        }
        return imageView;

    }

}
