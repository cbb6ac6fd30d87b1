/*
 * Shows a splash text built from a LoadingInfo cached under "meididi-info", then after two seconds
 * goes on to the guide, main menu or login screen and finishes itself. The network request only
 * rewrites that cache, so a newer value shows on the next launch, not this one.
 */
package com.quasania.buyer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.Config;
import com.quasania.buyer.R;
import com.quasania.buyer.UIMgmr;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.http.Worker;
import com.quasania.model.LoadingInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SBConfig;
import genius.android.ViewMgmr;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

public class CopyOfSplashActivity2 extends BaseActivity {
	@ViewInject(R.id.tv_info)
	private TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
		disableSwipeBack();

		LoadingInfo info = SBConfig
				.getObject("meididi-info", LoadingInfo.class);
		// On a first launch nothing is cached yet, so the text is built from a new LoadingInfo
		// instead.
		if (info == null)
			info = new LoadingInfo();
		String source = "<font color={textColor}>{numHospital}</font>家认证医院的"
				+ "<font color={textColor}>{numSeller}</font>位咨询师期待为您服务";
		String textColor = "#25b0e2";
		// Each placeholder is swapped for its value, e.g. hospitalNum "12" turns the first span
		// into <font color=#25b0e2>12</font>, which Html.fromHtml then renders in that colour.
		source = source.replace("{numHospital}", info.hospitalNum)
				.replace("{numSeller}", info.zxsNum)
				.replace("{textColor}", textColor);
		Spanned result = Html.fromHtml(source);
		tv_info.setText(result);
		// The jump is scheduled before the request is sent, so a slow or failed request never
		// delays leaving the splash.
		postJump();

		Worker.getMeiDiDiInfo("获取启动页信息",
				new BaseHttpCallback<LoadingInfo>() {
					@Override
					public void onFinish(boolean isSuccess,
							HttpProblem problem, LoadingInfo t, String errorInfo) {
						// On failure the old cached value is kept.
						if (isSuccess) {
							SBConfig.putObject("meididi-info", t);
						}
					}
				});
	}

	private void postJump() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The guide check comes before login state, and its flag is set at once so the
				// guide appears only on the first run. In every branch the splash is finished
				// afterwards, so Back does not return to it.
				if (Config.isFirstForGuidePage()) {
					Config.setFirstForGuidePage();
					GuideActivity.start(agent.getActivity());
				} else if (UserInfoModel.isLogin()) {
					MainMenuActivity.start(agent.getActivity(), false);
				} else {
					LoginActivity.start(agent.getActivity());
				}
				UIMgmr.finish(agent.getActivity());

			}
		}, 2000);

	}

	@Override
	public void onClick(View v) {

	}

}
