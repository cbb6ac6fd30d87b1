package com.zenlalix.mediachooser.utils;

import android.media.ExifInterface;

public class PhotoUtils {

    public static boolean hasGPSInfo(String photo) {
        boolean has = false;
        try {
            ExifInterface exif = new ExifInterface(photo);
            float[] latlng = new float[2];
            // getLatLong tells whether the photo has a latitude and longitude, in any hemisphere.
            if (exif.getLatLong(latlng))
                has = true;

        } catch (Exception e) {
            // Any failure while reading the file, such as a missing path, is logged and treated as
            // having no GPS data.
            e.printStackTrace();
        }

        return has;
    }
}
