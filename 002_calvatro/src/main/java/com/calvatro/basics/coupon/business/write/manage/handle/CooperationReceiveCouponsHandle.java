/*
 * Handles a partner redeem-code claim. receiveCoupons parses the input, checks the receive limit,
 * registers the user if absent, and takes the phone from the user record when the request has
 * none. proceed then checks the individual limit, updates the drawn count and writes an archive
 * log. It then binds one unbound coupon row carrying the redeem code and inserts the coupon-user
 * link, and finally updates use rules. Every step reads and writes the one context from
 * getContext.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.calvatro.basics.utils.Collections3;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponPO;
import com.calvatro.basics.coupon.model.po.CouponPOExample;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.coupon.model.vo.UserInfoVO;
import com.calvatro.basics.dao.coupon.CouponDAO;
import com.calvatro.basics.utils.InputDTOBuilder;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.OutputDTO;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 合作商领券处理
 *
 */
@Service
public class CooperationReceiveCouponsHandle extends DefaultReceiveCouponsHandle {
	@Resource
	protected CouponDAO couponDAO;

	@Override
	public OutputDTO receiveCoupons(ReceiveCouponsInputVO receiveCouponsInputVO) {
		// Code 0 and the success message are set before any step runs and are never changed
		// afterwards; every failure leaves this method as a business exception instead.
		OutputDTO outputDTO = new OutputDTO();
		outputDTO.setCode("0");
		outputDTO.setSuccessMsg("领取成功");
		SendCouponToAUserDTO sendCouponParams = getContext(receiveCouponsInputVO);

        // 分析参数
        analyticParameters(receiveCouponsInputVO, sendCouponParams);

        // 验证领取上限
        validateReceiveLimit(sendCouponParams);

        // 用户未注册则注册
        UserInfoVO userInfoVO = registerIfAbsent(sendCouponParams);

        // 如果没有手机号
        if (StringUtils.isBlank(receiveCouponsInputVO.getCellNo())) {
            // Without a cell number in the request, the phone bound to the coupon comes from the
            // registered user's mobile.
            sendCouponParams.setTelPhone(userInfoVO.getMobile());
        }

        proceed(sendCouponParams);

		return outputDTO;
	}

	@Override
	public void analyticParameters(ReceiveCouponsInputVO receiveCouponsInputVO,
			SendCouponToAUserDTO sendCouponParams) {
		Long userId = getUserId(receiveCouponsInputVO);

		if (StringUtils.isBlank(receiveCouponsInputVO.getCouponThemeId())
				|| StringUtils.isBlank(receiveCouponsInputVO.getRedeemCode())) {
			throw OdyExceptionFactory.businessException("050036");
		}

		// Logged-in callers may omit phone and verify code; guests must give both. Example: user
		// id 0 with a cell number but a blank verify code gives 050036, while user id 5 with both
		// blank passes.
		if(userId <= 0 && (StringUtils.isBlank(receiveCouponsInputVO.getCellNo()) || StringUtils.isBlank(receiveCouponsInputVO.getVerifyCode())) ) {
			throw OdyExceptionFactory.businessException("050036");
		}

		Long couponThemeId = decryptCouponThemeId(receiveCouponsInputVO.getCouponThemeId());

		CouponThemePO couponThemePO = getCouponTheme(couponThemeId);

		sendCouponParams.setCouponThemeId(couponThemeId);
		sendCouponParams.setCouponTheme(couponThemePO);
		// Unlike the command handle, this one also stores the user id from getUserId in the
		// context.
		sendCouponParams.setUserId(userId);
	}

	/**
	 * 绑定兑换码优惠券
	 *
	 * @param sendCouponParams
	 * @return
	 */
	protected Long bindRedeemCoupon(SendCouponToAUserDTO sendCouponParams) {
		CouponPO couponPO = null;

		Long couponThemeId = sendCouponParams.getCouponThemeId();
		Long companyId = InputDTOBuilder.getCompanyId();
		String redeemCode = sendCouponParams.getRedeemCode();

		// Looks for an unbound (status 0) coupon of this theme and company that carries the redeem
		// code; when several rows match, the first one returned is used.
		CouponPOExample exampleCoupon = new CouponPOExample();
		CouponPOExample.Criteria criteriaCoupon = exampleCoupon.createCriteria();
		criteriaCoupon.andCouponThemeIdEqualTo(couponThemeId);
		criteriaCoupon.andCompanyIdEqualTo(companyId);
		criteriaCoupon.andStatusEqualTo(0);
		criteriaCoupon.andRedeemCodeEqualTo(redeemCode);
		List<CouponPO> couponPOList = couponDAO.selectByExample(exampleCoupon);
		couponPO = Collections3.isEmpty(couponPOList) ? null : ((CouponPO)couponPOList.get(0));

		if (null == couponPO) {
			logger.error("couponDAOWrite.selectOneByExample couponThemeId=" + couponThemeId
					+ " redeemCode=" + redeemCode + " 返回null");
			throw OdyExceptionFactory.businessException("050119");
		}
		Long couponId = couponPO.getId();

		// A fresh PO holds only the id and the changed fields, so the selective update below
		// writes nothing else.
		couponPO = new CouponPO();
		couponPO.setId(couponId);

        // getCouponTimeRanges returns the start at index 0 and the end at index 1.
        List<Date> timeRanges = getCouponTimeRanges(sendCouponParams.getCouponTheme());

        couponPO.setStartTime(timeRanges.get(0));
        couponPO.setEndTime(timeRanges.get(1));

		couponPO.setStatus(1);
		couponPO.setBindTel(sendCouponParams.getTelPhone());
		// Bind only while the row is still unbound, so a code cannot be bound twice.
		CouponPOExample exampleBind = new CouponPOExample();
		exampleBind.createCriteria().andIdEqualTo(couponId).andStatusEqualTo(0);
		// Another request may bind the same row between the select and this update. In that case
		// no row with status 0 matches, and the caller gets 050119, just as for an unknown code.
		if (couponDAO.updateByExampleSelective(couponPO, exampleBind) <= 0) {
			throw OdyExceptionFactory.businessException("050119");
		}

		return couponId;
	}

	@Override
	public CouponPO proceed(SendCouponToAUserDTO sendCouponParams) {
		// The limit check, drawn-count update and archive log all run before the redeem code is
		// bound, so an unknown or already taken code is only detected after them.
		validateIndividualLimit(sendCouponParams); //验证个人上限
		updateDrewCoupons(sendCouponParams);
		couponLogArchiveDaoWrite.insert(buildLogArchive(sendCouponParams));

		// 绑定兑换码
		Long couponId = bindRedeemCoupon(sendCouponParams);
		// The coupon-user row is built with the id of the row just bound, linking the user to that
		// exact coupon.
		couponUserDaoWrite.insert(buildCouponUser(sendCouponParams, couponId));

		// 更新优惠券使用规则
		updateCouponUseRules(sendCouponParams);

		// Always returns null; receiveCoupons ignores the value.
		return null;
	}
}
