// Stand-in for Baidu's map SDK com.baidu.mapapi.search.geocode.GeoCodeResult: the point of an address (none when
// no place matches).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    String address;
    LatLng location;

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
