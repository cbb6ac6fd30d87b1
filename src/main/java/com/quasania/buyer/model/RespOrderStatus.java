package com.quasania.buyer.model;

import com.quasania.model.BaseBean;
import com.quasania.model.buyer.SellerInfo;

/**
 * Holds a status string that defaults to "1", an order id, one SellerInfo and a seller count.
 */
public class RespOrderStatus extends BaseBean {
	public String status = "1";
	public String orderId;
	public SellerInfo zxs;
	public int zxsNum;// 卖家数量
}
