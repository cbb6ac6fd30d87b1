/*
 * Carries a single orderId string on top of the BaseBean fields.
 */
package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * 退款
 * 
 */
public class RespOrderQuit extends BaseBean {
	public String orderId;
}
