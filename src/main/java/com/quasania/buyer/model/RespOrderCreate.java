package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * Holds only an order number string beyond what BaseBean provides.
 */
public class RespOrderCreate extends BaseBean {
	public String orderNum;
}
