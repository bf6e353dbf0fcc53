/*
 * Links a gift pack id to a user (id, username, cellNo) together with a company id, a count, a
 * soft-delete flag and creation audit fields. Every instance field is a reference type with no
 * default, so a newly constructed record has all of them null until set. equals and hashCode are
 * not overridden, so two records with the same id compare unequal unless they are the same object.
 */
package com.calvatro.basics.giftpack.model.po;

import java.io.Serializable;
import java.util.Date;

public class GiftPackRecordPO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed count; arithmetic such as getNum() + 1 throws NullPointerException when num was never
     * set.
     */
    private Integer num;
    private Date createTime;
    private Long companyId;
    /**
     * Integer flag rather than boolean; == between two Integer objects tests identity, so compare
     * with equals or intValue and check for null before unboxing.
     */
    private Integer isDeleted;
    private Long giftPackId;
    private Long userId;
    private String username;
    private String cellNo;
    private Long createUserid;
    private String createUsername;
    private Long id;

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Long getGiftPackId() {
        return giftPackId;
    }

    public void setGiftPackId(Long giftPackId) {
        this.giftPackId = giftPackId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Long getCreateUserid() {
        return createUserid;
    }

    public void setCreateUserid(Long createUserid) {
        this.createUserid = createUserid;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
