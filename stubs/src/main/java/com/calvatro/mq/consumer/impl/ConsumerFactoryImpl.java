// Stand-in for the platform MQ's consumer factory (com.calvatro.mq.consumer.impl.ConsumerFactoryImpl), with the
// in-JVM broker: producers publish here and each message goes to the started consumers of its destination - for a
// topic one consumer of every subscription, for a queue one consumer in all (taking turns) - on the consumer's own
// threads. Messages of a destination nobody listens to are dropped, as a topic without subscribers drops them.
package com.calvatro.mq.consumer.impl;

import com.calvatro.mq.common.consumer.ConsumerType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.common.message.Message;
import com.calvatro.mq.consumer.Consumer;
import com.calvatro.mq.consumer.ConsumerConfig;
import com.calvatro.mq.consumer.ConsumerFactory;
import com.calvatro.mq.consumer.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConsumerFactoryImpl implements ConsumerFactory {

    private static final Logger LOG = LoggerFactory.getLogger(ConsumerFactoryImpl.class);
    private static final ConsumerFactoryImpl INSTANCE = new ConsumerFactoryImpl();
    private static final int CLIENT_ACK_ATTEMPTS = 3;

    private final Map<Destination, Map<String, List<LocalConsumer>>> consumers = new ConcurrentHashMap<>();
    private final AtomicInteger turn = new AtomicInteger();

    private ConsumerFactoryImpl() {
    }

    public static ConsumerFactoryImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Consumer createLocalConsumer(Destination destination, String subscription, ConsumerConfig config) {
        return new LocalConsumer(destination, subscription == null ? "" : subscription, config == null ? new ConsumerConfig() : config);
    }

    /** Hands the message to the consumers of the destination; answers how many got it. */
    public int publish(Destination destination, Message message) {
        Map<String, List<LocalConsumer>> subscriptions = consumers.getOrDefault(destination, Map.of());
        List<List<LocalConsumer>> groups = new ArrayList<>();
        if (destination.isTopic()) {
            groups.addAll(subscriptions.values());
        } else {
            List<LocalConsumer> all = new ArrayList<>();
            subscriptions.values().forEach(all::addAll);
            groups.add(all);
        }
        int delivered = 0;
        for (List<LocalConsumer> group : groups) {
            if (!group.isEmpty()) {
                group.get(Math.floorMod(turn.getAndIncrement(), group.size())).deliver(message);
                delivered++;
            }
        }
        if (delivered == 0) {
            LOG.debug("no consumer for {}, message {} dropped", destination, message.getMessageId());
        }
        return delivered;
    }

    private final class LocalConsumer implements Consumer {
        private final Destination destination;
        private final String subscription;
        private final ConsumerConfig config;
        private volatile MessageListener listener;
        private ExecutorService executor;

        LocalConsumer(Destination destination, String subscription, ConsumerConfig config) {
            this.destination = destination;
            this.subscription = subscription;
            this.config = config;
        }

        @Override
        public void setListener(MessageListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized void start() {
            if (executor != null) {
                return;
            }
            AtomicInteger n = new AtomicInteger();
            executor = Executors.newFixedThreadPool(Math.max(1, config.getThreadPoolSize()), r -> {
                Thread t = new Thread(r, "mq-" + destination.getName() + "-" + subscription + "-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            consumers.computeIfAbsent(destination, d -> new ConcurrentHashMap<>())
                .computeIfAbsent(subscription, s -> new CopyOnWriteArrayList<>()).add(this);
        }

        @Override
        public synchronized void close() {
            Map<String, List<LocalConsumer>> subscriptions = consumers.get(destination);
            if (subscriptions != null && subscriptions.containsKey(subscription)) {
                subscriptions.get(subscription).remove(this);
            }
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }

        void deliver(Message message) {
            ExecutorService ex = executor;
            if (ex == null) {
                return;
            }
            int attempts = config.getConsumerType() == ConsumerType.CLIENT_ACKNOWLEDGE ? CLIENT_ACK_ATTEMPTS : 1;
            ex.execute(() -> {
                for (int i = 1; i <= attempts; i++) {
                    try {
                        MessageListener l = listener;
                        if (l != null) {
                            l.onMessage(message);
                        }
                        return;
                    } catch (RuntimeException e) {
                        LOG.error("consumer {}/{} failed on message {} (attempt {} of {})", destination, subscription,
                            message.getMessageId(), i, attempts, e);
                    }
                }
            });
        }
    }
}
