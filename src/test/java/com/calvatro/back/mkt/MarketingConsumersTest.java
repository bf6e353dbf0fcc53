/*
 * Each test seeds rows with JdbcTemplate, publishes one JSON message to a topic through send, then
 * waits with poll for the row a consumer writes. The consumers run asynchronously, so each
 * assertion depends on poll's window of about five seconds and not on send returning. No request
 * goes through MockMvc.
 */
package com.calvatro.back.mkt;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.message.Destination;
import com.calvatro.mq.producer.Producer;
import com.calvatro.mq.producer.ProducerConfig;
import com.calvatro.mq.producer.impl.ProducerFactoryImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.calvatro.back.mkt.cache.MktTaskCache;

/**
 * Message consumers that a producer of the same destination reaches: a paid online order runs the
 * effective marketing tasks of its company, a product sale status change reaches the groupon
 * products, and a product update reaches the promotions open to all products of its merchant.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MarketingConsumersTest {
    private static final long COMPANY = 2915L;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Builds a fresh producer for each message and closes it in finally, even when sending throws.
     */
    private void send(String topic, Object body) {
        Producer producer = ProducerFactoryImpl.getInstance().createProducer(Destination.topic(topic), new ProducerConfig());
        try {
            producer.sendMessage(body, ProtocolType.JSON);
        } finally {
            producer.close();
        }
    }

    /**
     * Runs the query up to 50 times, 100 ms apart, which is about 5 s. It returns the first column
     * of the first row, or null on timeout, so the assertion then fails on null instead of
     * throwing. A row whose value is null keeps the loop waiting.
     */
    private Long poll(String sql, Object... args) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<Long> found = jdbc.queryForList(sql, Long.class, args);
            if (!found.isEmpty() && found.get(0) != null) {
                return found.get(0);
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void paidOrderRunsTheEffectiveMarketingTasks() throws Exception {
        jdbc.update("INSERT INTO mkt_task (company_id, name, status, is_deleted, create_time) VALUES (?, 'paid order task', 3, 0, NOW())", COMPANY);
        // MAX(id) is the task just inserted only if nothing else inserts into mkt_task meanwhile.
        Long taskId = jdbc.queryForObject("SELECT MAX(id) FROM mkt_task", Long.class);
        // one starting node whose task node does not exist: the run stops there and logs a failure
        jdbc.update("INSERT INTO mkt_task_process_node (company_id, task_id, node_id, is_starting_node, prev_id, is_deleted, create_time) "
            + "VALUES (?, ?, 999999, 1, 0, 0, NOW())", COMPANY, taskId);
        // Clears the cached effective tasks so the consumer reloads them and sees the task
        // inserted above.
        MktTaskCache.removeAllEffectiveMktTask();
        Map<String, Object> order = new HashMap<>();
        order.put("operate", 20);
        order.put("orderPaymentStatus", 3);
        // A nanoTime-based order code keeps each run's order distinct.
        order.put("orderCode", "SO" + System.nanoTime());
        order.put("userId", 7001L);
        order.put("companyId", COMPANY);
        send("order_status_change", order);
        // Polls the type 1 log of this task and expects status 2.
        assertThat(poll("SELECT status FROM mkt_task_log WHERE ref_id = ? AND type = 1", taskId)).isEqualTo(2L);
    }

    @Test
    void saleStatusChangeReachesTheGrouponProducts() throws Exception {
        // nanoTime as the product id keeps this row apart from earlier runs' rows.
        long mpId = System.nanoTime();
        jdbc.update("INSERT INTO patch_groupon_mp (company_id, mp_id, type_of_product, can_sale, is_deleted) VALUES (?, ?, 0, 1, 0)", COMPANY, mpId);
        Map<String, Object> change = new HashMap<>();
        change.put("companyId", COMPANY);
        // ids is a list, so one message can change several products.
        change.put("ids", Arrays.asList(mpId));
        change.put("canSale", 0);
        send("store_state_product_sale", change);
        // Matches only once can_sale has turned to 0 for this product.
        assertThat(poll("SELECT mp_id FROM patch_groupon_mp WHERE mp_id = ? AND can_sale = 0", mpId)).isEqualTo(mpId);
    }

    @Test
    void productUpdateReachesFullParticipationPromotions() throws Exception {
        // Seeds a promotion for the company that starts now and ends 30 days later.
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, front_promotion_type, content_type, status, selection_range, is_deleted, "
            + "start_time, end_time, create_time) VALUES (?, 'sync', 1, 1, 1, 4, 1, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY), NOW())", COMPANY);
        Long promotion = jdbc.queryForObject("SELECT MAX(id) FROM promotion", Long.class);
        // Two merchant rows on the promotion: 1001 with type 1 and 2001 with type 2.
        jdbc.update("INSERT INTO promotion_merchant (company_id, promotion_id, merchant_id, merchant_type, is_deleted) VALUES (?, ?, 1001, 1, 0), (?, ?, 2001, 2, 0)",
            COMPANY, promotion, COMPANY, promotion);
        // Theme config with ref_type 2, pointing at the promotion and carrying channel code
        // 110001.
        jdbc.update("INSERT INTO mkt_theme_config (company_id, ref_type, ref_theme, type, value, is_deleted) VALUES (?, 2, ?, 13, '110001', 0)",
            COMPANY, promotion);
        Map<String, Object> update = new HashMap<>();
        update.put("companyId", COMPANY);
        // Product 9001 is seeded nowhere here. The test passes once the consumer writes it as a
        // scope record of the promotion.
        update.put("ids", Arrays.asList(9001L));
        update.put("updateType", "merchant_product_id");
        send("search_promotion_update", update);
        assertThat(poll("SELECT mp_id FROM promotion_scope_record WHERE promotion_id = ?", promotion)).isEqualTo(9001L);
    }
}
