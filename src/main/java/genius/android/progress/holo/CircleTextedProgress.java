/*
 * Draws a grey full ring, then a coloured arc running clockwise from the top over progress/max of
 * the circle, with two text lines centred inside. Each setter stores its value and calls
 * invalidate, so onDraw always repaints from the current fields. The ring is inset by half its
 * stroke so that the whole stroke stays inside the view's shorter side.
 */
package genius.android.progress.holo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing progress of max, with two lines of text in its centre.
 */
public class CircleTextedProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress, max = 100;
    private String text1 = "", text2 = "";

    public CircleTextedProgress(Context context) {
        this(context, null);
    }

    public CircleTextedProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Sizes are given in dp and multiplied by density, so the 5dp stroke is 10px at density 2.
        ringPaint.setStrokeWidth(5 * d);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * d);
        textPaint.setColor(Color.parseColor("#25b231"));
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    public void setText1(String text1) {
        this.text1 = text1;
        invalidate();
    }

    public void setText2(String text2) {
        this.text2 = text2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        // The radius keeps the stroke inside the view: in a 100x80 view with a 10px stroke, r = 40
        // - 5 = 35.
        float r = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#79d2be"));
        // A max of zero or less draws no arc, which also avoids dividing by zero. The sweep starts
        // at -90, the top, so progress 25 of 100 sweeps 90 degrees.
        if (max > 0)
            canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        float line = textPaint.getTextSize();
        // text1's baseline sits a fifth of a line above centre and text2's a full line below, so
        // the two lines straddle the centre.
        canvas.drawText(text1, cx, cy - line * 0.2f, textPaint);
        canvas.drawText(text2, cx, cy + line, textPaint);
    }
}
