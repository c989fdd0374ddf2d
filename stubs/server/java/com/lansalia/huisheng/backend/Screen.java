// Beside the app, for the start and the tests: lets the app's background requests to the backend stand-in come back
// to the main looper, and reads what a screen shows.
package com.lansalia.huisheng.backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalia.huisheng.discover.UIF_V2.DiscoverV2UIF;
import com.lansalia.huisheng.librarymode.BookUIF;
import com.lansalia.huisheng.mine.UIF.MineMainSelfUIF;
import com.lansalia.huisheng.produce.fragme.V2ProduceUIF;

import java.util.ArrayList;
import java.util.List;

public final class Screen {

    private Screen() {
    }

    /** Runs the main looper for about two seconds, so that requests sent on other threads are answered. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity's tabs are process-wide singletons: one that an earlier test left open must let them go. */
    public static void releaseTabs() {
        for (Fragment tab : new Fragment[]{DiscoverV2UIF.getInstance(), V2ProduceUIF.getInstance(),
                BookUIF.getInstance(), MineMainSelfUIF.getInstance()}) {
            if (tab.isAdded()) {
                tab.getFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
            }
        }
    }

    /** The non-empty texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
