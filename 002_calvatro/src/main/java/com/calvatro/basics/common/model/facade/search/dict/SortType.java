package com.calvatro.basics.common.model.facade.search.dict;

/**
 * Sort orders of the product search.
 */
public enum SortType {
    /**
     * Lower-case names are kept as they stand, and renaming one changes its name().
     */
    volume4sale_desc, volume4sale_asc
}
