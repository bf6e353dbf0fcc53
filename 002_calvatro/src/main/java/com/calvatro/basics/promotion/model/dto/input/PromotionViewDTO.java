/*
 * Holds promotion fields as a mutable bean. Each instance field has a plain getter and setter, and
 * no method checks, converts or relates any two fields. All fields are boxed or reference types,
 * so each is null until set. Lists and dates are kept and returned as the very objects the caller
 * passed, not copies.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionViewDTO implements Serializable {
    /**
     * Fixed at 1L, so Java serialization still reads older streams after fields change; fields
     * absent from a stream come back null.
     */
    private static final long serialVersionUID = 1L;

    private Long activityId;
    private Integer activityType;
    /**
     * An Integer rather than a Boolean, so the class does not limit it to two values; unboxing it
     * while null throws NullPointerException.
     */
    private Integer canCreateActivity;
    private List<String> channelCodes;
    private Long companyId;
    private Integer contentType;
    private Date createTime;
    private Long createUserid;
    private String createUsername;
    private String description;
    private Date endTime;
    /**
     * frontPromotionType, promType and promPlatform are separate Integer codes; setting one never
     * sets another.
     */
    private Integer frontPromotionType;
    /**
     * A boxed Boolean, so if (dto.getHasWriteRoll()) throws NullPointerException while it is
     * unset; Boolean.TRUE.equals(...) treats null as false instead.
     */
    private Boolean hasWriteRoll;
    /**
     * The setter keeps the caller's list itself, so adding to it afterwards, or to the list getIds
     * returns, changes this object's contents too.
     */
    private List<Long> ids;
    private Integer merchantType;
    private Integer promPlatform;
    private String promTitle;
    private Integer promType;
    /**
     * Nothing orders startTime and endTime; an end before the start, or a null on either side, is
     * stored as given.
     */
    private Date startTime;
    private Integer status;
    /**
     * Like channelCodes, this list is stored by reference. A List instance that is not
     * Serializable makes serializing this object fail with NotSerializableException.
     */
    private List<String> terminalIds;

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Integer getActivityType() {
        return activityType;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public Integer getCanCreateActivity() {
        return canCreateActivity;
    }

    public void setCanCreateActivity(Integer canCreateActivity) {
        this.canCreateActivity = canCreateActivity;
    }

    public List<String> getChannelCodes() {
        return channelCodes;
    }

    public void setChannelCodes(List<String> channelCodes) {
        this.channelCodes = channelCodes;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Boolean getHasWriteRoll() {
        return hasWriteRoll;
    }

    public void setHasWriteRoll(Boolean hasWriteRoll) {
        this.hasWriteRoll = hasWriteRoll;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public Integer getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(Integer merchantType) {
        this.merchantType = merchantType;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Integer getPromType() {
        return promType;
    }

    public void setPromType(Integer promType) {
        this.promType = promType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<String> getTerminalIds() {
        return terminalIds;
    }

    public void setTerminalIds(List<String> terminalIds) {
        this.terminalIds = terminalIds;
    }

}
