/*
 * Carries no instance fields, so every instance of this Serializable output type holds no state.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;

public class GiftPackOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
