/*
 * Registers the inherited market use-rule write behaviour as a Spring service bean named for the
 * coupon module.
 */
package com.calvatro.back.coupon.business.write.manage.ext;

import com.calvatro.back.mkt.selection.business.write.manage.impl.MktUseRuleWriteManageImpl;

import org.springframework.stereotype.Service;

@Service("couponMktUseRuleWriteManageExt")
public class CouponMktUseRuleWriteManageExt extends MktUseRuleWriteManageImpl {
}
