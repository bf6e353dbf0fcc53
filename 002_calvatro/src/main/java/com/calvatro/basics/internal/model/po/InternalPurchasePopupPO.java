/*
 * A serializable bean of six nullable fields, id, isDeleted, purchaseMemberId, channelCode, userId
 * and companyId, each set and read directly with no logic.
 */
package com.calvatro.basics.internal.model.po;

import java.io.Serializable;

public class InternalPurchasePopupPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An Integer flag, not a boolean, so it may be null and must be checked before unboxing.
     */
    private Integer isDeleted;
    private Long purchaseMemberId;
    /**
     * A text code stored as given; this class does not trim, normalise or validate it.
     */
    private String channelCode;
    /**
     * A Long that may be null, kept separately from purchaseMemberId with no link between the two
     * enforced here.
     */
    private Long userId;
    private Long companyId;
    private Long id;

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getPurchaseMemberId() {
        return purchaseMemberId;
    }

    public void setPurchaseMemberId(Long purchaseMemberId) {
        this.purchaseMemberId = purchaseMemberId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
