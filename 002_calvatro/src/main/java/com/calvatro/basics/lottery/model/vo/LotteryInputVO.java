/*
 * Bundles the parameters passed to lottery calls: ids for the record, user, theme and receiver, a
 * nested ReceiverVO, a status, paging values, cellNo and a channel code. Every field is a nullable
 * wrapper or object reference, so any field left unset reads back as null.
 */
package com.calvatro.basics.lottery.model.vo;

import java.io.Serializable;

public class LotteryInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long recordId;
    private Long userId;
    /**
     * The nested receiver and receiverId are stored separately and are not kept in step here, so
     * setting one does not change the other.
     */
    private ReceiverVO receiver;
    private Long themeId;
    private String cellNo;
    /**
     * Paging is given as itemsPerPage and currentPage. Both are Integer and may be null, and this
     * class applies no default and no range check, so zero or negative values pass through
     * unchanged.
     */
    private Integer itemsPerPage;
    private Integer currentPage;
    private Integer status;
    private Long receiverId;
    private String channelCode;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public ReceiverVO getReceiver() {
        return receiver;
    }

    public void setReceiver(ReceiverVO receiver) {
        this.receiver = receiver;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(Integer itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
