// Stand-in for Baidu's map SDK com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the address of a point.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    String address;
    AddressComponent addressDetail = new AddressComponent();

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }
}
