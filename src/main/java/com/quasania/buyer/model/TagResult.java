package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * Wraps an array of tag strings alongside the BaseBean fields.
 */
public class TagResult extends BaseBean{
	public String[] tags;
}
