/*
 * Handles a growth-value process node. When the node carries `growthSendNum`, `execute` stores it
 * on the context. Unless the trigger is a compensation run, it also makes a fresh batch number and
 * has `HandlerHelper` write one waiting log per user. It then walks the context's user ids,
 * building one `GrantGrowthInDTO` each. At every chunk boundary it marks that chunk's log rows
 * under the current batch number as failed. `pickGrantGrowthOutDtoList` splits user ids into
 * success and failure lists from grant results.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.facade.user.dto.GrantGrowthInDTO;
import com.calvatro.basics.common.model.facade.user.dto.GrantGrowthOutDTO;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.utils.Collections3;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("growthValueProcessNodeHandler")
public class GrowthValueProcessNodeHandler implements ProcessNodeHandler {

	@Resource(name="handlerHelper")
	private HandlerHelper handlerHelper;
	
	@Resource
	private UserExtRemoteService userExtRemoteService;

	@Override
	public boolean execute(ProcessNodeContext context) {
		String growthSendNumStr = context.getProcessNodeValue("growthSendNum");
		// Without `growthSendNum` there is nothing to grant, so the node passes.
		if (growthSendNumStr == null) {
			return true;
		}
		// A non-numeric value throws `NumberFormatException`, and nothing in this method catches
		// it.
		Integer growthSendNum = Integer.valueOf(growthSendNumStr);
		context.setGrowthSendNum(growthSendNum);
		// A compensation trigger keeps whatever batch number the context already holds, so no new
		// log rows are written.
		if (!MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
			String batchNo = MktTaskUtils.getUuid();
			context.setCurrentNodeBatchNo(batchNo);
			handlerHelper.batchInsertProcessNodeLog(context, batchNo);
		}
		List<Long> userIdList = Lists.newArrayList();
		List<GrantGrowthInDTO> grantGrowthInDtoList = Lists.newArrayList();
		for (int i = 0; i < context.getUserIdList().size(); i++) {
			Long userId = context.getUserIdList().get(i);
			GrantGrowthInDTO grantGrowthInDTO = new GrantGrowthInDTO();
			grantGrowthInDTO.setUserId(userId);
			grantGrowthInDTO.setChangeAmount(growthSendNum);
			grantGrowthInDTO.setBusinessType(UserExtRemoteService.USER_GROWTH_ACCOUNT_MARKETING);
			grantGrowthInDTO.setCompanyId(context.getCompanyId());
			grantGrowthInDTO.setChannelCode("000000");
			grantGrowthInDTO.setOperateUserId(context.getMktTask().getCreateUserid());
			// Batch number plus user id gives one key per user per batch: batch abc and user 42
			// give abc_42.
			grantGrowthInDTO.setIdempotentKey(context.getCurrentNodeBatchNo() + "_" + userId);
			grantGrowthInDtoList.add(grantGrowthInDTO);
			userIdList.add(userId);
			// Fires every 100 users and at the last index, so 250 users give chunks of 100, 100
			// and 50. An empty user list never enters the loop.
			if (grantGrowthInDtoList.size() >= HandlerHelper.EXECUTE_BATCH_NUM || i == context.getUserIdList().size() -1) {
				// 更新流程节点日志为已失败
				handlerHelper.updateFailLogStatus(userIdList, "发放成长值失败：", context.getCurrentNodeBatchNo());
				grantGrowthInDtoList = Lists.newArrayList();
				userIdList = Lists.newArrayList();
			}
		}
		return true;
	}
	
	/**
	 * A user counts as successful only if the results hold an entry for that id with the success
	 * status. A missing entry, or an empty result list, puts the user in `failUserIdList`.
	 */
	private void pickGrantGrowthOutDtoList(List<Long> userIdList, List<Long> successUserIdList, List<Long> failUserIdList, List<GrantGrowthOutDTO> grantGrowthOutDtoList) {
		//失败的和没返回数据的则更新为失败
		if (Collections3.isNotEmpty(grantGrowthOutDtoList)) {
			Map<Long, GrantGrowthOutDTO> map = Collections3.extractToMap(grantGrowthOutDtoList, "userId");
			for (Long userId : userIdList) {
				GrantGrowthOutDTO grantGrowthOutDTO = map.get(userId);
				if (grantGrowthOutDTO == null || !UserExtRemoteService.ADD_GROWTH_STATUS_SUCCESS.equals(grantGrowthOutDTO.getStatus())) {
					failUserIdList.add(userId);
				} else {
					successUserIdList.add(userId);
				}
			}
		} else {
			failUserIdList.addAll(userIdList);
		}
	}
}
