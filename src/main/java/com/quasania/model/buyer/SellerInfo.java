/*
 * Serializable bean with a seller's ryId, nickname, level, hospital name and portrait URI; rid()
 * returns ryId unchanged.
 */
package com.quasania.model.buyer;

import com.quasania.model.BaseBean;

/**
 * 描述：美天使的信息
 */
public class SellerInfo extends BaseBean {

    public String ryId;
    public String nickname;
    public String level;
    public String hospitalName;
    public String portraitUri;

    public String rid() {
        return ryId;
    }
}
