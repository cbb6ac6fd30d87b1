/*
 * Builds a quoted key=value order string from the order fields and the fixed account constants,
 * and runs PayTask on a new thread. The result is handed back on the activity's UI thread. There,
 * resultStatus picks the callback: 9000 calls onOK, 8000 calls onWaiting, and anything else calls
 * onFail with the memo text.
 */
package com.quasania.buyer.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/** 支付宝支付：拼订单串，后台线程交给 PayTask，结果回到主线程 */
public class PayMgmr {
	// 商户的支付宝账号（占位）
	private static final String PARTNER = "2088000000000000";
	private static final String SELLER = "pay@shop.example";

	public interface AlipayCallBack {
		void onOK();

		void onWaiting();

		void onFail(String info);
	}

	private Activity activity;
	private AlipayCallBack callBack;

	public PayMgmr(Activity activity, AlipayCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	public void pay(String orderNum, String title, String body, String price, String notifyUrl) {
		final String orderInfo = "partner=\"" + PARTNER + "\"" + "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + orderNum + "\"" + "&subject=\"" + title + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"" + "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
		// PayTask.pay runs off the UI thread, and its result is handed back through runOnUiThread
		// so the callbacks can touch views.
		new Thread() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String status = getValue(result, "resultStatus");
						if ("9000".equals(status)) {
							callBack.onOK();
						} else if ("8000".equals(status)) {
							callBack.onWaiting();
						} else {
							callBack.onFail(getValue(result, "memo"));
						}
					}
				});
			}
		}.start();
	}

	/** 结果形如 resultStatus={9000};memo={...};result={...} */
	private static String getValue(String result, String key) {
		if (result == null)
			return "";
		for (String part : result.split(";")) {
			// Takes the text between key={ and the last }. For resultStatus={9000}, the key length
			// 12 plus 2 starts at index 14 and the last } is at 18, giving 9000. A missing key
			// returns an empty string.
			if (part.startsWith(key + "={"))
				return part.substring(key.length() + 2, part.lastIndexOf("}"));
		}
		return "";
	}
}
