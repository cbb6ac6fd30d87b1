package genius.android.http;

/**
 * <pre>
 * 见{@link BaseHttpCallback#showProgress()}
 *
 */
public interface Progressable {
    /**
     * <pre>
     * 展现progress
     * <p>
     * <hr>
     * <li>
     * 在{@link BaseHttpCallback}中的{@link BaseHttpCallback#showProgress()}被调用
     */
    void show();

    /**
     * <pre>
     * progress会消失
     * <p>
     * <hr>
     * <li>
     * 在{@link BaseHttpCallback}中的{@link BaseHttpCallback#dismissProgress()}被调用
     */
    void dismiss();
}
