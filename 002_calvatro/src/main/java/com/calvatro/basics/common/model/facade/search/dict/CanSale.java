package com.calvatro.basics.common.model.facade.search.dict;

/**
 * Sale states of a product in the search.
 */
public enum CanSale {
    /**
     * Renaming a constant changes its name(), which enum serialization uses.
     */
    VERIFIED, ON_SHELF
}
