/*
 * Renders one order as a list row and runs the buyer's actions on it: paying the deposit, starting
 * service and opening evaluation. bind needs setCallback first; fillUI then rebuilds the whole row
 * from one layout and shows or hides its sections by the order's status. ActionClicked checks the
 * status again at click time and starts payment, posts a start-service request, or opens the
 * evaluation screen. Payment is confirmed by polling checkPay through callbackPayed. Both network
 * callbacks write the new orderStatus, rebind the row and message the seller on success.
 */
package com.quasania.buyer.ui.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.App;
import com.quasania.buyer.R;
import com.quasania.buyer.alipay.PayMgmr;
import com.quasania.buyer.http.WorkerOrder;
import com.quasania.buyer.model.Order;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.model.RespOrderConfirm;
import com.quasania.buyer.ui.EvaluateOrderActivity;
import com.quasania.buyer.ui.adapter.ProjectAdaper;
import com.quasania.buyer.ui.widget.NoScrolledListView;
import com.quasania.buyer.utils.SendMessageUtils;
import com.quasania.buyer.utils.Utils;

import genius.android.SB;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.view.OnViewClickListener;
import genius.android.zzzzz.test.TestOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderView extends FrameLayout {
    private LoadingDialog loadingDlg;
    /**
     * Set only by setCallback, even with a null listener; until then bind throws.
     */
    private boolean                       listnerAlreadSet = false;
    private OnViewClickListener<TestOrder> callback;

    public OrderView(Context context) {
        super(context);
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(OnViewClickListener<TestOrder> callback) {
        this.listnerAlreadSet = true;
        this.callback = callback;
    }

    /**
     * activity and order are set on every bind and read later by the click handlers and payment
     * callbacks, so they hold null before the first bind.
     */
    private Activity activity;
    private Order          order;

    /**
     * 绑定数据
     * 
     * @param activity
     * @param order
     */
    public void bind(Activity activity, Order order) {
        if (!listnerAlreadSet) {
            throw new RuntimeException("不好意思，需要先调用setCallback设置监听");
        }
        this.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // Each bind creates a new dialog, so callbacks must dismiss the one they showed before
        // they call bind.
        loadingDlg = new LoadingDialog(activity);
        loadingDlg.setTitle("请稍后...");
        this.activity = activity;
        this.order = order;
        fillUI();
    }

    public Order getOrder() {
        return order;
    }

    private void fillUI() {
        this.setBackgroundColor(Color.parseColor("#eeeeee"));
        // Clearing before inflating means a rebind, such as after a status change, replaces the
        // old layout instead of stacking a second one.
        this.removeAllViews();
        // The order-number tag is how OrderListActivity.onEventMainThread finds this row with
        // findViewWithTag.
        this.setTag(order.orderNum);
        int layoutId = R.layout.item_my_orders_nopay;
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row reads OrderView.this.order at click time, so after a rebind the detail
                // screen opens for the newly bound order.
                OrderDetailActivity.start(activity,
                        OrderView.this.order.orderNum);
            }
        });
        TextView tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        TextView tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        TextView tv_form_hostipal = (TextView) findViewById(R.id.tv_form_hostipal);
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        // 时间
        tv_order_time.setText(Utils.getDate("yyyy年MM月dd日", order.createTime));
        tv_order_status.setText(order.getUIStatus());
        tv_form_hostipal.setText("来自咨询师{谁}".replace("{谁}",
                Utils.snull(order.nickname)));
        String info = order.getUIInfo();
        // An empty info text hides its view, so the row does not keep blank space for it.
        if (SB.common.isEmpty(info)) {
            tv_info.setVisibility(View.GONE);
        } else {
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(info);
        }
        NoScrolledListView ll_project_container = (NoScrolledListView) findViewById(R.id.ll_project_container);
        View ll_money_related = findViewById(R.id.ll_money_related);
        View ll_meeting_related = findViewById(R.id.ll_meeting_related);
        View ll_remark_related = findViewById(R.id.ll_remark_related);
        Button btn_button = (Button) findViewById(R.id.btn_button);

        // Only the first project is shown; projectList must be non-null and non-empty, or get(0)
        // throws.
        List<ProjectInfo> list = new ArrayList<ProjectInfo>();
        list.add(order.projectList.get(0));

        // Status checks run in a fixed order (not paid, paid, canceling, canceled, evaluated, then
        // awaiting evaluation), and the first match picks which sections and which button show.
        if (order.isOrderNotPay()) {// 待付款
            ll_project_container.setVisibility(View.VISIBLE);
            ll_project_container.setAdapter(new ProjectAdaper(activity, list));
            ll_money_related.setVisibility(View.VISIBLE);
            TextView tv_total_price = (TextView) findViewById(R.id.tv_total_price);
            TextView tv_consult_proce = (TextView) findViewById(R.id.tv_consult_proce);
            TextView tv_deposit = (TextView) findViewById(R.id.tv_deposit);
            TextView tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
            // The total price is struck through, and the consult price, deposit and remainder
            // follow it.
            tv_total_price.getPaint().setFlags(tv_total_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_total_price.setText(order.allPrice);
            tv_consult_proce.setText("￥" + order.consultPrice);
            
            tv_deposit.setText("订金金额：￥" + order.payPrice);
            tv_remain_money.setText("尾款金额：￥" + getRemainMoney());
            
            ll_meeting_related.setVisibility(View.GONE);
            ll_remark_related.setVisibility(View.GONE);
            tv_order_status.setTextColor(Color.parseColor("#ff8d84"));
            
            btn_button.setVisibility(View.VISIBLE);
            btn_button.setText("去支付");
            btn_button.setOnClickListener(new ActionClicked(order));
        } else { // 已付款以后

            if (order.isOrderPayed()) { // 已付款
                ll_project_container.setVisibility(View.GONE);
                ll_money_related.setVisibility(View.GONE);
                ll_meeting_related.setVisibility(View.VISIBLE);
                TextView tv_yueyue_date = (TextView) findViewById(R.id.tv_yueyue_date);
                View ll_yuyue = findViewById(R.id.ll_yuyue);
                View line_yuyue = findViewById(R.id.line_yuyue);
                TextView tv_hospital_addr = (TextView) findViewById(R.id.tv_hospital_addr);
                // An empty or "0" appointment time hides the appointment row and its divider; the
                // hidden date view is still filled.
                if (SB.common.isEmpty(order.yuyueTime) || order.yuyueTime.equals("0")) {
                    ll_yuyue.setVisibility(View.GONE);
                    line_yuyue.setVisibility(View.GONE);
                }
                tv_yueyue_date.setText(Utils.getDate("yyyy年MM月dd日", order.yuyueTime));
                tv_hospital_addr.setText(order.hospitalName + "\n"
                        + order.hospitalAddress);
                ll_remark_related.setVisibility(View.GONE);
                btn_button.setVisibility(View.VISIBLE);
                btn_button.setText("开始服务");
                btn_button.setOnClickListener(new ActionClicked(order));
            } else if (order.isOrderCanceling()) { // 取消中
                ll_project_container.setVisibility(View.GONE);
                ll_money_related.setVisibility(View.GONE);
                ll_meeting_related.setVisibility(View.GONE);
                ll_remark_related.setVisibility(View.GONE);
                btn_button.setVisibility(View.GONE);
            } else if (order.isOrderCanceled()) { // 已取消
                ll_project_container.setVisibility(View.GONE);
                ll_money_related.setVisibility(View.GONE);
                ll_meeting_related.setVisibility(View.GONE);
                ll_remark_related.setVisibility(View.GONE);
                btn_button.setVisibility(View.GONE);
            } else if (order.isEvaluated()) {
                ll_project_container.setVisibility(View.GONE);
                ll_money_related.setVisibility(View.GONE);
                ll_meeting_related.setVisibility(View.GONE);
                ll_remark_related.setVisibility(View.GONE);
                btn_button.setVisibility(View.GONE);
            } else { // 待评价
                ll_project_container.setVisibility(View.VISIBLE);
                ll_project_container.setAdapter(new ProjectAdaper(activity,
                        list));
                ll_money_related.setVisibility(View.GONE);
                ll_meeting_related.setVisibility(View.GONE);
                ll_remark_related.setVisibility(View.VISIBLE);
                // 优化，卖家没呢么写备注
                TextView tv_remark = (TextView) findViewById(R.id.tv_remark);
                View ll_remark = findViewById(R.id.ll_remark_related);
                View line_remark = findViewById(R.id.line_remark);
                // A remark that is empty or the literal text "null" counts as absent and hides the
                // remark block and its line.
                if (TextUtils.isEmpty(order.remark)
                        || order.remark.equals("null")) {
                    if (null != ll_remark) {
                        ll_remark.setVisibility(View.GONE);
                    }
                    if (null != line_remark) {
                        line_remark.setVisibility(View.GONE);
                    }
                } else {
                    tv_remark.setText(order.remark);
                }
                btn_button.setVisibility(View.VISIBLE);
                btn_button.setText("去评价");
                btn_button.setOnClickListener(new ActionClicked(order));
            }

        }
    }
    
    /**
     * Remainder is consultPrice minus payPrice, both parsed with Double.valueOf, so both must be
     * numeric strings: "1000" and "200" give 800.0 for Utils.formatDouble2Point.
     */
    private String getRemainMoney(){
        double remainMoney = Double.valueOf(order.consultPrice) - Double.valueOf(order.payPrice);
        return Utils.formatDouble2Point(remainMoney);
    }

    // 点击事件
    private class ActionClicked implements View.OnClickListener {
        /**
         * Holds the order given at bind time, which fillUI passes as this.order.
         */
        private Order order;

        public ActionClicked(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            // The status is checked again at click time rather than fixed by the button text.
            if (order.isOrderNotPay()) {
                pay();
            } else if (order.isOrderPayed()) {
                // 开始服务
                loadingDlg.show();
                WorkerOrder.startService("开始服务", order.orderNum,
                        new MyBaseHttpCallback(order, activity));
            } else {
                // Any other status that is not yet evaluated opens evaluation with the order
                // number, server number and ryId; canceling and canceled rows hide the button.
                if (!order.isEvaluated()) {
                    EvaluateOrderActivity.start(activity, order.orderNum,
                            order.serverNum, order.ryId);
                }
            }
        }
    }

    public void pay() {
        // Payment runs only when the order needs a deposit; otherwise it stops with a toast.
        if (!order.needFrontMoney()) {
            Toaster.toastLong(App.app, "本订单不需要付定金");
            return;
        }
        // On onOK the status is not changed locally: confirmation starts through checkPay, and
        // onWaiting does nothing.
        PayMgmr pm = new PayMgmr(activity, new PayMgmr.AlipayCallBack() {

            @Override
            public void onOK() {
                // 再向服务器确认
                loadingDlg.show();
                WorkerOrder.checkPay("支付完成调这个", order.orderNum, callbackPayed);
            }

            @Override
            public void onFail(String info) {
                Toaster.toastLong(App.app, "取消支付");
            }

            @Override
            public void onWaiting() {
            }
        });
        double money = order.getMoneyNeedPayOnline();
        // A zero amount stops payment; other amounts go as text through money + "", so 200.0
        // becomes "200.0".
        if (money == 0) {
            Toaster.toastLong(App.app, "钱数有问题");
            return;
        }
        pm.pay(order.orderNum, order.getOrderTitle(), order.getOrderBody(), money + "",
                "https://api.shop.example/api_mode.php?r=customer/ProjectOrder/ReceiveAlipay");

    }

    /**
     * Kept in a field so that the delayed retry can pass the same callback instance to checkPay
     * again.
     */
    private BaseHttpCallback<RespOrderConfirm> callbackPayed = new BaseHttpCallback<RespOrderConfirm>() {
        public void onFinish(boolean isSuccess, HttpProblem problem,
                             RespOrderConfirm resp, String errorInfo) {
            if (isSuccess) {
                // A successful response must carry resp, and its orderStatus must be non-null for
                // the equals check.
                order.orderStatus = resp.orderStatus;
                // Status "300" ends the polling; any other status asks the server again one second
                // later, and this repeats until "300" arrives, a request fails or the screen closes.
                if (order.orderStatus.equals("300")) { // 付款完成
                    // Dismissal comes before bind because bind replaces loadingDlg with a new
                    // dialog, and the one shown would no longer be reachable.
                    if (loadingDlg != null) {
                        loadingDlg.dismiss();
                    }
                    bind(activity, order);
                    // 发送消息
                    SendMessageUtils.sendMessageToSeller(activity, order);
                } else {
                    // 尚未完成，一秒后再查
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The activity is checked before each retry so that polling stops once
                            // the screen is closing.
                            if (!activity.isFinishing()) {
                                WorkerOrder.checkPay("支付完成调这个", order.orderNum, callbackPayed);
                            }
                        }
                    },1000);
                }
            } else {
                // A failed check ends polling, hides the dialog and shows the server's message.
                if (loadingDlg != null) {
                    loadingDlg.dismiss();
                }
                Toaster.toastLong(App.app, "付款出现问题：" + errorInfo);
            }
        };
    };

    /**
     * Handles the start-service reply, using the order and activity captured at click time rather
     * than the view's current fields.
     */
    public class MyBaseHttpCallback extends BaseHttpCallback<RespOrderConfirm> {
        private Order    order;
        private Activity activity;

        public MyBaseHttpCallback(Order order, Activity activity) {
            this.order = order;
            this.activity = activity;
        }

        @Override
        public void onFinish(boolean isSuccess, HttpProblem problem,
                             RespOrderConfirm data, String errorInfo) {
            // The dialog is dismissed first, before bind can replace it, whatever the outcome.
            if (loadingDlg != null) {
                loadingDlg.dismiss();
            }
            if (isSuccess) {
                order.orderStatus = data.orderStatus;
                // Rebinding redraws the row for the new status, which may swap the button or hide
                // it.
                bind(activity, order);
                // 发送消息
                SendMessageUtils.sendMessageToSeller(activity, order);
            } else {
                Toaster.toastLong(App.app, "订单状态修改失败：" + errorInfo);
            }
        }
    }
}
