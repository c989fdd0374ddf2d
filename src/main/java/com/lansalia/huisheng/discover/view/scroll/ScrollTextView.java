package com.lansalia.huisheng.discover.view.scroll;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The handle text of a ScrollLayout; a tap on it goes to the OnTextViewListener (the screen
 * toggles the layout open or closed). Drags on it move the layout like drags anywhere on it.
 */
public class ScrollTextView extends AppCompatTextView {

    public interface OnTextViewListener {
        void onClick(View view);
    }

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clickable once a listener is set, so it takes the down; ScrollLayout can still take over a
     * vertical drag.
     */
    public void setOnTextViewListener(final OnTextViewListener listener) {
        // A null listener removes the click listener; the wrapper passes the tapped view on.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
