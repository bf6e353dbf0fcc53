/*
 * Quartz job that takes the TaskScheduleJobPO stored under "scheduleJob" in the merged job and
 * trigger data and passes it to TaskUtils.invokMethod.
 */
package com.calvatro.back.utils.jobtask.factory;

import com.calvatro.back.utils.jobtask.utils.TaskUtils;
import com.calvatro.basics.jobtask.model.po.TaskScheduleJobPO;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

public class QuartzJobFactory implements Job {
    public void execute(JobExecutionContext context) {
        TaskScheduleJobPO scheduleJob = (TaskScheduleJobPO) context.getMergedJobDataMap().get("scheduleJob");
        TaskUtils.invokMethod(scheduleJob);
    }
}
