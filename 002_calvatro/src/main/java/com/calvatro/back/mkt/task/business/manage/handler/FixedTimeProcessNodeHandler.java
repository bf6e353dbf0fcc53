/*
 * Gates a marketing task's timed trigger by the schedule stored on the process node. Non-timed
 * triggers pass straight away. Otherwise `execute` checks the node's `timeType` against the
 * trigger time and against the task's last successful timed run from the task log. Immediate and
 * one-time schedules allow only one successful run. Cycle schedules need the trigger to fall on a
 * matching day at or after the time of day that `getExecuteTimeByNow` builds. The outcome goes
 * back into the context as the met-time flag or a status, and the same boolean is returned.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.calvatro.back.common.business.utils.DateCalcUtils;
import com.calvatro.back.common.business.utils.NumberUtil;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.dao.task.MktTaskLogMapper;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.mkt.task.model.po.MktTaskLog;
import com.calvatro.common.utils.date.DateUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("fixedTimeProcessNodeHandler")
public class FixedTimeProcessNodeHandler implements ProcessNodeHandler {

	private static Logger logger = LogUtils.getLogger(FixedTimeProcessNodeHandler.class);

	@Resource(name="mktTaskLogMapper")
	private MktTaskLogMapper mktTaskLogMapper;

	@Override
	public boolean execute(ProcessNodeContext context) {		
		// 不是定时任务,不需要拦截
		if (!MktTaskDict.TRIGGER_TYPE_TIMING.equals(context.getTriggerType())) {
			return true;
		}
		boolean result = true;
		// This query runs before the try, so a failure here propagates to the caller rather than
		// becoming an execute-exception status.
		MktTaskLog mktTaskLog = mktTaskLogMapper.queryLastSuccessByRefId(MktTaskDict.LOG_TYPE_TASK, context.getMktTask().getId(), MktTaskDict.TRIGGER_TYPE_TIMING, null);
		try {
			Integer timeType = NumberUtil.integerValueOf(context.getProcessNodeValue("timeType"), false);
			if (MktTaskDict.TIME_TYPE_TIMELY.equals(timeType)) {
				if(mktTaskLog != null && mktTaskLog.getTriggerTime() != null) {
					result = false;
				}
			} else if (MktTaskDict.TIME_TYPE_TIMED_ONE_TIME.equals(timeType)) {
				String oneTimeDateStr = context.getProcessNodeValue("oneTimeDate");
				Date oneTimeDate = DateUtils.parseDate(oneTimeDateStr, "yyyy-MM-dd HH:mm:ss");
				if (mktTaskLog != null && mktTaskLog.getTriggerTime() != null) {
					result = false;
				} else if (context.getTriggerTime().compareTo(oneTimeDate) < 0) {
					// A one-time schedule also waits until the trigger time reaches `oneTimeDate`;
					// a trigger exactly equal to it passes.
					result = false;
				}
			} else if (MktTaskDict.TIME_TYPE_CYCLE.equals(timeType)) {
				Integer cycleType = NumberUtil.integerValueOf(context.getProcessNodeValue("cycleType"), false);
				String cycleStartDateStr = context.getProcessNodeValue("cycleStartDate");
				Date cycleStartDate = DateUtils.parseDate(cycleStartDateStr, "yyyy-MM-dd HH:mm:ss");
				// The start and end bounds use the current clock, not the trigger time. Checks
				// only ever set `result` to false, so every later check still runs and any single
				// failure decides the outcome.
				if (cycleStartDate != null && cycleStartDate.after(new Date())) {
					logger.debug("任务开始时间{}未到，不执行", cycleStartDate);
					result = false;
				}
				String cycleStartEndStr = context.getProcessNodeValue("cycleEndDate");
				Date cycleEndDate = null;
				if (StringUtils.isNotBlank(cycleStartEndStr)) {
					cycleEndDate = DateUtils.parseDate(cycleStartEndStr, "yyyy-MM-dd HH:mm:ss");
				}
				if (cycleEndDate != null && cycleEndDate.before(new Date())) {
					logger.debug("任务已结束，结束时间{}，不执行", cycleEndDate);
					result = false;
				}
				Date executeTimeByNow = getExecuteTimeByNow(cycleStartDate, context.getTriggerTime());
				// If the last success is at or after today's scheduled time, this cycle slot was
				// already served.
				if (mktTaskLog != null && mktTaskLog.getTriggerTime() != null && mktTaskLog.getTriggerTime().compareTo(executeTimeByNow)>=0) {
					result = false;
				}
				
				if (MktTaskDict.CYCLE_TYPE_DAY.equals(cycleType)) {
					Integer cycleEveryDay = NumberUtil.integerValueOf(context.getProcessNodeValue("cycleEveryDay"), false);
					long differDayByNow = DateCalcUtils.getDayByMinusDate(cycleStartDate, context.getTriggerTime());
					// Days since the start must be a multiple of the interval: 6 days with every 3
					// passes, 7 fails. An interval of zero throws `ArithmeticException`, which the
					// catch reports as an execution exception.
					if (differDayByNow % cycleEveryDay != 0) {
						result = false;
					}
				} else if (MktTaskDict.CYCLE_TYPE_WEEK_DAY.equals(cycleType)) {
					Integer cycleEveryWeekDay = NumberUtil.integerValueOf(context.getProcessNodeValue("cycleEveryWeekDay"), false);
					Integer nowWeekDay = DateCalcUtils.getWeekOfDate(context.getTriggerTime());
					if (!cycleEveryWeekDay.equals(nowWeekDay)) {
						result = false;
					}
				} else if (MktTaskDict.CYCLE_TYPE_MONTH_DAY.equals(cycleType)) {
					Integer cycleEveryMonthDay = NumberUtil.integerValueOf(context.getProcessNodeValue("cycleEveryMonthDay"), false);
					// Gives the trigger's day of the month, for example 28 on the 28th.
					long nowMonthDay = org.apache.commons.lang3.time.DateUtils.getFragmentInDays(context.getTriggerTime(), Calendar.MONTH);
					if (cycleEveryMonthDay.intValue() != nowMonthDay) {
						result = false;
					}
				}
				// For every cycle type, the trigger must not come before the configured time of
				// day on its own date.
				if (context.getTriggerTime().compareTo(executeTimeByNow) < 0) {
					result = false;
				}				
			} else {
				
				// An unrecognised or missing `timeType` never passes.
				result = false;
			}
			if (result) {
				context.setMeetTimeConditions(true);
			} else {
				context.setStatus(ProcessNodeContext.STATUS_NOT_MEET_TIME_CONDITION);
			}
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			logger.error("固定时间判断异常，processNodeId={}", context.getProcessNode().getId(), e);
			context.setStatus(ProcessNodeContext.STATUS_EXECUTE_EXCEPTION);
			context.setMessage("固定时间判断异常:");
			result = false;
		}
		return result;
	}

	/**
	 * Keeps the time of day from `cycleStartDate` and takes year, month and date from `nowDate`. A
	 * start at 09:30 and a trigger at 14:00 on a later day give 09:30 on that later day.
	 */
	private static Date getExecuteTimeByNow(Date cycleStartDate, Date nowDate) {
		Calendar nowCale = Calendar.getInstance();
		nowCale.setTime(nowDate);
		Calendar cycleStartCale = Calendar.getInstance();
		cycleStartCale.setTime(cycleStartDate);
		cycleStartCale.set(Calendar.YEAR, nowCale.get(Calendar.YEAR));
		cycleStartCale.set(Calendar.MONTH, nowCale.get(Calendar.MONTH));
		cycleStartCale.set(Calendar.DATE, nowCale.get(Calendar.DATE));
		return cycleStartCale.getTime();
	}
}
