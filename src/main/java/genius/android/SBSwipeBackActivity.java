/*
 * Base for swipe-back activities that ties an ActivityAttacher to the activity's life: it attaches
 * after super.onCreate and detaches before super.onDestroy. Subclasses can switch the swipe
 * gesture off and on.
 */
package genius.android;

import android.os.Bundle;

import genius.android.layout.swipeback.SwipeBackActivity;

public abstract class SBSwipeBackActivity extends SwipeBackActivity {
    protected ActivityAttacher agent = new ActivityAttacher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agent.attach(this);
    }

    @Override
    protected void onDestroy() {
        agent.detach();
        super.onDestroy();
    }


    protected void disableSwipeBack(){
        getSwipeBackLayout().setEnableGesture(false);
    }

    protected void enableSwipeBack(){
        getSwipeBackLayout().setEnableGesture(true);
    }
}
