/*
 * Receives WeChat event messages from the "wxmsg" topic, turns each body into a string map, and
 * passes it to WeixinEventProcessor. afterPropertiesSet calls init, which starts a
 * client-acknowledge local consumer with ten threads. Its listener is an instance of the inner
 * CouponEventMessageListener, which reaches the outer bean's injected processor. A null message or
 * a message with null content is logged and ignored.
 */
package com.calvatro.back.mq.consumer;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.back.wechat.WeixinEventProcessor;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.MessageListener;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 微信卡券事件监听
 */
@Deprecated
public class WechatCouponEventConsumer implements InitializingBean {

    private static final String WX_MESSAGE_TOPIC_NAME = "wxmsg";

    @Autowired
    private WeixinEventProcessor weixinEventProcessor;

    @Override
    public void afterPropertiesSet() {
        init();
    }

    private void init() {
        LogUtils.getLogger(this.getClass()).info("【开始】初始化微信卡券事件消费端......");
        ConsumerFactory consumerFactory = ConsumerFactoryImpl.getInstance();
        ConsumerConfig config = new ConsumerConfig();
        config.setConsumerType(ConsumerType.CLIENT_ACKNOWLEDGE);
        config.setThreadPoolSize(10);
        Destination dest = Destination.topic(WX_MESSAGE_TOPIC_NAME);
        Consumer consumer = consumerFactory.createLocalConsumer(dest, "wechat_couponevent_consumer", config);
        consumer.setListener(new CouponEventMessageListener());
        consumer.start();
        LogUtils.getLogger(this.getClass()).info("【成功】初始化微信卡券事件消费端......");
    }

    /**
     * A non-static inner class, so onMessage can use the enclosing bean's weixinEventProcessor.
     */
    private class CouponEventMessageListener implements MessageListener {
        @Override
        public void onMessage(Message message) {
            LogUtils.getLogger(this.getClass()).info("收到微信消息："+ JSONObject.toJSONString(message));
            // Both the message and its content must be non-null. Otherwise the message is only
            // logged and the processor is not called.
            if(message !=null && message.getContent() !=null){
                Map<String, String> params = buildParams(message);
                weixinEventProcessor.process(params);
            }else{
                LogUtils.getLogger(this.getClass()).info("消息为null或者消息体为空，忽略。");
            }
        }

        private Map<String, String> buildParams(Message message) {
            // The cast is unchecked because generics are erased, so the entries are not checked to
            // be strings at this point.
            Map<String, String> params = (Map<String, String>) message.transferContentToBean(Map.class);
            return params;
        }
    }
}
