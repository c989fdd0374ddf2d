// Stand-in for the Baidu location SDK's fix (com.baidu.location.BDLocation), built from an
// android.location.Location and, when asked for, the Geocoder's address of it.
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

    /** getLocType of a fix from satellites, from the network, and from the offline cache. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final String time;
    private final String addrStr;
    private final String city;

    BDLocation(Location location, Address address) {
        // Only 61 or 161 is set here; the SDK also reports offline and error codes, which this
        // stub never gives.
        locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        // km/h, where Location gives m/s
        speed = location.getSpeed() * 3.6f;
        direction = location.getBearing();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        addrStr = address == null ? null : address.getAddressLine(0);
        city = address == null ? null : address.getLocality();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
