/*
 * Order API calls, built the same way as in Worker: a base request from Httpper, a POST to a Urls
 * endpoint, and an HttpCallbackAdapter that parses the result member into Order or
 * RespOrderConfirm. Every call except getOrderList identifies the order by orderNum. getOrderList
 * sends a page number instead.
 */
package com.quasania.buyer.http;

import com.quasania.buyer.Urls;
import com.quasania.buyer.model.Order;
import com.quasania.buyer.model.RespOrderConfirm;

import genius.android.http.BaseHttpCallback;

import java.util.List;

public class WorkerOrder {

	/**
	 * 订单详情
	 */
	public static void getOrderDetail(String requestFlag, String orderNum,
			BaseHttpCallback<Order> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_DETAIL)
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<Order>(callback, Order.class))
				.go();
	}

	/**
	 * 订单列表
	 */
	public static void getOrderList(String requestFlag, final int nowPage,
			BaseHttpCallback<List<Order>> callback) {
		// Passes Order.class rather than a list type, so the adapter builds each array element as
		// an Order. An empty page ("[]") arrives as null.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_LIST)
				.method("post")
				.param("page", "" + nowPage)
				.callback(
						new HttpCallbackAdapter<List<Order>>(callback, Order.class))
				.go();
	}

	/**
	 * 确认项目完成
	 */
	public static void confirmOrder(String requestFlag, String orderNum,
			BaseHttpCallback<RespOrderConfirm> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_CONFIRM)
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();
	}

	/**
	 * 判断是否已经付款
	 */
	public static void checkPay(String requestFlag, String orderNum,
			BaseHttpCallback<RespOrderConfirm> callback) {
		// checkPay, startService and refundOrder all parse their replies into RespOrderConfirm.
		// They differ only in endpoint and, for refundOrder, the extra reason field.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_PAY)
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();
	}

	/**
	 * 项目开始
	 */
	public static void startService(String requestFlag, String orderNum,
			BaseHttpCallback<RespOrderConfirm> callback) {
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_SERVICE_START)
				.method("post")
				.param("orderNum", orderNum)
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();

	}

	/**
	 * 申请退款
	 */
	public static void refundOrder(String requestFlag, String orderNum,
			String reason, BaseHttpCallback<RespOrderConfirm> callback) {
		// reason goes out as its own field next to orderNum, sent as given.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_REFUND)
				.method("post")
				.param("orderNum", orderNum)
				.param("reason", reason)
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();
	}

	/**
	 * 订单评价
	 * 
	 * @param evaluteLevels
	 *            environment, execute, team, service, specialty
	 */
	public static void evaluate(String requestFlag, String orderNum,
			String[] evaluteLevels, BaseHttpCallback<RespOrderConfirm> callback) {
		// evaluteLevels must hold at least five entries, read by position into the five fields. A
		// shorter array throws ArrayIndexOutOfBoundsException here, before go() runs.
		Httpper.getSBRequest()
				.flag(requestFlag)
				.url(Urls.ORDER_EVALUATE_SUBMIT)
				.method("post")
				.param("orderNum", orderNum)
				.param("environment", evaluteLevels[0])
				.param("execute", evaluteLevels[1])
				.param("team", evaluteLevels[2])
				.param("service", evaluteLevels[3])
				.param("specialty", evaluteLevels[4])
				.callback(
						new HttpCallbackAdapter<RespOrderConfirm>(callback,
								RespOrderConfirm.class)).go();
	}
}
