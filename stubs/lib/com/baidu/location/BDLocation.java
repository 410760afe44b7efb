// Plain stand-in for the Baidu location SDK (a location device): one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private String city;
    private String addrStr;

    public BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * The fix's setting has no district or street number; the whole address stands as the street.
     */
    public Address getAddress() {
        return new Address(city, "", addrStr, "");
    }

    public String getCityCode() {
        return "";
    }
}
