// Stand-in for the platform MQ's producer factory (com.calvatro.mq.producer.impl.ProducerFactoryImpl): producers
// encode the content as JSON (text content is sent as it is) and publish it to the in-JVM broker
// (ConsumerFactoryImpl), at once in SYNC_MODE or on the producer's threads in ASYNC_MODE.
package com.calvatro.mq.producer.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.impl.ConsumerFactoryImpl;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.SendMode;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProducerFactoryImpl {

    private static final Logger LOG = LoggerFactory.getLogger(ProducerFactoryImpl.class);
    private static final ProducerFactoryImpl INSTANCE = new ProducerFactoryImpl();

    private ProducerFactoryImpl() {
    }

    public static ProducerFactoryImpl getInstance() {
        return INSTANCE;
    }

    public Producer createProducer(Destination destination, ProducerConfig config) {
        return new LocalProducer(destination, config == null ? new ProducerConfig() : config);
    }

    private static final class LocalProducer implements Producer {
        private final Destination destination;
        private final ProducerConfig config;
        private final ExecutorService executor;

        LocalProducer(Destination destination, ProducerConfig config) {
            this.destination = destination;
            this.config = config;
            this.executor = config.getMode() == SendMode.ASYNC_MODE
                ? Executors.newFixedThreadPool(Math.max(1, config.getThreadPoolSize()), r -> {
                    Thread t = new Thread(r, "mq-producer-" + destination.getName());
                    t.setDaemon(true);
                    return t;
                })
                : null;
        }

        @Override
        public String sendMessage(Object content, ProtocolType protocolType) {
            String text = content == null || content instanceof String ? (String) content : JSON.toJSONString(content);
            Message message = new Message(UUID.randomUUID().toString(), destination.getName(), text);
            if (executor == null) {
                ConsumerFactoryImpl.getInstance().publish(destination, message);
            } else {
                executor.execute(() -> {
                    for (int i = 0; i <= config.getAsyncRetryTimes(); i++) {
                        try {
                            ConsumerFactoryImpl.getInstance().publish(destination, message);
                            return;
                        } catch (RuntimeException e) {
                            LOG.warn("publishing {} to {} failed", message.getMessageId(), destination, e);
                        }
                    }
                });
            }
            return message.getMessageId();
        }

        @Override
        public void close() {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }
}
