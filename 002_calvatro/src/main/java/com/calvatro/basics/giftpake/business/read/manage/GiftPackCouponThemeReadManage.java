package com.calvatro.basics.giftpake.business.read.manage;

import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.giftpack.model.vo.GiftPackCouponThemeVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

/**
 * <p>礼包券主题</p>
 */
public interface GiftPackCouponThemeReadManage {

    /**
     * 分页查询礼包关联的券主题
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<CouponForOtherTheme> queryGiftPackCouponThemeList(PagerRequestVO<GiftPackCouponThemeVO> pagerRequestVO);


}
