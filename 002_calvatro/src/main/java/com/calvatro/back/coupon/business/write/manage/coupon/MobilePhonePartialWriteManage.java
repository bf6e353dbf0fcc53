/*
 * Declares a batch write of coupon data for a list of MobilePhone entries, and a birthday-coupon
 * generation keyed by a single id.
 */
package com.calvatro.back.coupon.business.write.manage.coupon;

import com.calvatro.back.coupon.business.write.manage.springbatch.MobilePhone;

import java.util.List;

public interface MobilePhonePartialWriteManage {
    /**
     * Every activity, coupon and validity value is passed flat beside the phone list, and success
     * is reported only as a boolean.
     */
    boolean writeDbByPartials(String activityName, String couponContent, Integer couponActivityType, Long couponId,
                                                List<MobilePhone> mobilePhones, Long companyId, String couponChildId, Long couponActivityId,
                                                Integer couponStatus, List<String> couponRestriction, Integer termOfValidity);

    boolean issueBirthCouponGenerate(Long sonId);
}
