// Stand-in for DevUtils' resources helper, under the name the app uses (dev.utils.app.d_2).
package dev.utils.app;

import android.content.res.Resources;

import dev.DevUtils;

public final class d_2 {

    private d_2() {
    }

    /** getResources(), of the context given to DevUtils.init. */
    public static Resources a() {
        return DevUtils.getContext().getResources();
    }
}
