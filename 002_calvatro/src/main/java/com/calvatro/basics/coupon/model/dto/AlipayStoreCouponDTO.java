/*
 * Links one record id to a list of Alipay activity ids and a list of AreaDTO areas. Both lists are
 * stored by reference and may be null, so callers should check them before iterating.
 */
package com.calvatro.basics.coupon.model.dto;

import java.io.Serializable;
import java.util.List;

public class AlipayStoreCouponDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private List<String> alipayActivityIdList;
    private List<AreaDTO> areaList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getAlipayActivityIdList() {
        return alipayActivityIdList;
    }

    public void setAlipayActivityIdList(List<String> alipayActivityIdList) {
        this.alipayActivityIdList = alipayActivityIdList;
    }

    public List<AreaDTO> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaDTO> areaList) {
        this.areaList = areaList;
    }
}
