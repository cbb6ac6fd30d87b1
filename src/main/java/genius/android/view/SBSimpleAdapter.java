/*
 * getView reuses the recycled row only when it exists and the subclass accepts it; otherwise it
 * inflates getLayoutId() and tags the new row with a ViewHolder. fillHolder then fills the row
 * through that holder, which caches child lookups by id. notifyDataSetChanged(List) swaps in a new
 * list and refreshes.
 */
package genius.android.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a List: each row is inflated from getLayoutId() and filled by fillHolder; an
 * old row is reused only when isConvertViewUseable says so.
 */
public abstract class SBSimpleAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public SBSimpleAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int getLayoutId();

    /**
     * Return false when the recycled row may come from another layout, for example with mixed row
     * types; the row is then inflated anew.
     */
    public abstract boolean isConvertViewUseable(View convertView, int position);

    public abstract void fillHolder(ViewHolder holder, View convertView, T bean, int position);

    public void notifyDataSetChanged(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is only reached for positions below a real size.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || !isConvertViewUseable(convertView, position)) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        fillHolder((ViewHolder) convertView.getTag(), convertView, getItem(position), position);
        return convertView;
    }

    /** Looks views up in a row once and keeps them. */
    public static class ViewHolder {
        private final View root;
        private final SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View root) {
            this.root = root;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View v = views.get(id);
            // A lookup that finds nothing is stored as null, and SparseArray returns null for it
            // again, so it is retried on the next call.
            if (v == null) {
                v = root.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }
    }
}
