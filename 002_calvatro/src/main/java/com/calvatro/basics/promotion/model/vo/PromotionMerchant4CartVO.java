package com.calvatro.basics.promotion.model.vo;

import com.calvatro.basics.promotion.model.dto.input.PromotionCartItem;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Holds one merchant's share of a cart for promotion handling: its cart items, a list of product
 * ids, a flag, a gift multiple and three decimal amounts. The flag is exposed both as a Boolean
 * through getFlag and as a primitive through isFlag, so readers choose between seeing null or
 * getting false for an unset flag.
 */
public class PromotionMerchant4CartVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The three amounts are BigDecimal and start null; summing them needs null checks first, since
     * BigDecimal.add throws NullPointerException on a null argument.
     */
    private BigDecimal canAmount;
    /**
     * Items and ids are separate lists; nothing here keeps mpIdList in step with cartItemList.
     */
    private List<PromotionCartItem> cartItemList;
    private Boolean flag;
    /**
     * giftMulti is an Integer, so multiplying with it unboxes the value and throws
     * NullPointerException when unset.
     */
    private Integer giftMulti;
    private BigDecimal hasAmount;
    private Long merchantId;
    private List<Long> mpIdList;
    private BigDecimal proAmount;

    /**
     * Returns true only when flag is Boolean.TRUE; null and FALSE both give false, so a flag never
     * set reads false here but null through getFlag.
     */
    public boolean isFlag() {
        return Boolean.TRUE.equals(flag);
    }

    public BigDecimal getCanAmount() {
        return canAmount;
    }

    public void setCanAmount(BigDecimal canAmount) {
        this.canAmount = canAmount;
    }

    public List<PromotionCartItem> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(List<PromotionCartItem> cartItemList) {
        this.cartItemList = cartItemList;
    }

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public Integer getGiftMulti() {
        return giftMulti;
    }

    public void setGiftMulti(Integer giftMulti) {
        this.giftMulti = giftMulti;
    }

    public BigDecimal getHasAmount() {
        return hasAmount;
    }

    public void setHasAmount(BigDecimal hasAmount) {
        this.hasAmount = hasAmount;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public List<Long> getMpIdList() {
        return mpIdList;
    }

    public void setMpIdList(List<Long> mpIdList) {
        this.mpIdList = mpIdList;
    }

    public BigDecimal getProAmount() {
        return proAmount;
    }

    public void setProAmount(BigDecimal proAmount) {
        this.proAmount = proAmount;
    }

}
