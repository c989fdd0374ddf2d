package com.lansalia.huisheng.vadatools.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line title that scrolls (marquee) when the text is wider than the view. The marquee runs
 * without the view holding input focus.
 */
public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context) {
        super(context);
        init();
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // Lays the line out at full width so the marquee has the whole text to scroll.
        setHorizontallyScrolling(true);
    }

    /**
     * A TextView only runs its marquee while focused; reporting focus keeps it running in a
     * toolbar where nothing takes focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
