/*
 * Holds a snapshot of an image view's geometry: four rectangles, scale, rotation, pivot and scale
 * type. The constructor copies values with set, so later changes to the argument objects do not
 * alter the snapshot.
 */
package com.lansalia.libs.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {
    public RectF baseRect = new RectF();
    public RectF suppRect = new RectF();
    public RectF displayRect = new RectF();
    public RectF viewRect = new RectF();
    public float scale;
    public ImageView.ScaleType scaleType;
    public float rotation;
    /**
     * Package-private, unlike the other fields, so only classes in this package can read the
     * pivot.
     */
    PointF pivot = new PointF();

    public ImageState(RectF baseRect, RectF suppRect, RectF displayRect, RectF viewRect, PointF pivot, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.suppRect.set(suppRect);
        this.displayRect.set(displayRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.viewRect.set(viewRect);
        this.pivot.set(pivot);
    }

}
