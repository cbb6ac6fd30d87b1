// Stand-in for AndroidViewHover's com.daimajia.androidviewhover.BlurLayout (the served library has no
// addBlurImage): a RelativeLayout that can put a blurred picture of itself behind its children, fading it in.
package com.daimajia.androidviewhover;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BlurLayout extends RelativeLayout {
    private long blurDuration = 300;

    public BlurLayout(Context context) {
        super(context);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlurDuration(long duration) {
        blurDuration = duration;
    }

    /**
     * Draws the layout into a bitmap, box-blurs it with the radius (on a quarter-size copy) and fades it in as
     * the background.
     */
    public void addBlurImage(float radius) {
        if (getWidth() == 0 || getHeight() == 0) return;
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(full));
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, getWidth() / 4), Math.max(1, getHeight() / 4), true);
        int w = small.getWidth(), h = small.getHeight(), r = Math.max(1, Math.round(radius / 4));
        int[] pixels = new int[w * h], tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, tmp, w, h, r);
        boxBlur(tmp, pixels, h, w, r);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        BitmapDrawable d = new BitmapDrawable(getResources(), blurred);
        d.setAlpha(0);
        setBackgroundDrawable(d);
        ObjectAnimator.ofInt(d, "alpha", 0, 255).setDuration(blurDuration).start();
    }

    // Averages each row of src over 2r+1 pixels and writes it transposed into dst (so two calls blur both ways).
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 2 * r + 1;
                for (int k = -r; k <= r; k++) {
                    int c = src[y * w + Math.min(w - 1, Math.max(0, x + k))];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                dst[x * h + y] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
