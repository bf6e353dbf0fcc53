/*
 * Picks the share handler Spring bean by name for a share type: 1 and 4 each map to a bean, and
 * any other value throws a business exception.
 */
package com.calvatro.basics.coupon.business.write.manage.handle.mktshare;

import com.calvatro.back.mkt.factory.SpringBeanFactory;
import com.calvatro.exception.factory.OdyExceptionFactory;

public class MarketingShareHandleFactory {
    public static AbstractMarketingShareHandle getHandle(Integer marketingShareType){
        // A null type throws NullPointerException when it is unboxed, before the default branch is
        // reached.
        switch (marketingShareType) {
            case 1:
                return (AbstractMarketingShareHandle) SpringBeanFactory.getBean("marketingShareCouponHandle");
            case 4:
                return (AbstractMarketingShareHandle) SpringBeanFactory.getBean("marketingShareReferralCodeHandle");
            default:
                throw OdyExceptionFactory.businessException("050036", new Object[0]);
        }
    }
}
