/*
 * Declares read operations for coupon activities and related data, from summaries and logs to
 * templates and doctor coupon codes. Paged queries return PagerResponseVO, except
 * queryGiftCouponTheme, which returns PageResult. Four of those paged queries take a
 * PagerRequestVO wrapping the filter, while the two doctor batch queries take a
 * CouponDoctorBatchQueryVO directly. The remaining lookups return a single object or an unpaged
 * list.
 */
package com.calvatro.back.coupon.business.read.manage.coupon;

import com.calvatro.basics.coupon.model.vo.CouponActivityQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivitySummaryQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivitySummaryVO;
import com.calvatro.basics.coupon.model.vo.CouponActivityViewVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorBatchQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponDoctorVO;
import com.calvatro.basics.coupon.model.vo.CouponForOtherTheme;
import com.calvatro.basics.coupon.model.vo.CouponGenerateBatchVo;
import com.calvatro.basics.coupon.model.vo.CouponLogArchiveVo;
import com.calvatro.basics.coupon.model.vo.CouponPaymentTypeVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.CouponViewVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.coupon.model.vo.SendCouponQueryVO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;

import java.util.List;

public interface CouponActivityReadManage {

    /**
     * 根据活动id获取列表
     * @param couponActivitySummaryQueryVO
     * @return
     */
    public CouponActivitySummaryVO queryCouponActivitySummary(CouponActivitySummaryQueryVO couponActivitySummaryQueryVO);

    /**
     * 根据条件分页
     * @param pagerRequestVO
     * @return
     */
    public PagerResponseVO<CouponActivityViewVO> queryCouponActivityPg(PagerRequestVO<CouponActivityQueryVO> pagerRequestVO);

    /**
     * 获取日志详情
     * @param couponId
     * @return
     */
    public List<CouponLogArchiveVo> queryCouponLogArchiveList(Long couponId);


    /**
     * 补偿发券任务列表查询
     * @param pagerRequestVO
     * @return
     */
    PagerResponseVO<CouponGenerateBatchVo> querySendCouponTaskList(PagerRequestVO<CouponGenerateBatchVo> pagerRequestVO);

    /**
     * 查询优惠券主题
     * @param couponActivityQueryVO
     * @return
     */
    CouponViewVO queryCouponThemeById(CouponActivityQueryVO couponActivityQueryVO);

    /**
     * 查询优惠券主题
     * @param couponActivityQueryVO
     * @return
     */
    CouponVO queryCouponThemeByIdMigrate(CouponActivityQueryVO couponActivityQueryVO);

    /**
     * 查询发放优惠券发放比例
     * @param vo
     * @return
     */
    SendCouponQueryVO querySendCouponRate(SendCouponQueryVO vo);

    /**
     * 礼品券模板列表查询
     * @param vo
     * @return
     */
    PageResult<GiftCouponThemeVO> queryGiftCouponTheme(GiftCouponThemeQueryVO vo);

    /**
     * Takes no arguments, and the result is one SendCouponConfig object rather than a list or a
     * page.
     */
    SendCouponConfig getSendCouponConfig();

    /**
     * Takes no arguments and is unpaged: the whole result comes back as one list of
     * CouponPaymentTypeVO.
     */
    List<CouponPaymentTypeVO> queryCouponPaymentsTypes();


    /**
     * Takes the same paged CouponActivityQueryVO filter as queryCouponActivityPg but returns
     * CouponForOtherTheme rows.
     */
    PagerResponseVO<CouponForOtherTheme> giftGetCouponList(PagerRequestVO<CouponActivityQueryVO> pagerRequestVO);
    /**
     * 批量查询医生券码
     * @param couponDoctorQueryVO
     * @return
     */
    PagerResponseVO<CouponDoctorVO> queryCouponDoctorList(PagerRequestVO<CouponDoctorQueryVO> couponDoctorQueryVO);

    /**
     * Unlike queryCouponDoctorList, it takes the batch query object without a PagerRequestVO
     * wrapper, yet still returns a paged response.
     */
    PagerResponseVO<CouponDoctorVO> queryCouponDoctorInfo(CouponDoctorBatchQueryVO couponDoctorQueryVO);

    /**
     * 接口查询客服码优惠券信息
     * @param queryVo
     * @return
     */
    PagerResponseVO<CouponDoctorVO> queryCouponDoctorByCodes(CouponDoctorBatchQueryVO queryVo);
}
