// Stand-in for Baidu's map SDK com.baidu.mapapi.search.geocode.GeoCodeOption: an address to look up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String address;

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
