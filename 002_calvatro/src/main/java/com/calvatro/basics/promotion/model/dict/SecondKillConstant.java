package com.calvatro.basics.promotion.model.dict;

/**
 * Paging defaults and statuses of seckill (flash sale) queries.
 */
public final class SecondKillConstant {

    private SecondKillConstant() {
    }

    /**
     * Paging starts at page 1, not 0.
     */
    public static final Integer DEFAULT_PAGE_NO = 1;
    public static final Integer DEFAULT_PAGE_SIZE = 10;
    /** time type: today. */
    public static final Integer QUERY_FLASH_SALE_DEFAULT_DAY_0 = 0;
    /**
     * Statuses in time order: not started, under way, overdue.
     */
    public static final Integer STATUS_NOT_STARTED = 1;
    public static final Integer STATUS_UNDER_WAY = 2;
    public static final Integer STATUS_OVERDUE = 3;
}
