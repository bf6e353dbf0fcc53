/*
 * Declares coupon read operations for admin pages, user coupon lists, new-member offers, order
 * flows and the home page. Paged admin queries use PagerRequestVO and PagerResponseVO. User-facing
 * lists use CommonInputDTO input with PageResult output. getPlugableCouponInfoList receives both
 * its input and an existing PageResult of the same type it returns.
 */
package com.calvatro.basics.coupon.business.read.manage;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.CommonInputDTO;
import com.calvatro.basics.coupon.model.dto.input.CheckCouponValidateInputDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponInfoInputDTO;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.output.Coupon4NewMemberDTO;
import com.calvatro.basics.coupon.model.dto.output.CouponInfoOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.vo.CouponTypeQueryVO;
import com.calvatro.basics.coupon.model.vo.CouponTypeViewVO;
import com.calvatro.basics.coupon.model.vo.SendCouponConfig;
import com.calvatro.basics.promotion.model.dto.result.CouponInfoDTO;
import com.calvatro.basics.promotion.model.vo.PagerRequestVO;
import com.calvatro.basics.promotion.model.vo.PagerResponseVO;
import com.calvatro.page.PageResult;
import com.calvatro.user.client.model.dto.UserInfo;

import java.util.List;

import ody.soa.promotion.response.CouponGetCouponListByIdRespone;
import ody.soa.promotion.response.MyCouponCheckCouponValidResponse;

public interface CouponReadManage {
    PagerResponseVO<CouponTypeViewVO> queryCouponTypePg(PagerRequestVO<CouponTypeQueryVO> pager);

    /**
     * Shares the pager and view types with queryCouponTypePg.
     */
    PagerResponseVO<CouponTypeViewVO> queryUserCouponList(PagerRequestVO<CouponTypeQueryVO> pager);

    List<CouponTypeViewVO> queryCouponTypes(CouponTypeQueryVO couponTypeQueryVO);

    Integer queryPersonalCouponCount(CouponTypeQueryVO couponTypeQueryVO);


    PageResult<CouponInfoOutputDTO> getAllCouponListByUserId(CommonInputDTO<CouponInfoInputDTO> pager);

    /**
     * The second argument is a PageResult of the same element type as the result, passed in
     * alongside the wrapped coupon input.
     */
    PageResult<CouponInfoOutputDTO> getPlugableCouponInfoList(CommonInputDTO<CouponInputDto> couponInput, PageResult<CouponInfoOutputDTO> ccPageResult);

    SendCouponConfig getSendCouponConfig();

    PageResult<CouponInfoDTO> getCouponInfo(CouponInfoInputDTO couponInfoQueryDTO);

    /**
     * Filters by a generated example criteria object, so callers build their conditions on
     * CouponPOExample before calling.
     */
    List<CouponPO> queryCouponListByOrderCodeSend(CouponPOExample couponPOExample);

    /**
     * Besides the user info, takes the String s and Integer i exactly as given by the caller.
     */
    List<Coupon4NewMemberDTO> queryCouponList4NewMember(UserInfo userInfo, String s, Integer i);

    /**
     * Its response type is the same MyCouponCheckCouponValidResponse that
     * MyCouponReadManage.checkCouponValid returns.
     */
    MyCouponCheckCouponValidResponse checkCouponValidate(CheckCouponValidateInputDTO couponValidate);


    List<CouponGetCouponListByIdRespone> getCouponListById(List<Long> couponIds);


    List<String> getActivityId();

    /**
     * Returns home page activity ids as a fastjson JSONObject, whereas getActivityId above returns
     * a typed list of strings.
     */
    JSONObject getHomePageActivityIds();

    /**
     * Export counterpart of queryCouponTypes: takes the same query VO and returns a plain list
     * with no pager wrapper.
     */
    List<CouponTypeViewVO> queryCouponTypesForExport(CouponTypeQueryVO couponPageQuery);
}
