package com.calvatro.back.mq;

import com.calvatro.back.mq.consumer.WechatCouponEventConsumer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the WeChat card event consumer (topic wxmsg), which carries no component annotation of
 * its own; kept apart from the order consumer so that each comes in as soon as its beans exist.
 */
@Configuration
public class WechatConsumerConfiguration {

    @Bean
    public WechatCouponEventConsumer wechatCouponEventConsumer() {
        // Spring keeps the returned object as a singleton, so the context holds one such consumer.
        return new WechatCouponEventConsumer();
    }
}
