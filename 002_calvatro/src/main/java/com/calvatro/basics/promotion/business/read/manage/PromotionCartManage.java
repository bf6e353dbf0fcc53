/*
 * Declares the cart-side promotion queries: one returns the promotions for a cart, the other the
 * combo offer listing, and each takes its input inside an InputDTO wrapper.
 */
package com.calvatro.basics.promotion.business.read.manage;

import com.calvatro.basics.promotion.model.dto.input.CartPromotionInputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferListInputDTO;
import com.calvatro.basics.promotion.model.dto.input.ComboOfferListOutputDTO;
import com.calvatro.basics.promotion.model.dto.output.CartPromotionOutputDTO;
import com.calvatro.soa.InputDTO;

public interface PromotionCartManage {
    /**
     * 购物车查询
     * @param inputDTO
     * @return
     */
    CartPromotionOutputDTO getCartPromotions(InputDTO<CartPromotionInputDTO> inputDTO);

    ComboOfferListOutputDTO getComboOfferCartPromotions(InputDTO<ComboOfferListInputDTO> inputDTO);

}
