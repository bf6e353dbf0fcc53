/*
 * Forms the middle level of a disease query result: one gift pack's id, title, time window, status
 * and service type, plus the list of coupon themes attached to it. DiseaseQueryResultVO holds a
 * list of these. The resulting pack-to-coupon tree is assembled by setting lists from outside.
 */
package com.calvatro.basics.giftpack.model.vo;

import com.calvatro.basics.giftpack.model.vo.DiseaseCouponThemeResultVO;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class DiseaseQueryThemeResultVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returned as the same list instance that was set, so adding to the result of
     * getCouponThemeList alters this object; a null list is not replaced by an empty one.
     */
    private List<DiseaseCouponThemeResultVO> couponThemeList;
    private Long id;
    private String packTitle;
    private Date startTime;
    private Date endTime;
    private Integer status;
    /**
     * Integer here, whereas GiftPackVO and GiftPackProvideCouponsDto hold serviceType as String,
     * so mapping between them needs a conversion.
     */
    private Integer serviceType;

    public List<DiseaseCouponThemeResultVO> getCouponThemeList() {
        return couponThemeList;
    }

    public void setCouponThemeList(List<DiseaseCouponThemeResultVO> couponThemeList) {
        this.couponThemeList = couponThemeList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackTitle() {
        return packTitle;
    }

    public void setPackTitle(String packTitle) {
        this.packTitle = packTitle;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }
}
