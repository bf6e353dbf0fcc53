/*
 * Publishes a group-buy instance status change: logs the input serialized as JSON, sends it to the
 * topic_pg_inst_stat_chg topic through OMQSendUtils, then logs that the send finished.
 */
package com.calvatro.basics.patchgroupon.business.write.manage.impl;

import com.calvatro.back.utils.OMQSendUtils;
import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstanceMessageInputDTO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;

/**
 * 推送拼团实例状态变更消息
 */
public class PatchGrouponInstanceStatusChangeSendMessageToOutterMQOrder {

    public static void sendMessage(PatchGrouponInstanceMessageInputDTO data) {
        LogUtils.getLogger(PatchGrouponInstanceStatusChangeSendMessageToOutterMQOrder.class).info("开始异步推消息内容：" + JsonUtils.objectToJsonString(data));
        OMQSendUtils.sendMessageMQ(data, "topic_pg_inst_stat_chg");
        LogUtils.getLogger(PatchGrouponInstanceStatusChangeSendMessageToOutterMQOrder.class).info("完成异步推消息");
    }

}
