/*
 * Reports the outcome for one combination offer: whether it can take effect and, if not, the
 * reasons as ComboOfferNotEffectiveReasonEmun values. It also holds display data (title, icon text
 * and URL, rule text), the promotion amount, a free-shipping flag, type codes and the product
 * items it covers. It only stores values. Nothing here keeps canEffective consistent with the
 * reason list or derives the amount from the items, so whoever fills it must set related fields
 * together.
 */
package com.calvatro.basics.promotion.model.dto.input;

import com.calvatro.basics.promotion.model.dict.ComboOfferNotEffectiveReasonEmun;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ComboOfferOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Boolean, like checked below: it can be null, so unbox it only after a null check.
     */
    private Boolean canEffective;
    private List<ComboOfferNotEffectiveReasonEmun> canNotBuyReasons;
    private Boolean checked;
    /**
     * An Integer code. PromotionDict.FRONT_DESC_MAP keys promotion-method texts by codes 1 to 8,
     * but nothing here links the two.
     */
    private Integer contentType;
    private Integer freeShipping;
    private Integer frontPromotionType;
    private String itemId;
    /**
     * Holds PromotionCartItem objects by reference, the same type the input DTOs carry; if one
     * list is passed from an input object, both objects share it.
     */
    private List<PromotionCartItem> productItems;
    private String promIconText;
    private String promIconUrl;
    private String promTitle;
    /**
     * BigDecimal; use compareTo for comparisons, since equals treats 5.0 and 5.00 as unequal.
     */
    private BigDecimal promotionAmount;
    private Long promotionId;
    private String ruleDesc;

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

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getFreeShipping() {
        return freeShipping;
    }

    public void setFreeShipping(Integer freeShipping) {
        this.freeShipping = freeShipping;
    }

    public Integer getFrontPromotionType() {
        return frontPromotionType;
    }

    public void setFrontPromotionType(Integer frontPromotionType) {
        this.frontPromotionType = frontPromotionType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public List<PromotionCartItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<PromotionCartItem> productItems) {
        this.productItems = productItems;
    }

    public String getPromIconText() {
        return promIconText;
    }

    public void setPromIconText(String promIconText) {
        this.promIconText = promIconText;
    }

    public String getPromIconUrl() {
        return promIconUrl;
    }

    public void setPromIconUrl(String promIconUrl) {
        this.promIconUrl = promIconUrl;
    }

    public String getPromTitle() {
        return promTitle;
    }

    public void setPromTitle(String promTitle) {
        this.promTitle = promTitle;
    }

    public BigDecimal getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(BigDecimal promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

}
