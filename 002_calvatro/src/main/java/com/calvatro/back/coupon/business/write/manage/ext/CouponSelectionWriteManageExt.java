/*
 * Registers the inherited selection write behaviour as a Spring service bean under the
 * coupon-specific name.
 */
package com.calvatro.back.coupon.business.write.manage.ext;

import com.calvatro.back.selection.business.write.manage.selection.impl.SelectionWriteManageImpl;

import org.springframework.stereotype.Service;

@Service("couponSelectionWriteManageExt")
public class CouponSelectionWriteManageExt extends SelectionWriteManageImpl {

}
