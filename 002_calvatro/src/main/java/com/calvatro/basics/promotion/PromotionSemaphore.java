package com.calvatro.basics.promotion;

import com.calvatro.exception.factory.OdyExceptionFactory;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制基于促销维度的信号量机制
 * <p>Example:9个线程同时进入相同的促销，一个一个进入，第十个促销在等待，如果前面有一个进程结束，则第10个才会进入促销
 */
public class PromotionSemaphore {

    private static Logger log = LoggerFactory.getLogger(PromotionSemaphore.class);
    /**
     * Values are soft references, so the GC may clear an idle semaphore; the next acquire then
     * starts a fresh one with all permits.
     */
    private static final ConcurrentMap<String, SoftReference<Semaphore>> promotionSemaphores = new ConcurrentHashMap<>();
    public static final int MAX_PROMOTION_BARRIER = 9;
    private static Lock lock = new ReentrantLock();

    private PromotionSemaphore() {
    }

    /**
     * 获得信号量
     *
     * @param promotionMp
     */
    public static void acquire(String promotionMp) {
        Semaphore obj = null;
        SoftReference<Semaphore> softOne;

        // Logs every request at info level, one line per acquire.
        log.info("请求！");
        // One global lock covers all keys; it guards only the lookup and creation of the
        // semaphore, and the permit is taken after the lock is released.
        lock.lock();
        try {
            SoftReference<Semaphore> reference = promotionSemaphores.get(promotionMp);
            if (reference == null || (obj = reference.get()) == null) {
                // The caller that creates the semaphore also takes a permit below, so it is counted
                // against the nine.
                obj = new Semaphore(MAX_PROMOTION_BARRIER);
                softOne = new SoftReference<>(obj);
                promotionSemaphores.put(promotionMp, softOne);
            }
        } finally {
            lock.unlock();
        }
        try {
            obj.acquire(); //执行控制,9个执行完后第10个才会进入
        } catch (InterruptedException e) {
            // On interrupt the error is logged and the method returns as if acquired; the
            // interrupt flag is not restored.
            OdyExceptionFactory.log(e);
        }
    }

    /**
     * 释放信号量
     *
     * @param promotionMp
     */
    public static void release(String promotionMp) {
        Semaphore obj = null;
        SoftReference<Semaphore> reference;
        // Does nothing when no semaphore exists or it was cleared, so a release can be silently
        // dropped.
        if ((reference = promotionSemaphores.get(promotionMp)) != null && (obj = reference.get()) != null) {
            obj.release();
            log.info("释放！");
        }
    }

    /**
     * Returns 0 both when all permits are in use and when no semaphore exists for the key.
     */
    public static int getAvailablePermits(String promotionMp) {
        Semaphore obj = null;
        SoftReference<Semaphore> reference;
        if ((reference = promotionSemaphores.get(promotionMp)) != null && (obj = reference.get()) != null) {
            return obj.availablePermits();
        }
        return 0;
    }
}
