/*
 * Static helpers around the Baidu location and geocoding SDK. Reverse geocoding of a point (with
 * or without GPS conversion), forward geocoding of an address and one-shot device positioning all
 * answer asynchronously through OnLocationCallback. getDistance computes the spherical distance
 * between two points without any SDK call. The geocoding methods put a fresh GeoCoder in the
 * shared static field and register their listener on it after starting the search. The positioning
 * methods build a new LocationClient per call and stop it from inside their listener.
 */
package com.quasania;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

public class LocationUtils {
  /**
   * 地球半径
   */
  private static final double EARTH_RADIUS = 6378137.0;

  /**
   * Shared by all three geocoding methods; each call replaces it with a new instance, so only the
   * latest GeoCoder stays referenced here.
   */
  private static GeoCoder mGeoCoder;

  /**
   * 通过经纬度获取位置结果
   */
  public static void getLocation(double lat, double lnt, OnLocationCallback callback) {
    // The input is treated as a raw GPS fix and converted before searching, but the callback still
    // receives the unconverted lat and lnt.
    LatLng desLatLng = changeGPSPoint(lat, lnt);

    ReverseGeoCodeOption mCodeOption = new ReverseGeoCodeOption();
    mCodeOption.location(desLatLng);

    mGeoCoder = GeoCoder.newInstance();
    // reverseGeoCode only starts the search; a false return reports failure through onFuck at
    // once, while a found address arrives later on the listener below.
    boolean isReverseGeoCode = mGeoCoder.reverseGeoCode(mCodeOption);
    if (!isReverseGeoCode) {
      callback.onFuck("搜索无结果");
    }
    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The callback receives the full formatted address; an error result has none.
        String address = reverseGeoCodeResult.getAddress();
        if (address == null) {
          callback.onFuck("搜索无结果");
        } else {
          callback.onOK(lat, lnt, address);
        }
      }
    });
  }

  /**
   * 通过经纬度获取位置结果
   */
  public static void getLocation2(double lat, double lnt, OnLocationCallback callback) {
    // Unlike getLocation, the point is passed as is, so it must already be in the map SDK's
    // coordinate system.
    LatLng desLatLng = new LatLng(lat, lnt);

    ReverseGeoCodeOption mCodeOption = new ReverseGeoCodeOption();
    mCodeOption.location(desLatLng);

    mGeoCoder = GeoCoder.newInstance();
    boolean isReverseGeoCode = mGeoCoder.reverseGeoCode(mCodeOption);
    if (!isReverseGeoCode) {
      callback.onFuck("搜索无结果");
    }
    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Starts empty so that onOK is still called, with an empty address, when extraction
        // throws; this listener never calls onFuck.
        String address = "";
        try {
          address = extractDetailAddress(reverseGeoCodeResult);
        } catch (Exception e) {
        }
        callback.onOK(lat, lnt, address);
      }
    });
  }

  /**
   * 坐标转换
   *
   * @param lat 纬度
   * @param lnt 经度
   */
  public static LatLng changeGPSPoint(double lat, double lnt) {
    // Marks the source as GPS coordinates; convert() returns the same point in the map SDK's
    // coordinate system, which getLocation then searches with.
    CoordinateConverter converter = new CoordinateConverter();
    converter.from(CoordinateConverter.CoordType.GPS);

    LatLng sourceLatLng = new LatLng(lat, lnt);

    converter.coord(sourceLatLng);
    LatLng desLatLng = converter.convert();

    return desLatLng;
  }

  /**
   * 转化为弧度(rad)
   */
  private static double rad(double d) {
    // Degrees to radians, e.g. 180 gives π.
    return d * Math.PI / 180.0;
  }

  /**
   * 基于余弦定理求两经纬度距离
   *
   * @param lon1 第一点的LON
   * @param lat1 第一点的LAT
   * @param lon2 第二点的LON
   * @param lat2 第二点的LAT
   * @return 返回的距离，单位km
   */
  public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
    // Takes longitude before latitude. Both points are placed on a sphere of EARTH_RADIUS, the
    // straight chord between them is measured, and the law of cosines turns the chord into a
    // central angle whose arc is the result. Example: (0°,0°) and (90°,0°) give d = R√2, theta =
    // acos(0) = π/2, arc ≈ 10018754 m, returned as 10018.754 km.
    double radLat1 = rad(lat1);
    double radLat2 = rad(lat2);
    double radLon1 = rad(lon1);
    double radLon2 = rad(lon2);

    // Latitude becomes the polar angle from the north pole: 30°N gives π/2 − π/6 = π/3, 30°S gives
    // π/2 + π/6 = 2π/3.
    if (radLat1 < 0) radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
    else radLat1 = Math.PI / 2 - Math.abs(radLat1);// north
    // A negative longitude is shifted by a full turn (2π − |x| equals 2π + x), which leaves its
    // sine and cosine, and so the point, unchanged.
    if (radLon1 < 0) radLon1 = Math.PI * 2 - Math.abs(radLon1);// west
    if (radLat2 < 0) radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
    else radLat2 = Math.PI / 2 - Math.abs(radLat2);// north
    if (radLon2 < 0) radLon2 = Math.PI * 2 - Math.abs(radLon2);// west
    // Spherical to Cartesian, with z along the polar axis.
    double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);
    double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);
    double z1 = EARTH_RADIUS * Math.cos(radLat1);
    double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);
    double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);
    double z2 = EARTH_RADIUS * Math.cos(radLat2);

    // Straight-line chord length between the two points, in metres.
    double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));

    //余弦定理求夹角
    double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS * EARTH_RADIUS - d * d) / (2 * EARTH_RADIUS * EARTH_RADIUS));
    // theta works out to acos(1 − d²/2R²); multiplying by the radius gives the arc in metres,
    // divided by 1000 below for kilometres.
    double dist = theta * EARTH_RADIUS;

    return (dist / 1000);
  }

  /**
   * 定位
   */
  public static void getLocation(Context context, OnLocationCallback callback) {
    // A new client per call; the listener captures it so it can stop it.
    LocationClient mLocationClient = new LocationClient(context);
    BDLocationListener mMyLocationListener = new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        if (location == null) {
          callback.onFuck("不知道什么错误");
        } else {
          String addr = location.getAddrStr();
          // A missing or empty address, or one containing the literal "nullnull", counts as
          // failure even when coordinates are present.
          if (addr == null || addr.equals("") || addr.contains("nullnull")) {
            callback.onFuck("无法获取当前地址，请检查网络");
          } else {
            callback.onOK(location.getLatitude(), location.getLongitude(), location.getAddrStr());
          }
          // Stopped only after a non-null location; a null result leaves the client started.
          mLocationClient.stop();
        }
      }

      public void onReceivePoi(BDLocation poiLocation) {
        mLocationClient.stop();
      }
    };
    // Asks for bd09ll coordinates plus an address string, repeating every 5000 ms while the client
    // runs.
    String tempcoor = "bd09ll";
    LocationClientOption option = new LocationClientOption();
    option.setIsNeedAddress(true);
    option.setCoorType(tempcoor);
    option.setScanSpan(5000);

    mLocationClient.setLocOption(option);
    // The listener is registered before start() and requestLocation(), so it is in place for the
    // first result.
    mLocationClient.registerLocationListener(mMyLocationListener);
    mLocationClient.start();
    mLocationClient.requestLocation();
  }

  /**
   * 同时获取经纬度和城市
   */
  public static void getLocationAndCity(Context context, OnLocationCallback callback) {
    // Catches only exceptions thrown while building and starting the client, not failures inside
    // the later listener callback. This is the only helper that tolerates a null callback.
    try {
      getLocationAndCity1(context, callback);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFuck(e.getMessage());
      }
    }
  }

  /**
   * 同时获取经纬度和城市
   */
  public static void getLocationAndCity1(Context context, OnLocationCallback callback) {
    LocationClient mLocationClient = new LocationClient(context);
    BDLocationListener mMyLocationListener = new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        // Stops on every delivery, null location included, so the client is not left running after
        // its first result.
        mLocationClient.stop();
        if (location == null) {
          callback.onFuck("不知道什么错误");
        } else {
          String addr = location.getAddrStr();
          if (addr == null || addr.equals("") || addr.contains("nullnull")) {
            callback.onFuck("无法获取当前地址，请检查网络");
          } else {
            // Passes the city as the third argument, although the check above is made on the full
            // address.
            callback.onOK(location.getLatitude(), location.getLongitude(), location.getCity());
          }
        }
      }
    };
    String tempcoor = "bd09ll";
    LocationClientOption option = new LocationClientOption();
    option.setIsNeedAddress(true);
    option.setCoorType(tempcoor);
    option.setScanSpan(5000);

    mLocationClient.setLocOption(option);
    mLocationClient.registerLocationListener(mMyLocationListener);
    mLocationClient.start();
    mLocationClient.requestLocation();
  }

  private static String extractDetailAddress(BDLocation loc) {
    String address = loc.getAddrStr();

    return address;
  }

  private static String extractDetailAddress(ReverseGeoCodeResult rgeo) {
    // Its value is not used; on a null result this line throws a NullPointerException, which
    // getLocation2 catches and turns into an empty address.
    rgeo.getAddressDetail();
    return rgeo.getAddress();
  }

  /**
   * 通过地址查询位置信息
   */
  public static void getLocation(String addr, OnLocationCallback callback) {
    // Forward geocoding: on success the callback gets the resolved location's coordinates and the
    // result's address string.
    GeoCodeOption mCodeOption = new GeoCodeOption();
    mCodeOption.address(addr);

    mGeoCoder = GeoCoder.newInstance();
    boolean isGeoCode = mGeoCoder.geocode(mCodeOption);
    if (!isGeoCode) {
      callback.onFuck("搜索无结果");
    }
    mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        String address = geoCodeResult.getAddress();
        // An address the geocoder cannot resolve comes back without a location.
        if (geoCodeResult.getLocation() == null) {
          callback.onFuck("搜索无结果");
        } else {
          callback.onOK(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude, address);
        }
      }

      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

      }
    });
  }

  /**
   * Result sink for the positioning and geocoding helpers. onOK's third argument is the address,
   * except from the getLocationAndCity variants, which pass the city. onFuck carries a readable
   * reason or an exception message.
   */
  public interface OnLocationCallback {
    void onOK(double lat, double lnt, String addr);

    void onFuck(String reason);
  }
}
