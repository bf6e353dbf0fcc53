/*
 * Holds the values of one promotion request: company, promotion and store ids, a store id list, a
 * status plus a status list, a title, a start time, a type code and a needBarcode switch. Every
 * accessor simply stores or returns its field. Which fields take part in a query is therefore
 * decided by the code that reads the object, not here.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OpenApiPromotionInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    private Long companyId;
    private Integer frontPromotionType;
    /**
     * This is a primitive, so an unset value reads as false rather than null, and a sender cannot
     * leave it undecided.
     */
    private boolean needBarcode;
    private String promTitle;
    private Long promotionId;
    /**
     * java.util.Date is mutable, and the accessors pass the same instance in and out. Changing the
     * Date after setting it, or changing the one returned by getStartTime, therefore changes this
     * object's value too.
     */
    private Date startTime;
    private Integer status;
    /**
     * status and statusList are separate fields, and either may be null. Nothing here keeps them
     * consistent or chooses one over the other.
     */
    private List<Integer> statusList;
    private Long storeId;
    /**
     * storeIds sits next to the single storeId, and the single id is never added to the list
     * automatically.
     */
    private List<Long> storeIds;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public boolean isNeedBarcode() {
        return needBarcode;
    }

    public void setNeedBarcode(boolean needBarcode) {
        this.needBarcode = needBarcode;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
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

    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

}
