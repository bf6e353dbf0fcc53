/*
 * Narrows the context's user list to a random sample of group members when the node has a sample
 * type configured. Without one, the context passes through unchanged. It queries the members of
 * the context's groups, minus the excluded groups, using the relation stored by earlier nodes. It
 * works out a fixed or percentage sample size and caps it at the member count. It then draws
 * random indexes and writes the chosen ids back to the context.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.remote.common.ObiRemoteService;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.utils.Collections3;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.obi.request.GroupManagementReadGetGroupMemberRequest;

import org.springframework.stereotype.Service;

/**
 * 用户抽样
 *
 */
@Service("sampleProcessNodeHandler")
public class SampleProcessNodeHandler implements ProcessNodeHandler {

    @Resource(name = "obiRemoteService")
    private ObiRemoteService obiRemoteService;

    @Override
    public boolean execute(ProcessNodeContext context) {
        String sampleTypeStr = context.getProcessNodeValue("sampleType");
        if (sampleTypeStr == null) {
            // Sampling is not configured, so the user list set by earlier nodes is kept and the
            // flow continues.
            return true;
        }
        //从分组内（除去排除分组）找到userId列表
        GroupManagementReadGetGroupMemberRequest request = new GroupManagementReadGetGroupMemberRequest();
        request.setGroupIdList(context.getGroupIdList());
        request.setExcludeGroupIdList(context.getExcludeGroupIdList());
        request.setConditionalRelation(context.getConditionalRelation());
        // The member list is fetched fresh instead of reused from the context, and no user filter
        // is set. The sample is therefore drawn from the whole group minus the exclusions.
        List<Long>  userIdList = Collections3.extractToList(SoaSdk.invoke(request).getUserProfileDTOList(), "userId");

        // 计算抽样数
        Integer sampleType = Integer.valueOf(context.getProcessNodeValue("sampleType"));
        // Stays 0 when sampleType matches neither the fixed-count nor the percentage value.
        Integer sampleNum = 0;
        if (MktTaskDict.SAMPLE_TYPE_NUM.equals(sampleType)) { // 固定人数
            sampleNum = Integer.valueOf(context.getProcessNodeValue("sampleNum"));
        } else if (MktTaskDict.SAMPLE_TYPE_PERCENT.equals(sampleType)) { // 按比例抽样
            // Percent is taken of the size of userIdList; integer
            // division truncates, so 7 users at 30% gives 2.
            sampleNum = userIdList.size() * Integer.parseInt(context.getProcessNodeValue("samplePercent")) / 100;
        }

        // 抽样数不超过用户总数
        if (sampleNum > userIdList.size()) {
            // For example, a fixed sampleNum of 10 with 7 members is cut to 7.
            sampleNum = userIdList.size();
        }
        // 随机抽取index序号列表
        Set<Integer> sampleIndexSet = MktTaskUtils.randomSet(0, userIdList.size() - 1, sampleNum);

        // 从userIdList中获取抽样列表
        Long triggerUserId = null;
        // With online-order payment triggers, the sample keeps only the paying user, and only if a
        // drawn index points at that user. Other triggers keep every drawn user.
        if (MktTaskDict.TRIGGER_TYPE_PAY_ONLINE_ORDER.equals(context.getTriggerType())) {
            triggerUserId = context.getTriggerContent().getUserId();
        }
        List<Long> sampleUserIdList = Lists.newArrayList();
        if (Collections3.isNotEmpty(sampleIndexSet)) {
            for (Integer sampleIndex : sampleIndexSet) {
                // With triggerUserId 42, an index holding 42 is kept and an index holding 13 is
                // skipped. With no trigger user, every index is kept.
                if ((triggerUserId != null && triggerUserId.equals(userIdList.get(sampleIndex))) || triggerUserId == null) {
                    sampleUserIdList.add(userIdList.get(sampleIndex));
                }
            }
        }
        context.setUserIdList(sampleUserIdList);
        // An empty sample ends the flow with a no-effective-user status.
        if (Collections3.isEmpty(context.getUserIdList())) {
            context.setStatus(ProcessNodeContext.STATUS_NO_EFFECTIVE_USER);
            context.setMessage("没有有效用户");
            return false;
        }
        return true;
    }
}
