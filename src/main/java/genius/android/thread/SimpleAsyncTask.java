/*
 * go starts a new thread that runs onRunning and then posts onFinish to the main looper, so
 * onFinish runs on the UI thread after onRunning returns.
 */
package genius.android.thread;

import android.os.Handler;
import android.os.Looper;

/** onRunning on a background thread, then onFinish on the main thread. */
public abstract class SimpleAsyncTask {

    protected abstract void onRunning();

    protected abstract void onFinish();

    public void go() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // If this throws, the thread ends and onFinish is never posted.
                onRunning();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onFinish();
                    }
                });
            }
        }.start();
    }
}
