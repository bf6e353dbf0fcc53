/*
 * Holds one order line for promotion handling: the product with its quantity and amount, the
 * promotion and rule applied, a free-shipping flag, and the gifts given with a cap on gift items.
 * Gifts are PromotionGiftItemDTO objects in a nested list, so one line can carry several gifts.
 */
package com.calvatro.basics.promotion.model.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionOrderItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer freeShipping;
    /**
     * A BigDecimal like the other quantities; nothing here checks gift quantities against it, so
     * any limit rule belongs to the code that fills this object.
     */
    private BigDecimal giftItemLimit;
    private Long mpId;
    /**
     * Amount and number are separate values that no code here derives from each other. Compare
     * them with compareTo, since equals treats 2.0 and 2.00 as different.
     */
    private BigDecimal productItemAmount;
    private BigDecimal productItemNum;
    private List<PromotionGiftItemDTO> promGiftItemDTOs;
    private Long promRuleId;
    private Long promotionId;
    private String promotionName;

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public BigDecimal getGiftItemLimit() {
        return giftItemLimit;
    }

    public void setGiftItemLimit(BigDecimal giftItemLimit) {
        this.giftItemLimit = giftItemLimit;
    }

    public Long getMpId() {
        return mpId;
    }

    public void setMpId(Long mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getProductItemAmount() {
        return productItemAmount;
    }

    public void setProductItemAmount(BigDecimal productItemAmount) {
        this.productItemAmount = productItemAmount;
    }

    public BigDecimal getProductItemNum() {
        return productItemNum;
    }

    public void setProductItemNum(BigDecimal productItemNum) {
        this.productItemNum = productItemNum;
    }

    public List<PromotionGiftItemDTO> getPromGiftItemDTOs() {
        return promGiftItemDTOs;
    }

    public void setPromGiftItemDTOs(List<PromotionGiftItemDTO> promGiftItemDTOs) {
        this.promGiftItemDTOs = promGiftItemDTOs;
    }

    public Long getPromRuleId() {
        return promRuleId;
    }

    public void setPromRuleId(Long promRuleId) {
        this.promRuleId = promRuleId;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

}
