package com.calvatro.back.common.model.constant;

/**
 * Constants of the back office.
 */
public class BackCommonConstant {
    /** Omnichannel import object: goods (store products). */
    public static final Integer OMNICHANNEL_GOODS = 1;
    /** Omnichannel import object: products. */
    public static final Integer OMNICHANNEL_PRODUCT = 2;
    /** Omnichannel import object: doctors' fitness services. */
    public static final Integer OMNICHANNEL_FITNESS_SERVICE = 3;
    /** Omnichannel import object: team disease centers. */
    public static final Integer OMNICHANNEL_DISEASE_CENTER = 4;
    /** The most rows a single export reads. */
    public static final int MAX_ITEMS_PER_PAGE = 10000;
}
