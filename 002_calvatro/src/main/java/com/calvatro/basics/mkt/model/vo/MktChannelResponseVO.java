/*
 * Carries one channel record for output: id, deletion flag, code, name, status and creation time.
 */
package com.calvatro.basics.mkt.model.vo;

import java.io.Serializable;
import java.util.Date;

public class MktChannelResponseVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An Integer flag that may be null; this class does not fix the values it takes.
     */
    private Integer isDeleted;
    private String channelCode;
    private String channelName;
    /**
     * Same Integer type as status on MktChannelRequestVO.
     */
    private Integer status;
    /**
     * Date is mutable and is passed by reference in both getter and setter, so callers share the
     * instance.
     */
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
