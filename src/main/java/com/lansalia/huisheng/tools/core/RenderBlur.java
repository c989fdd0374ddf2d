/*
 * Blurs the image shown in an ImageView with RenderScript's intrinsic blur. The view's drawable
 * becomes a bitmap, which is shrunk to a fifth of each side and blurred with a radius clamped to
 * 0..25. The smaller result is then set back on the view. Any failure in the blur step yields
 * null, and the view is then left unchanged. The class keeps no mutable state, so one instance can
 * be reused.
 */
package com.lansalia.huisheng.tools.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.widget.ImageView;

public class RenderBlur {


    // 缩小系数,模糊前先按此比例缩小图片
    private final float radiusScale = 0.2f;


    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable that holds one. Otherwise it
     * draws the drawable onto a new ARGB_8888 bitmap of its intrinsic size, or onto a 1x1 bitmap
     * when either intrinsic side is zero or negative.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap instead
        // of drawing into whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 对imageview控件进行模糊
     *
     * @param radius    模糊度（有效范围在0到25之间）
     */
    public void blurImageView(Context context, ImageView imageView, float radius) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = drawableToBitmap(drawable);
        Bitmap blurBitmap = blurBitmap(context, bitmap, radius);
        if (blurBitmap != null) {
            imageView.setImageBitmap(blurBitmap);
        }
    }

    /**
     * 将Bitmap按比例缩小后进行模糊，失败时返回null
     *
     * @param radius  模糊度（有效范围在0到25之间）
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {

        if (radius < 0) {
            radius = 0;
        }
        if (radius > 25) {
            radius = 25;
        }

        try {
            // Loading the class by name throws when the intrinsic blur is unavailable, which lands
            // in the catch and returns null.
            Class.forName("android.renderscript.ScriptIntrinsicBlur");
            int width = Math.round(bitmap.getWidth() * radiusScale);
            int height = Math.round(bitmap.getHeight() * radiusScale);
            // Example: a 1000x600 bitmap becomes 200x120, and a 9x9 one rounds 1.8 up to 2x2. A
            // 7x7 one rounds 1.4 down to 1x1 and returns null.
            if (width < 2 || height < 2) {
                return null;
            }
            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            // The output bitmap is built from the scaled input, so both allocations have the same
            // dimensions and config.
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            blurScript.setRadius(radius);//范围是[0,25]
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            return outputBitmap;
        } catch (Exception ex) {
            Log.e("Fenwick_Error", "Android版本过低");
            return null;
        }
    }
}
