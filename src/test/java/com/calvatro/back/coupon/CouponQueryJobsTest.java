/*
 * Checks coupon listing and export, other-system themes, merchant selections, personal coupon
 * lookup and team-center rule deletion by inserting rows with JdbcTemplate and posting to the
 * endpoints through MockMvc. Export runs as a data task: exportCoupons answers with a task id, and
 * the tests poll /dataTask/get until the body shows status 2 or a try limit passes. Each seeded
 * title and coupon code carries nanoTime to keep queries by them from matching rows of other runs.
 */
package com.calvatro.back.coupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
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

import com.calvatro.basics.common.util.AESPromotionUtil;
import com.jayway.jsonpath.JsonPath;

/** Issued coupons (query, export), coupons of other systems, team disease-center bindings. */
@SpringBootTest
@AutoConfigureMockMvc
class CouponQueryJobsTest {
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Adds X-Platform-Id to the company, user, function and channel headers and asserts only HTTP
     * 200.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .header("X-Function-Codes", "30130721").header("X-Channel-Codes", "110001").header("X-Platform-Id", "1")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /**
     * Inserts a status-4 theme running from a day ago to 30 days ahead and returns the newest id
     * with that title.
     */
    private long seedTheme(String title) {
        jdbc.update("INSERT INTO coupon_theme (theme_title, status, company_id, is_deleted, theme_type, coupon_give_rule, coupon_discount_type,"
                + " start_time, end_time, create_time) VALUES (?, 4, ?, 0, 0, 0, 0, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 30 DAY, NOW())",
            title, Long.valueOf(COMPANY));
        return jdbc.queryForObject("SELECT MAX(id) FROM coupon_theme WHERE theme_title = ?", Long.class, title);
    }

    @Test
    void issuedCouponsAreQueriedAndExported() throws Exception {
        String title = "issued " + System.nanoTime();
        long theme = seedTheme(title);
        String code = "C" + System.nanoTime();
        jdbc.update("INSERT INTO coupon (coupon_theme_id, status, coupon_code, coupon_value, user_id, start_time, end_time, company_id,"
            + " is_deleted, create_time, theme_title) VALUES (?, 1, ?, 10, 7001, NOW(), NOW() + INTERVAL 30 DAY, ?, 0, NOW(), ?)",
            theme, code, Long.valueOf(COMPANY), title);
        call("/couponRead/queryCouponTypePG", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"couponThemeIds\":[" + theme + "]}}")
            .andExpect(jsonPath("$.data.listObj[0].couponThemeId").value(theme));
        String task = call("/couponRead/exportCoupons", "{\"filters\":{\"couponThemeIds\":[" + theme + "]}}")
            .andReturn().getResponse().getContentAsString();
        // JsonPath may give an Integer or a Long for the id, so it is kept as a Number and sent as
        // text.
        Number id = JsonPath.read(task, "$.data.id");
        String done = task;
        // Polls up to 50 × 200 ms = 10 s; the loop condition is a plain substring match, so the
        // assertions below confirm the top-level status and count.
        for (int i = 0; i < 50 && !done.contains("\"status\":2"); i++) {
            Thread.sleep(200);
            done = mvc.perform(get("/dataTask/get").param("id", id.toString()).header("X-Company-Id", COMPANY))
                .andReturn().getResponse().getContentAsString();
        }
        assertThat((Integer) JsonPath.read(done, "$.status")).isEqualTo(2);
        assertThat((Integer) JsonPath.read(done, "$.totalCount")).isPositive();
    }

    @Test
    void exportPastOnePageHoldsEachCouponOnce() throws Exception {
        String title = "many " + System.nanoTime();
        long theme = seedTheme(title);
        // The recursive CTE yields i = 0..49, the self-join gives 2500 pairs, and a.i * 50 + b.i
        // numbers them 0..2499 once each; keeping those below 2001 inserts 2001 coupons, e.g. a.i
        // 3 and b.i 7 give code M<theme>-157.
        jdbc.update("INSERT INTO coupon (coupon_theme_id, status, coupon_code, coupon_value, user_id, start_time, end_time, company_id, is_deleted,"
            + " create_time, theme_title) WITH RECURSIVE d(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM d WHERE i < 49)"
            + " SELECT ?, 1, CONCAT(?, a.i * 50 + b.i), 10, 7001, NOW(), NOW() + INTERVAL 30 DAY, ?, 0, NOW(), ? FROM d a JOIN d b"
            + " WHERE a.i * 50 + b.i < 2001", theme, "M" + theme + "-", Long.valueOf(COMPANY), title);
        String task = call("/couponRead/exportCoupons", "{\"filters\":{\"couponActivityName\":\"" + title + "\"}}")
            .andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(task, "$.data.id");
        String done = task;
        // Waits up to 300 × 200 ms = 60 s for the larger export; no status is asserted here, only
        // that the total equals the 2001 inserted rows.
        for (int i = 0; i < 300 && !done.contains("\"status\":2"); i++) {
            Thread.sleep(200);
            done = mvc.perform(get("/dataTask/get").param("id", id.toString()).header("X-Company-Id", COMPANY))
                .andReturn().getResponse().getContentAsString();
        }
        assertThat((Integer) JsonPath.read(done, "$.totalCount")).isEqualTo(2001);
    }

