package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

/**
 * Holds one orderStatus string on top of the BaseBean fields.
 */
public class RespOrderConfirm extends BaseBean {
    public String orderStatus;
}
