/*
 * Commission node handler that does no work and always returns true, so the task continues past
 * it.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;

import org.springframework.stereotype.Service;

@Service("commissionProcessNodeHandler")
public class CommissionProcessNodeHandler implements ProcessNodeHandler {

	@Override
	public boolean execute(ProcessNodeContext context) {
		return true;
	}
	
}
