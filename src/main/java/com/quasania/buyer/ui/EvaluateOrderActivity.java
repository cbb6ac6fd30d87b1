/*
 * Collects five ratings for an order and submits them with its order number. start puts orderNum,
 * orderServerNum and ryId into the intent; onCreate reads the first two, shows the service number
 * and routes clicks and rating changes to this activity. On success, MyBaseHttpCallback posts an
 * OrderUpdatedEvent on the Rong event bus, sends the seller a message built from an Order, and
 * closes the screen. ryId is read from the intent only at that point.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.http.WorkerOrder;
import com.quasania.buyer.model.Order;
import com.quasania.buyer.model.OrderUpdatedEvent;
import com.quasania.buyer.model.RespOrderConfirm;
import com.quasania.buyer.utils.SendMessageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.widget.TitleBar;

import io.rong.imkit.RongContext;

public class EvaluateOrderActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

	@ViewInject(R.id.titlebar)
	private TitleBar titlebar;
	@ViewInject(R.id.btn_orderevaluate_submit)
	private TextView btn_orderevaluate_submit;
	
	@ViewInject(R.id.ratingBar1)
	private RatingBar ratingBar1; //站内环境
	@ViewInject(R.id.ratingBar2)
	private RatingBar ratingBar2; //执行情况
	@ViewInject(R.id.ratingBar3)
	private RatingBar ratingBar3; //专业度
	
	@ViewInject(R.id.ratingBar4)
	private RatingBar ratingBar4; //服务
	@ViewInject(R.id.ratingBar5)
	private RatingBar ratingBar5; //技术
	
	private LoadingDialog loadingDlg;
	
	private String orderNum; //订单号
	private String orderServerNum; //服务电话

	@ViewInject(R.id.btn_call)
	private Button btn_call;
	@ViewInject(R.id.tv_serverNumber)
	private TextView tv_serverNumber;
	
	public static void start(Context c, String orderNum, String orderServerNum, String ryId) {
		Intent intent = new Intent(c, EvaluateOrderActivity.class);
		intent.putExtra("orderNum", orderNum);
		intent.putExtra("orderServerNum", orderServerNum);
		intent.putExtra("ryId", ryId);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_order);
		ViewUtils.inject(this);
		
		orderNum = getIntent().getStringExtra("orderNum");
		orderServerNum = getIntent().getStringExtra("orderServerNum");
		
		tv_serverNumber.setText("如在服务过程中有任何问题，可拨打电话:" + orderServerNum);
		
		loadingDlg = new LoadingDialog(this);
		loadingDlg.setTitle("正在提交评价...");
		initTitleBar();
		
		btn_orderevaluate_submit.setOnClickListener(this);
		initListener();

	}

	private void initListener(){
		ratingBar1.setOnRatingBarChangeListener(this);
		ratingBar2.setOnRatingBarChangeListener(this);
		ratingBar3.setOnRatingBarChangeListener(this);
		ratingBar4.setOnRatingBarChangeListener(this);
		ratingBar5.setOnRatingBarChangeListener(this);
		
		btn_call.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		
		titlebar.title("评价");
		titlebar.leftButton(R.drawable.btn_back, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		
		// The call sets the status bar to the title bar colour and reports whether the bar is
		// hidden.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this,
				getResources().getColor(R.color.titleBar_bg));
		// If the system bar is hidden, the title bar is drawn under the status area, so top
		// padding of the status bar height keeps its content visible. Otherwise the title bar is
		// given a fixed height of 55dp.
		if (systemBarIsGone) {
			
			titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);
			titlebar.requestLayout();
		} else {

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar
					.getLayoutParams();
			lp.height = SB.display.dip2px(55);
			titlebar.setLayoutParams(lp);
		}


	}
	
	private void submitEvaluate(){
		String environment = ratingBar1.getRating() + "";
		String execute = ratingBar2.getRating() + "";
		String profession = ratingBar3.getRating() + "";
		String service = ratingBar4.getRating() + "";
		String technology = ratingBar5.getRating() + "";
		// The array positions follow the numbering in the trailing comment, so reordering the bars
		// here changes which score evaluate receives in each slot.
		String[] evaluates = {environment, execute, profession, service, technology};  // 1:环境 2:情况 3:专业度 4:服务 5:技术
		WorkerOrder.evaluate("跳到评价页", orderNum, evaluates, new MyBaseHttpCallback());
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_orderevaluate_submit:
			// The request is started before the dialog is shown. The dialog is dismissed only in
			// MyBaseHttpCallback, whatever the outcome.
			submitEvaluate();
			loadingDlg.show();
			break;
		case R.id.btn_call:
			toCall();
			break;

		}

	}
	
	private void toCall(){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Uri data = Uri.parse("tel:" + orderServerNum);
		intent.setData(data);
		startActivity(intent);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Only changes made by the user are checked. A bar dragged to zero is reset to 1, so a
		// changed bar is never submitted below 1.0. The setRating call itself reports fromUser
		// false, so it does not trigger this check again. A bar the user never touches is
		// submitted with its starting rating.
		if (fromUser == true) {			
			if (ratingBar.getRating() <= 0) {
				ratingBar.setRating((float) 1);
			}
		}
		
	}
	
	/**
	 * An inner class, so it can reach loadingDlg, orderNum and the activity's intent and finish
	 * the activity directly.
	 */
	public class MyBaseHttpCallback extends BaseHttpCallback<RespOrderConfirm> {

		@Override
		public void onFinish(boolean isSuccess, HttpProblem p,
				RespOrderConfirm t, String errorInfo) {
			if (loadingDlg != null)
				loadingDlg.dismiss();
			if (isSuccess) {
				Toaster.toastLong(App.app, "评价成功");
				// "1" marks the order as evaluated, matching order.isEvaluate below. The new
				// orderStatus comes from the server's response, so other screens listening on the
				// event bus can update that order without reloading it.
				OrderUpdatedEvent e = new OrderUpdatedEvent(orderNum, "1", t.orderStatus);
				RongContext.getInstance().getEventBus().post(e);
				Order order = new Order();
				order.orderStatus = t.orderStatus;
				order.isEvaluate = "1";
				order.ryId = getIntent().getStringExtra("ryId");
				order.orderNum = orderNum;
				// The Order passed here carries only the fields set above: status, evaluated flag,
				// ryId and order number.
				SendMessageUtils.sendMessageToSeller(EvaluateOrderActivity.this, order);

				finish();
			} else {
				// On failure the activity stays open, and the server's errorInfo is shown so the
				// user can see why and submit again.
				Toaster.toastLong(App.app, "评价失败失败：" + errorInfo);
			}
		}
	}
}
