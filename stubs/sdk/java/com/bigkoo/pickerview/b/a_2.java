// Stand-in for Android-PickerView's OptionsPickerBuilder, under the name the app uses
// (com.bigkoo.pickerview.b.a_2).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.d.e;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class a_2 {

    private final Context context;
    private final e listener;
    private String title = "";
    private int dividerColor = 0xFFD5D5D5;
    private int textColorCenter = 0xFF2A2A2A;
    private int contentTextSizeSp = 18;

    public a_2(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setTitleText */
    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    /** setDividerColor */
    public a_2 b(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** setTextColorCenter: the colour of the chosen item */
    public a_2 c(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    /** setContentTextSize, in sp */
    public a_2 a(int contentTextSizeSp) {
        this.contentTextSizeSp = contentTextSizeSp;
        return this;
    }

    /** build */
    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>(context, listener, title, dividerColor, textColorCenter, contentTextSizeSp);
    }
}
