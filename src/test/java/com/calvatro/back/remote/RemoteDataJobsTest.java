package com.calvatro.back.remote;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * A manager that asks the shop's product service (SoaSdk) for the items of a product series stores what the stand-in's
 * data file (soa-data.json: series 9201 with items 9202 and 9203) holds for the ids it asked.
 */
@SpringBootTest
@AutoConfigureMockMvc
class RemoteDataJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void seriesItemsOfAnInternalPurchaseProductComeFromTheProductService() throws Exception {
        long activity = 800000000L + System.nanoTime() % 100000000L;
        mvc.perform(post("/internalPurchaseConfig/saveInternalPurchaseMp").header("X-Company-Id", "2915").header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content("{\"querySelectionProductList\":[{\"activityId\":" + activity
                    + ",\"id\":9201,\"mpCode\":\"P9201\",\"mpName\":\"Blood pressure monitor\",\"merchantId\":1002,\"promPrice\":99}]}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        List<Map<String, Object>> items = jdbc.queryForList("SELECT mp_id, mp_code, mp_name, barcode, product_id FROM promotion_scope_record"
            + " WHERE ref_id = ? AND series_parent_id = 9201 ORDER BY mp_id", activity);
        assertThat(items).extracting(r -> r.get("mp_code")).containsExactly("P9202", "P9203");
        assertThat(items.get(1)).containsEntry("mp_name", "Blood pressure monitor (wrist)").containsEntry("barcode", "6901000000233")
            .containsEntry("product_id", 8201L);
    }
}
