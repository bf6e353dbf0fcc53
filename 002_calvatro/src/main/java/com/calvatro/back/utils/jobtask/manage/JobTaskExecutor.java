/*
 * Declares one no-argument void operation, so any implementing class can be invoked through this
 * single interface.
 */
package com.calvatro.back.utils.jobtask.manage;

public interface JobTaskExecutor {

    void executeWithTx();
}
