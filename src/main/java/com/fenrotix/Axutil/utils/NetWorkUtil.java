/*
 * Answers whether the device has an active, connected network, using ConnectivityManager on the
 * caller's Context.
 */
package com.fenrotix.Axutil.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    ///是否有可用网络
    public static boolean isNetWorking(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. The null check makes
        // that case return false instead of throwing.
        return info != null && info.isConnected();
    }
}
