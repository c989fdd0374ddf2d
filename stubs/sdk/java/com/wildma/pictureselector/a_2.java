// Stand-in for the image picker library com.wildma.pictureselector: the holder of the picker's folder, under
// the name the app uses (a_2.b).
package com.wildma.pictureselector;

import android.content.Context;

import java.io.File;

public final class a_2 {

    /** The picker's folder, ending with a path separator; set when the picker is first used. */
    public static String b;

    private a_2() {
    }

    /** Sets b, if not yet set, to a folder under the app's external files dir (cache dir when there is none). */
    static String folder(Context context) {
        if (b == null) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getCacheDir();
            }
            b = new File(base, "PictureSelector").getAbsolutePath() + File.separator;
        }
        return b;
    }
}
