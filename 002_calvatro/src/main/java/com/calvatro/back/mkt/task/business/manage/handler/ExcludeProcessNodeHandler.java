/*
 * Resolves the target users of a task: it parses the node's semicolon-separated excluded group
 * ids, asks the group management service for members of the context's groups minus those groups
 * under the context's conditional relation, and stores the resulting user ids on the context. An
 * empty result ends the run.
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

@Service("excludeProcessNodeHandler")
public class ExcludeProcessNodeHandler implements ProcessNodeHandler {

	public static final String EXCLUDE_USER_GROUP_IDS_REGEX = ";";
	
	@Resource(name = "obiRemoteService")
	private ObiRemoteService obiRemoteService;
	
	@Override
	public boolean execute(ProcessNodeContext context) {
		String excludeUserGroupIdsStr = context.getProcessNodeValue("excludeUserGroupIds");
		// Without an exclude value the context's user list is left unchanged and the run
		// continues.
		if (excludeUserGroupIdsStr == null) {
			return true;
		}
		String[] excludeUserGroupIds = excludeUserGroupIdsStr.split(EXCLUDE_USER_GROUP_IDS_REGEX);
		List<Long> excludeUserGroupIdList = Lists.newArrayList();
		if (excludeUserGroupIds.length > 0) {
			// 剔除组ID
			for (String excludeUserGroupIdStr : excludeUserGroupIds) {
				Long excludeUserGroupId = Long.valueOf(excludeUserGroupIdStr);
				excludeUserGroupIdList.add(excludeUserGroupId);
			}
		}
		context.setExcludeGroupIdList(excludeUserGroupIdList);
        List<Long> triggerUserIdList = null;
        // For online payment triggers the request carries only the triggering user's id; other
        // triggers send no user list.
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(context.getTriggerType())) {
            triggerUserIdList = Lists.newArrayList(context.getTriggerContent().getUserId());
        }
        GroupManagementReadGetGroupMemberRequest request = new GroupManagementReadGetGroupMemberRequest();
        request.setGroupIdList(context.getGroupIdList());
        request.setExcludeGroupIdList(context.getExcludeGroupIdList());
        request.setConditionalRelation(context.getConditionalRelation());
        request.setUserIdList(triggerUserIdList);
        GroupManagementReadGetGroupMemberResponse response =
        		SoaSdk.invoke(request);
        // User ids are taken from the userId property of each returned profile.
        List<Long> userIdList = Collections3.extractToList(response.getUserProfileDTOList(), "userId");
		context.setUserIdList(userIdList);
		// The end handler records this no-effective-user status as a success log with this
		// message.
		if (Collections3.isEmpty(context.getUserIdList())) {
			context.setStatus(ProcessNodeContext.STATUS_NO_EFFECTIVE_USER);
			context.setMessage("没有有效用户");
			return false;
		}
		return true;
	}
	
}
