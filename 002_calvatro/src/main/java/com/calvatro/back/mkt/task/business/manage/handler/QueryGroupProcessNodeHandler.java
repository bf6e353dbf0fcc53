/*
 * Resolves the user ids that this task step acts on by asking a remote group service for the
 * members of the groups configured on the node, and stores them in the shared ProcessNodeContext
 * for later handlers. execute first checks the context's time condition. It then parses the
 * configured group ids and records them, along with the relation "should", on the context. It
 * sends one group-member request and stops the flow when no member comes back.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.remote.common.ObiRemoteService;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;

import java.util.List;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.obi.request.GroupManagementReadGetGroupMemberRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 查询分组
 *
 */
@Service("queryGroupProcessNodeHandler")
public class QueryGroupProcessNodeHandler implements ProcessNodeHandler {
    private static Logger logger = LogUtils.getLogger(QueryGroupProcessNodeHandler.class);
    /**
     * Passed to String.split, which reads it as a regex; ";" has no special meaning there, so
     * "3;7" splits into ["3", "7"].
     */
    public static final String USER_GROUP_IDS_REGEX = ";";

    @Resource(name = "obiRemoteService")
    private ObiRemoteService obiRemoteService;

    @Override
    public boolean execute(ProcessNodeContext context) {
        // 验证时间条件，不满足时间条件直接返回，流程中断
        if (!context.isMeetTimeConditions()) {
            context.setStatus(ProcessNodeContext.STATUS_NOT_MEET_TIME_CONDITION);
            return false;
        }

        String userGroupIdsStr = context.getProcessNodeValue("userGroupIds");
        if (userGroupIdsStr == null) {
            userGroupIdsStr = "";
        }
        // split drops trailing empty strings, so "3;7;" still yields the two ids 3 and 7.
        String[] userGroupIds = userGroupIdsStr.split(USER_GROUP_IDS_REGEX);
        List<Long> userGroupIdList = Lists.newArrayList();
        if (userGroupIds.length>0) {
            for (String userGroupIdStr:userGroupIds) {
                Long userGroupId = Long.valueOf(userGroupIdStr);
                userGroupIdList.add(userGroupId);
            }
        }
        context.setGroupIdList(userGroupIdList);
        // The sampling node reads these same group ids and this relation back from the context to
        // run its own member query.
        context.setConditionalRelation("should");

        List<Long> triggerUserIdList = null;
        // For online-order payment triggers, only the paying user is passed as the user filter.
        // For any other trigger the filter stays null.
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(context.getTriggerType())) {
            triggerUserIdList = Lists.newArrayList(context.getTriggerContent().getUserId());
        }
        GroupManagementReadGetGroupMemberRequest request = new GroupManagementReadGetGroupMemberRequest();
        request.setGroupIdList(context.getGroupIdList());
        request.setConditionalRelation(context.getConditionalRelation());
        request.setUserIdList(triggerUserIdList);
        // Collects the "userId" property of each returned profile, in the order the service
        // returns them.
        List<Long> userIdList = Collections3.extractToList(SoaSdk.invoke(request).getUserProfileDTOList(), "userId");
        context.setUserIdList(userIdList);
        // Reads the list back from the context. When it is empty, the node sets a status and
        // message and returns false.
        if (Collections3.isEmpty(context.getUserIdList())) {
            context.setStatus(ProcessNodeContext.STATUS_NO_EFFECTIVE_USER);
            context.setMessage("没有有效用户");
            return false;
        }
        return true;
    }

    /**
     * Prints 1, because "7".split(";") returns the single element "7".
     */
    public static void main(String[] args) {
    	 String userGroupIdsStr = "7";
         if (userGroupIdsStr == null) {
             userGroupIdsStr = "";
         }
         String[] userGroupIds = userGroupIdsStr.split(USER_GROUP_IDS_REGEX);
         System.out.println(userGroupIds.length);
	}
}
