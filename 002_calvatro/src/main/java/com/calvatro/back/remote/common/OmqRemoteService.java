package com.calvatro.back.remote.common;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.utils.OMQSendUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Sends operation records of activities and data changes to the log topics of the message queue.
 * A failed send is logged and never fails the business call.
 */
@Service
public class OmqRemoteService {
    public static final String TOPIC_ACTIVITY_LOG = "promotion_activity_log";
    public static final String TOPIC_OP_LOG = "promotion_op_log";

    private static final Logger LOGGER = LoggerFactory.getLogger(OmqRemoteService.class);

    /** Records that an operation (desc) was done on an activity of the promotion type. */
    public void sendActivityLog(Integer promotionType, String activityName, Long activityId, String desc) {
        // The message still carries the merchantId key, with a null value.
        sendActivityLog(promotionType, activityName, activityId, desc, null);
    }

    public void sendActivityLog(Integer promotionType, String activityName, Long activityId, String desc, Long merchantId) {
        Map<String, Object> message = base();
        message.put("promotionType", promotionType);
        message.put("activityName", activityName);
        message.put("activityId", activityId);
        message.put("operation", desc);
        message.put("merchantId", merchantId);
        send(message, TOPIC_ACTIVITY_LOG);
    }

    /**
     * Records a change of a table row: the action, the row id, a description whose '%' stands for
     * the first value, and up to two values.
     */
    public void sendOpLog(String table, String action, Long rowId, String desc, Object value1, Object value2) {
        Map<String, Object> message = base();
        message.put("table", table);
        message.put("action", action);
        message.put("rowId", rowId);
        // Every '%' is replaced, not only the first. For example, 'price set to %' with value1 9.5
        // gives 'price set to 9.5'. A null value1 becomes the text 'null'.
        message.put("desc", desc == null ? null : desc.replace("%", String.valueOf(value1)));
        message.put("value1", value1);
        message.put("value2", value2);
        send(message, TOPIC_OP_LOG);
    }

    private Map<String, Object> base() {
        // Keys stay in put order: company, user and time first, then the fields of the call.
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("companyId", SystemContext.getCompanyId());
        message.put("userId", SystemContext.getUserId());
        message.put("time", new Date());
        return message;
    }

    private void send(Map<String, Object> message, String topic) {
        try {
            OMQSendUtils.sendMessageMQ(message, topic);
        } catch (RuntimeException e) {
            LOGGER.error("operation log not sent to {}: {}", topic, message, e);
        }
    }
}
