/*
 * Declares no fields of its own, only the serialization version id.
 */
package com.calvatro.basics.promotion.model.vo;

import java.io.Serializable;

public class ProductVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
