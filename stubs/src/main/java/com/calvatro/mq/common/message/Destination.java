// Stand-in for the platform MQ's destination (com.calvatro.mq.common.message.Destination): a named topic (every
// subscription gets each message) or queue (one consumer gets each message).
package com.calvatro.mq.common.message;

import java.io.Serializable;
import java.util.Objects;

public final class Destination implements Serializable {

    private final String name;
    private final boolean topic;

    private Destination(String name, boolean topic) {
        this.name = name;
        this.topic = topic;
    }

    public static Destination topic(String name) {
        return new Destination(name, true);
    }

    public static Destination queue(String name) {
        return new Destination(name, false);
    }

    public String getName() {
        return name;
    }

    public boolean isTopic() {
        return topic;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Destination && ((Destination) o).topic == topic && ((Destination) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, topic);
    }

    @Override
    public String toString() {
        return (topic ? "topic:" : "queue:") + name;
    }
}
