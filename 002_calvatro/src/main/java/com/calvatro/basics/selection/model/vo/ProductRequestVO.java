/*
 * Declares an empty serializable request type with no fields or methods.
 */
package com.calvatro.basics.selection.model.vo;

import java.io.Serializable;

public class ProductRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

}
