/*
 * Empty serializable type that holds no state beyond its serialization version constant.
 */
package com.calvatro.basics.promotion.model.dto.input;

import java.io.Serializable;

public class PromotionLimitInputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

}
