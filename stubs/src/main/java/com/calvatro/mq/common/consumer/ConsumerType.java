// Stand-in for the platform MQ's acknowledge modes (com.calvatro.mq.common.consumer.ConsumerType). With
// CLIENT_ACKNOWLEDGE a message whose listener throws is handed to the listener again (up to 3 times in all).
package com.calvatro.mq.common.consumer;

public enum ConsumerType {
    AUTO_ACKNOWLEDGE,
    CLIENT_ACKNOWLEDGE
}
