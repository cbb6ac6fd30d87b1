package com.zenlalix.mediachooser.utils;

import android.media.ExifInterface;

public class PhotoUtils {

    public static boolean hasGPSInfo(String photo) {
        boolean has = false;
        try {
            ExifInterface exif = new ExifInterface(photo);
            float[] latlng = new float[2];
            exif.getLatLong(latlng);
            // Only strictly positive latitude and longitude count, so points at zero or in the
            // southern or western hemisphere report false.
            if ((latlng[0] > 0) && (latlng[1] > 0))
                has = true;

        } catch (Exception e) {
            // Any failure while reading the file, such as a missing path, is logged and treated as
            // having no GPS data.
            e.printStackTrace();
        }

        return has;
    }
}
