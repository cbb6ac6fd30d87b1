// Stand-in for Baidu's map SDK com.baidu.mapapi.search.geocode.GeoCoder, a map service. It answers, later and on
// the main thread, from the place list baidu_places.json on the classpath (stubs/resources): a point gets the
// nearest place's address; an address gets the point of the place whose address contains it (or is contained).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) return false;
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        JSONObject best = null;
        double bestD = Double.MAX_VALUE;
        JSONArray places = places();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            double dLat = p.optDouble("lat") - option.location.latitude, dLng = p.optDouble("lng") - option.location.longitude;
            if (dLat * dLat + dLng * dLng < bestD) {
                bestD = dLat * dLat + dLng * dLng;
                best = p;
            }
        }
        // With no places, the result keeps a null address. Unlike Baidu's result, it carries no
        // error code.
        if (best != null) {
            r.address = best.optString("address");
            r.addressDetail.province = best.optString("province");
            r.addressDetail.city = best.optString("city");
            r.addressDetail.district = best.optString("district");
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option.address == null || option.address.length() == 0) return false;
        final GeoCodeResult r = new GeoCodeResult();
        JSONArray places = places();
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.optJSONObject(i);
            String a = p.optString("address");
            if (a.contains(option.address) || option.address.contains(a)) {
                r.address = a;
                r.location = new LatLng(p.optDouble("lat"), p.optDouble("lng"));
                break;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(r);
            }
        });
        return true;
    }

    private static JSONArray places() {
        try {
            InputStream in = GeoCoder.class.getResourceAsStream("/baidu_places.json");
            return new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new RuntimeException("baidu_places.json", e);
        }
    }
}
