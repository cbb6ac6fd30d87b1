/*
 * Static accessors over SBConfig keys: the guide-page flag, the ryIds of special consultants, and
 * the camera photo path.
 */
package com.quasania.buyer;

import genius.android.SBConfig;

import java.util.ArrayList;
import java.util.List;

public class Config {

	public static boolean isFirstForGuidePage() {
		// True until setFirstForGuidePage has been called once.
		return SBConfig.getInstance().get("isFirstForGuidePage", true);
	}

	public static void setFirstForGuidePage() {
		SBConfig.getInstance().put("isFirstForGuidePage", false);
	}

	/** 记下专属咨询师的融云id */
	public static void addSpecial(String ryId) {
		List<String> list = SBConfig.getList("specials", String.class);
		if (list == null)
			list = new ArrayList<String>();
		// A repeated id is ignored, so each ryId is stored once and the stored list is not
		// rewritten.
		if (!list.contains(ryId)) {
			list.add(ryId);
			SBConfig.putObject("specials", list);
		}
	}

	/** 拍照时照片的保存路径 */
	public static void savePhotoPath(String path) {
		SBConfig.getInstance().put("photoPath", path);
	}

	public static String getPhotoPath() {
		return SBConfig.getInstance().get("photoPath", "");
	}
}
