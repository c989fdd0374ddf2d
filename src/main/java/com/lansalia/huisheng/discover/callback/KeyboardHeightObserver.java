/*
 * Watches the window's visible height on each global layout pass and reports a drop of more than
 * 200 pixels as keyboard shown and a rise of more than 200 as keyboard hidden. The constructor
 * registers the layout listener at once; setListener may come later, and changes seen with no
 * listener set still move the stored height.
 */
package com.lansalia.huisheng.discover.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
    private View decorView; // activity的decorView，即activity的顶层view
    private KeyboardListener listener;
    int previousHeight;

    public KeyboardHeightObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();
                // The first layout pass only records the baseline and reports nothing.
                if (previousHeight == 0) { // 初始化页面时赋值一个高度
                    previousHeight = currentHeight;
                } else if (previousHeight == currentHeight) { // 前后两次页面可视高度不变时，跳过
                    return;
                } else {
                    int heightDifference = previousHeight - currentHeight;
                    // Example: baseline 1920, now 1100 gives 820, so onKeyboardShown(820) and the
                    // baseline becomes 1100; changes of 200 or less leave the baseline unchanged.
                    if (heightDifference > 200) {  // 可视高度变小 大于200时认为有键盘弹起
                        if (listener != null)
                            listener.onKeyboardShown(heightDifference);
                        previousHeight = currentHeight;
                    } else if (currentHeight - previousHeight > 200) { // 可视高度变大 大于200时认为有键盘收起
                        if (listener != null) {
                            listener.onKeyboardHidden(currentHeight - previousHeight);
                        }
                        previousHeight = currentHeight;
                    }
                }
            }
        });
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden(int keyboardSize);
    }
}
