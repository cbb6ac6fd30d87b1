/*
 * Stacks a full-size CircleTextedProgress and a CircularImage in a FrameLayout. The image is added
 * second, so it is drawn over the ring, and its margins shrink it to sit inside the ring. Callers
 * reach both children through the getters to set the progress, text and picture.
 */
package genius.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import genius.android.imageview.CircularImage;
import genius.android.progress.holo.CircleTextedProgress;

/**
 * A round image inside a progress ring.
 */
public class CircleProgressImageView extends FrameLayout {
    private final CircleTextedProgress progressView;
    private final CircularImage imageView;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new CircleTextedProgress(context);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new CircularImage(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(inset(), inset(), inset(), inset());
        addView(imageView, lp);
    }

    /**
     * 8dp on each side, e.g. 24px at density 3; each of the four calls returns the same value.
     */
    private int inset() {
        // Clear of the ring (5dp) with a small gap.
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public CircleTextedProgress getProgressView() {
        return progressView;
    }
}
