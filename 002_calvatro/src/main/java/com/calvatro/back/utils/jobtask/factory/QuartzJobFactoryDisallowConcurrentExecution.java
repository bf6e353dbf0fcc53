/*
 * Does the same as QuartzJobFactory, passing the "scheduleJob" entry of the merged data to
 * TaskUtils.invokMethod, but @DisallowConcurrentExecution stops Quartz from running two instances
 * of one job detail at once.
 */
package com.calvatro.back.utils.jobtask.factory;

import com.calvatro.back.utils.jobtask.utils.TaskUtils;
import com.calvatro.basics.jobtask.model.po.TaskScheduleJobPO;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

@DisallowConcurrentExecution
public class QuartzJobFactoryDisallowConcurrentExecution implements Job {
	@Override
	public void execute(JobExecutionContext context) {
		TaskScheduleJobPO scheduleJob = (TaskScheduleJobPO) context.getMergedJobDataMap().get("scheduleJob");
		TaskUtils.invokMethod(scheduleJob);
	}
}
