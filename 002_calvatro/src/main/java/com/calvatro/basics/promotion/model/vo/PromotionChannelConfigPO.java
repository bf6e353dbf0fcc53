/*
 * Serializable holder for an id, a promotion type code and its name, and three update fields: a
 * Date, a user id and a user name, all with plain accessors.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PromotionChannelConfigPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * promotionType and promotionTypeName are set separately; nothing checks that the name matches
     * the code.
     */
    private Integer promotionType;
    private String promotionTypeName;
    /**
     * java.util.Date is mutable and stored by reference, so a caller changing the Date it passed
     * in, or the one returned by getUpdateTime, changes this object too.
     */
    private Date updateTime;
    private Long updateUserid;
    private String updateUsername;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionTypeName() {
        return promotionTypeName;
    }

    public void setPromotionTypeName(String promotionTypeName) {
        this.promotionTypeName = promotionTypeName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserid() {
        return updateUserid;
    }

    public void setUpdateUserid(Long updateUserid) {
        this.updateUserid = updateUserid;
    }

    public String getUpdateUsername() {
        return updateUsername;
    }

    public void setUpdateUsername(String updateUsername) {
        this.updateUsername = updateUsername;
    }

}
