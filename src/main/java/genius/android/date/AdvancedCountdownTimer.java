package genius.android.date;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down total ms on the main thread: onTick every interval ms with the time left and the
 * percent gone, then onFinish.
 */
public abstract class AdvancedCountdownTimer {
    private final long total;
    private final long interval;
    private long stopTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time left is read from the clock rather than counted in ticks, so late ticks don't
            // add up; elapsedRealtime keeps running through deep sleep.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            // With total 10000 and 2500 left, percent is 100 * 7500 / 10000 = 75.
            onTick(left, (int) (100 * (total - left) / total));
            // The last delay is cut to the time left, so onFinish is not late.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public AdvancedCountdownTimer(long total, long interval) {
        this.total = total;
        this.interval = interval;
    }

    public final void start() {
        stopTime = SystemClock.elapsedRealtime() + total;
        // The first tick runs right away on the main looper.
        handler.post(tick);
    }

    /** Stops the count: no more onTick, no onFinish. */
    public final void cancel() {
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();
}
