// Stand-in for the platform MQ's listener (com.calvatro.mq.consumer.MessageListener).
package com.calvatro.mq.consumer;

import com.calvatro.mq.common.message.Message;

@FunctionalInterface
public interface MessageListener {

    void onMessage(Message message);
}
