// Stand-in for Baidu's location SDK com.baidu.location.LocationClientOption: how LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    String coorType;
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /**
     * The stand-in's settings are taken as given in this type ("bd09ll").
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
