/*
 * Holds one buyer order as parsed strings and turns its status code, evaluation flag, remark and
 * appointment fields into booleans and display text. Each status predicate compares orderStatus
 * against fixed codes, and getUIInfo and getUIStatus chain those predicates in a fixed order so
 * the first match picks the text. The code sets overlap: 1000 and 2000 count as done in
 * isOrderDone and also as canceling or canceled.
 */
package com.quasania.buyer.model;

import com.quasania.buyer.utils.Utils;
import com.quasania.model.BaseBean;

import genius.android.SB;

import java.util.List;

public class Order extends BaseBean {
	// 状态码说明
	// 100:待审核的申请订单
	// 200:待支付的申请订单
	// 300:已付款的订单
	// 350、400:服务中的订单
	// 500、1000、2000:已结束的订单
	// 1000:申请取消的订单（退款中）
	// 2000:已经取消的订单（已退款）
	public String isEvaluate;// 是否评价，1评价
	public String orderNum;// 订单编号
	public String orderStatus = "";// 订单状态
	public String ryId;// 卖家id
	public String nickname;// 卖家名称
	public String consultPrice;// 卖家咨询价格
	public String allPrice;// 订单总金额
	public String yuyueTime = "0";// 预约时间，0没有预约
	public String remark; // 备注
	public String isPay; // 是否支付 1：需要预付款，2：不需要
	public String payPrice;// 实际支付的价格
	public String createTime = "";// 下单时间
	public String serverNum; // 客服热线
	public String hospitalName;// 医院名称
	public String hospitalAddress;// 医院地址
	public List<ProjectInfo> projectList;

	/**
	 * Returns true whatever isPay holds.
	 */
	public boolean needFrontMoney() {// true为需要预付款
		return true;
	}

	/**
	 * Stores the flag in isPay as "1" for true and "2" for false.
	 */
	public void setNeedFrontMoney(boolean needFrontMoney) {
		if (needFrontMoney) {
			isPay = "1";
		} else {
			isPay = "2";
		}
	}

	public boolean isEvaluated() {
		return isEvaluate != null && isEvaluate.equals("1");
	}

	public boolean isOrderUnconfirmed() {
		return orderStatus != null && orderStatus.equals("100");
	}

	public boolean isOrderNotPay() {
		return orderStatus != null && orderStatus.equals("200");
	}

	public boolean isOrderPayed() {
		return orderStatus != null && orderStatus.equals("300");
	}

	public boolean isServicing() {
		return this.orderStatus != null
				&& (orderStatus.equals("400") || orderStatus.equals("350"));
	}

	public boolean isOrderDone() {
		return this.orderStatus != null
				&& (orderStatus.equals("500") || orderStatus.equals("1000") || orderStatus
						.equals("2000"));
	}

	public boolean isOrderCanceling() {
		return orderStatus != null && orderStatus.equals("1000");
	}

	public boolean isOrderCanceled() {
		return orderStatus != null && orderStatus.equals("2000");
	}

	/**
	 * The checks run unpaid, paid, canceling, canceled, then evaluated, and the first hit wins;
	 * unpaid gives an empty string. Codes 100, 350, 400 and 500 match none of the status checks,
	 * so for example status "400" with isEvaluate "0" falls through to the last message with the
	 * hospital name filled in.
	 */
	public String getUIInfo() {
		return isOrderNotPay() ? ""
				: isOrderPayed() ? "您和{医院}已经约定好服务时间，请不要忘记在预约时间前往接受服务"
						.replace("{医院}", Utils.snull(hospitalName))
						: isOrderCanceling() ? "您的申请正在处理中，如有疑问请拨打客服电话：\r\n"
								+ this.serverNum
								: isOrderCanceled() ? "您的申请已经处理完成，如有任何问题请拨打客服电话：\r\n"
										+ this.serverNum : isEvaluated() ? "感谢您对本次服务进行的评价，在服务过程中遇到任何为题，可以随时与平台客服取得联系。\r\n联系电话：{tel}"
										.replace("{tel}", Utils.snull(this.serverNum))
										: "{医院}已经按照约定为您服务，请不要忘记核对您预约的项目和浏览备注信息哦~"
												.replace("{医院}",
														Utils.snull(hospitalName));
	}

	/**
	 * Uses the same check order as getUIInfo, after 100 (awaiting confirmation); any other unmatched
	 * status shows as in service.
	 */
	public String getUIStatus() {
		// Example: "1000" with isEvaluate "1" shows 退款中, because the cancel checks come before the
		// evaluated check.
		return isOrderUnconfirmed() ? "待确认" : isOrderNotPay() ? "未付款" : isOrderPayed() ? "已付款"
				: isOrderCanceling() ? "退款中" : isOrderCanceled() ? "已退款"
						: isEvaluated() ? "已完结" : "服务中";
	}

	public double getMoneyNeedPayOnline() {
		return Utils.toDouble(this.payPrice);
	}

	public boolean canRefund() {
		// Only status "300" (paid) allows a refund.
		return orderStatus.equals("300");
	}

	public boolean hasRemark() {
		// A single space counts as no remark, but two spaces still count as a remark.
		return this.remark != null && !this.remark.equals("")
				&& !this.remark.equals(" ");
	}

	// 是否有预约时间
	public boolean hasYuyueTime() {
		// Both an empty string and "0" mean no appointment, which matches the field's "0" default.
		return yuyueTime != null && !yuyueTime.equals("")
				&& !yuyueTime.equals("0");
	}

	public String getOrderTitle() {
		return "来自" + nickname + "的订单";
	}

	public String getOrderBody() {
		String base = "共计{n}个整容项目";
		return base.replace("{n}", "" + SB.common.count(this.projectList));
	}
}
