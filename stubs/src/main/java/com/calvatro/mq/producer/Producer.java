// Stand-in for the platform MQ's producer (com.calvatro.mq.producer.Producer).
package com.calvatro.mq.producer;

import com.calvatro.mq.common.ProtocolType;

public interface Producer {

    /** Sends the content (encoded as the protocol says) to the producer's destination; answers the message id. */
    String sendMessage(Object content, ProtocolType protocolType);

    void close();
}
