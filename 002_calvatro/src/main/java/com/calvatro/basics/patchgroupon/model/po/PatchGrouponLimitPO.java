/*
 * Holds one record of id, buyNum, companyId and updateTime as a serializable bean; each getter
 * returns its field as stored, and every field starts null because no constructor sets it.
 */
package com.calvatro.basics.patchgroupon.model.po;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponLimitPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * This field is boxed, so a null buyNum throws NullPointerException if unboxed into an int.
     */
    private Integer buyNum;
    private Long companyId;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
