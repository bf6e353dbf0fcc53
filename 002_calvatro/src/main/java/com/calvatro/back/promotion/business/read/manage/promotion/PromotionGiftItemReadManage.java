/*
 * Declares a single query that returns coupon gift themes for a gift level request.
 */
package com.calvatro.back.promotion.business.read.manage.promotion;

import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.page.PageResult;

public interface PromotionGiftItemReadManage {
    /**
     * The themes come back wrapped in a PageResult.
     */
    PageResult<GiftCouponThemeVO> querySelectedCouponGifts(GiftLevelRequestVO requestVO);
}
