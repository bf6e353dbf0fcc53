/*
 * Seeds a sync record for a random card id with status 1 and publishes a card_pass_check event on
 * topic wxmsg. It then reads the record until its status becomes 10 or about five seconds pass.
 * The random card id confines the query to this run's row.
 */
package com.calvatro.back.mkt;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The WeChat card event consumer: a card review event sent by a producer on topic wxmsg stores the
 * review result on the card's sync record.
 */
@SpringBootTest
@AutoConfigureMockMvc
class WechatCardEventTest {
    /**
     * Kept as a string and converted with Long.valueOf for the insert.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void wechatCardCheckEventUpdatesTheSyncRecord() throws Exception {
        String cardId = "card-" + UUID.randomUUID();
        jdbc.update("INSERT INTO mkt_sync_record (company_id, ref_type, ref_id, type, type_value, out_ref_id, status, retry_times) "
            + "VALUES (?, 0, 1, 2, '1', ?, 1, 0)", Long.valueOf(COMPANY), cardId);
        Map<String, String> event = new HashMap<>();
        // The keys are capitalised, Event and CardId, as the consumer expects in the event map.
        event.put("Event", "card_pass_check");
        event.put("CardId", cardId);
        Producer producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic("wxmsg"), new ProducerConfig());
        try {
            producer.sendMessage(event, ProtocolType.JSON);
        } finally {
            producer.close();
        }
        Integer status = null;
        // Sleeps before each read, so the first read comes after 100 ms. It stops as soon as
        // status equals 10, or after 50 reads.
        for (int i = 0; i < 50 && !Integer.valueOf(10).equals(status); i++) {
            Thread.sleep(100);
            // queryForObject needs exactly one row for the card id, which the UUID keeps true.
            status = jdbc.queryForObject("SELECT status FROM mkt_sync_record WHERE out_ref_id = ?", Integer.class, cardId);
        }
        assertThat(status).isEqualTo(10);
    }
}
