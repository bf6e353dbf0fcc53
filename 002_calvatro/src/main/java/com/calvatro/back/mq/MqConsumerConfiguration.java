package com.calvatro.back.mq;

import com.calvatro.back.mq.consumer.OrderStatusChangeMessageConsumer;
import com.calvatro.back.mq.consumer.WechatCouponEventConsumer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the message consumers that carry no component annotation of their own, so that they
 * subscribe at start like the annotated ones (order status changes: topic order_status_change;
 * WeChat card events: topic wxmsg).
 */
@Configuration
public class MqConsumerConfiguration {

    @Bean
    public OrderStatusChangeMessageConsumer orderStatusChangeMessageConsumer() {
        return new OrderStatusChangeMessageConsumer();
    }

    @Bean
    public WechatCouponEventConsumer wechatCouponEventConsumer() {
        return new WechatCouponEventConsumer();
    }
}
