/*
 * Runs one consultation request from start to hand-off: it gets the device location, creates an
 * order, polls its status once a second, and when a seller is matched shows that seller, counts
 * down three seconds and opens a chat. The create and status callbacks share orderId, loopCount,
 * sellerNum and seller. The success paths of both callbacks and the final countdown step check
 * isCanceled, so a back press or a switch to the advanced scan stops further polling and the chat.
 * Polling starts only from the create callback, because each status request needs the order number
 * it stores.
 */
package com.quasania.buyer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.LocationUtils;
import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.UIMgmr;
import com.quasania.buyer.UserInfoModel;
import com.quasania.buyer.chat.db.DBManager;
import com.quasania.buyer.chat.db.UserInfos;
import com.quasania.buyer.chat.db.UserInfosDao;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.RespOrderConfirm;
import com.quasania.buyer.model.RespOrderCreate;
import com.quasania.buyer.model.RespOrderQuit;
import com.quasania.buyer.model.RespOrderStatus;
import com.quasania.buyer.ui.adapter.WorkTagAdapter;
import com.quasania.buyer.ui.widget.OrderLoadingView;
import com.quasania.buyer.utils.Utils;
import com.quasania.model.buyer.SellerInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.SBConfig;
import genius.android.VanGogh;
import genius.android.ViewMgmr;
import com.google.common.collect.Lists;
import cn.pedant.SweetAlert.SweetAlertDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.http.utils.NetUtils;
import genius.android.layout.FlowLayout;
import genius.android.progress.holo.CircleTextedProgress;
import com.quasania.Toaster;
import genius.android.widget.CircleProgressImageView;
import genius.android.widget.TitleBar;

import java.util.List;

