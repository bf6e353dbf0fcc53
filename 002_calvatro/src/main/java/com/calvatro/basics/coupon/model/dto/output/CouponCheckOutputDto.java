/*
 * Serializable class with no fields or methods beyond its version number.
 */
package com.calvatro.basics.coupon.model.dto.output;

import java.io.Serializable;

public class CouponCheckOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
