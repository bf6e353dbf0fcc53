/*
 * Handles a command-code claim by overriding only parameter parsing and inheriting every other
 * step from DefaultReceiveCouponsHandle. It requires a positive user id, a theme id and a command.
 * It loads the theme and accepts the claim only when the submitted command equals the theme's.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.calvatro.basics.coupon.model.dto.input.SendCouponToAUserDTO;
import com.calvatro.basics.coupon.model.po.CouponThemePO;
import com.calvatro.basics.coupon.model.vo.ReceiveCouponsInputVO;
import com.calvatro.exception.factory.OdyExceptionFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 口令领券处理
 *
 */
@Service
public class CommandReceiveCouponsHandle extends DefaultReceiveCouponsHandle {
	@Override
	public void analyticParameters(ReceiveCouponsInputVO receiveCouponsInputVO,
			SendCouponToAUserDTO sendCouponParams) {
		// Example: user id 0 with a correct command still fails here with 050036, because command
		// claims have no guest path.
		if (receiveCouponsInputVO.getUserId() <= 0 ||
				StringUtils.isBlank(receiveCouponsInputVO.getCouponThemeId()) ||
				StringUtils.isBlank(receiveCouponsInputVO.getCommand())) {
			throw OdyExceptionFactory.businessException("050036");
		}

		Long couponThemeId = decryptCouponThemeId(receiveCouponsInputVO.getCouponThemeId());

		CouponThemePO couponThemePO = getCouponTheme(couponThemeId);

		// String.equals is exact and case-sensitive, and a theme whose command is null rejects
		// every claim with 050131.
		if (!receiveCouponsInputVO.getCommand().equals(couponThemePO.getCommand())) {
			throw OdyExceptionFactory.businessException("050131");
		}

		sendCouponParams.setCouponThemeId(couponThemeId);
		sendCouponParams.setCouponTheme(couponThemePO);
	}
}
