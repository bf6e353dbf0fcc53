/*
 * Exercises channel, mutex, payment and brand endpoints over MockMvc as company 2915, user 7001
 * and username tester. It checks both the JSON answers and the database rows. call demands HTTP
 * 200 and code "0" on every request, so the tests add only checks on data. Expected values such as
 * app code shop-app, the payment labels and brand VitaPlus come from nothing the tests insert, so
 * the environment must supply them.
 */
package com.calvatro.back.promotion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Promotion channels and channel configs (the app codes from the channel service, reached by Feign), the product and
 * mutex lists of a promotion's channels, and the payment-type and brand lookups.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=${test.http.port:18080}")
@AutoConfigureMockMvc
class PromotionConfigJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Adds X-Username on top of the company and user headers. The channel config check later
     * expects that value as updateUsername.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
    }

    @Test
    void channelsOfAPromotionTypeAreSavedListedAndRemoved() throws Exception {
        // The same body is used for saving and deleting, so the delete targets exactly the saved
        // channel.
        String channel = "{\"promotionType\":4,\"channelList\":[{\"channelCode\":\"110001\",\"channelName\":\"App\"}]}";
        call("/promotionChannelWrite/batchSaveChannel", channel);
        call("/promotionChannelRead/getChannelList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"promotionType\":4}}")
            .andExpect(jsonPath("$.data.listObj[?(@.channelCode=='110001')].channelName").value("App"));
        // updateUsername must equal the X-Username header, tester.
        call("/promotionChannelRead/getPromotionChannelConfigList", "{}")
            .andExpect(jsonPath("$.data.listObj[?(@.promotionType==4)].updateUsername").value("tester"));
        call("/promotionChannelRead/queryByChannelCodes", "{\"channelCodes\":[\"110001\"]}").andExpect(jsonPath("$.data[0].appCode").value("shop-app"));
        call("/promotionChannelWrite/batchDeleteChannel", channel);
        // ref_id here is promotion type 4, and IFNULL treats a null is_deleted as a live row.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_channel_config_ref WHERE ref_id = 4 AND channel_code = '110001'"
            + " AND IFNULL(is_deleted, 0) = 0", Integer.class)).isZero();
    }

    @Test
    void productsAndMutexesOfAPromotionAreListed() throws Exception {
        String title = "channels " + System.nanoTime();
        // A type 2 promotion that runs from now for 30 days. Its unique title lets it be found by
        // MAX(id).
        jdbc.update("INSERT INTO promotion (prom_title, prom_type, status, company_id, is_deleted, start_time, end_time) VALUES (?, 2, 4, 2915, 0,"
            + " NOW(), NOW() + INTERVAL 30 DAY)", title);
        long id = jdbc.queryForObject("SELECT MAX(id) FROM promotion WHERE prom_title = ?", Long.class, title);
        jdbc.update("INSERT INTO promotion_merchant (promotion_id, merchant_id, merchant_type, merchant_indicator, company_id, is_deleted)"
            + " VALUES (?, 1001, 1, 2, 2915, 0)", id);
        // Only code 0 is asserted. The product list itself is not checked.
        call("/promotionChannelRead/queryOmnichannelProductList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"promotionId\":" + id
            + ",\"promType\":2,\"isStoreIdFilter\":0}}");
        // The mutex row uses -id as its scope record id, so it cannot collide with any positive
        // scope record id.
        jdbc.update("INSERT INTO promotion_mutex (promotion_id, promotion_scope_record_id, company_id, is_deleted) VALUES (?, ?, 2915, 0)", id, -id);
        // Looking up mutexes by that scope id must list the promotion first.
        call("/promotionChannelRead/queryMutexPromotionList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"scopeId\":" + -id
            + ",\"promType\":2}}").andExpect(jsonPath("$.data.listObj[0].promTitle").value(title));
    }

    @Test
    void promotionTypesOfAChannelAreConfigured() throws Exception {
        // A code of T plus up to eight digits from nanoTime gives each run its own channel.
        String code = "T" + System.nanoTime() % 100000000;
        call("/promotionChannelWrite/addPromotionActivityConfigList",
            "{\"channelCode\":\"" + code + "\",\"channelName\":\"Kiosk\",\"promotionTypes\":[1,9]}");
        // Edits the types from [1,9] to [9,12]. The query below shows that 1 is no longer live and
        // 9 is not duplicated.
        call("/promotionChannelWrite/ediPromotionActivityConfigList",
            "{\"channelCode\":\"" + code + "\",\"channelName\":\"Kiosk\",\"promotionTypes\":[9,12]}");
        call("/promotionChannelRead/getPromotionActivityConfigList", "{\"channelCode\":\"" + code + "\"}")
            .andExpect(jsonPath("$.data.listObj[0].channelName").value("Kiosk"));
        assertThat(jdbc.queryForList("SELECT ref_id FROM promotion_channel_config_ref WHERE channel_code = ? AND is_deleted = 0"
            + " ORDER BY ref_id", Integer.class, code)).containsExactly(9, 12);
    }

    @Test
    void paymentTypesAreLookedUp() throws Exception {
        // The filter selects the payment type 2 entry, and its label must be Alipay.
        call("/opayRead/queryPayPlatformList4Coupon", "{}").andExpect(jsonPath("$.data[?(@.payType==2)].label").value("Alipay"));
        call("/opayRead/queryPayChannel", "{}").andExpect(jsonPath("$.data[?(@.channelCode=='wechat_app')].channelName").value("WeChat in app"));
    }

    @Test
    void brandsOfMerchantProductsAreListed() throws Exception {
        // Brand 501 must be listed under the name VitaPlus.
        call("/merchantProductRead/queryBrandList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[?(@.id==501)].name").value("VitaPlus"));
    }
}
