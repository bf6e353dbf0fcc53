package com.calvatro.back.mq;

import com.calvatro.back.mq.consumer.OrderStatusChangeMessageConsumer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the order status consumer (topic order_status_change), which carries no component
 * annotation of its own, so that it subscribes at start like the annotated ones.
 */
@Configuration
public class MqConsumerConfiguration {

    @Bean
    public OrderStatusChangeMessageConsumer orderStatusChangeMessageConsumer() {
        // Spring keeps the returned object as a singleton, so the context holds one such consumer.
        return new OrderStatusChangeMessageConsumer();
    }
}
