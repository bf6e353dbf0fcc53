/*
 * Declares the write side of the coupon module as one interface. It covers issuing coupons to
 * single users, user lists and batches, and saving themes, batches, holds and logs. It also covers
 * marking coupons used, returned or void, share-and-receive flows, and a group of calls that take
 * request types from the ody.soa.promotion.request package. Several operations are declared twice.
 * One form takes a CommonInputDTO wrapper and the other takes the bare DTO with a separate
 * companyId, so the company either travels inside the wrapper or is passed by the caller. Only
 * method signatures are declared here.
 */
package com.calvatro.basics.coupon.business.write.manage;

import com.calvatro.back.CommonInputDTO;
import com.calvatro.back.coupon.model.dto.input.CouponUserQueryDTO;
import com.calvatro.basics.ShareInfoVO;
import com.calvatro.basics.coupon.model.dto.input.CouponInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponReturnInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponThemeInputDto;
import com.calvatro.basics.coupon.model.dto.input.CouponUserInputDto;
import com.calvatro.basics.coupon.model.dto.input.SendCouponDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponsToAUserDTO;
import com.calvatro.basics.coupon.model.dto.input.SendUserDTO;
import com.calvatro.basics.coupon.model.dto.output.SendCouponOutputDTO;
import com.calvatro.basics.coupon.model.po.CouponGenerateBatchPO;
import com.calvatro.basics.coupon.model.po.CouponLogArchivePO;
import com.calvatro.basics.coupon.model.po.CouponLogHoldPO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponUserPO;
import com.calvatro.basics.coupon.model.vo.CouponInvalidVO;
import com.calvatro.basics.coupon.model.vo.CouponReceiveInputVO;
import com.calvatro.basics.coupon.model.vo.CouponShareInputVO;
import com.calvatro.basics.coupon.model.vo.CouponUserVO;
import com.calvatro.basics.coupon.model.vo.CouponVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareInputVO;
import com.calvatro.basics.coupon.model.vo.MarketingShareOutputVO;
import com.calvatro.basics.coupon.model.vo.OrderSendCouponVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.basics.coupon.model.vo.AlipayAppletVO;
import com.calvatro.basics.coupon.model.vo.CouponCanUseAmountVO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsPackInputVO;
import ody.soa.promotion.request.AlipayCouponStatusChange;
import ody.soa.promotion.request.AlipayUserCoupon;
import ody.soa.promotion.request.CouponWriteOffRequest;
import ody.soa.promotion.request.DisableCouponThemeRequest;
import ody.soa.promotion.request.ReceiveAlipayCoupon;
import ody.soa.promotion.response.CouponUsedCouponResponse;

import java.util.List;

/**
 * Overloads differ only by parameters, so the argument types pick the variant.
 * sendCouponToUserWithTx(SendCouponToAUserDTO, Long) returns a Long like its CommonInputDTO twin.
 * sendCouponsToUser1WithTx has a two-argument form and a four-argument form that adds the
 * IsBlocked and isSendMessage flags.
 */
public interface CouponWriteManage {
    // openapi接口数据写入-无事务
    // 更新优惠券使用失效数据根据优惠券使用记录表
    public Object invalidCoupon1WithTx(CouponInvalidVO couponInvalid);

    // 更新发送优惠券状态
    public void updateSendCouponStatus1WithTx(Long sendCouponId);

    // 更新发券记录优惠券发放数量
    public void updateSendingRecordCount1WithTx(Long sendingRecordId);

    // 保存优惠券批次数据-无事务
    public Long saveCouponGenerateBatch1WithTx(CouponGenerateBatchPO generateBatch);

    // 保存优惠券预冻结数据-无事务
    public Long saveCouponLogHold1WithTx(CouponLogHoldPO couponLogHold);

    // 保存优惠券-无事务
    public void couponGenerateBatch1WithTx(List<CouponPO> coupon);

    // 客户优惠券一对一随机发券-无事务
    public void couponUserGenerateBatch1WithTx(List<CouponUserPO> couponUser);

    // 客户优惠券一对一随机发券-无事务
    public void couponUserGenerateBatch1WithTx(Long couponThemeId, Long userId, Integer sendNum, Long companyId);

    // 客户优惠券规则多对多随机发券-无事务
    public void couponUserRuleGenerateBatch1WithTx(Long couponThemeId, List<Long> receiverUserIds, Integer sendNum, Long companyId);

    // 获取已存在的优惠券
    public List<String> getExistCouponUsersBySourceAndDate1(CouponUserQueryDTO couponUserQueryDTO, Long companyId);

    // 保存优惠券发放日志-无事务
    public void batchSendCouponLog1WithTx(List<CouponLogArchivePO> couponLog);

    // 单个用户发放优惠券-保存散列日志无事务
    public Long sendCouponToUserWithTx(SendCouponToAUserDTO sendCoupon, Long companyId);

