/*
 * Bundles the values of a request: an id, a patchGroupName, a status, a fromDate/endDate range, a
 * creator name, one channel code and a list of merchant ids. Every field is optional, and no
 * setter validates its input.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String patchGroupName;
    private Integer status;
    private Date fromDate;
    private Date endDate;
    private String createUserName;
    private String channelCode;
    /**
     * The setter keeps the caller's List itself, not a copy, and the getter hands back that same
     * object, so adding to it from either side changes this request. Serializing succeeds only if
     * that List and its elements are serializable.
     */
    private List<Long> merchantIds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatchGroupName() {
        return patchGroupName;
    }

    public void setPatchGroupName(String patchGroupName) {
        this.patchGroupName = patchGroupName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<Long> getMerchantIds() {
        return merchantIds;
    }

    public void setMerchantIds(List<Long> merchantIds) {
        this.merchantIds = merchantIds;
    }
}
