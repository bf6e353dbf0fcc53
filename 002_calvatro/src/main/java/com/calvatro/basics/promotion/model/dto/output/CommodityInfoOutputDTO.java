/*
 * Serializable type with no fields, so every instance carries no data.
 */
package com.calvatro.basics.promotion.model.dto.output;

import java.io.Serializable;

public class CommodityInfoOutputDTO implements Serializable {
    private static final long serialVersionUID = 1L;

}
