/*
 * Shows one order's details, fetched by the order number in the launching Intent, and lets the
 * buyer act on it according to its status. onCreate requests the order, and on success fillData
 * renders the title, bottom button, prices, remark, appointment and extra project cards. Later
 * status changes come from button actions, payment polling, or an OrderUpdatedEvent on the
 * RongContext event bus, and are re-rendered through fillDataExceptProjectList so the extra cards
 * are not appended again. Confirm, start-service and refund requests share MyBaseHttpCallback,
 * which stores the new status, messages the seller, re-renders and posts an OrderUpdatedEvent for
 * other screens. The order and projectList fields feed the render and click paths and stay null
 * until the detail request succeeds.
 */
package com.quasania.buyer.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.alipay.PayMgmr;
import com.quasania.buyer.http.WorkerOrder;
import com.quasania.buyer.model.Order;
import com.quasania.buyer.model.OrderUpdatedEvent;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.model.RespOrderConfirm;
import com.quasania.buyer.ui.EvaluateOrderActivity;
import com.quasania.buyer.ui.ProjectDetailActivity;
import com.quasania.buyer.ui.widget.BeautyItemView;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.SendMessageUtils;
import com.quasania.buyer.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import com.quasania.Toaster;
import genius.android.widget.TitleBar;

import io.rong.imkit.RongContext;

import java.util.List;

