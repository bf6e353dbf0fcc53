/*
 * Serializable type with no fields of its own; instances carry no state.
 */
package com.calvatro.basics.coupon.model.vo;

import java.io.Serializable;

public class CouponDoctorExportVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
