package com.calvatro.basics.common.model.facade.search.dict;

/**
 * Product kinds of the product search.
 */
public enum TypeOfProduct {
    /**
     * SUBPRODUCT is not in the search filter's starting list of kinds.
     */
    NORMAL, COMBINE, VIRTUAL, SUBPRODUCT
}
