/*
 * Holds Integer defaults for paging (page 1, 10 items, at most 100) and one operation-type code.
 * The private constructor blocks instances, and the final class blocks subclasses.
 */
package com.calvatro.basics.cut.model.dict;

/** Constants of the cut-price part. */
public final class CutPriceConstant {
    public static final Integer DEFAULT_PAGE_NO = 1;
    public static final Integer DEFAULT_PAGE_SIZE = 10;
    public static final Integer DEFAULT_MAX_PAGE_SIZE = 100;
    public static final Integer CUTPRICE_INST_OPERATION_TYPE_ROLLBACK = 2;

    private CutPriceConstant() {
    }
}
