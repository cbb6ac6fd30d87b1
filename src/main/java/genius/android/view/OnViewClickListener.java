package genius.android.view;

import android.view.View;

/** Reports a click on a view that shows item t at position. */
public interface OnViewClickListener<T> {
    /**
     * position and t are the adapter's index and the item shown by the clicked view.
     */
    void onViewClicked(int position, T t, View targetView);
}
