/*
 * Caps how many callers may be inside one promotion key at a time. lockPromotionLimitBarrier
 * raises the key's counter and, past MAX_PROMOTION_BARRIER, takes the raise back and returns
 * false. Each true result must be matched by one releasePromotionLimitBarrier on the same key.
 * Counters sit in a static map shared by all threads and are created on first use.
 */
package com.calvatro.basics.promotion;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 控制促销互斥计算的线程屏障
 */
public class PromotionThreadBarrier {

    private static AtomicInteger counter = new AtomicInteger(0);

    private PromotionThreadBarrier() {
    }

    private static final ConcurrentMap<String, AtomicInteger> promotionCounters = new ConcurrentHashMap<>();
    /**屏障计数**/
    public static final int MAX_PROMOTION_BARRIER = 9;
    public static final int INIT_PROMOTION_BARRIER = 0;
    private static Lock lock = new ReentrantLock();

    public static Integer increase(String promotionMp) {
        AtomicInteger number;
        if ((number = promotionCounters.get(promotionMp)) == null) {
            lock.lock();
            try {
                if (number == null) {
                    AtomicInteger newNumber = new AtomicInteger(0);
                    // putIfAbsent settles a race on a new key: a thread that loses uses the
                    // counter already stored, so all callers share one counter.
                    if ((number = promotionCounters.putIfAbsent(promotionMp, newNumber)) == null) {
                        number = newNumber;
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return number.incrementAndGet();
    }

    private static int countPromotion(String promotionMp) {
        int curPos = increase(promotionMp);

        return curPos;
    }

    private static int decreaseCount(String promotionMp) {
        AtomicInteger number;
        number = promotionCounters.get(promotionMp);
        return number.getAndDecrement();

    }

    /**
     * 获取促销屏障计数器
     *
     * @return 返回true，可继续执行促销；否则返回false
     */
    public static boolean lockPromotionLimitBarrier(String promotionMp) {

        // Nine holders leave the count at 9; a tenth call raises it to 10, which exceeds 9, so it
        // is lowered back to 9 and false is returned.
        if (countPromotion(promotionMp) > MAX_PROMOTION_BARRIER) {
            decreaseCount(promotionMp);
            return false;
        } else {
            return true;
        }
    }

    public static boolean releasePromotionLimitBarrier(String promotionMp) {
        decreaseCount(promotionMp);
        return true;
    }
}