public class OrderDetailActivity extends BaseActivity{
	@ViewInject(R.id.iv_arrow) private ImageView iv_arrow;
	@ViewInject(R.id.sv_container) private ScrollView sv_container;
	@ViewInject(R.id.ll_loading) private View ll_loading;
	@ViewInject(R.id.titlebar) private TitleBar titlebar;
	@ViewInject(R.id.tv_from_seller) private TextView tv_from_seller;
	@ViewInject(R.id.tv_order_time) private TextView tv_order_time;
	@ViewInject(R.id.ll_header_info) private View ll_header_info;
	@ViewInject(R.id.tv_order_remark) private TextView tv_order_remark;
	@ViewInject(R.id.line_remark)  private View line_remark;
	@ViewInject(R.id.ll_remark_container)  private LinearLayout ll_remark_container;
	@ViewInject(R.id.tv_order_appointmentTime) private TextView tv_order_appointmentTime;
	@ViewInject(R.id.tv_order_hostipalAddr) private TextView tv_order_hostipalAddr;
	@ViewInject(R.id.tv_order_detail_nowpay) private TextView tv_order_detail_nowpay;
	@ViewInject(R.id.tv_discount_proce) private TextView tv_discount_proce;
	@ViewInject(R.id.tv_remain_money) private TextView tv_remain_money;
	@ViewInject(R.id.ll_yuyuetime_container) private LinearLayout ll_yuyuetime_container;
	/**
	 * Expanded and collapsed heights of the extra-project container. They are set only by the
	 * layout listener in addBeautyItem, so both stay 0 for status "100" or before that listener
	 * runs, and the expand animation then runs from 0 to 0.
	 */
	private int beautyItemMaxHeiht = 0, beautyItemMinHeiht = 0;
	@ViewInject(R.id.tv_total_money) private TextView tv_total_money;
	@ViewInject(R.id.tv_deposit) private TextView tv_deposit;
	@ViewInject(R.id.ll_order_detail_nowpay_container) private LinearLayout ll_order_detail_nowpay_container;
	@ViewInject(R.id.line_yuyue) private View line_yuyue;
	@ViewInject(R.id.btn_button) private Button btn_button;
	@ViewInject(R.id.tv_original_proce) private TextView tv_original_proce;
	@ViewInject(R.id.biv_beauty_item) private BeautyItemView biv_beauty_item;
	@ViewInject(R.id.tv_extend) private TextView tv_extend;
	@ViewInject(R.id.btn_reback_money) private Button btn_reback_money;
	@ViewInject(R.id.ll_beauty_item_container) private LinearLayout ll_beauty_item_container;
	@ViewInject(R.id.ll_extend_container) private LinearLayout ll_extend_container;
	/**
	 * Flipped only in AppDesAnimListener.onAnimationEnd, so a tap during a running animation picks
	 * its direction from the state before that animation.
	 */
	private boolean isExtend = false;//商品是否是展开状态
	private LoadingDialog loadingDlg = null;
	private String[] btnContents = {"去支付", "开始服务", "去评价"};
	private Order order;
	private String orderNum;//订单号,从Intent获得
	private List<ProjectInfo> projectList;
	private AlertDialog alertDialog;
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity Context launch this screen.
	 */
	public static void start(Context c, String orderNum) {
		Intent intent = new Intent(c, OrderDetailActivity.class);
		intent.putExtra("orderNum", orderNum);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);//注解
		loadingDlg = new LoadingDialog(this);
		loadingDlg.setTitle("正在请求...");
		// Without extras no request is made and fillData never runs.
		if(getIntent().getExtras() != null){
			orderNum = getIntent().getStringExtra("orderNum");
			WorkerOrder.getOrderDetail("查询订单详情",orderNum,new BaseHttpCallback<Order>(){
				@Override
				public void onFinish(boolean isSuccess, HttpProblem problem,
						Order t, String errorInfo) {
					if(isSuccess){
						order = t;
						// The Intent's order number is written into the loaded order, so
						// onEventMainThread matching and every later WorkerOrder call use that
						// same key.
						order.orderNum = orderNum;
						projectList = order.projectList;
						fillData();
					}else{
						CustomTost.MakeCustomToast(agent.getActivity(), "查询订单详情失败！---", 2).show();
						// Replaces the whole content view with an empty-state layout instead of
						// showing the detail screen.
						OrderDetailActivity.this.setContentView(R.layout.layout_view_empty);
					}
				}
			});
		}
		// Registration lets onEventMainThread receive OrderUpdatedEvent. It happens even when no
		// extras were given, and onDestroy undoes it.
		RongContext.getInstance().getEventBus().register(this);
	}
	@Override
	protected void onDestroy() {
		RongContext.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}
	/**
	 * 订单状态在别处更新后，同步到本页面。
	 * @param e 订单更新事件
	 */
	public void onEventMainThread(OrderUpdatedEvent e) {
		// This matches the event to this page by order number (none before the order has loaded). Only
		// status and evaluation flag are copied, and the project list is left untouched.
		if(order != null && e.orderNum.equals(order.orderNum)){
			order.orderStatus = e.orderStatus;
			order.isEvaluate = e.isEvaluate;
			fillDataExceptProjectList();
		}
	}
	/**
	 * Intended for the first render only, because addBeautyItem appends views on each call.
	 * Setting the listeners routes clicks to onClick, and the last two steps swap the loading
	 * placeholder for the content.
	 */
	protected void fillData() {
		setTitleBarAndButtomBtn();
		updateOrderData();
		addBeautyItem();
		btn_button.setOnClickListener(this);
		ll_extend_container.setOnClickListener(this);
		biv_beauty_item.setOnClickListener(this);
		sv_container.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
	}

	/**
	 * Same steps as fillData minus addBeautyItem, used after status changes so the extra cards
	 * already in the container are not added a second time.
	 */
	protected void fillDataExceptProjectList() {
		setTitleBarAndButtomBtn();
		updateOrderData();
		btn_button.setOnClickListener(this);
		ll_extend_container.setOnClickListener(this);
		biv_beauty_item.setOnClickListener(this);
		sv_container.setVisibility(View.VISIBLE);
		ll_loading.setVisibility(View.GONE);
	}
	/** 添加扩展项目 */
	private void addBeautyItem() {
		// Starts at index 1 because index 0 is shown in the fixed biv_beauty_item by
		// updateOrderData, so a one-project order adds nothing here. projectList must hold at
		// least one entry, since get(0) is read there.
		for(int i=1;i<projectList.size();i++){
			final ProjectInfo projectInfo = projectList.get(i);
			BeautyItemView itemView = new BeautyItemView(this);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProjectDetailActivity.start(agent.getActivity(),"https://api.shop.example/api_mode.php?r=consult/card/ProjectInfo/id/" + projectInfo.projectId, projectInfo.projectId);
				}
			});
			// bottomMargin is in raw pixels, not dp.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = 10;
			itemView.setLayoutParams(layoutParams);
			itemView.setTitle(projectInfo.projectTitle);
			itemView.setDescribe(projectInfo.projectMeta);
			itemView.setHeader(projectInfo.projectLogo);
			itemView.setMoney(Utils.formatDouble2Point(projectInfo.projectPrice));
			ll_beauty_item_container.addView(itemView);
		}
		// For status "100" the container keeps its full height and no expanded or collapsed
		// heights are recorded.
		if(order.orderStatus.equals("100")){//未支付的不收起
		}else{

			ll_beauty_item_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first captures the height once. Otherwise the
					// requestLayout below would fire it again, and it would read the already
					// shrunken height and shrink it further.
					ll_beauty_item_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					beautyItemMaxHeiht = ll_beauty_item_container.getHeight();//这时候beautyItemMaxHeiht是container的高度
					// Assumes cards of equal height. For example, 3 projects measuring 600 px
					// collapse to 600 / 3 = 200 px, about one card. Integer division drops any
					// remainder.
					beautyItemMinHeiht = beautyItemMaxHeiht / projectList.size();
					//设置container的高度为beautyItemMinHeiht
					ll_beauty_item_container.getLayoutParams().height = beautyItemMinHeiht;
					ll_beauty_item_container.requestLayout();
					System.out.println("BeautyItemMaxHeiht:" + beautyItemMaxHeiht+ "BeautyItemMinHeiht:" + beautyItemMinHeiht);
				}
			});
		}
	}

	/** order信息更新 */
	private void updateOrderData() {
		tv_from_seller.setText("来自咨询师" + order.nickname);
		tv_order_time.setText("创建时间："+Utils.getDate("yyyy年MM月dd日", order.createTime));
		//订单头部信息
		if(order.isOrderUnconfirmed()){
			ll_header_info.setVisibility(View.VISIBLE);
		}else{
			ll_header_info.setVisibility(View.GONE);
		}
		//默认显示第一个beautyItem
		ProjectInfo projectInfo = projectList.get(0);
		biv_beauty_item.setTitle(projectInfo.projectTitle);
		biv_beauty_item.setDescribe(projectInfo.projectMeta);
		biv_beauty_item.setMoney(Utils.formatDouble2Point(projectInfo.projectPrice));
		biv_beauty_item.setHeader(projectInfo.projectLogo);
		//原总价
		tv_original_proce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
		tv_original_proce.setText(" ¥"+order.allPrice);
		//总价
		tv_total_money.setText("订单合计金额: ¥ "+order.allPrice);
		tv_discount_proce.setText("¥"+order.consultPrice);
		// Also attaches onClick here, so the refund button only gets a listener when it is shown.
		if(order.canRefund()){//可退款时显示申请退款按钮
			btn_reback_money.setVisibility(View.VISIBLE);
			btn_reback_money.setOnClickListener(this);
		}else{
			btn_reback_money.setVisibility(View.GONE);
		}
		// Without a remark, both the row and its divider are hidden. With one, only the text is
		// set, and visibility stays as the layout defines it.
		if(!order.hasRemark()){
			ll_remark_container.setVisibility(View.GONE);
			line_remark.setVisibility(View.GONE);
		}else{
			tv_order_remark.setText(order.remark);
		}
		if(!order.hasYuyueTime()){
			ll_yuyuetime_container.setVisibility(View.GONE);
			line_yuyue.setVisibility(View.GONE);
		}else{
			tv_order_appointmentTime.setText(Utils.getDate("yyyy年MM月dd日",order.yuyueTime));
		}
		tv_order_hostipalAddr.setText(order.hospitalName + "\n" + order.hospitalAddress);
		setExtendBtn();
	}
	//设置订金、尾款以及展开按钮的显示
	private void setExtendBtn() {
		tv_deposit.setText("支付订金: ¥"+order.payPrice);
		System.out.println("order.needFrontMoney():"+order.needFrontMoney());
		// The deposit row shows only when the order is paid and still needs its front payment.
		if(order.isOrderPayed() && order.needFrontMoney()){
			ll_order_detail_nowpay_container.setVisibility(View.VISIBLE);
		}else{
			ll_order_detail_nowpay_container.setVisibility(View.GONE);
		}
		String remianMoney = getRemainMoney();
		tv_remain_money.setText("尾款金额: ¥"+remianMoney);
		// The expand toggle is hidden for unconfirmed orders or orders with at most one project.
		// Otherwise its visibility is not touched here.
		if(order.isOrderUnconfirmed()){
			ll_extend_container.setVisibility(View.GONE);
		}else if(projectList.size() <= 1){//订单不确认或者商品数不大于1，不显示
			ll_extend_container.setVisibility(View.GONE);
		}
	}
	/** 获取尾款，用订单金额减去定金 */
	private String getRemainMoney() {
		// The price fields are strings parsed here. For example, consultPrice "1000" and payPrice
		// "200" give 800 before formatting. A non-numeric string throws NumberFormatException.
		double remainMoney = Double.valueOf(order.consultPrice)-Double.valueOf(order.payPrice);
		return Utils.formatDouble2Point(remainMoney);
	}
	/**
	 * Picks the title and button label from the status predicates in this order: not paid,
	 * unconfirmed, paid, canceling, canceled, and otherwise the evaluated check. This method only
	 * ever hides btn_button and never makes it visible again.
	 */
	private void setTitleBarAndButtomBtn() {
		System.out.println("order.orderStatus:"+order.orderStatus);
		String title;
		if(order.isOrderNotPay()){
			title = "确认支付";
			btn_button.setText("去支付");
			//审核中
			btn_reback_money.setVisibility(View.GONE);
		}else{
			if(order.isOrderUnconfirmed()){
				title = "确认订单";
				btn_button.setText("确认订单");
			}else if(order.isOrderPayed()){
				title = "订单详情";
				btn_button.setText("开始服务");
				tv_order_detail_nowpay.setVisibility(View.GONE);
			}else if(order.isOrderCanceling()){
				title = "订单详情";
				btn_button.setText("正在退款。。。");
				btn_button.setVisibility(View.GONE);
				//订单正在退款时隐藏按钮
				ll_order_detail_nowpay_container.setVisibility(View.GONE);
			}else if(order.isOrderCanceled()){
				title = "订单详情";
				btn_button.setText("已退款");
				btn_button.setVisibility(View.GONE);
			}else{
				title = "订单详情";
				if(order.isEvaluated()){
					btn_button.setText("已完结");
					btn_button.setVisibility(View.GONE);
				}else{
					btn_button.setText("去评价");
				}
				ll_order_detail_nowpay_container.setVisibility(View.GONE);
			}
		}
		titlebar.title(title);
		titlebar.leftButton(R.drawable.btn_back,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
		});
		// When setSystemBarColor returns true, the title bar is padded down by the status bar
		// height so its content clears it. Otherwise its height is fixed at 55 dp.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, getResources().getColor(R.color.titleBar_bg));
		if(systemBarIsGone){
			titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);
			titlebar.requestLayout();
		}else{
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.height = SB.display.dip2px(55f);
			titlebar.setLayoutParams(lp);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.biv_beauty_item:
			// A tap on the fixed card opens the first project, the one updateOrderData drew into
			// it.
			ProjectInfo projectInfo = projectList.get(0);
			ProjectDetailActivity.start(this, "https://api.shop.example/api_mode.php?r=consult/card/ProjectInfo/id/" + projectInfo.projectId,projectInfo.projectId);
			break;
		case R.id.ll_extend_container:
			showExtendAnimation();
			break;
		case R.id.btn_button://根据不同状态确认订单、去支付、开始服务
			clickButtomButton();
			break;
		case R.id.btn_reback_money:
			showRebackMoneyDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 点击了收起、展开动画
	 */
	private void showExtendAnimation() {
		// Animates between the two heights recorded in addBeautyItem, growing when collapsed and
		// shrinking when expanded. Each frame writes the height into the container's layout
		// params.
		ValueAnimator animator;
		if(isExtend){
			animator = ValueAnimator.ofInt(beautyItemMaxHeiht, beautyItemMinHeiht);
		}else{
			animator = ValueAnimator.ofInt(beautyItemMinHeiht, beautyItemMaxHeiht);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int animatedValue = (Integer) animator.getAnimatedValue();
				ll_beauty_item_container.getLayoutParams().height = animatedValue;
				ll_beauty_item_container.requestLayout();
			}
		});
		animator.addListener(new AppDesAnimListener());
		// Lasts 300 ms. isExtend changes only when the animation ends.
		animator.setDuration(300);
		animator.start();
	}
	/** 点击了订单操作按钮，根据订单状态执行不同操作 */
	private void clickButtomButton() {
		// Chooses the action with the same status predicates that set the button label in
		// setTitleBarAndButtomBtn. The network calls show the loading dialog, and
		// MyBaseHttpCallback dismisses it.
		if(order.isOrderUnconfirmed()){
			loadingDlg.show();
			WorkerOrder.confirmOrder("确认", order.orderNum,new MyBaseHttpCallback());
		}else if(order.isOrderNotPay()){
			pay();
		}else if(order.isOrderPayed()){//开始服务
			loadingDlg.show();
			WorkerOrder.startService("开始服务", order.orderNum,new MyBaseHttpCallback());
		}else if(!order.isEvaluated()){//评价
			EvaluateOrderActivity.start(this, order.orderNum,order.serverNum,order.ryId);
		}
	}
	/**
	 * onOK starts server-side polling through callbackPayed rather than trusting the client
	 * result. onFail only shows a toast.
	 */
	public void pay() {
		PayMgmr pm = new PayMgmr(this, new PayMgmr.AlipayCallBack() {
			@Override
			public void onWaiting() {}
			@Override
			public void onOK() {
				/***支付完成调这个***/
				loadingDlg.show();
				WorkerOrder.checkPay("支付完成调这个", order.orderNum,callbackPayed);
			}
			@Override
			public void onFail(String info) {
				Toaster.toastLong(App.app, "取消支付");
			}
		});
		double money = order.getMoneyNeedPayOnline();
		// A zero amount shows a toast and starts no payment. The amount is passed as Java's
		// double-to-string form, so 100 becomes "100.0" and 99.5 becomes "99.5".
		if(money==0){
			Toaster.toastLong(App.app, "钱数有问题");
		}else{
			pm.pay(order.orderNum, order.getOrderTitle(), order.getOrderBody(), money+"", "https://api.shop.example/api_mode.php?r=customer/ProjectOrder/ReceiveAlipay");
		}
	}
	/**
	 * Polls checkPay until the returned status is "300". It then dismisses the loading dialog,
	 * messages the seller, re-renders, and posts an OrderUpdatedEvent. Any other status leaves the
	 * dialog showing and retries after 1000 ms.
	 */
	private BaseHttpCallback<RespOrderConfirm> callbackPayed = new BaseHttpCallback<RespOrderConfirm>(){

		@Override
		public void onFinish(boolean isSuccess, HttpProblem problem,
				RespOrderConfirm t, String errorInfo) {
			if(isSuccess){
				order.orderStatus = t.orderStatus;
				if(order.orderStatus.equals("300")){
					if(loadingDlg != null) loadingDlg.dismiss();
					//发条融云信息告知商家有人付款了
					SendMessageUtils.sendMessageToSeller(OrderDetailActivity.this,order);
					//刷新订单页
					fillDataExceptProjectList();
					//通知其他页面订单状态已变化
					OrderUpdatedEvent e = new OrderUpdatedEvent(order.orderNum, order.isEvaluate, order.orderStatus);
					e.orderNum = order.orderNum;
					RongContext.getInstance().getEventBus().post(e);
				}else{
					//状态未更新，1秒后再次查询（页面已关闭则不再查询）
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isFinishing()) WorkerOrder.checkPay("支付完成调这个", order.orderNum,callbackPayed);
						}
					}, 1000);
				}
			}else{
				// A failed check stops polling and shows the server's error text.
				if(loadingDlg != null) loadingDlg.dismiss();
				Toaster.toastLong(App.app, "付款出现问题："+errorInfo);
			}
		}
	};
	/** 弹出退款对话框 */
	private void showRebackMoneyDialog() {
		// Builds the refund dialog with a transparent theme and zero view spacing, so the inflated
		// layout fills it.
		alertDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LinearLayout dialogView = (LinearLayout) View.inflate(this, R.layout.dialog_order_rebackmoney, null);
		final EditText et_rebackmoney_reason = (EditText) dialogView.findViewById(R.id.et_rebackmoney_reason);
		Button btn_rebackmoney_submit = (Button) dialogView.findViewById(R.id.btn_rebackmoney_submit);
		btn_rebackmoney_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = et_rebackmoney_reason.getText().toString().trim();
				// A reason that is blank after trimming keeps the dialog open and shows a toast.
				if(SB.common.isEmpty(reason)){
					CustomTost.MakeCustomToast(App.app, "请输入理由...", 3).show();
				}else{
					//发退钱请求
					alertDialog.dismiss();
					// The new loading title stays set for every later show of loadingDlg,
					// including payment and button actions.
					loadingDlg.setTitle("请稍后...");
					loadingDlg.show();
					WorkerOrder.refundOrder("申请退款", order.orderNum,reason,new MyBaseHttpCallback());
				}
			}
		});
		alertDialog.setView(dialogView,0,0,0,0);
		alertDialog.show();
	}
	/**
	 * Shared by the confirm, start-service and refund requests. It dismisses the loading dialog
	 * before checking the result, so a failure also clears it.
	 */
	class MyBaseHttpCallback extends BaseHttpCallback<RespOrderConfirm>{
		public MyBaseHttpCallback() {}
		@Override
		public void onFinish(boolean isSuccess, HttpProblem problem,RespOrderConfirm t, String errorInfo) {
			if(loadingDlg!=null)loadingDlg.dismiss();
			if(isSuccess){
				// The status returned by the server drives the re-render and the posted event. The
				// project list is left as it was.
				order.orderStatus = t.orderStatus;
				if(order.isOrderCanceling()){
				}
				//发条融云信息通知商家订单状态变化
				SendMessageUtils.sendMessageToSeller(OrderDetailActivity.this,order);
				//刷新订单页
				fillDataExceptProjectList();
				//通知其他页面订单状态已变化
				OrderUpdatedEvent e = new OrderUpdatedEvent(order.orderNum, order.isEvaluate, order.orderStatus);
				e.orderNum = order.orderNum;
				RongContext.getInstance().getEventBus().post(e);
			}else{
				CustomTost.MakeCustomToast(App.app, "订单状态修改失败："+errorInfo, 3).show();
			}
		}
	}
	/**展开、收起动画的监听类*/
	class AppDesAnimListener implements Animator.AnimatorListener{
		@Override public void onAnimationCancel(Animator animator) {}
		@Override
		public void onAnimationEnd(Animator animator) {
			// Toggling only after the animation ends keeps the next animation's direction, the
			// label and the arrow in step. The arrow rotates to -90 degrees when expanded and to
			// 90 degrees when collapsed.
			isExtend = !isExtend;//动画结束后才更改状态
			tv_extend.setText(isExtend?"收起":"展开");
			ViewPropertyAnimator.animate(iv_arrow).rotation(isExtend?-90f:90f);
		}
		@Override public void onAnimationRepeat(Animator animator) {}
		@Override public void onAnimationStart(Animator animator) {}
	}
}
