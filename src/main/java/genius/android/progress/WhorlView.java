/*
 * Draws up to three concentric arcs that rotate while running. start records the start time, and
 * each frame computes the angles from the time elapsed, then schedules the next frame about 16 ms
 * later. stop freezes the arcs at angle zero and ends the frame loop.
 */
package genius.android.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A busy indicator: three concentric arcs turning at different speeds between start and stop.
 */
public class WhorlView extends View {
    private static final int[] COLORS = {Color.parseColor("#79d2be"), Color.parseColor("#57b09c"), Color.WHITE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private long startTime;

    public WhorlView(Context context) {
        this(context, null);
    }

    public WhorlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t = running ? SystemClock.uptimeMillis() - startTime : 0;
        float gap = paint.getStrokeWidth() * 2;
        // The outer radius leaves one stroke width inside the view, each further arc is two stroke
        // widths smaller, and arcs with no room are skipped.
        float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < COLORS.length; i++) {
            float ri = r - i * gap;
            if (ri <= 0)
                break;
            oval.set(cx - ri, cy - ri, cx + ri, cy + ri);
            paint.setColor(COLORS[i]);
            // Each inner arc turns faster and in the opposite direction to the one outside it.
            float angle = (i % 2 == 0 ? 1 : -1) * t * 0.36f * (i + 1);
            // Sweeps are 270, 210 and 150 degrees.
            canvas.drawArc(oval, angle % 360, 270 - i * 60, false, paint);
        }
        if (running)
            postInvalidateDelayed(16);
    }
}
