/*
 * Serializable output bean that gathers everything shown for one entry. It holds a merchant id, a
 * product list, pictures, a status and its description, timing, member counts, a share link, a
 * price, a title and descriptions, limits, and a list of PatchGrouponInstVO instances. Each field
 * has a plain getter and setter with no computation, so counts, descriptions and flags are only as
 * consistent as the code that fills them. For example, statusDesc is not derived from status, and
 * patchGrouponInstQuantity is not kept in step with the size of patchGrouponInstList.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class PatchGrouponInfoOutputExtendVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long merchantId;
    /**
     * productInfo, patchGrouponPicsUrl and patchGrouponInstList are stored by reference. Their
     * getters return the same list, so changing it alters this bean, and a list set to null stays
     * null.
     */
    private List<MerchantProductVO> productInfo;
    /**
     * availableFlag and isFreePost are Integer codes, and the class imposes no set of allowed
     * values on them.
     */
    private Integer availableFlag;
    private List<String> patchGrouponPicsUrl;
    private Integer status;
    private String statusDesc;
    private Integer grouponType;
    /**
     * currentTime is a stored Date, not read from the clock on access, so it keeps whatever
     * instant the setter was given.
     */
    private Date currentTime;
    /**
     * The member counts mix types: joinedMembers is a Long, while totalMembers and
     * totalInstMembers are Integers. Comparing them needs a conversion and a null check.
     */
    private Integer totalInstMembers;
    private Integer isFreePost;
    private Long joinedMembers;
    private Integer totalMembers;
    /**
     * shareUrl and patchGrouponMainPicUrl are plain strings with no format check.
     * patchGrouponMainPicUrl is held apart from the patchGrouponPicsUrl list and is not taken from
     * it.
     */
    private String shareUrl;
    /**
     * BigDecimal keeps the exact scale it was set with, so equals treats 2.0 and 2.00 as
     * different. compareTo ignores scale and treats them as equal.
     */
    private BigDecimal patchGrouponPrice;
    private String patchGrouponMainPicUrl;
    private Long patchGrouponId;
    private String patchGrouponTitle;
    private String patchGrouponDesc;
    /**
     * The start and end times are independent Dates, and nothing here checks that the start comes
     * before the end.
     */
    private Date patchGrouponStartTime;
    private Date patchGrouponEndTime;
    /**
     * descContent and patchGrouponDesc are two separate strings, so setting one leaves the other
     * unchanged.
     */
    private String descContent;
    /**
     * customerLimit and limitAttendQty are separate Integer limits, and the bean applies neither
     * of them.
     */
    private Integer customerLimit;
    private Integer patchGrouponInstQuantity;
    private List<PatchGrouponInstVO> patchGrouponInstList;
    private Integer limitAttendQty;

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<MerchantProductVO> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<MerchantProductVO> productInfo) {
        this.productInfo = productInfo;
    }

    public Integer getAvailableFlag() {
        return availableFlag;
    }

    public void setAvailableFlag(Integer availableFlag) {
        this.availableFlag = availableFlag;
    }

    public List<String> getPatchGrouponPicsUrl() {
        return patchGrouponPicsUrl;
    }

    public void setPatchGrouponPicsUrl(List<String> patchGrouponPicsUrl) {
        this.patchGrouponPicsUrl = patchGrouponPicsUrl;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Integer getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(Integer grouponType) {
        this.grouponType = grouponType;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getTotalInstMembers() {
        return totalInstMembers;
    }

    public void setTotalInstMembers(Integer totalInstMembers) {
        this.totalInstMembers = totalInstMembers;
    }

    public Integer getIsFreePost() {
        return isFreePost;
    }

    public void setIsFreePost(Integer isFreePost) {
        this.isFreePost = isFreePost;
    }

    public Long getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Long joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public BigDecimal getPatchGrouponPrice() {
        return patchGrouponPrice;
    }

    public void setPatchGrouponPrice(BigDecimal patchGrouponPrice) {
        this.patchGrouponPrice = patchGrouponPrice;
    }

    public String getPatchGrouponMainPicUrl() {
        return patchGrouponMainPicUrl;
    }

    public void setPatchGrouponMainPicUrl(String patchGrouponMainPicUrl) {
        this.patchGrouponMainPicUrl = patchGrouponMainPicUrl;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
    }

    public String getPatchGrouponTitle() {
        return patchGrouponTitle;
    }

    public void setPatchGrouponTitle(String patchGrouponTitle) {
        this.patchGrouponTitle = patchGrouponTitle;
    }

    public String getPatchGrouponDesc() {
        return patchGrouponDesc;
    }

    public void setPatchGrouponDesc(String patchGrouponDesc) {
        this.patchGrouponDesc = patchGrouponDesc;
    }

    public Date getPatchGrouponStartTime() {
        return patchGrouponStartTime;
    }

    public void setPatchGrouponStartTime(Date patchGrouponStartTime) {
        this.patchGrouponStartTime = patchGrouponStartTime;
    }

    public Date getPatchGrouponEndTime() {
        return patchGrouponEndTime;
    }

    public void setPatchGrouponEndTime(Date patchGrouponEndTime) {
        this.patchGrouponEndTime = patchGrouponEndTime;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public Integer getPatchGrouponInstQuantity() {
        return patchGrouponInstQuantity;
    }

    public void setPatchGrouponInstQuantity(Integer patchGrouponInstQuantity) {
        this.patchGrouponInstQuantity = patchGrouponInstQuantity;
    }

    public List<PatchGrouponInstVO> getPatchGrouponInstList() {
        return patchGrouponInstList;
    }

    public void setPatchGrouponInstList(List<PatchGrouponInstVO> patchGrouponInstList) {
        this.patchGrouponInstList = patchGrouponInstList;
    }

    public Integer getLimitAttendQty() {
        return limitAttendQty;
    }

    public void setLimitAttendQty(Integer limitAttendQty) {
        this.limitAttendQty = limitAttendQty;
    }
}
