// Stand-in for FlipView (se.emilsjolander.flipview.FlipView), with the members the app's copy added
// (setPlayBookSound, setmIsFlippingEnabled, the listener also named b_2): shows the adapter's current
// page; a vertical swipe or a call turns the page, and turning past either end glows at that edge.
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EdgeEffect;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Keeps one adapter-built page view at a time and swaps in the new page on each turn. The library
 * draws a folding turn between neighbouring pages; this stub only fades the new page in over 300
 * ms, and it has no horizontal orientation.
 */
public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    /** The flip listener under the name part of the app uses: a(v, position, id) = onFlippedToPage. */
    public interface b_2 {
        void a(FlipView v, int position, long id);
    }

    private static final int FLIP_ANIMATION_MILLIS = 300;

    private ListAdapter adapter;
    private int currentPage;
    private View pageView;
    private OnFlipListener onFlipListener;
    private boolean playBookSound;
    private boolean flippingEnabled = true;

    private final EdgeEffect topGlow;
    private final EdgeEffect bottomGlow;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getCount() == 0) {
                showPage(-1, false);
            } else {
                showPage(Math.min(Math.max(currentPage, 0), adapter.getCount() - 1), false);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topGlow = new EdgeEffect(context);
        bottomGlow = new EdgeEffect(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        currentPage = -1;
        if (pageView != null) {
            removeView(pageView);
            pageView = null;
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            if (adapter.getCount() > 0) {
                showPage(0, false);
            }
        }
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.onFlipListener = listener;
    }

    public void setOnFlipListener(final b_2 listener) {
        this.onFlipListener = listener == null ? null : new OnFlipListener() {
            @Override
            public void onFlippedToPage(FlipView v, int position, long id) {
                listener.a(v, position, id);
            }
        };
    }

    /** GLOW is the one over-flip look there is. */
    public void setOverFlipMode(OverFlipMode mode) {
    }

    /** Plays the system's navigation sound at each page turn. */
    public void setPlayBookSound(boolean play) {
        this.playBookSound = play;
    }

    /** Whether a finger can turn the page; calls can always. */
    public void setmIsFlippingEnabled(boolean enabled) {
        this.flippingEnabled = enabled;
    }

    /** flipTo: shows the page at once. */
    public void a(int page) {
        flipTo(page, false);
    }

    /** smoothFlipTo: shows the page with the turning animation. */
    public void b(int page) {
        flipTo(page, true);
    }

    private void flipTo(int page, boolean smooth) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int last = adapter.getCount() - 1;
        // This stub clamps a page outside the adapter's range to the nearest end and shows a glow
        // at that edge. The library's flipTo and smoothFlipTo throw IllegalArgumentException for
        // such a page instead.
        if (page < 0 || page > last) {
            (page < 0 ? topGlow : bottomGlow).onAbsorb(1000);
            invalidate();
            page = page < 0 ? 0 : last;
        }
        if (page == currentPage) {
            return;
        }
        boolean forward = page > currentPage;
        showPage(page, smooth);
        if (playBookSound) {
            playSoundEffect(forward ? SoundEffectConstants.NAVIGATION_DOWN : SoundEffectConstants.NAVIGATION_UP);
        }
        if (onFlipListener != null) {
            onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
        }
    }

    /** Puts the adapter's view for the page in place; the same page is rebuilt on its old view. */
    private void showPage(int page, boolean smooth) {
        View old = pageView;
        if (page < 0) {
            if (old != null) {
                removeView(old);
            }
            pageView = null;
            currentPage = -1;
            return;
        }
        View view = adapter.getView(page, page == currentPage ? old : null, this);
        currentPage = page;
        if (view == old) {
            return;
        }
        if (old != null) {
            old.animate().cancel();
            removeView(old);
        }
        addView(view);
        pageView = view;
        if (smooth) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(FLIP_ANIMATION_MILLIS);
        } else {
            view.setAlpha(1f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flippingEnabled || adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!flippingEnabled || adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && getHeight() > 0) {
                    float delta = (lastY - y) / getHeight();
                    if (delta < 0 && currentPage == 0) {
                        topGlow.onPull(-delta);
                        invalidate();
                    } else if (delta > 0 && currentPage == adapter.getCount() - 1) {
                        bottomGlow.onPull(delta);
                        invalidate();
                    }
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float moved = downY - ev.getY();
                if (dragging && Math.abs(moved) > getHeight() / 5f) {
                    int target = currentPage + (moved > 0 ? 1 : -1);
                    if (target >= 0 && target < adapter.getCount()) {
                        flipTo(target, true);
                    }
                }
                releaseGlows();
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                releaseGlows();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void releaseGlows() {
        topGlow.onRelease();
        bottomGlow.onRelease();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        boolean more = false;
        if (!topGlow.isFinished()) {
            topGlow.setSize(width, height);
            more |= topGlow.draw(canvas);
        }
        if (!bottomGlow.isFinished()) {
            int save = canvas.save();
            canvas.rotate(180, width / 2f, height / 2f);
            bottomGlow.setSize(width, height);
            more |= bottomGlow.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (more) {
            postInvalidateOnAnimation();
        }
    }
}
