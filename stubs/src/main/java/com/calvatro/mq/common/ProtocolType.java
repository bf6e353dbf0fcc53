// Stand-in for the platform MQ's message encodings (com.calvatro.mq.common.ProtocolType).
package com.calvatro.mq.common;

public enum ProtocolType {
    JSON
}
