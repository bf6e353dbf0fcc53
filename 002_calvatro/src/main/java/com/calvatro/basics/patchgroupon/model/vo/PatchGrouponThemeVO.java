package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;

public class PatchGrouponThemeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer status;
    private Date effEndDate;
    private Date effStartDate;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getEffEndDate() {
        return effEndDate;
    }

    public void setEffEndDate(Date effEndDate) {
        this.effEndDate = effEndDate;
    }

    public Date getEffStartDate() {
        return effStartDate;
    }

    public void setEffStartDate(Date effStartDate) {
        this.effStartDate = effStartDate;
    }
}
