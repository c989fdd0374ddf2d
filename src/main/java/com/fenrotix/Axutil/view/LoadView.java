/*
 * Draws a row of number idle icons and paints a highlighted icon that steps along the row,
 * redrawing every time milliseconds from a Handler timer. The runnable advances the
 * remnum/countnum window and reposts itself while isStart is true, and onDraw paints back icons at
 * every position, then front icons for the window. Constructors start the timer, shutdown stops
 * it, and start resumes it from the first position.
 */
package com.fenrotix.Axutil.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenrotix.Axutil.R;

public class LoadView extends View {
    private Bitmap Loadback ;
    private Bitmap Loadfront ;

    /**
     * countnum and remnum bound the highlighted positions drawn by onDraw, from remnum inclusive
     * to countnum exclusive.
     */
    private int countnum = 1;
    private int remnum ;
    /**
     * Number of icon positions in the row.
     */
    private int number = 4;
    /**
     * Once countnum reaches this, each tick also moves remnum forward, keeping the highlighted
     * range this many positions wide.
     */
    private int length = 1 ;
    private int time = 200;//定时器刷新的时间（ms）
    private int distance = 20;//图标之间的距离（dp）
    private boolean isStart = true;

    public LoadView(Context context, int paramResId1, int paramResId2) { //两种图标的
        super(context);
        Loadback = BitmapFactory.decodeResource(getResources(), paramResId1);
        Loadfront = BitmapFactory.decodeResource(getResources(), paramResId2);
        // Converts the dp field to pixels in place; e.g. 20 dp at density 2 gives 40 px.
        this.distance = dip2px(context, distance); //dp转像素
        // Field initializers for handler and runnable run before this body, so both exist here;
        // isStart is already true, so start() has no effect until shutdown() is called.
        this.handler.postDelayed(this.runnable, this.time);
    }

    public LoadView(Context context, AttributeSet attrs) { //默认图标
        super(context, attrs);
        Loadback = BitmapFactory.decodeResource(getResources(), R.mipmap.load_unfocused);
        Loadfront = BitmapFactory.decodeResource(getResources(), R.mipmap.load_focused);
        this.distance = dip2px(context, distance); //dp转像素
        this.handler.postDelayed(this.runnable, this.time);
    }

    /**
     * Ignores the parent's measure specs: width is two bitmap widths plus one distance per
     * position, height is one bitmap height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算图标距离的总宽高
        setMeasuredDimension(Loadback.getWidth() * 2 + distance * number, Loadback.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true); //去锯齿
        paint.setColor(Color.BLACK);
        paint.setTextSize(30); //设置绘制文本的大小
        canvas.clipRect(0, 0, (this.Loadback.getWidth()) * 2 + distance * number, Loadback.getHeight());
        canvas.save();
        for (int i = 0; i < number; i++) {
            // Icons start one bitmap width from the left edge and are spaced distance apart; front
            // icons are drawn over them at the same positions.
            canvas.drawBitmap(Loadback, Loadback.getWidth() + distance * i, 0, null);
        }
        for (int i = remnum; i < countnum; i++) {
            canvas.drawBitmap(Loadfront, Loadfront.getWidth() + distance * i, 0, null);
        }
        canvas.restore();
    }

    /**
     * 根据手机的分辨率从dp的单位转成px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Bound to the Looper of the thread that constructs the view.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With number 4 and length 1, starting at remnum 0 and countnum 1, ticks highlight
            // positions 1, 2, 3, then none (remnum 4, countnum 4); next remnum reaches 5, both
            // reset, countnum becomes 1 and position 0 is highlighted again.
            if (countnum >= length) { //显示两个就+1 -- 滚动
                remnum = remnum + 1;
            }
            if (remnum > number) { //当移动到达显示到number的时候要重置参数
                countnum = 0;
                remnum = 0;
            }
            if (countnum < number) { //显示 -- 次数
                countnum = countnum + 1;
            }
            invalidate();//重新绘制
            // Reposts only while isStart holds; shutdown also removes any pending post.
            if(isStart) {
                handler.postDelayed(this, time);//每隔time毫秒刷新一次
            }
        }
    };

    /**
     * Resets to the first highlighted position before reposting, so a restarted animation does not
     * resume mid-cycle.
     */
    public void start() {
        if(!isStart) {
            isStart = true;
            countnum = 1;
            remnum = 0;
            invalidate();
            this.handler.postDelayed(this.runnable, this.time);
        }
    }

    public void shutdown() {
        if(isStart) {
            isStart = false;
            this.handler.removeCallbacks(this.runnable);
        }
    }
}
