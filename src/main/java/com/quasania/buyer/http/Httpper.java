/*
 * Builds the base request for the calls in Worker and WorkerOrder: os, sid and version headers,
 * sent through an XUtils-based worker.
 */
package com.quasania.buyer.http;

import com.quasania.buyer.UserInfoModel;

import genius.android.http.HttpWorkerUseXUtils;
import genius.android.http.SBRequest;

public class Httpper {

	public static SBRequest getSBRequest() {
		String sid = UserInfoModel.currentUser().sid;
		// A null sid is sent as an empty header rather than left out.
		if (sid == null) {
			sid = "";
		}
		return SBRequest.newInstance().header("os", "android")
				.header("sid", sid).header("version", "1")
				.worker(new HttpWorkerUseXUtils());
	}
}
