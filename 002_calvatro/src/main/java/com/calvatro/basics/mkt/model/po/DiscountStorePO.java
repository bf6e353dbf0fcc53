package com.calvatro.basics.mkt.model.po;

import java.io.Serializable;
import java.util.Date;

public class DiscountStorePO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long storeId;
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
