package com.quasania.buyer.ui;

import android.content.Context;

/**
 * A hospital's page: shown by X5WebViewlActivity, this class only keeps its start.
 */
public class HospitalDetailActivity {

    /**
     * Passes url on unchanged; the task flag is set by X5WebViewlActivity.start.
     */
    public static void start(Context c, String url) {
        X5WebViewlActivity.start(c, url);
    }
}