    // 执行批量用户发放优惠券-无事务
    public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCoupons, Long companyId);

    // 执行批量用户发放优惠券-无事务
    public void sendCouponsToUser1WithTx(SendCouponsToAUserDTO sendCoupons, Long companyId, Boolean IsBlocked, Boolean isSendMessage);

    // 获取用户优惠券码信息
    public List<CouponUserVO> getUserCouponCodeInfo1(SendCouponsToAUserDTO sendCoupons);

    /**
     * 保存优惠券, 新增或修改活动主体信息
     */
    public Long saveCouponThemeWithTx(CommonInputDTO<CouponThemeInputDto> input);

    /**
     * 修改优惠券活动状态
     */
    public boolean updateCouponActivityWithTx(CommonInputDTO<CouponThemeInputDto> input);

    /**
     * 订单提交后，优惠券使用
     */
    public OutputDTO<List<CouponUsedCouponResponse>> usedCouponWithTx(CommonInputDTO<CouponUserInputDto> input);

    /**
     * 申请退货或取消订单、订单取消后，优惠券退返
     */
    public boolean returnCouponWithTx(CommonInputDTO<CouponReturnInputDto> input);

    /**
     * 批量发券
     */
    public SendCouponOutputDTO sendCouponsWithTx(CommonInputDTO<SendCouponDTO> input);

    /**
     * 发送券
     */
    public Long sendCouponToUserWithTx(CommonInputDTO<SendCouponToAUserDTO> input);

    /**
     * 单个发送券，带随机 (可用于老客维系)
     */
    public void sendCouponsToUserWithTx(CommonInputDTO<SendCouponsToAUserDTO> input);

    /**
     * 作废优惠券
     */
    public boolean invalidCouponWithTx(CommonInputDTO<CouponInputDto> input);

    /**
     * 用户登录后 根据手机号更换用户ID
     */
    public boolean updateUserIdbyMobileWithTx(CommonInputDTO<SendCouponToAUserDTO> input);

    /**
     * 根据OrderSendCouponVO中数据处理下单后发放优惠券
     */
    public void orderSendCouponWithTx(OrderSendCouponVO orderSendCouponVO);


    /**
     * 发单优惠券(不指定)
     * @param sendUserDTO
     * @param couponThemeType
     */
    public boolean issueRegisteredCouponsToUserWithTx(SendUserDTO sendUserDTO,int couponThemeType);

    /**
     * 领取优惠券
     */
    OutputDTO receiveCouponWithTx(ReceiveCouponsInputVO couponReceiveInputVO);

    /**
     * 分享优惠券
     */
    ShareInfoVO shareCouponWithTx(CouponShareInputVO couponShareInputVO, ShareInfoVO shareInfoVO);

    /**
     * 拉新用户领取优惠券
     */
    CouponVO receiveSharedCouponWithTx(CouponReceiveInputVO couponReceiveInputVO, CouponVO couponVO);

    /**
     * 用户分享活动促销券，构建分享参数
     */
    MarketingShareOutputVO shareByTypeWithTx(MarketingShareInputVO marketingShareInputVO);

    /**
     * 订单提交时分享领优惠券
     */
    public void orderSendCoupon(CommonInputDTO<SendCouponsToAUserDTO> input);
    /**
     * Returning a single coupon takes only the coupon code string, with no company or user
     * argument, so any scoping beyond the code is left to the implementation.
     */
    public void returnSingleCouponByCouponCodeWithTx(String couponCode);
    /**
     * The use-by-code counterpart also takes the order code and returns a Long, whereas
     * returnSingleCouponByCouponCodeWithTx returns nothing.
     */
    public Long usedCouponByCouponCodeWithTx(String couponCode, String orderCode);

    /**
     * Takes a record id, an Integer amount, the company and a status, and returns a primitive int,
     * so the result is never null. Its name ends in WithNewTx where the other methods use WithTx.
     */
    int updateDrawedCouponsWithNewTx(Long id, Integer generateAmount, Long companyId, Integer status);

    /**
     * Returns a primitive int and takes an AlipayAppletVO from the coupon model package rather
     * than a promotion request type.
     */
    int writeActivityIds(AlipayAppletVO alipayAppletVO);

    /**
     * This method and the next four take request types from ody.soa.promotion.request. The Boolean
     * results are boxed and may be null by type, so a caller unboxing one into a boolean has to
     * allow for null.
     */
    Boolean receiveAlipayCoupon(ReceiveAlipayCoupon data);

    /**
     * The only method in that group that returns a value object, CouponCanUseAmountVO, instead of
     * a Boolean.
     */
    CouponCanUseAmountVO couponWriteOff(CouponWriteOffRequest data);

    Boolean disableCouponTheme(DisableCouponThemeRequest data);

    Boolean updateAlipayCouponStatus(AlipayCouponStatusChange data);

    /**
     * Although its name starts with get, it is declared as a WithTx method that returns a Boolean
     * rather than coupon data.
     */
    Boolean getAlipayUserCouponWithTx(AlipayUserCoupon data);

    /**
     * Takes the same pack input type that AbstractReceiveCouponsHandle accepts in
     * validateUserInfo, userInfoExamine and its two-argument receiveCoupons. Like
     * receiveCouponWithTx, it returns a raw OutputDTO.
     */
    OutputDTO receiveCouponPackWithTx(ReceiveCouponsPackInputVO input);

    /**
     * Returns a primitive boolean and takes an Integer couponDeductionType alongside the user and
     * company ids.
     */
    boolean clearCouponList(Long userId, Long companyId, Integer couponDeductionType);
}
