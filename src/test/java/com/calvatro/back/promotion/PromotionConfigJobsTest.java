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
 * Promotion channels and channel configs, and the payment-type and brand lookups.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PromotionConfigJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
    }

    @Test
    void channelsOfAPromotionTypeAreSavedListedAndRemoved() throws Exception {
        String channel = "{\"promotionType\":4,\"channelList\":[{\"channelCode\":\"110001\",\"channelName\":\"App\"}]}";
        call("/promotionChannelWrite/batchSaveChannel", channel);
        call("/promotionChannelRead/getChannelList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"promotionType\":4}}")
            .andExpect(jsonPath("$.data.listObj[?(@.channelCode=='110001')].channelName").value("App"));
        call("/promotionChannelRead/getPromotionChannelConfigList", "{}")
            .andExpect(jsonPath("$.data.listObj[?(@.promotionType==4)].updateUsername").value("tester"));
        call("/promotionChannelWrite/batchDeleteChannel", channel);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_channel_config_ref WHERE ref_id = 4 AND channel_code = '110001'"
            + " AND IFNULL(is_deleted, 0) = 0", Integer.class)).isZero();
    }

    @Test
    void promotionTypesOfAChannelAreConfigured() throws Exception {
        String code = "T" + System.nanoTime() % 100000000;
        call("/promotionChannelWrite/addPromotionActivityConfigList",
            "{\"channelCode\":\"" + code + "\",\"channelName\":\"Kiosk\",\"promotionTypes\":[1,9]}");
        call("/promotionChannelWrite/ediPromotionActivityConfigList",
            "{\"channelCode\":\"" + code + "\",\"channelName\":\"Kiosk\",\"promotionTypes\":[9,12]}");
        call("/promotionChannelRead/getPromotionActivityConfigList", "{\"channelCode\":\"" + code + "\"}")
            .andExpect(jsonPath("$.data.listObj[0].channelName").value("Kiosk"));
        assertThat(jdbc.queryForList("SELECT ref_id FROM promotion_channel_config_ref WHERE channel_code = ? AND is_deleted = 0"
            + " ORDER BY ref_id", Integer.class, code)).containsExactly(9, 12);
    }

    @Test
    void paymentTypesAreLookedUp() throws Exception {
        call("/opayRead/queryPayPlatformList4Coupon", "{}").andExpect(jsonPath("$.data[?(@.payType==2)].label").value("Alipay"));
        call("/opayRead/queryPayChannel", "{}").andExpect(jsonPath("$.data[?(@.channelCode=='wechat_app')].channelName").value("WeChat in app"));
    }

    @Test
    void brandsOfMerchantProductsAreListed() throws Exception {
        call("/merchantProductRead/queryBrandList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[?(@.id==501)].name").value("VitaPlus"));
    }
}
