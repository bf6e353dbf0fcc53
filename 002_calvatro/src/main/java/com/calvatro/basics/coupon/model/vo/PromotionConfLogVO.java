/*
 * Serializable bean for one promotion-configuration log entry: an id, a description, an Integer
 * flag, the creating user's name and a creation time, each kept in a private field behind a plain
 * getter and setter.
 */
package com.calvatro.basics.coupon.model.vo;

import java.util.Date;
import java.io.Serializable;

public class PromotionConfLogVO implements Serializable {
    /**
     * Fixed version id, so Java serialization matches saved streams by this value rather than by
     * one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private String confDesc;
    private Integer flag;
    private String createUsername;
    /**
     * getCreateTime returns this same Date object, so changing it through the getter also changes
     * the bean.
     */
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfDesc() {
        return confDesc;
    }

    public void setConfDesc(String confDesc) {
        this.confDesc = confDesc;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
