/*
 * Holds one place found by location or geocoding as a plain, mutable value object. Every field is
 * public and also has a getter and setter, so callers can use either form. clone gives an
 * independent copy of the whole place.
 */
package cn.com.taltenia.fdbl.baidu;

/**
 * One located or geocoded place, as BaiduLocationHelper hands it to its callbacks. latitude,
 * longitude and locName are also read directly by the map screen.
 */
public class LocationBean implements Cloneable {
    /**
     * The address parts are text and stay null until a caller sets them.
     */
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String locName;
    /**
     * The coordinates are primitive doubles, so a bean that was never filled reads 0.0 here
     * instead of null, and that cannot be told apart from a real zero.
     */
    public double latitude;
    public double longitude;
    public String time;
    /**
     * The numeric fix details locType, radius, speed, satellite and direction default to 0 when
     * unset.
     */
    public int locType;
    public float radius;
    public float speed;
    public int satellite;
    public float direction;
    /**
     * operationers is kept as an int and is only stored and returned here.
     */
    public int operationers;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSatellite() {
        return satellite;
    }

    public void setSatellite(int satellite) {
        this.satellite = satellite;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public int getOperationers() {
        return operationers;
    }

    public void setOperationers(int operationers) {
        this.operationers = operationers;
    }

    /** A field-by-field copy (all fields are values or immutable strings). */
    @Override
    public Object clone() {
        // super.clone copies every field. The strings are shared between the copies, but they
        // cannot change, so setters called on the copy do not touch the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run; it is
            // rethrown unchecked so callers need no try block.
            throw new AssertionError(e);
        }
    }
}
