/*
 * Draws the image clipped to the largest circle centred in the view, then strokes an optional arc
 * along that circle's inside edge. The arc starts at the top and runs clockwise for arcAngle
 * degrees, and setArcAngle redraws the view with the new angle.
 */
package genius.android.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, with an arc of arcAngle degrees around its edge.
 */
public class CircularImage extends ImageView {
    private final Path clip = new Path();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int arcAngle;

    public CircularImage(Context context) {
        this(context, null);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales the image to cover the whole view, so the circle clip has no gaps.
        setScaleType(ScaleType.CENTER_CROP);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(Color.parseColor("#79d2be"));
    }

    public void setArcAngle(int arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        // Restoring drops the clip before the arc is drawn.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (arcAngle > 0) {
            // Insets the oval by half the stroke, so the whole stroke width lies inside the
            // circle. -90 degrees is the top, and a positive sweep goes clockwise, so 90 draws the
            // top-right quarter.
            float half = arcPaint.getStrokeWidth() / 2;
            oval.set(cx - r + half, cy - r + half, cx + r - half, cy + r - half);
            canvas.drawArc(oval, -90, arcAngle, false, arcPaint);
        }
    }
}
