package com.calvatro.back.coupon.model;

// hand-written
/**
 * Progress of the running send-coupons-to-mobile-phones batch, shared by the batch writer and the
 * progress query: done flag, lines written and lines in the file.
 */
public final class StaticVO {
    /**
     * Starts true before any batch runs.
     */
    private static volatile boolean batchResult = true;
    /**
     * Static, so there is one progress per JVM: two batches running at the same time overwrite
     * each other's values.
     */
    private static volatile Integer current = 0;
    private static volatile Integer total = 0;

    private StaticVO() {
    }

    public static boolean isBatchResult() {
        return batchResult;
    }

    public static void setBatchResult(boolean batchResult) {
        StaticVO.batchResult = batchResult;
    }

    public static Integer getCurrent() {
        return current;
    }

    public static void setCurrent(Integer current) {
        StaticVO.current = current;
    }

    public static Integer getTotal() {
        return total;
    }

    public static void setTotal(Integer total) {
        StaticVO.total = total;
    }
}
