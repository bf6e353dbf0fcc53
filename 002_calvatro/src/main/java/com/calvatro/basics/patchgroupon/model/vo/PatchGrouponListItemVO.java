/*
 * Summary bean for one list entry. It holds a subset of the fields in
 * PatchGrouponInfoOutputExtendVO plus an Integer catptainDiscount, with plain getters and setters
 * and no derived values. Neither class offers a conversion to the other, so any mapping between
 * them happens outside both.
 */
package com.calvatro.basics.patchgroupon.model.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PatchGrouponListItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * joinedMembers is a Long while totalMembers is an Integer, matching the types in
     * PatchGrouponInfoOutputExtendVO. Unboxing either one while it is unset throws
     * NullPointerException.
     */
    private Long joinedMembers;
    /**
     * grouponType, availableFlag and isFreePost are Integer codes that the class accepts without
     * checks, null included.
     */
    private Integer grouponType;
    private Integer availableFlag;
    /**
     * The product list is returned by reference, so a caller's changes to it also change this
     * item.
     */
    private List<MerchantProductVO> productInfo;
    private Long patchGrouponId;
    /**
     * The start and end Dates are stored as given, and the bean does not compare them with each
     * other or with the current time.
     */
    private Date patchGrouponStartTime;
    private Date patchGrouponEndTime;
    private String patchGrouponTitle;
    private String patchGrouponDesc;
    /**
     * customerLimit is a boxed Integer, so an unset limit reads null rather than 0.
     */
    private Integer customerLimit;
    private String descContent;
    private Integer totalMembers;
    private Integer isFreePost;
    /**
     * catptainDiscount is an Integer with no range check; whoever fills it decides its unit and
     * scale.
     */
    private Integer catptainDiscount;
    /**
     * The main picture URL is a plain string, and no format check is made on it.
     */
    private String patchGrouponMainPicUrl;

    public Long getJoinedMembers() {
        return joinedMembers;
    }

    public void setJoinedMembers(Long joinedMembers) {
        this.joinedMembers = joinedMembers;
    }

    public Integer getGrouponType() {
        return grouponType;
    }

    public void setGrouponType(Integer grouponType) {
        this.grouponType = grouponType;
    }

    public Integer getAvailableFlag() {
        return availableFlag;
    }

    public void setAvailableFlag(Integer availableFlag) {
        this.availableFlag = availableFlag;
    }

    public List<MerchantProductVO> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(List<MerchantProductVO> productInfo) {
        this.productInfo = productInfo;
    }

    public Long getPatchGrouponId() {
        return patchGrouponId;
    }

    public void setPatchGrouponId(Long patchGrouponId) {
        this.patchGrouponId = patchGrouponId;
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

    public Integer getCustomerLimit() {
        return customerLimit;
    }

    public void setCustomerLimit(Integer customerLimit) {
        this.customerLimit = customerLimit;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public Integer getTotalMembers() {
        return totalMembers;
    }

    public void setTotalMembers(Integer totalMembers) {
        this.totalMembers = totalMembers;
    }

    public Integer getIsFreePost() {
        return isFreePost;
    }

    public void setIsFreePost(Integer isFreePost) {
        this.isFreePost = isFreePost;
    }

    public Integer getCatptainDiscount() {
        return catptainDiscount;
    }

    public void setCatptainDiscount(Integer catptainDiscount) {
        this.catptainDiscount = catptainDiscount;
    }

    public String getPatchGrouponMainPicUrl() {
        return patchGrouponMainPicUrl;
    }

    public void setPatchGrouponMainPicUrl(String patchGrouponMainPicUrl) {
        this.patchGrouponMainPicUrl = patchGrouponMainPicUrl;
    }
}
