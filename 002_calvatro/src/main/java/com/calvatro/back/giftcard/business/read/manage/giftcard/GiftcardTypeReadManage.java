/*
 * Declares read queries over gift card types, plus a count of effective activities and a list of
 * gift card merchant products.
 */
package com.calvatro.back.giftcard.business.read.manage.giftcard;

import com.calvatro.basics.common.model.facade.product.dto.MerchantProductDTO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeDetailViewVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeQueryVO;
import com.calvatro.basics.giftcard.model.vo.GiftcardTypeViewVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

import java.util.List;

public interface GiftcardTypeReadManage {
    /**
     * Filter criteria travel inside the PagerRequestVO, and results come back wrapped in a
     * PagerResponseVO.
     */
    PagerResponseVO<GiftcardTypeViewVO> queryGiftcardTypePg(PagerRequestVO<GiftcardTypeQueryVO> requestVO);

    /**
     * Takes the same query VO as the paged search, here to fetch one type's detail.
     */
    GiftcardTypeDetailViewVO queryGiftcardTypeDetailById(GiftcardTypeQueryVO giftcardTypeQueryVO);

    /**
     * 查询有效活动数
     *
     * @return
     */
    Integer queryEffectiveActivityNum();

    /**
     * 获取礼品卡商品
     *
     * @return
     */
    List<MerchantProductDTO> getVisualGiftCardMerchantProducts();
}
