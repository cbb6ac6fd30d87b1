/*
 * A static in-memory cache. A second seller with the same rid replaces the first, and an unknown
 * rid returns null.
 */
package com.quasania.buyer;

import com.quasania.buyer.model.SellerDetail;

import java.util.HashMap;
import java.util.Map;

/** 按融云id记下查到的咨询师详情 */
public class SellerMgmr {
	private static Map<String, SellerDetail> sellers = new HashMap<String, SellerDetail>();

	public static void addSellerDetail(SellerDetail seller) {
		sellers.put(seller.rid(), seller);
	}

	public static SellerDetail getSellerDetail(String rid) {
		return sellers.get(rid);
	}
}
