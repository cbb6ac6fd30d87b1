/*
 * Holds one hospital's display fields. isConfirmedByMeididi is true only when isAttestation is
 * exactly "1", and false when it is null.
 */
package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * 医院信息
 * 
 */
public class HospotalInfo extends BaseBean {
	public String hospitalId;
	public String hospitalName;
	public String hospitalLogo;
	public String hospitalPinjia;
	public String hospitalAddress;
	public String isAttestation;// 是否认证，"1"为已认证

	public boolean isConfirmedByMeididi() {
		return isAttestation != null && isAttestation.equals("1");
	}
}