public class ScanningActivity extends BaseActivity {
	@ViewInject(R.id.iv_seller_head)
	private CircleProgressImageView iv_seller_head;
	@ViewInject(R.id.iv_progress)
	private OrderLoadingView iv_progress;
	@ViewInject(R.id.tv_seller_num)
	private TextView tv_seller_num;
	@ViewInject(R.id.tv_seller_count)
	private TextView tv_seller_count;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.titlebar)
	private TitleBar titlebar;

	@ViewInject(R.id.view_result)
	private View view_result;

	@ViewInject(R.id.fl_tags)
	private FlowLayout fl_tags;

	@ViewInject(R.id.tv_advance_scan)
	private TextView tv_advance_scan;

	@ViewInject(R.id.ll_advance_container)
	private View ll_advance_container;

	/**
	 * Filled by String.replace before Html.fromHtml renders them: {num} takes a count, {time} the
	 * countdown text and {textColor} a font colour.
	 */
	String tmplSellerNum = "已经将您推荐给{num}位咨询师";
	String tmplTickDown = "<font color='{textColor}'>{time}</font>秒后进入资讯页面";

	public static void start(Context context) {
		Intent intent = new Intent(context, ScanningActivity.class);
		context.startActivity(intent);
		if (context instanceof Activity) {
			ViewMgmr.activityWaitingBottomIn((Activity) context);
		}
	}

	/**
	 * Starts an advanced search: sex, age and tags are sent with the advanced create request, and
	 * isAdvance true hides the advanced-scan link; no transition is applied here.
	 */
	public static void start(Context context, String sex, String age, String tags) {
		Intent intent = new Intent(context, ScanningActivity.class);
		intent.putExtra("sex", sex);
		intent.putExtra("age", age);
		intent.putExtra("tags", tags);
		intent.putExtra("isAdvance", true);
		context.startActivity(intent);
	}

	private Handler handler;

	private String orderId = "";
	/**
	 * Counts successful polls while not canceled and is sent with each status request; reset to 0
	 * when a seller is found or a poll fails.
	 */
	private int loopCount = 0;
	private boolean isCanceled = false;

	private boolean isAdvance = false;

	BaseHttpCallback<RespOrderCreate> orderCreateCallback = new BaseHttpCallback<RespOrderCreate>() {
		@Override
		public void onFinish(boolean isSuccess, HttpProblem problem, RespOrderCreate resp, String errorInfo) {
			if (isSuccess) {
				orderId = resp.orderNum;
				// A back press during creation calls quitOrder before orderId is set, so the order
				// is quit again here once its number is known.
				if (isCanceled) {
					logMessage("订单取消");
					quitOrder();
				} else {
					logMessage("订单创建好了--" + resp.orderNum);
					startLoop();
				}
			} else {
				if (agent.getActivity() != null) {
					new SweetAlertDialog(agent.getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText("消息")
							.setContentText("发起咨询失败，请重新发起咨询").setCustomImage(R.drawable.ic_launcher)
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
									finish();
								}
							}).show();
				}
			}
		}
	};

	/**
	 * Running total summed from zxsNum of each status-1 poll; e.g. polls returning 2 then 3 show
	 * 5.
	 */
	private int sellerNum = 0;

	BaseHttpCallback<RespOrderStatus> orderStatusCallback = new BaseHttpCallback<RespOrderStatus>() {

		@Override
		public void onFinish(boolean isSuccess, HttpProblem problem, RespOrderStatus resp, String errorInfo) {
			if (isSuccess) {
				logMessage("轮询--" + isCanceled + ", " + resp.status + ", " + loopCount);
				// After cancel a response is ignored and no poll is posted, which ends the polling
				// chain.
				if (!isCanceled) {
					loopCount++;
					// Status "1" adds to the count and posts the next poll a second later; "2" or
					// "4" stores the seller and ends the search; "8" shows a dialog that closes
					// the screen on confirm; any other value posts nothing, so polling stops
					// without a result.
					if (resp.status.equals("1")) {
						sellerNum = sellerNum + resp.zxsNum;
						setSellerNum("" + sellerNum);
						// The next poll is scheduled only while the network is connected;
						// otherwise a toast is shown and the screen closes.
						if (NetUtils.isConnected(App.app)) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Worker.orderStatus("订单状态", orderId, loopCount, orderStatusCallback);
									iv_progress.refreshDots();
								}
							}, 1000);
						} else {
							try {
								Toaster.toastShort(App.app, "网络出现异常！");
								finish();
							} catch (Exception e) {
							}
						}
					} else if (resp.status.equals("2") || resp.status.equals("4")) {
						loopCount = 0;
						seller = resp.zxs;
						onSearchFinished();
					} else if (resp.status.equals("8")) {
						if (agent.getActivity() != null) {
							new SweetAlertDialog(agent.getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE).setTitleText("消息")
									.setContentText("所有咨询师都在忙碌中").setCustomImage(R.drawable.ic_launcher)
									.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

										@Override
										public void onClick(SweetAlertDialog sDialog) {
											sDialog.dismissWithAnimation();
											finish();
										}
									}).show();
						}
					}
				}
			} else {
				loopCount = 0;
				Toaster.toastLong(App.app, "网络异常");
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scanning);
		ViewUtils.inject(this);

		isAdvance = getIntent().getBooleanExtra("isAdvance", false);

		titlebar.title("").bgColor(Color.parseColor("#00000000"))
				.leftButton(R.drawable.btn_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The title-bar back button goes through onBackPressed, so it also cancels
						// and quits the order.
						onBackPressed();
					}
				});
		// When setSystemBarColor reports true, the title bar gets a top margin equal to the
		// status-bar height so it sits below the status bar.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
		if (systemBarIsGone) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.topMargin = SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
		}

		disableSwipeBack();

		handler = new Handler();

		view_result.setVisibility(View.INVISIBLE);

		iv_progress.setVisibility(View.VISIBLE);
		tv_time.setVisibility(View.VISIBLE);
		tv_num.setVisibility(View.VISIBLE);

		tv_advance_scan.setOnClickListener(this);

		if (isAdvance) {
			ll_advance_container.setVisibility(View.GONE);
		}

		// The progress view spans the screen width and is twice getRadius() tall, e.g. radius 150
		// gives height 300.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv_progress.getLayoutParams();
		lp.width = SB.display.screenWidth;
		lp.height = iv_progress.getRadius() * 2;
		iv_progress.setLayoutParams(lp);

		RatingBar rating = (RatingBar) this.findViewById(R.id.rating);
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			}
		});

		iv_progress.getProgressView().start();

		setSellerNum("0");
		String contentSellerNum = tmplSellerNum.replace("{num}", "1");
		Spanned s = Html.fromHtml(contentSellerNum);
		tv_seller_num.setText(s);

		setTickDown(3);

		List<String> list = Lists.newArrayList("眼部", "抗衰老&去皱", "鼻子", "面部轮廓", "口唇", "胸部", "媒体苏醒", "哈哈哈");
		fl_tags.setAdapter(new WorkTagAdapter(this, list));

		startOrder();
	}

	private void setSellerNum(String num) {
		String color = "#79d2be";
		Spanned s = Html.fromHtml("已经将您推荐给<font color='{textColor}'>{num}</font>位咨询师".replace("{num}", num)
				.replace("{textColor}", color));
		tv_num.setText(s);
	}

	/**
	 * Builds the time as "0:0" plus the digit, so 3 shows 0:03; the format only fits the
	 * single-digit values 0 to 3 passed in this class.
	 */
	private void setTickDown(int seconds) {
		String contentTickDown = tmplTickDown.replace("{time}", "0:0" + seconds).replace("{textColor}",
				"#8ECCBF");
		Spanned s = Html.fromHtml(contentTickDown);
		tv_seller_count.setText(s);
	}

	/**
	 * Both location outcomes lead to startOrderInner; when the lookup fails the order is still
	 * created, with 0 for both coordinates and an empty location text.
	 */
	private void startOrder() {
		LocationUtils.getLocationAndCity(agent.getActivity(), new LocationUtils.OnLocationCallback() {

			@Override
			public void onOK(double lat, double lnt, String location) {
				startOrderInner(lat, lnt, location);
			}

			@Override
			public void onFuck(String msg) {
				startOrderInner(0d, 0d, "");
			}

		});
	}

	private void logMessage(String message) {
	}

	private void startOrderInner(double lat, double lnt, String location) {
		if (isAdvance) {
			String sex = getIntent().getStringExtra("sex");
			String age = getIntent().getStringExtra("age");
			String tags = getIntent().getStringExtra("tags");
			logMessage("开始发起订单-高级，发起者：" + UserInfoModel.currentUser().mobile);
			Worker.orderCreateAdvance("订单开始(高级)", lnt, lat, sex, age, tags, orderCreateCallback);
		} else {
			logMessage("开始发起订单-普通，发起者：" + UserInfoModel.currentUser().mobile);
			Worker.orderCreateSimple("订单开始", lnt, lat, orderCreateCallback);
		}
	}

	protected void startLoop() {
		Worker.orderStatus("订单状态", orderId, loopCount, orderStatusCallback);
	}

	private void onSearchFinishedConsiderCanceled() {
		if (!isCanceled)
			onSearchFinished();
	}

	private SellerInfo seller;

	private void onSearchFinished() {
		VanGogh.paper(iv_seller_head.getImageView()).paintSmallImage(seller.portraitUri, null);

		try {
			CircleTextedProgress progressView = iv_seller_head.getProgressView();
			// The level is parsed as an integer and passed with 12 to setProgress; a non-numeric
			// or null level throws, the exception is only printed, and the two texts below are
			// then left as they were.
			progressView.setProgress(Integer.parseInt(seller.level), 12);
			progressView.setText1("");
			progressView.setText2("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The matched seller is written to the local chat user table with status "0" before the
		// chat opens.
		UserInfos addFriend = new UserInfos();
		addFriend.setUsername(Utils.getSafeString(seller.nickname));
		addFriend.setUserid(Utils.getSafeString(seller.rid()));
		addFriend.setPortrait(Utils.getSafeString(seller.portraitUri));
		addFriend.setStatus("0");

		UserInfosDao mUserInfosDao = DBManager.getInstance(agent.getActivity()).getDaoSession().getUserInfosDao();
		mUserInfosDao.insertOrReplace(addFriend);

		// The loading animation stops at once, and 100 ms later the result panel replaces the
		// progress views.
		iv_progress.getProgressView().stop();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view_result.setVisibility(View.VISIBLE);

				iv_progress.setVisibility(View.INVISIBLE);
				tv_time.setVisibility(View.INVISIBLE);
				tv_num.setVisibility(View.INVISIBLE);
			}
		}, 100);

		// Countdown from the 0:03 set in onCreate: 2 at one second, 1 at two, 0 at three, then the
		// chat opens unless the user has backed out meanwhile.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setTickDown(2);
			}
		}, 1000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setTickDown(1);
			}
		}, 2000);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setTickDown(0);
				if (!isCanceled)
					startChat();
			}
		}, 3000);
	}

	private void startChat() {
		try {
			// A switch to the advanced scan sets this flag, and then no chat is opened and the
			// order is not confirmed.
			if (!isOrderQuitAfterSearchFinished) {
				SBConfig.getInstance().put("isFromConsult", true);
				UIMgmr.startChat(agent.getActivity(), seller.rid(), "标题");
				// The screen closes right after launching the chat; the confirm request is posted
				// a second later on a new Handler and its result is not used.
				finish();

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Worker.orderConfirm("订单确认", orderId, new BaseHttpCallback<RespOrderConfirm>() {

							@Override
							public void onFinish(boolean isSuccess, HttpProblem problem, RespOrderConfirm resp,
									String errorInfo) {
							}
						});
					}
				}, 1000);

				Worker.takeItAsFriend(seller.rid());
			}
		} catch (Exception e) {
		}
	}

	private boolean isOrderQuitAfterSearchFinished = false;

	@Override
	public void onClick(View v) {
		// Switching to the advanced scan sets isCanceled first so callbacks in flight stop, quits
		// the current order, then opens AdvanceScanActivity and closes this screen.
		if (v.getId() == R.id.tv_advance_scan) {
			isCanceled = true;
			quitOrder();
			isOrderQuitAfterSearchFinished = true;
			AdvanceScanActivity.start(this);
			finish();
		}
	}

	private void quitOrder() {
		Worker.orderQuit("订单取消", orderId, new BaseHttpCallback<RespOrderQuit>() {

			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, RespOrderQuit resp, String errorInfo) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		// isCanceled is set before the quit request so callbacks that arrive afterwards stop
		// polling, and a create result still pending quits its own order.
		isCanceled = true;
		finish();
		quitOrder();
		ViewMgmr.activityJustBottomOut(this);
	}
}
