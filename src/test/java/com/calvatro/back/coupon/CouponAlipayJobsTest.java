/*
 * Drives the Alipay coupon back-office endpoints through MockMvc against the real database and
 * checks the results in the JSON bodies and directly in the tables. JdbcTemplate seeds the rows
 * that the write endpoints cannot produce here. Every request goes through call. Values built from
 * System.nanoTime keep one run's rows apart from rows left by earlier runs that share the
 * database.
 */
package com.calvatro.back.coupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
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

import com.calvatro.basics.mkt.cache.coupon.MyCouponCache;

/** Alipay coupons kept by the program itself (the Alipay gateway is a stand-in answering "not configured"). */
@SpringBootTest
@AutoConfigureMockMvc
class CouponAlipayJobsTest {
    /**
     * This is the company sent in every request header. The seeding SQL repeats it as the literal
     * 2915, so the two must change together.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Posts json to path with the company, user and function-code headers, and fails the test
     * unless the HTTP status is 200. It returns the ResultActions so that callers can chain their
     * checks on the body.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Function-Codes", "30130721")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void appletActivityIdsAreWrittenAndRead() throws Exception {
        // The nanosecond suffix makes this id differ from any id stored by an earlier run, so a
        // match at data[0] proves that this write was the one read back.
        String id = "A" + System.nanoTime();
        call("/alipayAppletWrite/writeActivityIds", "{\"idList\":[\"" + id + "\"],\"singIdList\":[]}").andExpect(jsonPath("$.code").value("0"));
        call("/alipayAppletRead/getActivityIds", "{}").andExpect(jsonPath("$.data[0]").value(id));
    }

    @Test
    void storeCouponConfigIsListedAndDeleted() throws Exception {
        String activity = "S" + System.nanoTime();
        // saving asks the Alipay gateway for the activities' shops first (not configured here), so the config is seeded
        jdbc.update("INSERT INTO alipay_store_coupon (company_id) VALUES (2915)");
        // MAX(id) picks the row just inserted, which holds only while nothing else inserts into
        // this table at the same time.
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM alipay_store_coupon", Long.class);
        // Adds two config rows for the coupon. ref_type 1 carries the activity id as both limit_id
        // and limit_name, and ref_type 0 carries area 110000. The reads below return the first
        // under alipayActivityList and the second under areaList.
        jdbc.update("INSERT INTO alipay_store_coupon_config (ref_type, alipay_store_coupon_id, company_id, sort, limit_id, limit_name)"
            + " VALUES (1, ?, 2915, 0, ?, ?), (0, ?, 2915, 1, '110000', 'Beijing')", id, activity, activity, id);
        call("/alipayStoreCouponRead/list", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[0].alipayActivityList[0]").value(activity));
        call("/alipayStoreCouponRead/getDetail/" + id, "{}").andExpect(jsonPath("$.data.areaList[0].areaCode").value("110000"));
        call("/alipayStoreCouponRead/querySelectArea", "{}").andExpect(jsonPath("$.data", hasItem("110000")));
        call("/alipayStoreCouponWrite/delete/" + id, "{}").andExpect(jsonPath("$.data").value(true));
        // Deleting the coupon also removes its config rows, which are found here by the activity
        // id stored in limit_id.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM alipay_store_coupon_config WHERE limit_id = ?",
            Integer.class, activity)).isZero();
    }

    @Test
    void alipayThemesAreListed() throws Exception {
        String name = "theme " + System.nanoTime();
        // The theme is seeded as ONGOING with store_range 0, so the update below is a visible
        // change from 0 to 1.
        jdbc.update("INSERT INTO alipay_theme (activity_id, activity_name, activity_status, voucher_type, create_time, store_range, product_range)"
            + " VALUES (?, ?, 'ONGOING', 'FIX_VOUCHER', NOW(), 0, 0)", "T" + System.nanoTime(), name);
        call("/alipayThemeReadAction/listAlipayTheme", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[0].activityName").value(name));
        Long id = jdbc.queryForObject("SELECT id FROM alipay_theme WHERE activity_name = ?", Long.class, name);
        call("/alipayThemeWriteAction/updateStoreRange", "[{\"id\":" + id + ",\"storeRange\":1}]").andExpect(jsonPath("$.data").value(true));
        // CONCAT checks two columns in one query: store_range became 1 and activity_status stayed
        // ONGOING.
        assertThat(jdbc.queryForObject("SELECT CONCAT(store_range, activity_status) FROM alipay_theme WHERE id = ?", String.class, id)).isEqualTo("1ONGOING");
    }

    @Test
    void alipayCouponThemeIsSaved() throws Exception {
        long now = System.currentTimeMillis();
        // The window runs from one day (86400000 ms) before now to one day after. The regex keeps
        // only the digits of data, whether the id comes as a string or a number; for example
        // "data":"42" yields 42.
        String id = call("/couponActivityWrite/saveCouponAlipayActivity", "{\"themeTitle\":\"alipay " + now + "\",\"couponDiscountType\":0,"
                + "\"couponAmount\":5,\"useLimit\":50,\"totalLimit\":20,\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 86400000L) + "}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString().replaceAll(".*\"data\":\"?(\\d+)\"?.*", "$1");
        // The expected value is 20 50.0000 5.0000 1. It is totalLimit 20 as sent, then useLimit 50
        // and couponAmount 5 stored with four decimals (the amount lands in drawed_coupon_amount),
        // then 1 because end_time is after start_time.
        assertThat(jdbc.queryForObject("SELECT CONCAT(total_limit, ' ', use_limit, ' ', drawed_coupon_amount, ' ', end_time > start_time)"
            + " FROM coupon_theme WHERE id = ?", String.class, Long.valueOf(id))).isEqualTo("20 50.0000 5.0000 1");
    }

    @Test
    void storeCouponWithoutConfigIsShown() throws Exception {
        jdbc.update("INSERT INTO alipay_store_coupon (company_id) VALUES (2915)");
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM alipay_store_coupon", Long.class);
        // A coupon with no config rows still gets a detail with its id and an empty areaList, and
        // deleting it still answers true.
        call("/alipayStoreCouponRead/getDetail/" + id, "{}").andExpect(jsonPath("$.data.id").value(id))
            .andExpect(jsonPath("$.data.areaList").isEmpty());
        call("/alipayStoreCouponWrite/delete/" + id, "{}").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void ruleSyncLeavesTheLockOfARunningSync() throws Exception {
        // Taking the lock first stands for a sync that is already running; true means this test
        // now holds the lock.
        assertThat(MyCouponCache.lock("saveAlipayActivityRuleWithTx")).isTrue();
        try {
            // Uses GET with only the company header, outside call, so no status is asserted. The
            // endpoint answers true even though the lock is held.
            mvc.perform(get("/alipayStoreCouponWrite/saveRule").header("X-Company-Id", COMPANY)).andExpect(jsonPath("$.data").value(true));
            // The second attempt fails, which shows that saveRule left the lock held instead of
            // releasing one it never took.
            assertThat(MyCouponCache.lock("saveAlipayActivityRuleWithTx")).isFalse();
        } finally {
            // Released in finally so that a failed assertion does not leave the lock held for
            // later tests.
            MyCouponCache.unlock("saveAlipayActivityRuleWithTx");
        }
    }
}
