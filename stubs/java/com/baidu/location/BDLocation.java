// Stand-in for Baidu's location SDK com.baidu.location.BDLocation: one position fix (BD-09 coordinates).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String addrStr;
    String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }
}
