/*
 * Holds one static switch, false unless code sets it.
 */
package com.quasania.buyer;

public class G {
	/** 开发用：登录页预填手机号和验证码 */
	public static boolean active_ConvinientLogin = false;
}
