// Stand-in for the platform MQ's message (com.calvatro.mq.common.message.Message): the content as JSON text, read
// back into a bean with transferContentToBean.
package com.calvatro.mq.common.message;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Message implements Serializable {

    private String messageId;
    private String destination;
    private String content;
    private long timestamp;

    public Message() {
    }

    public Message(String messageId, String destination, String content) {
        this.messageId = messageId;
        this.destination = destination;
        this.content = content;
        this.timestamp = System.currentTimeMillis();
    }

    public <T> T transferContentToBean(Class<T> type) {
        return content == null ? null : JSON.parseObject(content, type);
    }

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getDestination() { return destination; }
    public void setDestination(String destination) { this.destination = destination; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
