/*
 * Declares no fields, so a serialized instance carries no data.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class PromotionSummaryInputVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
