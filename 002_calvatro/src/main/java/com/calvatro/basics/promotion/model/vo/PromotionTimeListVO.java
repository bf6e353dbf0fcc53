/*
 * Collects filter, sort and paging parameters for listing promotions. These cover channel, store,
 * promotion id and type, platform, public and seckill flags, status as both a list and a single
 * value, four Date bounds on start and end times, an ordering string, a start index and a page
 * size. It only stores these values: no bound is checked against another, and no default page is
 * applied.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PromotionTimeListVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String channelCode;
    /**
     * endTimeBegin and endTimeEnd are separate bounds, and nothing here rejects a begin later than
     * its end. The same holds for the two start-time bounds, so callers needing a non-empty range
     * must check it themselves.
     */
    private Date endTimeBegin;
    private Date endTimeEnd;
    /**
     * isPublic and isSeckill are Integer flags kept as given. A null is distinct from every
     * numeric value and is not replaced by a default.
     */
    private Integer isPublic;
    private Integer isSeckill;
    private Integer itemsPerPage;
    private String orderByStr;
    private Integer promPlatform;
    private Long promotionId;
    private Integer promotionType;
    /**
     * startIndex and itemsPerPage are separate values. Nothing here derives one from a page number
     * or from the other, and both stay null until set.
     */
    private Integer startIndex;
    private Date startTimeBegin;
    private Date startTimeEnd;
    /**
     * status holds a list and statusSingle one value. Both can be set at once, and this class
     * neither merges them nor picks one.
     */
    private List<Integer> status;
    private Integer statusSingle;
    private Long storeId;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Date getEndTimeBegin() {
        return endTimeBegin;
    }

    public void setEndTimeBegin(Date endTimeBegin) {
        this.endTimeBegin = endTimeBegin;
    }

    public Date getEndTimeEnd() {
        return endTimeEnd;
    }

    public void setEndTimeEnd(Date endTimeEnd) {
        this.endTimeEnd = endTimeEnd;
    }

    public Integer getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Integer isPublic) {
        this.isPublic = isPublic;
    }

    public Integer getIsSeckill() {
        return isSeckill;
    }

    public void setIsSeckill(Integer isSeckill) {
        this.isSeckill = isSeckill;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public String getOrderByStr() {
        return orderByStr;
    }

    public void setOrderByStr(String orderByStr) {
        this.orderByStr = orderByStr;
    }

    public Integer getPromPlatform() {
        return promPlatform;
    }

    public void setPromPlatform(Integer promPlatform) {
        this.promPlatform = promPlatform;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public Date getStartTimeBegin() {
        return startTimeBegin;
    }

    public void setStartTimeBegin(Date startTimeBegin) {
        this.startTimeBegin = startTimeBegin;
    }

    public Date getStartTimeEnd() {
        return startTimeEnd;
    }

    public void setStartTimeEnd(Date startTimeEnd) {
        this.startTimeEnd = startTimeEnd;
    }

    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public Integer getStatusSingle() {
        return statusSingle;
    }

    public void setStatusSingle(Integer statusSingle) {
        this.statusSingle = statusSingle;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
