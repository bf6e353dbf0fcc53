/*
 * Checks that two write endpoints store data fetched from the product service, not only what the
 * request sent. Each test posts with company and user headers, then reads the saved rows back with
 * JdbcTemplate. The rows are compared with the values the product service holds for the ids sent.
 * The activity id and the cut-price theme are new on each run, so rows from earlier runs do not
 * match the queries.
 */
package com.calvatro.back.remote;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Managers that ask the shop's product service (SoaSdk) store what the stand-in's data file (soa-data.json: series 9201
 * with items 9202 and 9203, prices) holds for the ids they asked.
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
        // A per-run activity id from 800000000 upward, so the scope records queried below belong
        // only to this run.
        long activity = 800000000L + System.nanoTime() % 100000000L;
        // The request names only product 9201, with its own name and price; its series items are
        // not in it.
        mvc.perform(post("/internalPurchaseConfig/saveInternalPurchaseMp").header("X-Company-Id", "2915").header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content("{\"querySelectionProductList\":[{\"activityId\":" + activity
                    + ",\"id\":9201,\"mpCode\":\"P9201\",\"mpName\":\"Blood pressure monitor\",\"merchantId\":1002,\"promPrice\":99}]}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        // Rows whose series_parent_id is 9201 are the series items, ordered by mp_id, so index 1
        // is the second item.
        List<Map<String, Object>> items = jdbc.queryForList("SELECT mp_id, mp_code, mp_name, barcode, product_id FROM promotion_scope_record"
            + " WHERE ref_id = ? AND series_parent_id = 9201 ORDER BY mp_id", activity);
        // Exactly two items, P9202 then P9203, must be stored, though the request never named
        // them.
        assertThat(items).extracting(r -> r.get("mp_code")).containsExactly("P9202", "P9203");
        // The second item's name, barcode and product id must match the product service's values;
        // product_id is compared as the Long 8201L.
        assertThat(items.get(1)).containsEntry("mp_name", "Blood pressure monitor (wrist)").containsEntry("barcode", "6901000000233")
            .containsEntry("product_id", 8201L);
    }

    @Test
    void cutPriceProductsGetTheSalePriceOfTheProductService() throws Exception {
        // GeneratedKeyHolder captures the auto-increment id of the theme row inserted next.
        GeneratedKeyHolder key = new GeneratedKeyHolder();
        // A cut-price theme of type 1 for company 2915, running from now for 7 days.
        jdbc.update(c -> c.prepareStatement("INSERT INTO cut_price_theme (activity_title, start_time, end_time, type, company_id, is_deleted)"
            + " VALUES ('Remote prices', NOW(), DATE_ADD(NOW(), INTERVAL 7 DAY), 1, 2915, 0)", Statement.RETURN_GENERATED_KEYS), key);
        long theme = key.getKey().longValue();
        // Saves two products with start and end prices but no sale price.
        mvc.perform(post("/cutPriceMpWrite/saveCutPriceProduct").header("X-Company-Id", "2915").header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content("{\"refThemeId\":" + theme + ",\"cutPriceMpInputVOList\":[{\"refThemeId\":"
                    + theme + ",\"mpId\":9201,\"startPrice\":100,\"endPrice\":50},{\"refThemeId\":" + theme + ",\"mpId\":9002,\"startPrice\":20,\"endPrice\":5}]}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        // sale_price is not in the request, so 129 must come from the product service;
        // isEqualByComparingTo ignores scale, so 129.00 also passes.
        assertThat(jdbc.queryForObject("SELECT sale_price FROM cut_price_mp WHERE ref_theme_id = ? AND mp_id = 9201", BigDecimal.class, theme))
            .isEqualByComparingTo("129");
        // Likewise, product 9002 must get 25.5 from the product service.
        assertThat(jdbc.queryForObject("SELECT sale_price FROM cut_price_mp WHERE ref_theme_id = ? AND mp_id = 9002", BigDecimal.class, theme))
            .isEqualByComparingTo("25.5");
    }
}
