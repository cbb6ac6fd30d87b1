package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * Holds one seller's profile strings. isOnline turns the "1" flag into a boolean, and two details
 * are equal when their ryId values match.
 */
public class SellerDetail extends BaseBean {
	public String ryId;
	public String signature;
	public String city;
	public String evaluate;
	public String level;
	public String nickname;
	public String province;
	public String portraitUri;
	public String distance;
	public String hospitalName;
	public String isOnline;
	public String type;

	public String rid() {
		return ryId;
	}

	public boolean isOnline() {
		return isOnline != null && isOnline.equals("1");
	}

	@Override
	public boolean equals(Object o) {
		// A null argument gives false; otherwise only ryId is compared, and the argument is cast
		// to SellerDetail first.
		return o == null ? false
				: this.ryId.equals(
						((SellerDetail) o).ryId);
	}
}
