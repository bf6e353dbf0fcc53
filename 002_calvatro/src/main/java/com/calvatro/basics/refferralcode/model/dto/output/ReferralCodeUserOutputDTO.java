/*
 * Serializable type with no fields or methods, so an instance holds no data of its own.
 */
package com.calvatro.basics.refferralcode.model.dto.output;

import java.io.Serializable;

public class ReferralCodeUserOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

}
