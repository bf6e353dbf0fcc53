/*
 * Declares the marketing task engine's entry points: processing every effective task of a company
 * for a trigger's content, running one task from a prepared node context in a new transaction, and
 * compensation.
 */
package com.calvatro.back.mkt.task.business.manage;

import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.mkt.task.model.TriggerContent;

public interface MktTaskProcessController {

	/**
	 * 根据触发内容，处理所有有效的营销任务
	 * @param companyId
	 * @param triggerContent
	 */
	public void processAllEffectiveMktTask(Integer companyId, TriggerContent triggerContent);

	/**
	 * 执行营销任务 -- 新事务
	 * @param processNodeContext
	 */
	public void executeMktTaskWithTxNew(ProcessNodeContext processNodeContext);

	/**
	 * 补偿
	 */
	public void compensate();
}
