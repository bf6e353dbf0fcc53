/*
 * Describes a gift pack: id, title, start and end times, status, service type, give rule,
 * soft-delete flag and remark. It shares id, status and remark with GiftPackPO, but the two types
 * are unrelated, so values move between them only by explicit copying. No check ties startTime to
 * endTime.
 */
package com.calvatro.basics.giftpack.model.vo;

import java.io.Serializable;
import java.util.Date;

public class GiftPackVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String packTitle;
    private Date startTime;
    private Date endTime;
    /**
     * status and packGiveRule are boxed Integers with no constants defined here; a switch on a
     * null value throws NullPointerException, so check for null first.
     */
    private Integer status;
    private String serviceType;
    private Integer packGiveRule;
    /**
     * Same Integer-flag shape as GiftPackRecordPO.isDeleted. Compare with equals rather than ==,
     * because Integer identity only holds reliably inside the cached range -128 to 127;
     * Integer.valueOf(1000) == Integer.valueOf(1000) is false by default.
     */
    private Integer isDeleted;
    private String remark;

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

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getPackGiveRule() {
        return packGiveRule;
    }

    public void setPackGiveRule(Integer packGiveRule) {
        this.packGiveRule = packGiveRule;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
