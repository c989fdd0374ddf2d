/*
 * Holds one location fix as plain fields filled through setters. Only city, latitude and lontitude
 * have getters, so address, direction, radius, speed and time are stored but never read back
 * through this class.
 */
package com.lansalia.huisheng.login.bean;

/**
 * A location fix as LocationHelper passes it on.
 */
public class LocationVO {
    private String address;
    private String city;
    private float direction;
    private double latitude;
    private double lontitude;
    /**
     * Radius and speed are kept exactly as the caller passes them, with no unit conversion or
     * range check.
     */
    private float radius;
    private float speed;
    /**
     * The time is kept as text in whatever form the caller supplies.
     */
    private String time;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLontitude() {
        return lontitude;
    }

    public void setLontitude(double lontitude) {
        this.lontitude = lontitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
