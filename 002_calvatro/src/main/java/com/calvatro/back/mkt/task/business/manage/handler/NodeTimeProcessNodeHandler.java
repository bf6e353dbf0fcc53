/*
 * Time gate for order-payment triggers. Other triggers pass unchanged. A payment trigger passes,
 * with the met-time flag set, only when the node's `payOnlineOrder` value is 1; otherwise the
 * context gets the not-met-time status and false is returned.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.calvatro.back.common.business.utils.NumberUtil;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;

import org.springframework.stereotype.Service;

@Service("nodeTimeProcessNodeHandler")
public class NodeTimeProcessNodeHandler implements ProcessNodeHandler {

	@Override
	public boolean execute(ProcessNodeContext context) {
		// 不是支付成功触发,不需要判断
		if (!MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(context.getTriggerType())) {
			return true;
		}
		String payOnlineOrderStr = context.getProcessNodeValue("payOnlineOrder");
		if (!Integer.valueOf(1).equals(NumberUtil.integerValueOf(payOnlineOrderStr, true))) {
			context.setStatus(ProcessNodeContext.STATUS_NOT_MEET_TIME_CONDITION);
			return false;
		}
		context.setMeetTimeConditions(true);
		return true;
	}
}
