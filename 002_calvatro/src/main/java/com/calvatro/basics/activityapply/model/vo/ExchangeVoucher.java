/*
 * Has no fields, so an instance placed in VoucherUseRule carries nothing but its presence.
 */
package com.calvatro.basics.activityapply.model.vo;

import java.io.Serializable;

public class ExchangeVoucher implements Serializable {
    private static final long serialVersionUID = 1L;


}
