// Stand-in for the platform MQ's send modes (com.calvatro.mq.producer.SendMode): SYNC_MODE hands the message to its
// consumers before sendMessage returns, ASYNC_MODE on the producer's threads.
package com.calvatro.mq.producer;

public enum SendMode {
    SYNC_MODE,
    ASYNC_MODE
}
