/*
 * Declares coupon theme reads. They cover listing and filtering themes, themes a user can receive
 * (directly, through doctor or disease channels), checking coupons chosen for an order, and the
 * Alipay applet, home page and store coupon views. Input shapes vary: CommonInputDTO wraps the
 * list and order-check queries, CouponTheme4ReceiveInputDto drives the receive flows, and raw Map
 * parameters drive the effective and first-login queries. The Alipay views are keyed by a String
 * enrollment id. Results come back as PageResult pages, plain lists, single values, or maps keyed
 * by Long ids.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.model.dto.CouponTheme4ReceiveInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto;
import com.calvatro.basics.coupon.model.dto.input.OrderCouponDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponTheme4ReceiveOutputDto;
import com.calvatro.basics.coupon.model.dto.output.CouponThemeQueryOutputDto;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.AlipayAppletAvailableVo;
import com.calvatro.basics.coupon.model.vo.AlipayHomePageVO;
import com.calvatro.basics.coupon.model.vo.AlipayStoreVo;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseDiseaseVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.DirectReceiveOutputVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeQueryVO;
import com.calvatro.basics.coupon.model.vo.GiftCouponThemeVO;
import com.calvatro.basics.coupon.model.vo.InternalFilterCouponThemeVO;
import com.calvatro.page.PageResult;
import com.calvatro.soa.InputDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import ody.soa.ouser.response.UUserBlackServiceResponse;
import ody.soa.promotion.request.AlipayCouponAmountRequest;
import ody.soa.promotion.request.CouponCanUseDiseaseRequest;
import ody.soa.promotion.request.CouponOrderRequest;
import ody.soa.promotion.request.StoreCouponsReceiveRequest;
import ody.soa.promotion.response.CouponThemeListResponse;

public interface CouponThemeReadManage {
    /**
     * 获取优惠券主题列表
     *
     * @param input
     * @return
     */
    PageResult<CouponThemeQueryOutputDto> getCouponThemeList(CommonInputDTO<CouponThemeQueryInputDto> input);
    /**
     * 后台-查询赠品优惠券主题
     * @param giftCouponThemeQueryVO
     * @return
     */
    List<GiftCouponThemeVO> queryGiftCouponTheme(GiftCouponThemeQueryVO giftCouponThemeQueryVO);

    /**
     * 获取优惠券模板列表
     *
     * @param input
     * @return
     */
    PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4Receive(CouponTheme4ReceiveInputDto input);


    /**
     * 检查选择的优惠券是否正确
     *
     * @param input
     * @return
     */
    Boolean checkSelectedCoupon(CommonInputDTO<OrderCouponDTO> input);


    /**
     * Uses the same input and output types as getCouponThemeList and selects by the conditions
     * carried in that input.
     */
    PageResult<CouponThemeQueryOutputDto> getThemeListByCondition(CommonInputDTO<CouponThemeQueryInputDto> input);

    /**
     * Counterpart of queryCouponTheme4Receive, with the same input and page types.
     */
    PageResult<CouponTheme4ReceiveOutputDto> queryCouponTheme4ReceiveByCondition(CouponTheme4ReceiveInputDto input);

    /**
     * Adds an Integer ascriptionType to the shared receive input. The doctor and disease receive
     * methods take only the input.
     */
    List<DirectReceiveOutputVO> queryCouponTheme4DirectReceive(CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto, Integer ascriptionType);

    /**
     * Returns the same direct-receive output list as the method above, but for the doctor channel.
     */
    List<DirectReceiveOutputVO> couponThemeListDocterReceive(CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto);

    /**
     * 获取欢迎券主题
     *
     * @param input
     * @param id
     * @return
     */
    Map<Long, List<Long>> filterCouponThemeByCondition(CouponTheme4ReceiveInputDto input, List<Long> id, List<CouponTheme4ReceiveOutputDto> records);

    /**
     * Takes its criteria as a raw String-keyed Map, so the keys must match what the implementation
     * reads. queryFirstLoginCouponThemes uses the same style.
     */
    List<CouponThemePO> queryEffectiveCouponThemes(Map<String, Object> queryParams);

    /**
     * Names CouponThemeQueryInputDto by its full path, which is the same type imported above, and
     * returns coupon VOs rather than a page.
     */
    List<CouponVO> getCouponThemeDetailListByParams(com.calvatro.basics.coupon.model.dto.input.CouponThemeQueryInputDto couponThemeQueryInputDto);
    
    List<CouponVO> queryFirstLoginCouponThemes(Map<String, Object> queryParams);

    /**
     * Answers for a single Long user id with a response type from the ody.soa.ouser package,
     * outside the promotion types used elsewhere in this interface.
     */
    UUserBlackServiceResponse isUUserBlack(Long userId);

    /**
     * 查询优惠券支付宝参数
     * @param themeIdList
     * @return
     */
    List<CouponThemeListResponse> couponThemeListById(List<Long> themeIdList);

    /**
     * Disease-channel receive list, with the same input and output types as the doctor-channel
     * method.
     */
    List<DirectReceiveOutputVO> couponThemeListDiseaseReceive(CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto);

    /**
     * Same input and output types as couponThemeListDiseaseReceive.
     */
    List<DirectReceiveOutputVO> getThemeDiseaseAllCoupon(CouponTheme4ReceiveInputDto couponTheme4ReceiveInputDto);

    /**
     * 获取可领取包含疾病中心的优惠券总人数
     * @param diseasesCenterInputDTO
     * @return
     */
    CouponCanUseDiseaseVO getCouponCanUseDisease(InputDTO<CouponCanUseDiseaseRequest> diseasesCenterInputDTO);
    /**
     * 优惠券订单可用
     *
     * @param orderCouponDTO
     * @return
     */
    CouponCanUseAmountVO getCouponCanuseAmount(CouponOrderRequest orderCouponDTO);

    /**
     * Lists applet-available coupons for one Alipay enrollment id. The home page and store views
     * below are keyed the same way.
     */
    List<AlipayAppletAvailableVo> getAlipayAppletAvailableCouponList(String enrollId);

    /**
     * 支付宝优惠券-计算价格
     *
     * @param request
     * @return
     */
    BigDecimal getAlipayCouponAmount(AlipayCouponAmountRequest request);

    /**
     * Besides the enrollment id, takes an operation string that is passed through as given.
     */
    AlipayHomePageVO getAlipayHomePageCouponList(String enrollId,String operation);


    /**
     * Also takes a disease string alongside the enrollment id.
     */
    List<AlipayStoreVo> getAlipayStoreCouponList(String enrollId,String disease);

    /**
     * Takes an action code and a list of theme ids, and returns a single VO.
     */
    InternalFilterCouponThemeVO getInternalFilterCouponThemeList(String actionCode,List<Long> themeIds);

    /**
     * Maps each Long id to a Boolean outcome for one store receive request.
     */
    Map<Long, Boolean> storeCouponsReceive(StoreCouponsReceiveRequest storeCouponsReceiveRequest);

}
