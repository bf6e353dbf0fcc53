package com.calvatro.basics.freeorder.model.vo;

import java.io.Serializable;

public class FreeOrderActivityViewVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String[] channelCodes;
    private Integer status;
    private String remark;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String[] getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(String[] channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
