/*
 * Keeps one static list of photo Uris shared across the whole process.
 */
package com.desmond.squarecamera;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TrippleManager {

    public static List<Uri> photos = new ArrayList<>();

    public static void reset() {
        // A new list is assigned instead of clearing, so anyone holding the old list keeps its
        // contents.
        photos = new ArrayList<>();
    }
}
