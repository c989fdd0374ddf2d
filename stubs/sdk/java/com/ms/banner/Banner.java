// Stand-in for Banner (com.ms.banner.Banner): a ViewPager of the pages the holder makes, moving on
// by itself every delay while shown and not touched, and telling the click listener of clicks.
package com.ms.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager pager;
    private List<?> datas = new ArrayList<>();
    private com.ms.banner.a.a_2 holder;
    private com.ms.banner.b.a_2 clickListener;
    private boolean autoPlay;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (count > 1) {
                // Wraps from the last page back to the first with no animation, where the library
                // loops on forward without that jump.
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** setPages: the page data and the holder that makes each page's view. */
    public Banner a(List<?> datas, com.ms.banner.a.a_2 holder) {
        this.datas = datas == null ? new ArrayList<>() : datas;
        this.holder = holder;
        return this;
    }

    /** setAutoPlay */
    public Banner a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** setDelayTime, in milliseconds */
    public Banner a(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** setOnBannerClickListener */
    public Banner a(com.ms.banner.b.a_2 listener) {
        this.clickListener = listener;
        return this;
    }

    /** start: shows the pages from the first and starts moving on if asked to. */
    public Banner a() {
        started = true;
        // Only the pages are shown, with no indicator; the library's banner shows indicator dots
        // by default.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                View page = holder.a(getContext(), position, datas.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.a(datas, position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        removeCallbacks(nextPage);
        if (started && autoPlay && datas.size() > 1) {
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
