/*
 * Maps a receive-source number to the handle bean that processes it. Source 4 uses an optional
 * customized bean if one exists, otherwise the default handle. Sources 12, 13, 14 and 15 map to
 * fixed beans, with 14 and 15 sharing the command handle. Any other number raises 050036.
 */
package com.calvatro.basics.coupon.business.write.manage.handle;

import com.calvatro.back.mkt.factory.SpringBeanHolder;
import com.calvatro.exception.factory.OdyExceptionFactory;

/**
 * 各业务领优惠券来源工厂类
 * 
 * 
 */
public class ReceiveCouponsHandleFactory {

	public static AbstractReceiveCouponsHandle getHandle(Integer receiveCouponSource) {
		// Switching on an Integer unboxes it, so a null source throws NullPointerException rather
		// than 050036.
		switch (receiveCouponSource) {
			case 4:
				// The result of findBean is null-checked here, so when no customized bean exists
				// the default handle is used.
				AbstractReceiveCouponsHandle receiveCouponsCustomizedHandle = (AbstractReceiveCouponsHandle) SpringBeanHolder.findBean("frontReceiveCouponsCustomizedHandle");
				if (null != receiveCouponsCustomizedHandle) {
					return receiveCouponsCustomizedHandle;
				}
				return (AbstractReceiveCouponsHandle) SpringBeanHolder.getBean("defaultReceiveCouponsHandle");
			case 13:
				return (AbstractReceiveCouponsHandle) SpringBeanHolder.getBean("invitationBonusReceiveCouponsHandle");
			case 12:
				return (AbstractReceiveCouponsHandle) SpringBeanHolder.getBean("submitOrderShareReceiveCouponsHandle");
			case 15:
				return (AbstractReceiveCouponsHandle) SpringBeanHolder.getBean("commandReceiveCouponsHandle");
			case 14:
				return (AbstractReceiveCouponsHandle) SpringBeanHolder.getBean("commandReceiveCouponsHandle");
			default:
               throw OdyExceptionFactory.businessException("050036");
		}
	}
}
