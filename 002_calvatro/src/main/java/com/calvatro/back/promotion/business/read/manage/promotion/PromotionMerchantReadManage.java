/*
 * Declares read operations over the merchants saved on a promotion, by promotion id and, in some
 * methods, by promotion type. It returns pages, plain lists or an id map.
 */
package com.calvatro.back.promotion.business.read.manage.promotion;

import com.calvatro.basics.promotion.model.po.PromotionMerchantPO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionMerchantVO;
import com.calvatro.page.PageResult;

import java.util.List;
import java.util.Map;

public  interface PromotionMerchantReadManage {

    /**
     * 查询已经保存的活动商家
     * @param promotionMerchantRequestVO
     * @return
     */
    PageResult<PromotionMerchantPO> listSelectedPromotionMerchant (PromotionMerchantRequestVO promotionMerchantRequestVO);

    /**
     * 根据活动id列表获取活动id和商家id的关系
     * @param ids
     * @param promotionType
     * @return
     */
    Map<Long,List<Long>> getMerchantIdsByPromotionIds(List<Long> ids,Integer promotionType);

    /**
     * Unlike getMerchantIdsByPromotionId, this also narrows by promotion type and returns full
     * rows rather than ids.
     */
    List<PromotionMerchantPO> querySelectedPromotionMerchantByPromotionId(Long promotionId,Integer promotionType);

    /**
     * Takes no promotion type, so it cannot tell apart rows of different types that share a
     * promotion id.
     */
    List<Long> getMerchantIdsByPromotionId(Long promotionId);

    /**
     * An unpaged counterpart of listSelectedPromotionMerchant that uses the same request VO but
     * returns VOs instead of POs.
     */
    List<PromotionMerchantVO> listAllSelectedPromotionMerchant(PromotionMerchantRequestVO promotionMerchantRequestVO);
}
