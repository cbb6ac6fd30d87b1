/*
 * Carries an order number with its evaluation flag and status code, all as strings set once by the
 * constructor.
 */
package com.quasania.buyer.model;

public class OrderUpdatedEvent {
	public String orderNum;
	public String isEvaluate;// 是否评价，1评价
	public String orderStatus;// 订单状态

	public OrderUpdatedEvent(String orderNum, String isEvaluate,
			String orderStatus) {
		super();
		this.orderNum = orderNum;
		this.isEvaluate = isEvaluate;
		this.orderStatus = orderStatus;
	}
}
