/*
 * Contract for the job that triggers groupon start reminders.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface PatchGrouponStartWarnManage {

    void triggerStartWarn();

}
