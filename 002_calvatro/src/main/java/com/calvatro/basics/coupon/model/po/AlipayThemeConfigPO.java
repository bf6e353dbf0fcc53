/*
 * Serializable bean holding one configuration entry. The entry links an Alipay activity id and a
 * shop (id and name) to a numeric type and a free-text value. It has no logic, and every field
 * starts null until its setter runs.
 */
package com.calvatro.basics.coupon.model.po;

import java.io.Serializable;

public class AlipayThemeConfigPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String alipayActivityId;
    /**
     * Kept as a boxed Integer, so an unset type is null rather than 0; no meaning for the numbers
     * is defined in this class.
     */
    private Integer type;
    private String value;
    private String shopId;
    private Long id;
    private String shopName;

    public String getAlipayActivityId() {
        return alipayActivityId;
    }

    public void setAlipayActivityId(String alipayActivityId) {
        this.alipayActivityId = alipayActivityId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
