package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class CouponInputDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> idList;
    private List<String> couponCodeList;
    private Integer itemsPerPage;
    private Integer startItem;

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public List<String> getCouponCodeList() {
        return couponCodeList;
    }

    public void setCouponCodeList(List<String> couponCodeList) {
        this.couponCodeList = couponCodeList;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getStartItem() {
        return startItem;
    }

    public void setStartItem(Integer startItem) {
        this.startItem = startItem;
    }
}
