/*
 * Static helpers that convert between dp and pixels using the current display density, and that
 * read the default display's size in pixels.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils{

    public static int dipsToPixels(Context ctx, float dips)
    {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value for non-negative input: 3 dips at
        // density 2.625 is 7.875, which gives 8.
        int pixels = (int)(dips * scale + 0.5F);
        return pixels;
    }

    public static int px2Dp(Context ctx, float pxs)
    {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // This applies the same rounding in reverse: 100 px at density 2.625 is 38.1, which gives
        // 38.
        int dp = (int)(pxs / scale + 0.5F);
        return dp;
    }

    public static int getScreenWidth(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context)
    {
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }
}
