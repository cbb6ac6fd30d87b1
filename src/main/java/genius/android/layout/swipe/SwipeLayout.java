/*
 * Lets a row slide its front child left under the finger to uncover the first child, which is
 * pinned to the right edge. A horizontal drag past the touch slop moves the front by translation,
 * clamped between zero and minus the behind child's width. On release it snaps open if past half
 * that width and closes otherwise. open is set when the opening slide ends and cleared when a
 * close completes. Listeners hear onStartOpen when a drag begins on a closed row, and onOpen and
 * onClose when the flag flips.
 */
package genius.android.layout.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of two children: the last one (front) slides left under the finger to show the first one
 * (behind), which sits at the right edge.
 */
public class SwipeLayout extends FrameLayout {
    /**
     * Each notification loops over a copy, so a callback may add listeners without disturbing the
     * loop.
     */
    private final List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
    private final int touchSlop;
    private boolean clickToClose;
    private boolean open;
    private float downX, downY, startTx;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private int backWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View back = getChildAt(0);
        int w = back.getMeasuredWidth();
        // Keeps the first child's vertical place from the FrameLayout pass but moves it flush
        // against the right edge.
        back.layout(right - left - w, back.getTop(), right - left, back.getBottom());
    }

    private void open() {
        // onOpen fires only once the slide ends, and only if the row was not already open.
        front().animate().translationX(-backWidth()).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    open = true;
                    for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(listeners))
                        l.onOpen(SwipeLayout.this);
                }
            }
        });
    }

    /**
     * smooth animates the front back; otherwise any running slide is cancelled and the row closes
     * at once. With notify false the row closes silently, and onClose fires only if the row was
     * open.
     */
    public void close(boolean smooth, final boolean notify) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                boolean wasOpen = open;
                open = false;
                if (wasOpen && notify)
                    for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(listeners))
                        l.onClose(SwipeLayout.this);
            }
        };
        if (smooth) {
            front().animate().translationX(0).withEndAction(end);
        } else {
            front().animate().cancel();
            front().setTranslationX(0);
            end.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture from the children once a drag starts, or when a tap closes the open
        // row.
        return track(ev) || dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a gesture; returns true when a tap closed the open row. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTx = front().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts only when horizontal travel passes the slop and exceeds vertical
                // travel; the parent is then kept from taking the gesture.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (!open)
                        for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(listeners))
                            l.onStartOpen(this);
                }
                if (dragging)
                    front().setTranslationX(Math.max(-backWidth(), Math.min(0, startTx + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: with a width of 200, a release at -120 opens the row and one at -80
                    // closes it.
                    if (front().getTranslationX() < -backWidth() / 2f)
                        open();
                    else
                        close(true, true);
                } else if (open && clickToClose && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && ev.getX() < getWidth() - backWidth()) {
                    // When clickToClose is set, a tap on the visible front area, left of the
                    // behind child, closes the open row.
                    close(true, true);
                    return true;
                }
                break;
        }
        return false;
    }
}
