// Stand-in for PaletteImageView (com.dingmouren.paletteimageview.PaletteImageView): an ImageView whose
// bitmap casts a shadow in the bitmap's own main colour.
package com.dingmouren.paletteimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class PaletteImageView extends ImageView {

    public PaletteImageView(Context context) {
        super(context);
    }

    public PaletteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int color = mainColor(bitmap);
            setOutlineAmbientShadowColor(color);
            setOutlineSpotShadowColor(color);
        }
    }

    /** The bitmap's average colour, opaque. */
    private static int mainColor(Bitmap bitmap) {
        // Takes the average colour from a 1×1 scale, where the library picks the bitmap's colour
        // with Android's Palette.
        Bitmap onePixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        return onePixel.getPixel(0, 0) | 0xFF000000;
    }
}
