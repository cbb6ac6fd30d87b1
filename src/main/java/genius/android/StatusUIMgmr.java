package genius.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loading, empty or error view in the place of a target view (in the target's parent,
 * with its layout params) and brings the target back with clearStatus.
 */
public class StatusUIMgmr {

    public interface OnStatusViewAddedCallback {
        void onLoadingViewAdded(View loadingView);

        void onEmptyViewAdded(View emptyView);

        /**
         * Both error views are passed, whichever of them is being shown.
         */
        void onErrorViewAdded(View errorOfLocalView, View errorOfServerView);
    }

    private final View target;
    private final OnStatusViewAddedCallback callback;
    private View loadingView, emptyView, errorOfLocalView, errorOfServerView, shown;

    /**
     * A layout must be set before its show call; showing an unset layout passes null and acts like
     * clearStatus.
     */
    private StatusUIMgmr(View target, OnStatusViewAddedCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    public static StatusUIMgmr attach(View target, OnStatusViewAddedCallback callback) {
        return new StatusUIMgmr(target, callback);
    }

    public void setLoadingLayout(int layoutId) {
        loadingView = inflate(layoutId);
    }

    public void setEmptyLayout(int layoutId) {
        emptyView = inflate(layoutId);
    }

    public void setErrorLayout(int localLayoutId, int serverLayoutId) {
        errorOfLocalView = inflate(localLayoutId);
        errorOfServerView = inflate(serverLayoutId);
    }

    public void showLoading() {
        if (show(loadingView) && callback != null)
            callback.onLoadingViewAdded(loadingView);
    }

    public void showEmpty() {
        if (show(emptyView) && callback != null)
            callback.onEmptyViewAdded(emptyView);
    }

    public void showErrorOfLocal() {
        if (show(errorOfLocalView) && callback != null)
            callback.onErrorViewAdded(errorOfLocalView, errorOfServerView);
    }

    public void showErrorOfServer() {
        if (show(errorOfServerView) && callback != null)
            callback.onErrorViewAdded(errorOfLocalView, errorOfServerView);
    }

    public void clearStatus() {
        show(null);
    }

    private View inflate(int layoutId) {
        // Inflated against the target's parent with attachToRoot false, so the layout params fit
        // that parent but nothing is added until shown.
        return LayoutInflater.from(target.getContext()).inflate(layoutId, (ViewGroup) target.getParent(), false);
    }

    /** Swaps the shown status view; returns true when the given view was newly added. */
    private boolean show(View statusView) {
        // Showing the view already on screen does nothing and fires no callback.
        if (statusView == shown)
            return false;
        // The target must be in a parent whenever a status is shown or cleared.
        ViewGroup parent = (ViewGroup) target.getParent();
        // At most one status view sits in the parent at a time.
        if (shown != null)
            parent.removeView(shown);
        shown = statusView;
        if (statusView == null) {
            target.setVisibility(View.VISIBLE);
            return false;
        }
        // The target stays in the parent, hidden, so views laid out against it keep their place.
        target.setVisibility(View.GONE);
        // Placed right after the target with the target's layout params, so it takes the target's
        // slot.
        parent.addView(statusView, parent.indexOfChild(target) + 1, target.getLayoutParams());
        return true;
    }
}
