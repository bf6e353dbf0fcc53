/*
 * Creates named thread pools for the groupon, promotion, coupon import and coupon sending jobs,
 * and works out how many worker threads a batch job should start. Each getter passes its own pool
 * name and a first numeric argument of 3, 5 or 10 to ThreadPoolExecutor.newThreadPool, and the
 * remaining arguments are the same for every pool; what the numbers control is decided by that
 * factory.
 */
package com.calvatro.back.utils.thread;

import com.calvatro.application.common.ThreadPoolExecutor;

/**
 * 线程池管理工具
 */
public class ThreadPoolManageUtils {
	public static ThreadPoolExecutor getPatchGrouponMpThreadPool() {
		return ThreadPoolExecutor.newThreadPool("patchGrouponMpThreadPool", 5, 200, 100, 60);
	}

	public static ThreadPoolExecutor getPatchGrouponPriceThreadPool() {
		return ThreadPoolExecutor.newThreadPool("patchGrouponPriceThreadPool", 5, 200, 100, 60);
	}
	
	public static ThreadPoolExecutor getCommonPromotionThreadPool() {
		return ThreadPoolExecutor.newThreadPool("commonPromotionThreadPool", 5, 200, 100, 60);
	}
	
	public static ThreadPoolExecutor getRemovePromotionSkuThreadPool() {
		return ThreadPoolExecutor.newThreadPool("removePromotionSkuThreadPool", 3, 200, 100, 60);
	}
	
	public static ThreadPoolExecutor getPromotionAsyncThreadPool() {
		return ThreadPoolExecutor.newThreadPool("promotionAsyncThreadPool", 5, 200, 100, 60);
	}
	
	public static ThreadPoolExecutor getPromotionInsertThreadPool() {
		return ThreadPoolExecutor.newThreadPool("promotionInsertThreadPool", 3, 200, 100, 60);
	}

	public static ThreadPoolExecutor getImportMpsThreadPool(){
		return ThreadPoolExecutor.newThreadPool("importMpsThreadPool", 10, 200, 100, 60);
	}

	public static ThreadPoolExecutor getImportSendCouponsThreadPool(){
		return ThreadPoolExecutor.newThreadPool("importSendCouponsThreadPool", 10, 200, 100, 60);
	}

	public static ThreadPoolExecutor getPatchProvideCouponsThreadPool(){
		return ThreadPoolExecutor.newThreadPool("patchProvideCouponsThreadPool", 5, 200, 100, 60);
	}

	public static ThreadPoolExecutor getBatchInsertCouponsThreadPool(){
		return ThreadPoolExecutor.newThreadPool("batchInsertCouponsThreadPool", 5, 200, 100, 60);
	}

	/**
	 * 根据数量大小获取开启的线程池数量
	 * @param size 数量大小
	 * @param max  线程池最大数
	 * @param batchNum 单次处理大小
	 * @param batchs 线程处理循环次数
	 * @return 线程数量
	 */
	public static int getThreadsNumBySize(int size,int max,int batchNum,int batchs){
		// Any input that yields at most batchs batches, including sizes below batchNum and
		// negative sizes, gets a single thread. A zero batchNum makes the division throw
		// ArithmeticException.
		int result = 1;
		// Integer division drops the remainder, so with batchNum 100 a size of 399 counts as 3
		// batches.
		int n = size / batchNum;
		if(n <= batchs){
			return result;
		}
		// This rounds n / batchs up so that each thread runs at most batchs batches. With the
		// defaults, size 2500 gives n 25, and 25 % 3 is 1, so the result is 9 threads. Size 5000
		// gives 17, which the next step caps at 10.
		result = (n % batchs == 0)? n / batchs : n / batchs + 1 ;
		if(result > max){
			result = max;
		}
		return result;
	}

	public static int getDefaultThreadsNumBySize(int size){
		// The defaults are batches of 100, three batches per thread and no more than 10 threads.
		return getThreadsNumBySize(size,10,100,3);
	}
}
