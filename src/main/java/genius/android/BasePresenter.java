/*
 * Holds a view of type T, set by bind, for subclasses to use.
 */
package genius.android;

public class BasePresenter<T> {
    protected T view;

    public void bind(T v) {
        view=v;
    }
}
