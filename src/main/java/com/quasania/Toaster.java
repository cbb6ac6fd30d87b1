package com.quasania;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * All toasts share one Toast instance, so a new message replaces the text on screen instead of
 * queuing behind it.
 */
public class Toaster {
  private static Toast mToast = null;

  private Toaster() {}

  public static void toastLong(Context context, String tip) {
    showToast(context, tip, Toast.LENGTH_LONG);
  }

  public static void toastShort(Context context, String tip) {
    showToast(context, tip, Toast.LENGTH_SHORT);
  }

  private static void showToast(Context ctx, int resourceId, int laston) {

    // The Toast is made once; each call sets its text and duration.
    if (mToast == null) {
      mToast = Toast.makeText(ctx, resourceId, laston);
    }
    mToast.setText(resourceId);
    mToast.setDuration(laston);
    mToast.show();
  }

  private static void showToast(Context ctx, String tips, int laston) {
    if (mToast == null) {
      mToast = Toast.makeText(ctx, tips, laston);
    }
    mToast.setText(tips);
    mToast.setDuration(laston);
    mToast.show();
  }

  /**
   * The Activity overloads post to the UI thread, so they can be called from any thread. The
   * gravity stays on the shared Toast for later calls.
   */
  private static void showToast(final Activity ctx, final int gravity, final int resourceId, final int laston) {
    ctx.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mToast == null) {
          mToast = Toast.makeText(ctx, resourceId, laston);
        }
        mToast.setText(resourceId);
        mToast.setDuration(laston);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
      }
    });
  }

  private static void showToast(final Activity ctx, final int gravity, final String text, final int laston) {
    ctx.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mToast == null) {
          mToast = Toast.makeText(ctx, text, laston);
        }
        mToast.setText(text);
        mToast.setDuration(laston);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
      }
    });
  }
}
