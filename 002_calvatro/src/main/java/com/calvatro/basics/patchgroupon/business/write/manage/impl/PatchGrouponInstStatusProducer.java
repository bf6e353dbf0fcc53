/*
 * Publishes a group-buy instance status change as a JSON message to one fixed topic, creating a
 * fresh asynchronous producer for each call and closing it afterwards; exceptions raised while
 * logging or sending are logged and swallowed, not rethrown.
 */
package com.calvatro.basics.patchgroupon.business.write.manage.impl;

import com.calvatro.basics.patchgroupon.model.dto.input.PatchGrouponInstanceMessageInputDTO;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

public class PatchGrouponInstStatusProducer {
    /**
     * 发送拼团实例状态变更消息
     */
    public static void sendInstStatusChange(PatchGrouponInstanceMessageInputDTO data) {
        ProducerConfig config = new ProducerConfig();
        config.setMode(SendMode.ASYNC_MODE);
        // Five retries are configured for asynchronous sends.
        config.setAsyncRetryTimes(5);
        config.setThreadPoolSize(1);
        // Creation sits outside the try, so a failure here propagates to the caller and the
        // finally block never runs.
        Producer producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic("topic_pg_inst_stat_chg"), config);
        try {
            LogUtils.getLogger(PatchGrouponInstStatusProducer.class).info("异步推消息给订单内容：" +  JsonUtils.objectToJsonString(data));
            producer.sendMessage(data, ProtocolType.JSON);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(PatchGrouponInstStatusProducer.class).error("初始化拼团状态生产者异常", e);
        } finally {
            // Closing in finally releases this per-call producer even when sending throws.
            producer.close();
        }
    }
}
