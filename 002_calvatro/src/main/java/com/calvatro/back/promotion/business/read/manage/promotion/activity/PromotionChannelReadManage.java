package com.calvatro.back.promotion.business.read.manage.promotion.activity;

import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexInputVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexOutputVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;

/**
 * 多渠道促销活动接口
 */
public interface PromotionChannelReadManage {

    /**
     * 商家-查询全渠道商品列表
     * @param pagerRequestVO
     * @return
     */
    Object queryOmnichannelProductList(PagerRequestVO<SearchProductVO> pagerRequestVO);

    /**
     * 商家-查询商品选择列表
     *  @param pagerRequestVO
     * @return
     */
    PagerResponseVO<SelectionProductVO> querySelectionList(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO);

    /**
     * 商家-根据商品ID查询商品选择列表
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<SelectionProductVO> querySelectionListByProductId(PagerRequestVO<SelectionProductRequestVO> pagerRequestVO);

    /**
     * 商家-查询多渠道互斥活动列表
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<PromotionMutexOutputVO> queryMutexPromotionList(PagerRequestVO<PromotionMutexInputVO> pagerRequestVO);

}
