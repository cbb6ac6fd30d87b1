/*
 * Moves an activity's content into itself and follows a horizontal drag that begins within 20 dp
 * of the left edge. It intercepts once the drag passes the touch slop and outweighs vertical
 * travel, and the content then follows the finger, never moving left of its place. On release, a
 * drag past a third of the width finishes the activity with no transition; otherwise the content
 * slides back.
 */
package genius.android.layout.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's decor content; a drag that starts at the left edge moves the content with
 * the finger, and a release past a third of the width finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private Activity activity;
    private boolean enable = true;
    private final int edge;
    private final int touchSlop;
    private float downX, downY;
    private boolean tracking, dragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        edge = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * Must run after the content view is set: the decor's first child is reparented into this
     * layout, which then becomes a child of the decor.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = downX < edge;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY))
                    dragging = true;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that began away from the edge are left unconsumed.
        if (!enable || !tracking)
            return false;
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Example: with a width of 1080 the threshold is 360, so a release at 400 finishes
                // and one at 300 slides back.
                if (content.getTranslationX() > getWidth() / 3f) {
                    content.setTranslationX(getWidth());
                    activity.finish();
                    // Zero animations keep a system transition from playing after the content has
                    // already been moved off screen.
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.animate().translationX(0);
                }
                break;
        }
        return true;
    }
}
