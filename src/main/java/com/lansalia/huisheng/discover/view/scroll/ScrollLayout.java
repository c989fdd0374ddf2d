package com.lansalia.huisheng.discover.view.scroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A sheet over the top of a screen that the finger moves up and down. It starts closed, its
 * content shifted down by CLOSED_FRACTION of its height so what lies behind shows above it, and
 * opens up to the top. While it moves, the listener hears the progress (0 closed .. 255 open, an
 * alpha for a darkening background) and the content's offset from the top. Pulled down past the
 * closed place, it reports the pull as a negative height (onRefreshText) and, on release, hands
 * it to onRefreshStart, which either starts a reload or calls dealUp to let the sheet spring back.
 * Released anywhere else, the sheet settles open or closed, whichever is nearer. The
 * ScrollRecyclerView inside scrolls by itself only while the sheet is open.
 */
public class ScrollLayout extends FrameLayout {

    /**
     * At 0.4, a 1000 px tall layout is closed with its content 400 px down.
     */
    private static final float CLOSED_FRACTION = 0.4f;
    private static final int DEFAULT_DURATION = 300;

    public interface OnScrollChangedListener {
        /** 0 when closed up to 255 when open. */
        void onScrollProgress(int progress);

        /** The content's offset from the top, in pixels. */
        void onScrollChange(int yOffset);
    }

    public interface OnRefreshTextListent {
        /** While pulled past the closed place: the pull, as a negative height in pixels. */
        void onRefreshText(int height);

        /** Released while pulled: the pull, as a negative height in pixels. */
        void onRefreshStart(int height);
    }

    private final int touchSlop;
    private OnScrollChangedListener onScrollChangedListener;
    private OnRefreshTextListent onRefreshTextListent;
    private ValueAnimator animator;

    /**
     * Set from the height in onSizeChanged; 0 before the first layout.
     */
    private int closedOffset;
    /**
     * 0 when open, closedOffset when closed, more while pulled down; never below 0.
     */
    private float offset;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * A down stopped a running animation, so the sheet must be settled on release even without a
     * drag.
     */
    private boolean interrupted;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public void setOnRefreshTextListent(OnRefreshTextListent onRefreshTextListent) {
        this.onRefreshTextListent = onRefreshTextListent;
    }

    /**
     * Lets the sheet spring back to its closed place from a pull of the given (negative) height;
     * 0 when nothing is pulled, for example after a reload.
     */
    public void dealUp(int height) {
        // A millisecond per pixel of pull, within 150..300: -80 takes 150 ms, -200 takes 200.
        int duration = Math.max(DEFAULT_DURATION / 2, Math.min(DEFAULT_DURATION, Math.abs(height)));
        animateTo(closedOffset, duration);
    }

    /** Opens the sheet if it is nearer closed, else closes it; a duration of 0 or less uses the default. */
    public void toggle(int duration) {
        // At or past the midpoint goes open, else closed: with closedOffset 400, offset 200 opens
        // and 199 closes.
        int target = offset >= closedOffset / 2 ? 0 : closedOffset;
        animateTo(target, duration > 0 ? duration : DEFAULT_DURATION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Read before closedOffset changes; on the first layout both are 0, so the sheet starts
        // closed.
        boolean wasClosed = offset >= closedOffset;
        closedOffset = (int) (h * CLOSED_FRACTION);
        if (wasClosed) {
            setOffset(closedOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                interrupted = animator != null && animator.isRunning();
                stopAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                float dx = event.getX() - downX;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Takes the move while the sheet is not fully open, or the list is at its top
                    // and the finger goes down.
                    if (offset > 0 || (dy > 0 && listAtTop())) {
                        dragging = true;
                        // The sheet follows from here, so the slop distance causes no jump.
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A child keeps this touch, so the interrupted sheet has to settle here.
                if (!dragging && interrupted) {
                    release();
                }
                dragging = false;
                break;
        }
        // True takes the rest of the gesture from the child, which gets a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                stopAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // No child took the down, so any vertical move past the slop drags, in either
                // direction.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = event.getY();
                }
                if (dragging) {
                    moveBy(event.getY() - lastY);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || interrupted) {
                    release();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveBy(float delta) {
        float next = offset + delta;
        if (delta > 0 && next > closedOffset) {
            // Past the closed place the sheet follows the finger at half speed.
            float start = Math.max(offset, closedOffset);
            // From 380 with closedOffset 400, a move of 60 reaches 420: 20 px at full speed, 40 at
            // half.
            next = start + (next - start) / 2f;
        }
        setOffset(Math.max(0, next));
        if (offset > closedOffset && onRefreshTextListent != null) {
            // Negative: an offset of 430 with closedOffset 400 reports -30.
            onRefreshTextListent.onRefreshText((int) (closedOffset - offset));
        }
    }

    private void release() {
        if (offset > closedOffset) {
            int pull = (int) (closedOffset - offset);
            // Only the release of a drag asks for a reload; a tap that cut a move short springs back.
            if (onRefreshTextListent != null && dragging) {
                onRefreshTextListent.onRefreshStart(pull);
            } else {
                dealUp(pull);
            }
        } else {
            // Nearer end: with closedOffset 400, offset 199 opens and 200 closes.
            animateTo(offset < closedOffset / 2 ? 0 : closedOffset, DEFAULT_DURATION);
        }
    }

    private void setOffset(float offset) {
        this.offset = offset;
        scrollTo(0, -(int) offset);
        if (onScrollChangedListener != null) {
            // 255 at offset 0, 0 at closedOffset, 191 at 100 of 400; clamped, so a pull reports 0.
            int progress = closedOffset > 0 ? (int) (255 * (closedOffset - offset) / closedOffset) : 255;
            onScrollChangedListener.onScrollProgress(Math.max(0, Math.min(255, progress)));
            onScrollChangedListener.onScrollChange((int) offset);
        }
    }

    private void animateTo(int target, int duration) {
        stopAnimation();
        // Nothing to animate, but listeners still hear the final offset.
        if (target == offset) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private boolean listAtTop() {
        ScrollRecyclerView list = findList(this);
        return list == null || list.isAtTop();
    }

    private static ScrollRecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ScrollRecyclerView) {
                return (ScrollRecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                ScrollRecyclerView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
