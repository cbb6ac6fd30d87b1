/*
 * Serializable bean with the same fields as BuyerInfo, including the placeholder last-word text
 * and time, declared as a separate class; rid() returns ryId.
 */
package com.quasania.model.seller;

import com.quasania.model.BaseBean;

/**
 * 描述：美天使面板宫格购买者的信息
 */
public class MyBuyerInfo extends BaseBean {
    public String ryId;
    public String nickname;
    public String portraitUri;
    public String lastWord = "最后一条消息：值从哪里来？";
    public String lastWordTime = "最后一条消息时间，值从哪里来！";

    public String rid() {
        return ryId;
    }
}
