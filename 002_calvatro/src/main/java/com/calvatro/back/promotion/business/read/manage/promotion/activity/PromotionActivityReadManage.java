/*
 * Declares read-side operations for promotion activities. They cover activity detail, paged lists
 * of selected and mutually exclusive products, and price checks in two variants. They also cover
 * activity-schedule product lists and checks, a free-select store check, and progress lookup for
 * mutex or migration processing. Every check method reports its outcome as a ServiceMsgVO rather
 * than by throwing a typed result, so callers inspect the message. Paging comes in two shapes,
 * PagerResponseVO and PageResult, depending on the method.
 */
package com.calvatro.back.promotion.business.read.manage.promotion.activity;

import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpQueryVO;
import com.calvatro.basics.promotion.model.vo.ActivityScheduleMpVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityRequestVO;
import com.calvatro.basics.promotion.model.vo.PromotionActivityVO;
import com.calvatro.basics.promotion.model.vo.PromotionFreeCheckVO;
import com.calvatro.basics.promotion.model.vo.PromotionMutexMpVO;
import com.calvatro.basics.promotion.model.vo.PromotionProcessVO;
import com.calvatro.basics.promotion.model.vo.SearchProductVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductRequestVO;
import com.calvatro.basics.promotion.model.vo.SelectionProductVO;
import com.calvatro.basics.promotion.model.vo.ServiceMsgVO;
import com.calvatro.page.PageResult;

import java.util.List;

public  interface PromotionActivityReadManage {

    /**
     * 查询促销活动详情
     *
     * @param pnInputDTO
     * @return
     */
    PromotionActivityVO queryPromotionActivityDetail(PromotionActivityRequestVO pnInputDTO);

    /**
     * 查看促销活动的已选商品列表
     *
     * @param pnInputDTO
     * @return
     */
    PagerResponseVO<SelectionProductVO> querySelectionProductList(PagerRequestVO<SelectionProductRequestVO> pnInputDTO);

    /**
     * 促销价格校验
     *
     * @param promotionActivityVO
     * @return
     */
    ServiceMsgVO promotionPriceCheck(PromotionActivityVO promotionActivityVO);

    /**
     * 展示互斥商品
     *
     * @param pnInputDTO
     * @param promotionId
     * @return
     */
    PagerResponseVO<PromotionMutexMpVO> queryMutexList(PagerRequestVO<SearchProductVO> pnInputDTO, Long promotionId);

    /**
     * Returns a flat list rather than a page, driven by product search criteria.
     */
    List<SelectionProductVO> getPromotionChildMpSelectedList(SearchProductVO searchDto);

    /**
     * Paged through PageResult, unlike the PagerResponseVO used by the selection and mutex queries
     * above.
     */
    PageResult<ActivityScheduleMpVO> queryActivityScheduleMpList(ActivityScheduleMpQueryVO activitySchedule);

    /**
     * The argument is the parent's query VO, and the children come back as an unpaged list.
     */
    List<ActivityScheduleMpVO> queryActivityScheduleChildMpList(ActivityScheduleMpQueryVO parent);

    /**
     * Has the same parameter and return types as checkActivityScheduleMp below, so the compiler
     * cannot catch a call to the wrong one.
     */
    ServiceMsgVO activityScheduleMpCheck(ActivityScheduleMpQueryVO activitySchedule);

    /**
     * Same signature shape as activityScheduleMpCheck; callers can choose between the two by name
     * only.
     */
    ServiceMsgVO checkActivityScheduleMp(ActivityScheduleMpQueryVO activitySchedule);

    /**
     * Reports its outcome as a ServiceMsgVO, like the other check methods.
     */
    ServiceMsgVO checkFreeSelectStore(PromotionFreeCheckVO promotionFreeCheckVO);

    /**
     * 新版本的  查看促销活动的已选商品列表
     * @param pnInputDTO
     * @return
     */
    Object querySelectionProductListNew(PagerRequestVO<SelectionProductRequestVO> pnInputDTO);

    /**
     * 新版本的 促销价格校验
     * @param promotionActivityVO
     * @return
     */
    ServiceMsgVO promotionPriceCheckNew(PromotionActivityVO promotionActivityVO);

    /**
     * 根据条件查询活动指定的商品code
     * @param activityId
     * @param pactivityType
     * @param promotionMerchantId
     * @return
     */
    List<Long> findAllActivityProductCode(Long activityId, Integer pactivityType, Long promotionMerchantId);

    /**
     * 查询互斥或者平移处理进展
     * @param promotionId 主键
     * @param operateType 操作类型  0 查询互斥进展  1 查询平移进展
     * @return
     */
    PromotionProcessVO querySynOrDealMutexMpProcess(Long promotionId, String operateType);
    /**
     * 考虑满赠时，与前端活动一致，获取满赠规则条数
     * @param pnInputDTO
     * @return
     */
    PromotionActivityVO queryPromotionActivityDetailMigrate(PromotionActivityRequestVO pnInputDTO);
}
