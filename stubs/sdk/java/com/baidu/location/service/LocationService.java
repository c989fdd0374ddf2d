// Stand-in for the Baidu location demo's app-wide wrapper (com.baidu.location.service.LocationService).
// The app only creates it; locating goes through LocationHelper's own LocationClient.
package com.baidu.location.service;

import android.content.Context;

public class LocationService {

    /**
     * Keeps nothing; the demo's wrapper makes its LocationClient here.
     */
    public LocationService(Context context) {
    }
}