    @Test
    void otherSystemsCouponThemesAreListed() throws Exception {
        String name = "other " + System.nanoTime();
        // A ref_type 1 row; the list filtered by refType 1 must show it first.
        jdbc.update("INSERT INTO mkt_other_theme (theme_title, ref_type, company_id, is_deleted, create_time) VALUES (?, 1, ?, 0, NOW())",
            name, Long.valueOf(COMPANY));
        call("/couponForOtherRead/queryMktThemeList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"refType\":1}}")
            .andExpect(jsonPath("$.data.listObj[0].themeTitle").value(name));
    }

    @Test
    void selectedMerchantsOfACouponThemeAreListed() throws Exception {
        long theme = seedTheme("selection " + System.nanoTime());
        // rule_type 1 with limit_ref 880001 and ref_description 'Merchant A' is what the selection
        // list must return as the merchant's id and name.
        jdbc.update("INSERT INTO mkt_use_rule (create_time, is_deleted, rule_type, limit_ref, theme_ref, ref_description, ref_type, company_id)"
            + " VALUES (NOW(), 0, 1, 880001, ?, 'Merchant A', 0, ?)", theme, Long.valueOf(COMPANY));
        call("/couponSelectionRead/querySelectedMerchantList", "{\"refType\":0,\"themeRef\":" + theme + ",\"merchantType\":1,"
            + "\"currentPage\":1,\"itemsPerPage\":10}").andExpect(jsonPath("$.data.listObj[0].id").value(880001))
            .andExpect(jsonPath("$.data.listObj[0].name").value("Merchant A"));
        // merchants are chosen only for a coupon theme that exists
        call("/giftcardSelectionWrite/addMerchantList", "{\"refType\":0,\"themeRef\":-1,\"merchantType\":1,\"merchantAddList\":[{\"id\":880001}]}")
            .andExpect(jsonPath("$.code").value("050266"));
    }

    @Test
    void personalCouponIsFoundByItsCode() throws Exception {
        String title = "personal " + System.nanoTime();
        long theme = seedTheme(title);
        String code = "P" + System.nanoTime();
        // The stored code is encrypted with AESPromotionUtil while the query sends the plain code,
        // so a total of 1 shows the lookup matches across that encryption.
        jdbc.update("INSERT INTO coupon (coupon_theme_id, status, coupon_code, coupon_value, user_id, start_time, end_time, company_id,"
            + " is_deleted, create_time, theme_title) VALUES (?, 1, ?, 10, 7001, NOW(), NOW() + INTERVAL 30 DAY, ?, 0, NOW(), ?)",
            theme, AESPromotionUtil.encrypt(code), Long.valueOf(COMPANY), title);
        call("/couponRead/queryPersonalCouponList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"couponCode\":\"" + code + "\"}}")
            .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.listObj[0].couponThemeId").value(theme));
    }

    @Test
    void teamDiseaseCenterRulesStayWhenNoCenterIsRemoved() throws Exception {
        long theme = seedTheme("team rule " + System.nanoTime());
        // A live rule_type 8 row with limit_ref 601 for the theme.
        jdbc.update("INSERT INTO mkt_use_rule (create_time, is_deleted, rule_type, limit_ref, theme_ref, ref_type, company_id)"
            + " VALUES (NOW(), 0, 8, 601, ?, 0, ?)", theme, Long.valueOf(COMPANY));
        // Deleting with an empty team list must not flag the existing rule.
        call("/couponTeamDiseaseCenter/delTeamDiseaseCenterAction", "{\"themeRef\":" + theme + ",\"centerType\":8,\"couponTeamDiseaseCenterVOS\":[]}");
        // queryForObject needs exactly one rule row for this theme, which the single insert
        // provides.
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM mkt_use_rule WHERE theme_ref = ?", Integer.class, theme)).isZero();
    }
}
