/*
 * Exposes the inherited selection write logic as a Spring service under its own bean name,
 * changing nothing else.
 */
package com.calvatro.back.coupon.business.write.manage.ext;

import com.calvatro.back.selection.business.write.manage.selection.impl.SelectionWriteManageImpl;

import org.springframework.stereotype.Service;

@Service(value = "couponSelectionWriteManageExtImpl")
public class CouponSelectionWriteManageExtImpl extends SelectionWriteManageImpl {
}
