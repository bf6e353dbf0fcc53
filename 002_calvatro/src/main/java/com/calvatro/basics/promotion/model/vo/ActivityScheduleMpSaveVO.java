/*
 * Groups a list of ActivityScheduleMpVO entries under one activityScheduleId, together with shared
 * limit, contentValue, showIndex, reference and type values. The same limit names (orderLimit,
 * individualLimit, totalLimit and the three channel limits) also exist on every
 * ActivityScheduleMpVO. Nothing in this class copies its values into the list entries or reads
 * theirs, so the code that uses both decides which value applies.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.List;

public class ActivityScheduleMpSaveVO implements Serializable {
    /**
     * Fixed at 1 so that adding a field does not break reading older serialized forms; fields
     * missing from such a stream stay null.
     */
    private static final long serialVersionUID = 1L;

    private Long activityScheduleId;
    /**
     * Each limit is a boxed Integer, so null (not set) is distinct from 0, and unboxing a null
     * limit into int throws NullPointerException.
     */
    private Integer channelIndividualLimit;
    private Integer channelMerchantLimit;
    private Integer channelStoreLimit;
    private Integer contentValue;
    private Integer individualLimit;
    /**
     * The entries are ActivityScheduleMpVO, which is Serializable, so the whole object can go
     * through Java serialization as long as the List implementation itself is serializable, as
     * java.util.ArrayList is.
     */
    private List<ActivityScheduleMpVO> mpList;
    private Integer orderLimit;
    private Long refThemeId;
    private Integer refType;
    private Long seriesParentId;
    private Integer showIndex;
    private Integer totalLimit;
    private Integer typeOfProduct;

    public Long getActivityScheduleId() {
        return activityScheduleId;
    }

    public void setActivityScheduleId(Long activityScheduleId) {
        this.activityScheduleId = activityScheduleId;
    }

    public Integer getChannelIndividualLimit() {
        return channelIndividualLimit;
    }

    public void setChannelIndividualLimit(Integer channelIndividualLimit) {
        this.channelIndividualLimit = channelIndividualLimit;
    }

    public Integer getChannelMerchantLimit() {
        return channelMerchantLimit;
    }

    public void setChannelMerchantLimit(Integer channelMerchantLimit) {
        this.channelMerchantLimit = channelMerchantLimit;
    }

    public Integer getChannelStoreLimit() {
        return channelStoreLimit;
    }

    public void setChannelStoreLimit(Integer channelStoreLimit) {
        this.channelStoreLimit = channelStoreLimit;
    }

    public Integer getContentValue() {
        return contentValue;
    }

    public void setContentValue(Integer contentValue) {
        this.contentValue = contentValue;
    }

    public Integer getIndividualLimit() {
        return individualLimit;
    }

    public void setIndividualLimit(Integer individualLimit) {
        this.individualLimit = individualLimit;
    }

    public List<ActivityScheduleMpVO> getMpList() {
        return mpList;
    }

    /**
     * Stores the caller's list reference as given: later changes to that list show up here, and a
     * null list stays null rather than becoming empty.
     */
    public void setMpList(List<ActivityScheduleMpVO> mpList) {
        this.mpList = mpList;
    }

    public Integer getOrderLimit() {
        return orderLimit;
    }

    public void setOrderLimit(Integer orderLimit) {
        this.orderLimit = orderLimit;
    }

    public Long getRefThemeId() {
        return refThemeId;
    }

    public void setRefThemeId(Long refThemeId) {
        this.refThemeId = refThemeId;
    }

    public Integer getRefType() {
        return refType;
    }

    public void setRefType(Integer refType) {
        this.refType = refType;
    }

    public Long getSeriesParentId() {
        return seriesParentId;
    }

    public void setSeriesParentId(Long seriesParentId) {
        this.seriesParentId = seriesParentId;
    }

    public Integer getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(Integer showIndex) {
        this.showIndex = showIndex;
    }

    public Integer getTotalLimit() {
        return totalLimit;
    }

    public void setTotalLimit(Integer totalLimit) {
        this.totalLimit = totalLimit;
    }

    public Integer getTypeOfProduct() {
        return typeOfProduct;
    }

    public void setTypeOfProduct(Integer typeOfProduct) {
        this.typeOfProduct = typeOfProduct;
    }

}
