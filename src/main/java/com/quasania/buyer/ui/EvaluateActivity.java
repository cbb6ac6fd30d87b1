/*
 * Lets the buyer rate a consultant on four bars. The SellerInfo passed to start under "seller"
 * supplies the ryId that both the info request and the submission use. onCreate loads the
 * consultant's profile into the header. If status is 1, it shows the saved scores and locks the
 * form; otherwise the bars stay editable and tapping tv_submit posts the four ratings.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.EvaluateModel;
import com.quasania.buyer.utils.Utils;
import com.quasania.model.buyer.SellerInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.VanGogh;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.imageview.CircularImage;
import com.quasania.Toaster;
import genius.android.widget.TitleBar;

public class EvaluateActivity extends BaseActivity {

	@ViewInject(R.id.titlebar)
	private TitleBar titlebar;
	@ViewInject(R.id.iv_head)
	private CircularImage iv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_hospital)
	private TextView tv_hospital;

	@ViewInject(R.id.ratingBar1)
	private RatingBar ratingBar1;
	@ViewInject(R.id.ratingBar2)
	private RatingBar ratingBar2;
	@ViewInject(R.id.ratingBar3)
	private RatingBar ratingBar3;
	@ViewInject(R.id.ratingBar4)
	private RatingBar ratingBar4;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	private LoadingDialog loadingDialog;
	/**
	 * Read from the intent in onCreate before initData runs, because initData needs its ryId
	 * straight away.
	 */
	SellerInfo si;

	public static void start(Context c, SellerInfo seller) {
		Intent intent = new Intent(c, EvaluateActivity.class);
		intent.putExtra("seller", seller);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		ViewUtils.inject(this);

		si = (SellerInfo) getIntent().getSerializableExtra("seller");
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle("请稍后...");
		initBar();
		initData();
		tv_submit.setOnClickListener(this);
	}

	private void initData() {
		loadingDialog.show();
		// The dialog opened just above is closed first in the callback, whatever the outcome, so
		// it cannot stay on screen after a failed request.
		Worker.getEvaluateInfo("咨询师个人信息", si.ryId,
				new BaseHttpCallback<EvaluateModel>() {
					@Override
					public void onFinish(boolean isSuccess, HttpProblem p,
							EvaluateModel e, String errorInfo) {
						loadingDialog.dismiss();
						if (isSuccess) {
							tv_name.setText(e.nickname);
							VanGogh.paper(iv_head).paintSmallImage(
									e.portraitUri, null);
							// The avatar ring grows by 72 degrees per level, so level 2 draws 144
							// degrees and level 5 draws the full 360.
							iv_head.setArcAngle(Integer.valueOf(e.level) * 72);
							iv_head.invalidate();
							tv_hospital.setText(e.hospitalName);
							// Status 1 marks a consultant already rated. Its saved scores are
							// shown, and every bar plus the submit button is disabled, so the same
							// rating cannot be sent again.
							if (e.status == 1) {
								ratingBar1.setProgress(Utils
										.getInt(e.overallStr));
								ratingBar2.setProgress(Utils
										.getInt(e.serviceStr));

								ratingBar3.setProgress(Utils
										.getInt(e.specialtyStr));
								ratingBar4.setProgress(Utils.getInt(e.planStr));
								tv_submit.setText("已评价");
								tv_submit.setEnabled(false);
								ratingBar1.setEnabled(false);
								ratingBar2.setEnabled(false);
								ratingBar3.setEnabled(false);
								ratingBar4.setEnabled(false);

							}
						}
					}
				});
	}

	private void initBar() {
		// The returned flag tells whether the system bar is hidden, and Utils.setTitleBar uses it
		// to lay out the title bar.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this,
				Color.parseColor("#00000000"));
		titlebar.attach(this).title("咨询师评价")
				.bgColor(R.color.titleBar_bg).leftButton(R.drawable.btn_back);
		Utils.setTitleBar(titlebar, systemBarIsGone);
	}

	private void submitEvaluate() {
		loadingDialog.show();
		// getRating returns a float, so joining it with "" gives strings such as "4.0" or "3.5",
		// and these are what submitEvaluate passes on.
		String sellerOverall = ratingBar1.getRating() + "";
		String sellerService = ratingBar2.getRating() + "";
		String doctorLevel = ratingBar3.getRating() + "";
		String projectRecommend = ratingBar4.getRating() + "";
		Worker.submitEvaluate("提交咨询师评价", si.ryId, sellerOverall,
				sellerService, doctorLevel, projectRecommend,
				new BaseHttpCallback<Boolean>() {
					@Override
					public void onFinish(boolean isSuccess, HttpProblem p,
							Boolean t, String errorInfo) {
						// The dialog closes on both outcomes. Success toasts via the application
						// context, since the activity finishes right after; failure leaves the
						// screen open so the user can try again.
						loadingDialog.dismiss();
						System.out.println("errorInfo___" + errorInfo);
						if (isSuccess) {
							Toaster.toastShort(App.app, "评价成功");
							finish();
						} else {
							Toaster.toastLong(agent.getActivity(), "评价失败，请稍后重试");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:

			break;
		case R.id.tv_submit:
			submitEvaluate();
			break;
		}

	}
}
