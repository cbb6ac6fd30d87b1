/*
 * Shows toast messages through one shared Toast, created on first use and reused afterwards. A new
 * message therefore replaces the text of the one already showing instead of stacking. The two
 * public methods take the String path on the caller's thread; the Activity overloads post to the
 * UI thread and also set gravity.
 */
package com.quasania;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Toaster {
  /**
   * Created with the Context of the first call and held statically; later calls ignore their own
   * context.
   */
  private static Toast mToast = null;

  private Toaster() {}

  public static void toastLong(Context context, String tip) {
    showToast(context, tip, Toast.LENGTH_LONG);
  }

  public static void toastShort(Context context, String tip) {
    showToast(context, tip, Toast.LENGTH_SHORT);
  }

  private static void showToast(Context ctx, int resourceId, int duration) {

    // The Toast is made once; each call sets its text and duration.
    if (mToast == null) {
      mToast = Toast.makeText(ctx, resourceId, duration);
    }
    mToast.setText(resourceId);
    mToast.setDuration(duration);
    mToast.show();
  }

  private static void showToast(Context ctx, String tips, int duration) {
    if (mToast == null) {
      mToast = Toast.makeText(ctx, tips, duration);
    }
    mToast.setText(tips);
    mToast.setDuration(duration);
    mToast.show();
  }

  private static void showToast(final Activity ctx, final int gravity, final int resourceId, final int duration) {
    ctx.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mToast == null) {
          mToast = Toast.makeText(ctx, resourceId, duration);
        }
        mToast.setText(resourceId);
        mToast.setDuration(duration);
        // This gravity stays on the shared Toast, so later calls through the plain overloads keep
        // it.
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
      }
    });
  }

  private static void showToast(final Activity ctx, final int gravity, final String text, final int duration) {
    ctx.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mToast == null) {
          mToast = Toast.makeText(ctx, text, duration);
        }
        mToast.setText(text);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
      }
    });
  }
}
