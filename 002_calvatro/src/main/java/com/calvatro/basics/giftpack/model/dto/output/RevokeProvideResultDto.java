/*
 * Defines a Serializable result type with no instance fields, so instances carry no data.
 */
package com.calvatro.basics.giftpack.model.dto.output;

import java.io.Serializable;

public class RevokeProvideResultDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
