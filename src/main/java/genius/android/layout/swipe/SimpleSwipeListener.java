package genius.android.layout.swipe;

/** Told when a SwipeLayout starts to open, is open and is closed. */
public class SimpleSwipeListener {
    /**
     * Every method is empty, so a subclass overrides only the ones it needs.
     */
    public void onStartOpen(SwipeLayout layout) {
    }

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}
