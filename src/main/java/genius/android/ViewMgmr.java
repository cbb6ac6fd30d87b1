/*
 * Groups static helpers for activities and views: cutting text to fit a TextView, tinting the
 * status and navigation bars, activity transition animations, and showing or hiding a view with an
 * optional animation. The transition helpers all go through applyActivityAnimation with fixed
 * animation resources. The show and hide wrappers go through showView and hideView with one
 * resource each. No state is kept between calls.
 */
package genius.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import genius.android.view.R;

public class ViewMgmr {

    public static void setListViewHeight() {
    }

    public static void setViewSize() {
    }


    /**
     * A null text is shown as empty. Text longer than maxLength keeps its first maxLength
     * characters plus "...", so "abcdef" with maxLength 4 shows "abcd...", seven characters.
     * maxLength must not be negative, or substring throws even for empty text.
     */
    public static void setText(TextView tv, String txt, int maxLength) {
        if (txt == null)
            txt = "";
        if (txt.length() > maxLength)
            txt = txt.substring(0, maxLength) + "...";
        tv.setText(txt);
    }

    /**
     * Below KitKat it returns false and changes nothing. Otherwise it makes the status bar
     * translucent, tints both the status and navigation bars with the given color, and returns
     * true.
     */
    public static boolean setSystemBarColor(Activity activity, int color) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return false;
        }
        // The translucent flag is set first because SystemBarTintManager reads the window's
        // translucent flags when it is constructed.
        prepareForStatusControl(activity);
        SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setTintColor(color);
        return true;
    }

    private static void prepareForStatusControl(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish.
     * animIn plays on the entering activity and animOut on the leaving one.
     */
    public static void applyActivityAnimation(Activity activity, int animIn, int animOut) {
        activity.overridePendingTransition(animIn, animOut);
    }

    public static void activityWaitingLeftIn(Activity activity) {
        applyActivityAnimation(activity, R.anim.smile_push_left_in, R.anim.smile_stand);
    }

    public static void activityJustLeftOut(Activity activity) {
        applyActivityAnimation(activity, R.anim.smile_stand, R.anim.smile_push_left_out);
    }

    public static void activityWaitingBottomIn(Activity activity) {
        applyActivityAnimation(activity, R.anim.smile_slide_bottom_in, R.anim.smile_stand);
    }

    public static void activityJustBottomOut(Activity activity) {
        applyActivityAnimation(activity, R.anim.smile_stand, R.anim.smile_slide_bottom_out);
    }


    /**
     * An animId of zero or less means no animation, so the view is simply made visible; resource
     * ids are positive.
     */
    public static void showView(Context context, final View v, int animId) {
        if (animId > 0) {
            Animation anim = AnimationUtils.loadAnimation(context, animId);
            // Fill-after keeps the animation's last frame applied after it ends.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Visibility is set before starting, so the view is drawn while it animates in.
            v.setVisibility(View.VISIBLE);
            v.startAnimation(anim);
        } else
            v.setVisibility(View.VISIBLE);
    }

    public static void hideView(Context context, final View v, int animId) {
        if (animId > 0) {
            Animation anim = AnimationUtils.loadAnimation(context, animId);
            // Fill-after holds the end frame until the listener below sets the view GONE.
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The view goes GONE when the out-animation has been drawn.
            v.startAnimation(anim);
        } else
            v.setVisibility(View.GONE);
    }

    /**
     * Each show wrapper passes one fixed animation resource, so the view always animates in.
     */
    public static void showViewPushInFromRight(Context context, View v) {
        showView(context, v, R.anim.smile_push_right_in);
    }

    public static void showViewSlideInFromTop(Context context, View v) {
        showView(context, v, R.anim.smile_slide_top_in);
    }

    // The hide variants play the out-animation, then the view is GONE.
    public static void hideViewSlideOutToTop(Context context, View v) {
        hideView(context, v, R.anim.smile_slide_top_out);
    }

    public static void hideViewPushOutToRight(Context context, View v) {
        hideView(context, v, R.anim.smile_push_right_out);
    }

    public static void hideViewPushOutToLeft(Context context, View v) {
        hideView(context, v, R.anim.smile_push_left_out);
    }
}
