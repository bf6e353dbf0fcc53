/*
 * Combines an id, a list of activity id strings and a list of AreaDTO entries in one serializable
 * bean. Both lists are stored by reference, not copied, and serializing the bean requires the
 * AreaDTO objects and both list implementations to be serializable as well.
 */
package com.calvatro.basics.coupon.model.vo;

import com.calvatro.basics.coupon.model.dto.AreaDTO;
import java.io.Serializable;
import java.util.List;

public class AlipayStoreCouponVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> alipayActivityList;
    private List<AreaDTO> areaList;
    private Long id;

    public List<String> getAlipayActivityList() {
        return alipayActivityList;
    }

    public void setAlipayActivityList(List<String> alipayActivityList) {
        this.alipayActivityList = alipayActivityList;
    }

    public List<AreaDTO> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaDTO> areaList) {
        this.areaList = areaList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
