/*
 * Promotion result for one mp: ids for merchant, store merchant, mp and mmp, the channel code, a
 * regular price, a promotion price, a buy count, one promotionId and a list of PromotionDTO.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class MPPromotionOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * buyNum is an Integer that defaults to null, not zero.
     */
    private Integer buyNum;
    private String channelCode;
    private Long merchantId;
    private Long mmpId;
    private Long mpId;
    private BigDecimal price;
    /**
     * price and promPrice are independent BigDecimals and nothing enforces promPrice at or below
     * price, so a saving such as 100.00 minus 80.00 giving 20.00 must be computed and null-checked
     * by the caller.
     */
    private BigDecimal promPrice;
    /**
     * A single promotionId sits beside the full promotionList, and nothing here ties that id to an
     * entry in the list.
     */
    private Long promotionId;
    private List<PromotionDTO> promotionList;
    private Long storeMerchantId;

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Long getMmpId() {
        return mmpId;
    }

    public void setMmpId(Long mmpId) {
        this.mmpId = mmpId;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPromPrice() {
        return promPrice;
    }

    public void setPromPrice(BigDecimal promPrice) {
        this.promPrice = promPrice;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public List<PromotionDTO> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionDTO> promotionList) {
        this.promotionList = promotionList;
    }

    public Long getStoreMerchantId() {
        return storeMerchantId;
    }

    public void setStoreMerchantId(Long storeMerchantId) {
        this.storeMerchantId = storeMerchantId;
    }

}
