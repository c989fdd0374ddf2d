// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption).
// LocationClient reads the ones Android's LocationManager can honour: GPS, scan span, address.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together. */
        Hight_Accuracy
    }

    private int scanSpan;
    private boolean isNeedAddress;
    private boolean openGps;

    /** The one mode there is: every provider the options allow is asked. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are handed on as Android's LocationManager gives them (WGS-84), in any case. */
    public void setCoorType(String coorType) {
    }

    /** Below 1000 ms one fix is given; from 1000 ms on, a fix about every span. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // The options below tune the SDK's own service and caches, which this stand-in does not have.

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    /**
     * Ignored, so mock-provider fixes pass here; in the Baidu SDK false filters simulated GPS out.
     */
    public void setEnableSimulateGps(boolean enable) {
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }

    boolean isOpenGps() {
        return openGps;
    }
}
