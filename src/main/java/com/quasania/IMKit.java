/*
 * Holds one application-wide Context, stored statically by init.
 */
package com.quasania;

import android.content.Context;

public class IMKit {

  public static Context context;

  public static void init(Context ctx) {
    context = ctx;
  }
}
