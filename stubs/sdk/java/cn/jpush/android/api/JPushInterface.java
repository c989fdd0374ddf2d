// Stand-in for the JPush SDK entry point (cn.jpush.android.api.JPushInterface). There is no push
// server here: init registers nothing; a notification reaches the app only as the broadcast that
// whoever plays the server sends to its JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init: no push service on this host, nothing registered");
        }
    }
}
