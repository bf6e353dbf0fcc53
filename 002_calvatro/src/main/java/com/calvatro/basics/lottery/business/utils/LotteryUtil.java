package com.calvatro.basics.lottery.business.utils;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * <p>
 * - 抽奖逻辑
 * </p>
 */

public class LotteryUtil {

	/**
	 * <p>
	 * - 判断领取礼品是否超时
	 * </p>
	 * 
	 * @param drawTime
	 *            时间
	 * @param awardsTimeout
	 *            超时小时数
	 * @return
	 */
	public static boolean isAwardsTimeout(Date drawTime, Integer awardsTimeout) {
		// A missing draw time or a missing hour count counts as timed out.
		boolean result = true;
		if (drawTime != null && awardsTimeout != null) {
			// 领取超时时间
			Date timeoutDate = DateUtils.addHours(drawTime, awardsTimeout);
			if (new Date().after(timeoutDate)) {
				// 已超时
				result = true;
			} else {
				// 未超时
				result = false;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * - 获取剩余超时时间
	 * </p>
	 * 
	 * @param drawTime
	 *            时间
	 * @param awardsTimeout
	 *            超时小时数
	 * @return
	 */
	public static long getTimeoutRemaining(Date drawTime, Integer awardsTimeout) {
		// Returns milliseconds left, never negative, and 0 when either argument is null.
		long timeoutRemaining = 0;
		if (drawTime != null && awardsTimeout != null) {
			// 领取超时时间
			Date timeoutDate = DateUtils.addHours(drawTime, awardsTimeout);
			timeoutRemaining = timeoutDate.getTime() - System.currentTimeMillis();
			if (timeoutRemaining < 0) {
				timeoutRemaining = 0;
			}
		}
		return timeoutRemaining;
	}
	
	
}
