// Stand-in for the Baidu location SDK's BDLocation: one location result. The stand-in client
// produces only results without a fix (locType 167, no address).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private float radius;
    private float speed;
    private float direction;
    private int satelliteNumber;
    private int operators;
    private String time;
    private String province;
    private String city;
    private String district;
    private String street;

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    /**
     * Radius, speed, direction, satellite count and operators have no setters here and stay 0,
     * while in the SDK they are filled from the fix.
     */
    public float getRadius() { return radius; }
    public float getSpeed() { return speed; }
    public float getDirection() { return direction; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public int getOperators() { return operators; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
}
