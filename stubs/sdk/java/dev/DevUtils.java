// Stand-in for DevUtils' entry point (dev.DevUtils): keeps the application context for the helpers.
package dev;

import android.content.Context;

public final class DevUtils {

    private static Context context;

    private DevUtils() {
    }

    public static void init(Context context) {
        DevUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
