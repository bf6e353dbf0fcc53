/*
 * Sends objects as JSON messages to a topic through one cached producer per topic. Each producer
 * sits in a concurrent map with its last send time. A send renews that time, and a producer idle
 * longer than TIMEOUT is closed and replaced on the next send to its topic. A shutdown hook closes
 * every cached producer when the JVM exits.
 */
package com.calvatro.back.utils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OMQSendUtils {

    private static Logger log = LoggerFactory.getLogger(OMQSendUtils.class);

    /**
     * 过期时长
     */
    private static final long TIMEOUT = 10 * 60 * 1000L;

    /**
     * Key is the topic; the Long is the last send time in milliseconds.
     */
    private static Map<String, Pair<Long, Producer>> producerMap = Maps.newConcurrentMap();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!producerMap.isEmpty()) {
                for (Pair<Long, Producer> pair : producerMap.values()) {
                    pair.getRight().close();
                }
                producerMap.clear();
            }
        }));
    }

    private OMQSendUtils() {
    }

    /**
     * @param content 消息
     * @param topic   主题
     */
    public static void sendMessageMQ(Object content, String topic) {
        ProducerConfig config = new ProducerConfig();
        // Used only when a producer is created; a cached producer keeps the config it was built
        // with.
        config.setMode(SendMode.ASYNC_MODE);
        config.setAsyncRetryTimes(5);
        config.setThreadPoolSize(10);

        // compute runs atomically per key, so concurrent sends to one topic cannot create two
        // producers. Example: sends at 0 and 5 minutes reuse the producer and move its time to 5;
        // a send at 16 minutes finds 11 minutes idle, above the 10-minute TIMEOUT, and gets a new
        // producer.
        Pair<Long, Producer> pair = producerMap.compute(topic, (k, v) -> {
            long now = System.currentTimeMillis();
            if (null != v) {
                long ctime = v.getLeft();
                if (now - ctime > TIMEOUT) {
                    v.getRight().close();
                    return Pair.of(now, ProducerFactoryImpl.getInstance().createProducer(Destination.topic(k), config));
                } else {
                    return Pair.of(now, v.getRight());
                }
            } else {
                return Pair.of(now, ProducerFactoryImpl.getInstance().createProducer(Destination.topic(k), config));
            }
        });
        try {
            log.error("发送omq消息topic:" + topic + " content:" + JSON.toJSONString(content));
            String result = pair.getRight().sendMessage(content, ProtocolType.JSON);
            log.error("发送omq消息返回:{}", result);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            log.error("发送omq消息异常:", e);
        }
    }
}
