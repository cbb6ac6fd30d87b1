/*
 * Parses numbers leniently, null-proofs strings, formats server times and money, and pads the
 * title bar under a transparent status bar.
 */
package com.quasania.buyer.utils;

import android.view.View;
import android.view.ViewGroup;

import genius.android.SB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/** 不是数字时为 0；"4.5" 取整为 4 */
	public static int getInt(String s) {
		return (int) toDouble(s);
	}

	public static int toInt(String s) {
		return getInt(s);
	}

	public static double toDouble(String s) {
		try {
			// Null, blank or non-numeric text lands in the catch and gives 0. Surrounding spaces
			// are trimmed first, so " 12 " gives 12.0.
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String snull(String s) {
		return s == null ? "" : s;
	}

	public static String getSafeString(String s) {
		return snull(s);
	}

	/** 服务器的时间是 Unix 秒 */
	public static String getDate(String pattern, String seconds) {
		// The cast applies before the multiplication: "90.7" becomes 90 seconds, which becomes
		// 90000 milliseconds.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date((long) toDouble(seconds) * 1000));
	}

	public static String formatDouble2Point(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** 状态栏透明时标题栏加高到 50dp + 状态栏，内容下移 */
	public static void setTitleBar(View titlebar, boolean systemBarIsGone) {
		if (systemBarIsGone) {
			ViewGroup.LayoutParams lp = titlebar.getLayoutParams();
			lp.height = SB.display.dip2px(50) + SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
			titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);
		}
	}
}
