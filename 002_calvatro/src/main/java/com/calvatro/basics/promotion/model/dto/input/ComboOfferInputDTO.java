/*
 * Describes one combination offer in a request: its promotion, an item id, whether it is checked,
 * and the cart items that belong to it.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;
import java.util.List;

public class ComboOfferInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Boolean, so null is a third state; unboxing it directly in a condition throws a
     * NullPointerException.
     */
    private Boolean checked;
    private String itemId;
    private List<PromotionCartItem> promotionCartItemList;
    private Long promotionId;

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public List<PromotionCartItem> getPromotionCartItemList() {
        return promotionCartItemList;
    }

    public void setPromotionCartItemList(List<PromotionCartItem> promotionCartItemList) {
        this.promotionCartItemList = promotionCartItemList;
    }

    public Long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Long promotionId) {
        this.promotionId = promotionId;
    }

}
