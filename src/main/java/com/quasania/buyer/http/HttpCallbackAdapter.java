/*
 * Turns the network layer's listener events into calls on an HttpCallback<T>. It unwraps a JSON
 * reply holding a code, an optional message and one result member into a typed success or a
 * failure message. clazz decides how the result text is turned into T. Every call on the callback
 * first checks that it is non-null, so a null callback drops all events.
 */
package com.quasania.buyer.http;

import genius.android.http.HttpCallback;
import genius.android.http.SBRequest;
import genius.android.json.JsonUtils;
import genius.android.log.SBLog;

import java.util.Iterator;

import org.json.JSONObject;

public class HttpCallbackAdapter<T> implements SBRequest.NetAccessListener {

	protected HttpCallback<T> callback;
	/**
	 * This is the class to parse into. For list results it is the element class, since array text
	 * is passed to JsonUtils.getBeanList with it.
	 */
	protected Class<?> clazz;

	public HttpCallbackAdapter(HttpCallback<T> callback, Class<?> clazz) {
		this.callback = callback;
		this.clazz = clazz;
	}

	@Override
	public void onNetOff() {
		if (callback != null) {
			callback.onOffline();
		}
	}

	@Override
	public void cookieComming(String cookie) {

	}

	@Override
	public void onDoing(int curreunt, int total) {

	}

	@Override
	public boolean onRequestStart(String flag) {
		if (callback != null) {
			callback.onStart();
		}
		return true;
	}

	@Override
	public void onRequestFinished(boolean isSuccess, String resp,
			String errorInfo, String sbflag) {
		// The raw reply is logged under the request flag for every finished request, failed ones
		// included, before any parsing.
		SBLog.debug("\n\n----" + sbflag + "----\n" + resp + "\n\n");

		// A failed transport goes to the else branch, which reports errorInfo through
		// onConnectWrong.
		if (callback != null && isSuccess) {
			try {
				JSONObject job = new JSONObject(resp);
				if (job.has("code")) {
					int code = job.getInt("code");
					if (code == 0) {
						// the result sits under the first key that is neither "code" nor "message"
						String keyResult = "";
						// For example, {"code":0,"message":"ok","data":[...]} makes "data" the
						// result key.
						Iterator<?> it = job.keys();
						for (; it.hasNext();) {
							String key = it.next().toString();
							if (!key.equals("code") && !key.equals("message")) {
								keyResult = key;
								break;
							}
						}
						if (keyResult.equals("")) {
							callback.onFail("返回的json串中code表示成功，但没相应的result字段！");
							return;
						}
						String res = job.getString(keyResult);
						// An empty result counts as success only when a Boolean is expected, and
						// then it yields true.
						if (res.equals("")) {
							if (clazz == Boolean.class) {
								callback.onSuccess((T) new Boolean(true));
							} else {
								callback.onFail("没找到结果");
							}
							return;
						}
						if (clazz == String.class) {
							if (res.startsWith("{")) {
								callback.onSuccess((T) res);
							} else {
								callback.onSuccess((T) res);
							}
						} else {
							// Empty array or object text yields a null success, not an empty list
							// or an empty bean.
							if (res.equals("[]") || res.equals("{}")) {
								callback.onSuccess(null);
							} else if (res.startsWith("{")) {
								callback.onSuccess((T) JsonUtils
										.getBean(res, clazz));
							} else if (res.startsWith("[")) {
								callback.onSuccess((T) JsonUtils.getBeanList(res,
										clazz));
							} else {
								// a plain value: a number, true or false
								callback.onSuccess((T) JsonUtils.getBean(res, clazz));
							}
						}
					} else {
						if (job.has("message")) {
							if (callback != null) {
								callback.onFail(job.getString("message"));
							}
						} else {
							callback.onFail("返回的json串中code表示失败，但没有message字段！");
						}
					}
				} else {
					callback.onFail("返回的json串中没有code字段！");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (callback != null) {
					callback.onFail(ex.getMessage());
				}
			}
		} else {
			if (callback != null) {
				callback.onConnectWrong(errorInfo);
			}
		}
	}
}
