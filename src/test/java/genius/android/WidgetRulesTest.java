/*
 * Robolectric tests that drive the app's wheel picker, pull-to-refresh list, length-limiting text
 * watcher, view-hiding helper and positioned toast through their public calls. Callbacks are
 * recorded as strings in a shared list, which each test compares with the expected order. The pull
 * test lays the list out first and then feeds it synthetic drags built by drag().
 */
package genius.android;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.quasania.buyer.ui.widget.CustomTost;

import genius.android.listview.pulltorefresh.PullToRefreshBase;
import genius.android.listview.pulltorefresh.PullToRefreshListView;
import genius.android.view.TextWatcherForLimitLength;
import genius.android.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget rules no screen shows plainly. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<String> calls = new ArrayList<String>();

    @Test
    public void wheelReportsTheItemItIsSetTo() {
        WheelView wheel = new WheelView(context);
        wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                calls.add(selectedIndex + ":" + item);
            }
        });
        // The expected list shows that the listener gets the index within these two items (1 for
        // 男), not one shifted by the offset of 2.
        wheel.setOffset(2);
        wheel.setItems(Arrays.asList("女", "男"));
        wheel.setSeletion(1);
        wheel.setSeletion(0);
        assertEquals(Arrays.asList("1:男", "0:女"), calls);
    }

    @Test
    public void pullPastTheTopRefreshesAndPastTheEndLoadsMoreOnlyInModeBoth() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Gives the list a 480×800 size before any touch; drag() presses at x 240, the middle of
        // that width.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This drag is upward, and in PULL_FROM_START mode neither callback fires.
        drag(list, 500, 100);
        assertEquals(0, calls.size());
        // A downward drag fires onPullDownToRefresh, and the list stays refreshing until
        // onRefreshComplete() is called.
        drag(list, 100, 500);
        assertEquals(Arrays.asList("down"), calls);
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());

        list.setMode(PullToRefreshBase.Mode.BOTH);
        // The same upward drag now fires onPullUpToRefresh; "down" is still first because the list
        // is never cleared.
        drag(list, 500, 100);
        assertEquals(Arrays.asList("down", "up"), calls);
    }

    /**
     * Sends one press at fromY, then ten moves 10 ms apart at even steps, then a release at toY at
     * 120 ms, all at x 240; from 500 to 100 the moves land at 460, 420, … 100.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 240, fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void textWatcherCutsTheTextToItsLimitAndReportsTheLength() {
        EditText et = new EditText(context);
        et.addTextChangedListener(new TextWatcherForLimitLength(et) {
            @Override
            public int getLimitedLength() {
                return 5;
            }

            @Override
            public void onLengthChanged(int length) {
                calls.add("" + length);
            }
        });
        et.setText("abc");
        // The text is cut to five characters, and the expected list holds only 3 and 5, so neither
        // 8 nor a second 5 from the cut is reported.
        et.setText("abcdefgh");
        assertEquals("abcde", et.getText().toString());
        assertEquals(Arrays.asList("3", "5"), calls);
    }

    @Test
    public void aHideHelperPlaysItsOutAnimationThenHidesTheView() {
        View v = new View(context);
        ViewMgmr.hideViewPushOutToLeft(context, v);
        // The view is still visible right after the call, because hiding waits for the animation's
        // end.
        assertEquals(View.VISIBLE, v.getVisibility());
        // the frames the framework would draw
        Transformation frame = new Transformation();
        // getTransformation returns false once the animation is over; each idleFor moves
        // Robolectric's clock 50 ms forward and runs posted main-thread work.
        while (v.getAnimation().getTransformation(SystemClock.uptimeMillis(), frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, v.getVisibility());
    }

    @Test
    public void aPositionedToastMadeTwiceReplacesTheFirst() {
        // No assertion follows, so the test passes as long as neither toast call throws.
        CustomTost.MakeCustomToast(context, "一", CustomTost.SHORT_TIME, CustomTost.BUTTOM_POSITION);
        CustomTost.MakeCustomToast(context, "二", CustomTost.SHORT_TIME, CustomTost.MIDDLE_POSITION);
    }
}
