/*
 * An empty serializable type with no fields or methods.
 */
package com.calvatro.basics.coupon.model.dto.input;

import java.io.Serializable;

public class CouponSuccessDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
