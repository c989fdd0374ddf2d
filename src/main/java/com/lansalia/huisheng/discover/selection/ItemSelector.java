/*
 * Keeps a selected position and passes each selection to a RangeHighlighter through the inner
 * PositionSelector; subclasses must assign selector before selectItem is called.
 */
package com.lansalia.huisheng.discover.selection;

import android.util.Log;
import android.view.ViewGroup;

import com.lansalia.huisheng.discover.callback.EmptyCallback;

public abstract class ItemSelector<VG extends ViewGroup> {
    protected ItemSelector<VG>.PositionSelector selector;
    public VG container;
    private EmptyCallback listener;

    public void setListener(EmptyCallback listener) {
        this.listener = listener;
    }

    public void selectItem(int item) {
        this.selector.setPosition(item);
    }


    public class PositionSelector {
        private RangeHighlighter<VG> highlighter;
        private int position;

        public PositionSelector(RangeHighlighter<VG> highlighter) {
            this.highlighter = highlighter;
        }

        /**
         * The highlighter hears of the change before highlighting, so a range updated in
         * onPositionChanged is the one isInRange then checks.
         */
        public void setPosition(int position) {
            this.position = position;
            Log.d("setitem", "" + position);
            this.highlighter.onPositionChanged(position);
            this.highlighter.highlightItem(position);

        }
    }
}
