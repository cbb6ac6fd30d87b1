package com.quasania.buyer.model;

/**
 * Carries one integer count as an event payload; the field is public and mutable.
 */
public class UnReadMsgCountChangeEvent {
	public int num;
}
