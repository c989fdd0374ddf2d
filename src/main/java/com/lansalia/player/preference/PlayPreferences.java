/*
 * Static helpers that keep the current playlist index and read the play mode as ints in the
 * default shared preferences. init must run first because every read and write uses the stored
 * context. Missing keys read as 0.
 */
package com.lansalia.player.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlayPreferences {

    private static Context context;

    public static void init(Context context) {
        // Only the application context is kept, so this static field does not pin a shorter-lived
        // context.
        PlayPreferences.context = context.getApplicationContext();
    }

    public static int getPlayPosition() {
        return readInt("play_position", 0);
    }

    public static void savePlayPosition(int index) {
        writeInt("play_position", index);
    }

    public static int getPlayMode() {
        return readInt("play_mode", 0);
    }

    private static int readInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    private static void writeInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

}
