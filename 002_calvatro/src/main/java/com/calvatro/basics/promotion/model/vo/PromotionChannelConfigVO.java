/*
 * Serializable bean that shares the promotionType, promotionTypeName and update fields of
 * PromotionChannelConfigPO and the channelCode and channelName of PromotionChannelConfigRefPO,
 * without their id, isDeleted or refId. It holds single values (channelCode, channelName,
 * promotionType) beside list forms (channelList, promotionTypes), and no accessor keeps these in
 * step, so a caller reading one form sees nothing set through the other.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionChannelConfigVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * Java serialization writes each non-null ChannelModel in this list, so that class has to be
     * Serializable for writeObject to succeed.
     */
    private List<ChannelModel> channelList;
    private String channelName;
    private Integer promotionType;
    private String promotionTypeName;
    private List<Integer> promotionTypes;
    /**
     * Mutable Date kept by reference; copying values over from a PromotionChannelConfigPO by
     * setter shares the same Date object between both beans.
     */
    private Date updateTime;
    private Long updateUserid;
    private String updateUsername;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public List<ChannelModel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelModel> channelList) {
        this.channelList = channelList;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public List<Integer> getPromotionTypes() {
        return promotionTypes;
    }

    public void setPromotionTypes(List<Integer> promotionTypes) {
        this.promotionTypes = promotionTypes;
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
