// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view.OptionsPickerView):
// a dialog at the bottom with up to three linked lists (the second and third follow the choice
// before them), Cancel and Confirm; Confirm tells the listener the chosen positions.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.d.e;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    private final Context context;
    private final e listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int contentTextSizeSp;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private int selected1;
    private int selected2;
    private int selected3;
    private Dialog dialog;

    public OptionsPickerView(Context context, e listener, String title, int dividerColor, int textColorCenter,
            int contentTextSizeSp) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSizeSp = contentTextSizeSp;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        selected1 = 0;
        selected2 = 0;
        selected3 = 0;
    }

    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    private List<?> secondItems() {
        if (options2 == null || selected1 >= options2.size() || options2.get(selected1) == null) {
            return Collections.emptyList();
        }
        return options2.get(selected1);
    }

    private List<?> thirdItems() {
        if (options3 == null || selected1 >= options3.size() || options3.get(selected1) == null
                || selected2 >= options3.get(selected1).size() || options3.get(selected1).get(selected2) == null) {
            return Collections.emptyList();
        }
        return options3.get(selected1).get(selected2);
    }

    private Dialog buildDialog() {
        // The picker here is a plain Dialog pinned to the bottom of the window. By default,
        // Android-PickerView adds its picker to the activity's decor view and slides it in from
        // the bottom.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        final TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(pad, pad, pad, pad);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        final ListView list1 = newList();
        final ListView list2 = newList();
        final ListView list3 = newList();
        final Column column1 = new Column() {
            @Override
            List<?> items() {
                return options1;
            }

            @Override
            int selected() {
                return selected1;
            }
        };
        final Column column2 = new Column() {
            @Override
            List<?> items() {
                return secondItems();
            }

            @Override
            int selected() {
                return selected2;
            }
        };
        final Column column3 = new Column() {
            @Override
            List<?> items() {
                return thirdItems();
            }

            @Override
            int selected() {
                return selected3;
            }
        };
        list1.setAdapter(column1);
        list2.setAdapter(column2);
        list3.setAdapter(column3);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected1 = position;
                selected2 = 0;
                selected3 = 0;
                column1.notifyDataSetChanged();
                column2.notifyDataSetChanged();
                column3.notifyDataSetChanged();
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected2 = position;
                selected3 = 0;
                column2.notifyDataSetChanged();
                column3.notifyDataSetChanged();
            }
        });
        list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected3 = position;
                column3.notifyDataSetChanged();
            }
        });
        lists.addView(list1, new LinearLayout.LayoutParams(0, dp(220), 1));
        if (options2 != null) {
            lists.addView(list2, new LinearLayout.LayoutParams(0, dp(220), 1));
        }
        if (options3 != null) {
            lists.addView(list3, new LinearLayout.LayoutParams(0, dp(220), 1));
        }
        root.addView(lists);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(selected1, selected2, selected3, confirm);
                }
                d.dismiss();
            }
        });

        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    /**
     * Each column is a ListView, where a tap picks the item. In Android-PickerView, the columns
     * are WheelViews, and the item scrolled to the centre line is the one picked.
     */
    private ListView newList() {
        ListView list = new ListView(context);
        list.setDivider(new ColorDrawable(dividerColor));
        list.setDividerHeight(1);
        return list;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** One list: its items, with the chosen one in the centre colour. */
    private abstract class Column extends BaseAdapter {

        abstract List<?> items();

        abstract int selected();

        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public Object getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            Object item = getItem(position);
            text.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSizeSp);
            text.setTextColor(position == selected() ? textColorCenter : TEXT_COLOR_OUT);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, dp(8), 0, dp(8));
            return text;
        }
    }
}
