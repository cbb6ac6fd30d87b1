/*
 * Stacks a header, the scrollable view from createRefreshableView and a footer in a vertical
 * column, with both strips starting at zero height. A downward drag while the view is at its
 * start, or an upward one at its end in Mode BOTH, is taken from the child and grows the matching
 * strip to half the finger's travel. Releasing at or beyond loadingHeight starts a refresh: the
 * strip stays at that height with its progress bar shown, and the listener is called. A shorter
 * release collapses both strips. onRefreshComplete collapses them and allows new pulls, while no
 * pull begins during a refresh.
 */
package genius.android.listview.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A view that can be pulled past its start (header) or, in Mode BOTH, past its end (footer) to
 * refresh; a pull beyond the header's height starts the refresh, which shows until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Which strip, if any, the current pull moves.
     */
    private static final int NONE = 0, START = 1, END = 2;

    protected final T mRefreshableView;
    private final LinearLayout header, footer;
    private final int loadingHeight, touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private int pulling = NONE;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 56 dp: the strip height during a refresh and the pull distance needed to start one.
        loadingHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeLoadingView();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from this constructor, so fields declared in a subclass are not yet initialised
        // when it runs.
        mRefreshableView = createRefreshableView(context, attrs);
        // Weight 1 gives the scrollable view all the height the strips do not take.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = makeLoadingView();
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first item at its top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last item at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header and refreshes as a pull from the start does. */
    public void setRefreshing(boolean doScroll) {
        // Does nothing while a refresh runs; otherwise it refreshes as a start pull, calling
        // onPullDownToRefresh.
        if (refreshing)
            return;
        pulling = START;
        startRefresh();
    }

    /**
     * Also ends any pull, so the next gesture starts fresh.
     */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = NONE;
        show(header, 0, "");
        show(footer, 0, "");
    }

    private LinearLayout makeLoadingView() {
        LinearLayout v = new LinearLayout(getContext());
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.parseColor("#f0f0f0"));
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        v.addView(new ProgressBar(getContext()), new LayoutParams(size, size));
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.GRAY);
        tv.setPadding(size / 2, 0, 0, 0);
        v.addView(tv);
        return v;
    }

    private void show(LinearLayout v, int height, String text) {
        // The progress bar shows only while refreshing, and INVISIBLE keeps its space so the text
        // does not shift.
        v.getChildAt(0).setVisibility(refreshing ? VISIBLE : INVISIBLE);
        ((TextView) v.getChildAt(1)).setText(text);
        v.getLayoutParams().height = height;
        v.requestLayout();
    }

    private void startRefresh() {
        refreshing = true;
        if (pulling == START) {
            show(header, loadingHeight, "正在刷新...");
            if (listener != null)
                listener.onPullDownToRefresh(this);
        } else {
            show(footer, loadingHeight, "正在加载...");
            if (listener != null)
                listener.onPullUpToRefresh(this);
        }
    }

    /** Decides from a move whether a pull starts; returns true while pulling. */
    private boolean checkPull(MotionEvent ev) {
        if (refreshing)
            return false;
        float dy = ev.getY() - downY;
        // The direction is fixed by the first move past the slop and holds until release. Example:
        // with a slop of 8, a dy of 12 at the list's top starts a pull from the start.
        if (pulling == NONE) {
            if (dy > touchSlop && isReadyForPullStart())
                pulling = START;
            else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd())
                pulling = END;
        }
        return pulling != NONE;
    }

    /** Half the finger's travel in the pull's direction, so a pull feels heavier than a scroll. */
    private int pullDistance(MotionEvent ev) {
        float pull = pulling == START ? ev.getY() - downY : downY - ev.getY();
        // Example: a finger 200 px below the down point gives 100, and a move back past the down
        // point gives 0.
        return (int) Math.max(0, pull) / 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears any old pull, except during a refresh, when pulling keeps
                // naming the strip that is loading.
                downY = ev.getY();
                if (!refreshing)
                    pulling = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a pull starts, the rest of the gesture goes to onTouchEvent.
                return checkPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!checkPull(ev))
                    return true;
                int distance = pullDistance(ev);
                // The text switches once the strip reaches loadingHeight, the same test the
                // release uses.
                String text = distance >= loadingHeight ? "松开刷新" : (pulling == START ? "下拉刷新" : "上拉加载");
                show(pulling == START ? header : footer, distance, text);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE && !refreshing) {
                    // Example: a loadingHeight of 168 px needs 336 px of finger travel to start a
                    // refresh.
                    if (pullDistance(ev) >= loadingHeight) {
                        startRefresh();
                    } else {
                        pulling = NONE;
                        onRefreshComplete();
                    }
                }
                return true;
        }
        // Consumes every event, so the rest of a gesture keeps coming here.
        return true;
    }
}
