package com.calvatro.basics.common.model.facade.search.model;

/**
 * What changed when a search index update is sent.
 */
public enum UpdateType {
    /**
     * Lower-case names are kept as they stand, and renaming one changes its name().
     */
    merchant_product_id, brand_id, category_tree_node_id, merchant_id
}
