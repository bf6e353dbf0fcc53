/*
 * Holds one promotion's identity, title and description, its date range, several Integer flags,
 * the member and user scopes it applies to, its store ids, and the products and rules it covers.
 * Every accessor passes its field through unchanged, so both nulls and empty lists reach callers,
 * who must tell them apart. Some collection fields are typed as ArrayList and others as List, and
 * that type decides what each setter accepts.
 */
package com.calvatro.basics.promotion.model.dto.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer canUseCoupon;
    private String createUsername;
    /**
     * endDate and fromDate are mutable Dates shared with the caller, and no check here keeps
     * fromDate before endDate.
     */
    private Date endDate;
    private Date fromDate;
    private Integer frontPromotionType;
    private Integer giftLimit4Multy;
    /**
     * isSuperposition and canUseCoupon are Integer codes, not booleans. Compare them with equals,
     * because == on Integer objects matches reliably only for cached values between -128 and 127.
     */
    private Integer isSuperposition;
    /**
     * Declared as ArrayList, so setMemberLevelCodeList rejects at compile time a list typed as
     * List, such as one from Arrays.asList. Wrap such a list in new ArrayList<>(...) first.
     */
    private ArrayList<String> memberLevelCodeList;
    private ArrayList<String> memberTypeCodeList;
    private String promTitle;
    private String promotionDesc;
    private Long promotionId;
    private Integer promotionNature;
    /**
     * promotionProductList and promotionRuleList are independent; nothing here links a product
     * entry to a particular rule entry.
     */
    private List<PromotionProductDTO> promotionProductList;
    private List<PromotionRuleInfoDTO> promotionRuleList;
    private Integer status;
    /**
     * storeIds is a List<Long>. A contains check with an int literal boxes it to Integer and finds
     * nothing, so pass a long such as 12L.
     */
    private List<Long> storeIds;
    /**
     * userScopeList holds Integer codes in a mutable list shared with the caller, so later changes
     * made by either side show up in both.
     */
    private ArrayList<Integer> userScopeList;

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }

    public void setCanUseCoupon(Integer canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public String getCreateUsername() {
        return createUsername;
    }

    public void setCreateUsername(String createUsername) {
        this.createUsername = createUsername;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public Integer getGiftLimit4Multy() {
        return giftLimit4Multy;
    }

    public void setGiftLimit4Multy(Integer giftLimit4Multy) {
        this.giftLimit4Multy = giftLimit4Multy;
    }

    public Integer getIsSuperposition() {
        return isSuperposition;
    }

    public void setIsSuperposition(Integer isSuperposition) {
        this.isSuperposition = isSuperposition;
    }

    public ArrayList<String> getMemberLevelCodeList() {
        return memberLevelCodeList;
    }

    public void setMemberLevelCodeList(ArrayList<String> memberLevelCodeList) {
        this.memberLevelCodeList = memberLevelCodeList;
    }

    public ArrayList<String> getMemberTypeCodeList() {
        return memberTypeCodeList;
    }

    public void setMemberTypeCodeList(ArrayList<String> memberTypeCodeList) {
        this.memberTypeCodeList = memberTypeCodeList;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getPromotionNature() {
        return promotionNature;
    }

    public void setPromotionNature(Integer promotionNature) {
        this.promotionNature = promotionNature;
    }

    public List<PromotionProductDTO> getPromotionProductList() {
        return promotionProductList;
    }

    public void setPromotionProductList(List<PromotionProductDTO> promotionProductList) {
        this.promotionProductList = promotionProductList;
    }

    public List<PromotionRuleInfoDTO> getPromotionRuleList() {
        return promotionRuleList;
    }

    public void setPromotionRuleList(List<PromotionRuleInfoDTO> promotionRuleList) {
        this.promotionRuleList = promotionRuleList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<Long> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Long> storeIds) {
        this.storeIds = storeIds;
    }

    public ArrayList<Integer> getUserScopeList() {
        return userScopeList;
    }

    public void setUserScopeList(ArrayList<Integer> userScopeList) {
        this.userScopeList = userScopeList;
    }

}
