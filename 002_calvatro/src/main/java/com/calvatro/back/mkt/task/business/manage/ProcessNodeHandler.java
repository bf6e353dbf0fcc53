/*
 * One step of a task's node chain; it works on the shared context, and returning false halts the
 * task.
 */
package com.calvatro.back.mkt.task.business.manage;

import com.calvatro.back.mkt.task.model.ProcessNodeContext;

public interface ProcessNodeHandler {

	/**
	 * 处理节点执行过程，如果返回false，则退出执行任务
	 * @param processNodeContext
	 * @return
	 */
	public boolean execute(ProcessNodeContext processNodeContext);

}
