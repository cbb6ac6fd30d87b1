/*
 * A single eagerly created instance that stores chat users in the local database.
 */
package com.quasania.buyer;

import com.quasania.buyer.chat.db.DBManager;
import com.quasania.buyer.chat.db.UserInfos;

import io.rong.imlib.model.UserInfo;

/** 聊天用户的本地资料 */
public class DemoContext {
	private static DemoContext instance = new DemoContext();

	public static DemoContext getInstance() {
		return instance;
	}

	/** 按融云id写入本地库，已有的替换 */
	public void insertOrReplaceUserInfo(UserInfo info, String status) {
		// A missing portrait is stored as an empty string rather than null; App.app must already
		// be set for the database lookup.
		UserInfos u = new UserInfos(info.getUserId(), info.getName(),
				info.getPortraitUri() == null ? "" : info.getPortraitUri().toString(), status);
		DBManager.getInstance(App.app).getDaoSession().getUserInfosDao().insertOrReplace(u);
	}
}
