/*
 * Grants invitation-bonus coupons to a caller with no logged-in user, who supplies a phone, a
 * verify code and a share code. SocialRemoteService resolves the share code to the inviter's id,
 * and every current theme with give rule 13 is loaded. For each theme the new user receives a
 * coupon, after registration if absent, and then the inviter receives one from the same theme.
 * Both receipts reuse one context object, which is switched to the inviter and restored in finally
 * blocks.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.calvatro.basics.common.model.facade.social.dto.ShareCodeOutputDTO;
import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.po.CouponThemePOExample;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.basics.remote.common.SocialRemoteService;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.soa.OutputDTO;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;

/**
 * 邀请奖励领券处理
 *
 */
@Service
public class InvitationBonusReceiveCouponsHandle extends DefaultReceiveCouponsHandle {
	@Resource
	private SocialRemoteService socialRemoteService;

	@Override
	public void analyticParameters(ReceiveCouponsInputVO receiveCouponsInputVO,
			SendCouponToAUserDTO sendCouponParams) {

		if(StringUtils.isBlank(receiveCouponsInputVO.getCellNo()) ||StringUtils.isBlank(receiveCouponsInputVO.getVerifyCode())
				|| StringUtils.isBlank(receiveCouponsInputVO.getShareCode()) ) {
			throw OdyExceptionFactory.businessException("050036");
		}

		Long userId = getUserId(receiveCouponsInputVO);
		// Any positive user id is refused, so only callers without a logged-in user can claim.
		if(userId > 0) {
			throw OdyExceptionFactory.businessException("050036");
		}
		ShareCodeOutputDTO shareCodeInfo = socialRemoteService.queryShareCodeInfo(receiveCouponsInputVO.getShareCode());

		if (null == shareCodeInfo) {
			throw OdyExceptionFactory.businessException("050036");
		}
		Date now = new Date();
		CouponThemePOExample couponThemePOExample = new CouponThemePOExample();
		CouponThemePOExample.Criteria criteria = couponThemePOExample.createCriteria();

		// 已发布且在有效期内的活动
		criteria.andStatusEqualTo(4)
				.andStartTimeLessThanOrEqualTo(now)
				.andEndTimeGreaterThanOrEqualTo(now);

		// Rule 13 is the same number that ReceiveCouponsHandleFactory maps to this handle.
		criteria.andCouponGiveRuleEqualTo(13);

		List<CouponThemePO> couponThemeList = null;
		try {
			couponThemeList = couponThemeDaoWrite.selectByExample(couponThemePOExample);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("查询券活动异常", e);
		}
		if (CollectionUtils.isEmpty(couponThemeList)) {
			throw OdyExceptionFactory.businessException("050036");
		}
		sendCouponParams.setUserId(userId);
		// NumberUtils.toLong yields 0 for a null or non-numeric refId, so the inviter id becomes 0
		// in that case.
		sendCouponParams.setAnotherUserId(NumberUtils.toLong(shareCodeInfo.getRefId()));
		sendCouponParams.setCouponThemes(couponThemeList);
	}

	@Override
	public OutputDTO receiveCoupons(ReceiveCouponsInputVO receiveCouponsInputVO) {

		OutputDTO outputDTO = new OutputDTO();
		outputDTO.setCode("0");
		SendCouponToAUserDTO sendCouponParams = getContext(receiveCouponsInputVO);
		analyticParameters(receiveCouponsInputVO, sendCouponParams);
		int successCount = 0;
		// Themes are processed in list order, guest first and then inviter. An exception from any
		// step leaves the method at once.
		for(CouponThemePO couponThemePO : sendCouponParams.getCouponThemes()){
			sendCouponParams.setCouponThemeId(couponThemePO.getId());
			sendCouponParams.setCouponTheme(couponThemePO);
			receiveAsGuest(sendCouponParams);//注册用户赠送优惠券
			successCount++;
			receiveAsSharer(sendCouponParams);//邀请奖励优惠券
		}
		// Reaching this line means every theme finished without an exception, and
		// analyticParameters guarantees at least one theme, so successCount is positive here.
		if (successCount > 0) {
			outputDTO.setCode("0");
			outputDTO.setSuccessMsg("领取成功");
		}
		return outputDTO;
	}

	private boolean receiveAsGuest(SendCouponToAUserDTO sendCouponParams) {
        Long userId = sendCouponParams.getUserId();
        try {
			// The receive limit is checked with user id 0. The finally block restores the real id
			// even when the check throws, before registration and proceed use it.
			sendCouponParams.setUserId(0L);
			validateReceiveLimit(sendCouponParams);
        } finally {
			sendCouponParams.setUserId(userId);
        }

        registerIfAbsent(sendCouponParams);
		proceed(sendCouponParams);

		return true;
	}

	private boolean receiveAsSharer(SendCouponToAUserDTO sendCouponParams) {
		Long originalUserId = sendCouponParams.getUserId();
		String originalTelPhone = sendCouponParams.getTelPhone();
		String originalIdentifyCode = sendCouponParams.getDeviceMac();

		try {
			// The inviter is processed as anotherUserId with a blank phone and device MAC, so the
			// new user's contact data is not attached to the inviter's receipt. The finally block
			// restores all three values for the next theme.
			sendCouponParams.setUserId(sendCouponParams.getAnotherUserId());
			sendCouponParams.setTelPhone("");
			sendCouponParams.setDeviceMac("");

			validateReceiveLimit(sendCouponParams);
			proceed(sendCouponParams);
		} finally {
			sendCouponParams.setUserId(originalUserId);
			sendCouponParams.setTelPhone(originalTelPhone);
			sendCouponParams.setDeviceMac(originalIdentifyCode);
		}

		return true;
	}
}
