/*
 * Registers the inherited marketing use-rule write logic as a separate Spring service bean, adding
 * nothing.
 */
package com.calvatro.back.coupon.business.write.manage.ext;

import com.calvatro.back.mkt.selection.business.write.manage.impl.MktUseRuleWriteManageImpl;

import org.springframework.stereotype.Service;

@Service(value = "couponMktUseRuleWriteManage")
public class CouponMktUseRuleWriteManageImpl extends MktUseRuleWriteManageImpl {

}
