// Stand-in for the platform MQ's producer settings (com.calvatro.mq.producer.ProducerConfig).
package com.calvatro.mq.producer;

public class ProducerConfig {

    private SendMode mode = SendMode.SYNC_MODE;
    private int asyncRetryTimes;
    private int threadPoolSize = 1;

    public SendMode getMode() { return mode; }
    public void setMode(SendMode mode) { this.mode = mode; }
    public int getAsyncRetryTimes() { return asyncRetryTimes; }
    public void setAsyncRetryTimes(int asyncRetryTimes) { this.asyncRetryTimes = asyncRetryTimes; }
    public int getThreadPoolSize() { return threadPoolSize; }
    public void setThreadPoolSize(int threadPoolSize) { this.threadPoolSize = threadPoolSize; }
}
