/*
 * Supplies a ListView as the pulled view and tells the base class when the list is scrolled fully
 * to its top or its bottom. An empty list counts as both.
 */
package genius.android.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A ListView that can be pulled to refresh. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        // Lets code that looks the list up by android.R.id.list find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        if (mRefreshableView.getCount() == 0)
            return true;
        View first = mRefreshableView.getChildAt(0);
        // Ready at the top only when item 0 is visible and its top is not above the list's top
        // padding.
        return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= mRefreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        int count = mRefreshableView.getCount();
        if (count == 0)
            return true;
        // The last child is the last visible row; its position must be the last item and its
        // bottom must sit within the bottom padding.
        View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
        return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
    }
}
