/*
 * Reuses every MyCouponOutputDTO property unchanged and adds only its own serialVersionUID.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class UseCouponOutputDTO extends MyCouponOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
