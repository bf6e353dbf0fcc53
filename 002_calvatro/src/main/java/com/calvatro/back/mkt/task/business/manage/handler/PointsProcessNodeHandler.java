/*
 * Handles a points process node. When the node carries `pointsSendNum`, `execute` stores it on the
 * context. Unless the trigger is a compensation run, it makes a fresh batch number and has
 * `HandlerHelper` write one waiting log per user. It then logs the target user ids and walks them,
 * building one `GrantPointInDTO` each. At every chunk boundary it marks that chunk's log rows
 * under the current batch number as failed. `pickGrantPointOutDTO` splits user ids into success
 * and failure lists.
 */
package com.calvatro.back.mkt.task.business.manage.handler;

import com.google.common.collect.Lists;
import com.calvatro.back.mkt.task.business.manage.ProcessNodeHandler;
import com.calvatro.back.mkt.task.business.manage.common.MktTaskUtils;
import com.calvatro.back.mkt.task.model.ProcessNodeContext;
import com.calvatro.back.remote.user.UserExtRemoteService;
import com.calvatro.basics.common.model.facade.user.dto.GrantPointInDTO;
import com.calvatro.basics.common.model.facade.user.dto.GrantPointOutDTO;
import com.calvatro.basics.mkt.task.model.dict.MktTaskDict;
import com.calvatro.basics.utils.Collections3;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("pointsProcessNodeHandler")
public class PointsProcessNodeHandler implements ProcessNodeHandler {

	@Resource(name="handlerHelper")
	private HandlerHelper handlerHelper;
	
	@Resource
	private UserExtRemoteService userExtRemoteService;

	@Override
	public boolean execute(ProcessNodeContext context) {
		String pointsSendNumStr = context.getProcessNodeValue("pointsSendNum");
		// Without `pointsSendNum` there is nothing to grant, so the node passes.
		if (pointsSendNumStr == null) {
			return true;
		}
		// A non-numeric value throws `NumberFormatException` out of `execute`.
		Integer pointsSendNum = Integer.valueOf(pointsSendNumStr);
		context.setPointsSendNum(pointsSendNum);
		// A compensation trigger reuses the batch number already on the context, so its idempotent
		// keys match the earlier run's.
		if (!MktTaskDict.TRIGGER_TYPE_COMPENSATE.equals(context.getTriggerType())) {
			String batchNo = MktTaskUtils.getUuid();
			context.setCurrentNodeBatchNo(batchNo);
			handlerHelper.batchInsertProcessNodeLog(context, batchNo);
		}
		List<Long> userIdList = Lists.newArrayList();
		List<GrantPointInDTO> grantPointInDtoList = Lists.newArrayList();
		LogUtils.getLogger(PointsProcessNodeHandler.class).info("要发放的userId为:{}", JsonUtils.objectToJsonString(context.getUserIdList()));
		for (int i = 0; i < context.getUserIdList().size(); i++) {
			Long userId = context.getUserIdList().get(i);
			GrantPointInDTO grantPointInDTO = new GrantPointInDTO();
			grantPointInDTO.setUserId(userId);
			grantPointInDTO.setTransAmount(pointsSendNum);
			grantPointInDTO.setActionType(UserExtRemoteService.POINTS_RULE_NEW_RULE_TYPE_MARKETING);
			grantPointInDTO.setCompanyId(context.getCompanyId());
			grantPointInDTO.setChannelCode("000000");
			grantPointInDTO.setOperateUserId(context.getMktTask().getCreateUserid());
			// The key is the batch number, an underscore and the user id: batch abc and user 7
			// give abc_7.
			grantPointInDTO.setIdempotentKey(context.getCurrentNodeBatchNo() + "_" + userId);
			grantPointInDtoList.add(grantPointInDTO);
			userIdList.add(userId);
			// Fires every 100 users and at the last index, so 120 users give chunks of 100 and 20.
			if (grantPointInDtoList.size() >= HandlerHelper.EXECUTE_BATCH_NUM || i == context.getUserIdList().size() -1) {
				// 更新流程节点日志为已失败
				handlerHelper.updateFailLogStatus(userIdList, "发放积分失败：", context.getCurrentNodeBatchNo());
				grantPointInDtoList = Lists.newArrayList();
				userIdList = Lists.newArrayList();
			}
		}
		return true;
	}
	
	/**
	 * A missing entry, a non-success status or an empty result list each put the user in
	 * `failUserIdList`.
	 */
	private void pickGrantPointOutDTO(List<Long> userIdList, List<Long> successUserIdList, List<Long> failUserIdList, List<GrantPointOutDTO> grantPointOutDtoList) {
		//失败的和没返回数据的则更新为失败
		if (Collections3.isNotEmpty(grantPointOutDtoList)) {
			Map<Long, GrantPointOutDTO> map = Collections3.extractToMap(grantPointOutDtoList, "userId");
			for (Long userId : userIdList) {
				GrantPointOutDTO grantPointOutDTO = map.get(userId);
				if (grantPointOutDTO == null || !UserExtRemoteService.ADD_POINT_STATUS_SUCCESS.equals(grantPointOutDTO.getStatus())) {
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
