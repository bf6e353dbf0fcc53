/*
 * Read contract for a promotion's gifts: five methods take a GiftLevelRequestVO and one a
 * GiftCouponThemeQueryVO; three return paged results, one a plain list, one an untyped Object and
 * one a boolean.
 */
package com.calvatro.back.promotion.business.read.manage.product;

import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.promotion.model.vo.GiftCouponResponseVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelRequestVO;
import com.calvatro.basics.promotion.model.vo.GiftLevelResponseVO;
import com.calvatro.basics.promotion.model.vo.GiftProductResponseVO;
import com.calvatro.page.PageResult;
import java.util.List;

/**
 * Reads the gift levels, gift products and gift coupons of a promotion.
 */
public interface MerchantGiftReadManage {

    List<GiftLevelResponseVO> queryGiftLevelList(GiftLevelRequestVO giftLevelRequestVO);

    /**
     * Declared to return Object, so callers must know the runtime type and cast; the contract
     * fixes no shape.
     */
    Object querySelectedGiftListNew(GiftLevelRequestVO giftLevelRequestVO);

    PageResult<GiftProductResponseVO> querySelectedGiftList(GiftLevelRequestVO giftLevelRequestVO);

    PageResult<GiftCouponResponseVO> querySelectionCouponGiftList(GiftCouponThemeQueryVO giftCouponThemeQueryVO);

    PageResult<GiftCouponResponseVO> querySelectedCouponGiftList(GiftLevelRequestVO giftLevelRequestVO);

    boolean checkPromotionMerchantAndCouponMerchant(GiftLevelRequestVO giftLevelRequestVO);
}
