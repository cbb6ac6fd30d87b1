package com.obladex.mediachooser;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Reads what the image pickers return.
 */
public class MediaChooser {

    /** The image paths DirectoryListActivity returned (under "list"); empty for none. */
    public static ArrayList<String> getSelectedImages(Intent data) {
        // A missing intent or a missing "list" extra gives an empty list, so callers never check
        // for null.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("list");
        return paths == null ? new ArrayList<String>() : paths;
    }
}
