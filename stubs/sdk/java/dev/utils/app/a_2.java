// Stand-in for DevUtils' AppUtils, under the name the app uses (dev.utils.app.a_2).
package dev.utils.app;

import dev.DevUtils;

public final class a_2 {

    private a_2() {
    }

    /** getSystemService(name), through the context given to DevUtils.init. */
    @SuppressWarnings("unchecked")
    public static <T> T a(String name) {
        return (T) DevUtils.getContext().getSystemService(name);
    }
}
