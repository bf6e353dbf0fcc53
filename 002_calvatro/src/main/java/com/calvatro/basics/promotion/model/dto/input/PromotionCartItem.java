/*
 * Describes one cart line for promotion handling: product, merchant and store ids, quantity and
 * money fields, promotion and rule ids, checked and gift switches, and a list of
 * ComboOfferNotEffectiveReasonEmun values next to a canEffective flag. Every field is set and read
 * on its own through plain accessors, so the class derives nothing itself.
 * PromotionFreeShippingInputDTO and PromotionGiftInputDTO in this package each hold a list of
 * these items.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.promotion.model.dict.ComboOfferNotEffectiveReasonEmun;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionCartItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * amount, price and num are separate fields with no computation between them. For example,
     * setting price to 10.00 and num to 3 leaves amount null until a caller sets it, and nothing
     * checks that a stored amount equals price times num.
     */
    private BigDecimal amount;
    private Integer canBuyNum;
    /**
     * canEffective and canNotBuyReasons are kept separately. The flag is not derived from whether
     * the reason list is empty, so a caller has to set both.
     */
    private Boolean canEffective;
    private List<ComboOfferNotEffectiveReasonEmun> canNotBuyReasons;
    /**
     * checked and gift are primitives and read false when unset. The other flags and numbers in
     * this class are boxed and read null, which unboxing turns into a NullPointerException.
     */
    private boolean checked;
    /**
     * comboOfferPrice, like price and amount, is a BigDecimal. BigDecimal is immutable, so sharing
     * the reference gives no way to change the stored value from outside.
     */
    private BigDecimal comboOfferPrice;
    private boolean gift;
    private String identifier;
    private Integer isMain;
    private Integer medicalType;
    private Long merchantId;
    private Long mmpId;
    private Long mpId;
    private Integer num;
    private BigDecimal price;
    private Long promotionId;
    private Long promotionRuleId;
    private Long storeId;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getCanBuyNum() {
        return canBuyNum;
    }

    public void setCanBuyNum(Integer canBuyNum) {
        this.canBuyNum = canBuyNum;
    }

    public Boolean getCanEffective() {
        return canEffective;
    }

    public void setCanEffective(Boolean canEffective) {
        this.canEffective = canEffective;
    }

    public List<ComboOfferNotEffectiveReasonEmun> getCanNotBuyReasons() {
        return canNotBuyReasons;
    }

    public void setCanNotBuyReasons(List<ComboOfferNotEffectiveReasonEmun> canNotBuyReasons) {
        this.canNotBuyReasons = canNotBuyReasons;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public BigDecimal getComboOfferPrice() {
        return comboOfferPrice;
    }

    public void setComboOfferPrice(BigDecimal comboOfferPrice) {
        this.comboOfferPrice = comboOfferPrice;
    }

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getIsMain() {
        return isMain;
    }

    public void setIsMain(Integer isMain) {
        this.isMain = isMain;
    }

    public Integer getMedicalType() {
        return medicalType;
    }

    public void setMedicalType(Integer medicalType) {
        this.medicalType = medicalType;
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

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public Long getPromotionRuleId() {
        return promotionRuleId;
    }

    public void setPromotionRuleId(Long promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

}
