// Stand-in for the platform MQ's consumer (com.calvatro.mq.consumer.Consumer): once started, it receives the
// messages of its destination for its subscription.
package com.calvatro.mq.consumer;

public interface Consumer {

    void setListener(MessageListener listener);

    void start();

    void close();
}
