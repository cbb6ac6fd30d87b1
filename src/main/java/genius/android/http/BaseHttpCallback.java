/*
 * Implements HttpCallback so a request shows an optional progress indicator when it starts and
 * hides it on every outcome, then funnels success and each failure kind into one overridable
 * onFinish carrying an HttpProblem and a message. The outcome methods are final, so subclasses
 * react through onFinish and onDoing only. Exceptions from the indicator are caught and printed,
 * so they cannot stop onFinish from running.
 */
package genius.android.http;

import genius.android.SB;

/**
 * 实现的返回回调，拥有进度条的一些自动化显示与关闭动作
 * @param <T>
 */
public abstract class BaseHttpCallback<T> implements HttpCallback<T> {
	private Progressable progressable;
	private boolean needNotify = false;

	public BaseHttpCallback() {
		super();
	}

	public BaseHttpCallback(Progressable progressable) {
		super();
		this.progressable = progressable;
	}

	public BaseHttpCallback(Progressable progressable, boolean needNotify) {
		super();
		this.progressable = progressable;
		this.needNotify = needNotify;
	}

	private void dismissProgress() {
		try {
			if (progressable != null) {
				progressable.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showProgress() {
		try {
			if (progressable != null) {
				progressable.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// override these
	public void onFinish(boolean success, HttpProblem errorType, T data,
			String dataStr) {
	}

	public  void onDoing(long curSize,long totalSize){}

	@Override
	public final void onSuccess(T data) {
		dismissProgress();
		onFinish(true, HttpProblem.OK, data, "");
	}

	@Override
	public final boolean onStart() {
		showProgress();
		// Always lets the request proceed.
		return true;
	}

	@Override
	public final void onOffline() {
		dismissProgress();
		String msg = "\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b";
		toast(msg);
		onFinish(false, HttpProblem.OFFLINE, null, msg);
	}

	@Override
	public final void onFail(String msg) {
		// Failure text containing an HTML doctype marker is swapped for a fixed message before
		// toast and onFinish see it; null or empty text passes through unchanged.
		final String maybeWifiError = "<!DOCTYPE";
		if (SB.common.isNotEmpty(msg)) {
			if (msg.contains(maybeWifiError)) {
				msg = "\u53ef\u80fd\u9700\u8981\u9a8c\u8bc1wifi\u7528\u6237\u5bc6\u7801";
			}
		}
		dismissProgress();
		toast(msg);
		onFinish(false, HttpProblem.DATA_ERROR, null, msg);
	}

	@Override
	public final void onConnectWrong(String e) {
		dismissProgress();
		// The transport error text is appended to a fixed prefix.
		String msg = "\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b:" + e;
		toast(msg);
		onFinish(false, HttpProblem.SERVER_ERROR, null, msg);
	}

	private void toast(String msg) {
		try {
			if (needNotify) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCookieComming(String newCookie) {
	}

	@Override
	public void onDoing(int curSize, int totalSize) {
	}

}
