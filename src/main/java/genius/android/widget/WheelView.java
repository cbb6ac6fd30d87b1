/*
 * Holds a vertical LinearLayout of fixed-height rows: offset blank rows, one row per item, then
 * offset blank rows again. The view measures itself to exactly 2*offset+1 rows, so scrolling by k
 * rows brings item k into the centre row, and the item index is scrollY / itemHeight, rounded.
 * When a touch is released, stopCheck polls every 50 ms until scrollY stops changing, then snaps
 * to the nearest row and reports it. setSeletion instead scrolls straight to a row and reports at
 * once.
 */
package genius.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items with offset blank rows above and below; the item in the centre
 * row is the selection, reported when set and when the user stops scrolling.
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private final LinearLayout rows;
    private final int itemHeight;
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;
    /**
     * -1 means no stop check is pending; otherwise it holds the scrollY seen at the last poll.
     */
    private int lastScrollY = -1;

    private final Runnable stopCheck = new Runnable() {
        @Override
        public void run() {
            // The view is still moving, as a fling continues after the finger lifts: remember the
            // position and look again in 50 ms.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            // Picks the nearest row: scrollY 100 with itemHeight 40 rounds 2.5 to 3. The min
            // clamps the result to the last item.
            int index = Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 1);
            smoothScrollTo(0, index * itemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    /**
     * setItems, onMeasure and highlight all read this value, so set it before setItems to keep the
     * blank rows in step.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = list;
        rows.removeAllViews();
        for (int i = 0; i < offset; i++)
            addRow("");
        for (String s : list)
            addRow(s);
        for (int i = 0; i < offset; i++)
            addRow("");
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setSeletion(int position) {
        String item = items.get(position);
        selectedIndex = position;
        // Before the first layout the rows have no height, so ScrollView clamps this scroll;
        // onLayout repeats it once the rows are sized.
        scrollTo(0, position * itemHeight);
        highlight();
        if (listener != null)
            listener.onSelected(position, item);
    }

    private void select(int index) {
        selectedIndex = index;
        highlight();
        if (listener != null)
            listener.onSelected(index, items.get(index));
    }

    private void addRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        rows.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
    }

    private void highlight() {
        // Child indexes include the leading blank rows, so the centre child is the item index plus
        // offset.
        int centre = Math.round(getScrollY() / (float) itemHeight) + offset;
        for (int i = 0; i < rows.getChildCount(); i++)
            ((TextView) rows.getChildAt(i)).setTextColor(i == centre ? Color.parseColor("#25b231") : Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 2*offset+1 rows, whatever the parent asks: offset 1 with 40dp
        // rows gives 120dp.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A selection set before the first layout is scrolled to once the rows have their size.
        if (changed && lastScrollY < 0)
            scrollTo(0, selectedIndex * itemHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the centre row is highlighted while the wheel moves,
        // not only after the snap.
        highlight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Any pending check is dropped, so each release runs only one poll chain.
            removeCallbacks(stopCheck);
            lastScrollY = getScrollY();
            postDelayed(stopCheck, 50);
        }
        return super.onTouchEvent(ev);
    }
}
