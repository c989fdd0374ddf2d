// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). No map engine
// or key check is here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
