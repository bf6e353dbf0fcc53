/*
 * Declares the paged query for promotion configuration change-log entries, taking a page request
 * and returning a page of log view objects.
 */
package com.calvatro.back.regulation.read;

import com.calvatro.basics.coupon.model.vo.PromotionConfLogVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;

public interface PromotionConfLogReadManage {
     PagerResponseVO<PromotionConfLogVO> queryPromotionConfLogList(PagerRequestVO<PromotionConfLogVO> promotionConfLogPagerRequestVO);
}
