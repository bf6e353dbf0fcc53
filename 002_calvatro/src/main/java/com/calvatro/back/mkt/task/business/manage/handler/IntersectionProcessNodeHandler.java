/*
 * Turns a process node with `intersection` set to 1 into a group-membership query. It sets the
 * context's conditional relation to "must" and asks the remote group service for members of the
 * context's groups. The context's user ids are then replaced with the returned ids. For a
 * paid-online-order trigger, the query is limited to the triggering user. Any other `intersection`
 * value, or none, leaves the context unchanged and passes.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.remote.common.ObiRemoteService;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.utils.Collections3;

import java.util.List;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.obi.request.GroupManagementReadGetGroupMemberRequest;
import ody.soa.obi.response.GroupManagementReadGetGroupMemberResponse;

import org.springframework.stereotype.Service;

@Service("intersectionProcessNodeHandler")
public class IntersectionProcessNodeHandler implements ProcessNodeHandler {

	@Resource(name="obiRemoteService")
	private ObiRemoteService obiRemoteService;
	
	@Override
	public boolean execute(ProcessNodeContext context) {
		String intersectionStr = context.getProcessNodeValue("intersection");
		if (intersectionStr == null) {
			return true;
		}
		// Re-reads the value instead of parsing `intersectionStr`; a non-numeric value throws
		// `NumberFormatException`.
		Integer intersection = Integer.valueOf(context.getProcessNodeValue("intersection"));
		if (Integer.valueOf(1).equals(intersection)) {
			context.setConditionalRelation("must"); // 必须满足才是交集
		} else {
			return true;
		}
		List<Long> triggerUserIdList = null;
		// Other trigger types send a null user list.
		if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(context.getTriggerType())) {
			triggerUserIdList = Lists.newArrayList(context.getTriggerContent().getUserId());
		}

		GroupManagementReadGetGroupMemberRequest request = new GroupManagementReadGetGroupMemberRequest();
		request.setGroupIdList(context.getGroupIdList());
		request.setConditionalRelation(context.getConditionalRelation());
		request.setUserIdList(triggerUserIdList);
		GroupManagementReadGetGroupMemberResponse response = SoaSdk.invoke(request);
		List<Long> userIdList = Collections3.extractToList(response.getUserProfileDTOList(), "userId");
		context.setUserIdList(userIdList);
		// With no members returned there is no one to act on, so the node fails with the
		// no-effective-user status.
		if (Collections3.isEmpty(context.getUserIdList())) {
			context.setStatus(ProcessNodeContext.STATUS_NO_EFFECTIVE_USER);
			context.setMessage("没有有效用户");
			return false;
		}
		return true;
	}
}
