// Stand-in for the platform MQ's consumer factory (com.calvatro.mq.consumer.ConsumerFactory).
package com.calvatro.mq.consumer;

import com.calvatro.mq.common.message.Destination;

public interface ConsumerFactory {

    /** A consumer of the destination under the subscription name (consumers sharing a name share its messages). */
    Consumer createLocalConsumer(Destination destination, String subscription, ConsumerConfig config);
}
