/*
 * Drives the coupon-theme endpoints through MockMvc inside a full Spring Boot context and checks
 * their effects directly in the database with JdbcTemplate. Each test makes its own theme, either
 * through the save endpoint via createTheme or by inserting rows, and gives it a nanoTime-based
 * title so that runs do not collide. Most tests then move the theme to status 4 by calling
 * submit-audit and then audit-pass, in that order, before sending coupons. Coupon creation is
 * checked with the polling helper coupons, which rereads the coupon table for up to 20 seconds
 * because the count may appear after the request returns.
 */
package com.calvatro.back.coupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** Coupon themes as an operator runs them: create, submit, audit, list, detail, close; and coupons sent to a phone file. */
@SpringBootTest
@AutoConfigureMockMvc
class CouponActivityJobsTest {
    /**
     * Sent as the X-Company-Id header and also parsed to a Long for company_id in rows the tests
     * insert, so both sides name the same company.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Posts JSON with the company, user, function-code and channel headers and asserts only HTTP
     * 200; each caller checks the business result through $.code itself.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Function-Codes", "30130721").header("X-Channel-Codes", "110001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /**
     * Builds a theme request whose windows run from one day (86400000 ms) before now to 30 days
     * after; with now = 1,000,000,000,000, startTime is 999,913,600,000. The title is pasted in
     * raw, so it must contain no quote or backslash if the JSON is to stay valid.
     */
    private static String theme(String title) {
        long now = System.currentTimeMillis();
        return "{\"themeTitle\":\"" + title + "\",\"themeDesc\":\"d\",\"themeType\":0,\"applicationScope\":0,\"shareType\":0,"
            + "\"platformShareProportion\":100,\"merchantShareProportion\":0,\"couponGiveRule\":0,\"couponType\":0,\"couponDiscountType\":0,"
            + "\"couponAmount\":10,\"useLimit\":100,\"totalLimit\":100,\"individualLimit\":1,\"effdateCalcMethod\":1,"
            + "\"couponDeductionType\":0,\"startTime\":" + (now - 86400000L) + ",\"endTime\":" + (now + 30 * 86400000L)
            + ",\"effStartTime\":" + (now - 86400000L) + ",\"effEndTime\":" + (now + 30 * 86400000L) + "}";
    }

    private long createTheme(String title) throws Exception {
        // The regex keeps the digits after "data": with or without quotes, so
        // {"code":"0","data":"123"} and {"data":123} both give 123; a body without such digits is
        // returned whole, and parseLong then throws.
        String id = call("/couponActivityWrite/saveCouponActivity", theme(title)).andExpect(jsonPath("$.code").value("0"))
            .andReturn().getResponse().getContentAsString().replaceAll(".*\"data\":\"?(\\d+)\"?.*", "$1");
        return Long.parseLong(id);
    }

    /**
     * Reads the stored status; queryForObject throws if the id has no row.
     */
    private int themeStatus(long id) {
        return jdbc.queryForObject("SELECT status FROM coupon_theme WHERE id = ?", Integer.class, id);
    }

    @Test
    void themeIsCreatedAuditedListedAndClosed() throws Exception {
        // A nanoTime title is what lets the later query by title expect this theme at index 0.
        String title = "activity " + System.nanoTime();
        long id = createTheme(title);
        assertThat(jdbc.queryForObject("SELECT theme_title FROM coupon_theme WHERE id = ?", String.class, id)).isEqualTo(title);
        title = title + " v2";
        // The theme JSON has a single opening brace, so replace inserts the id exactly once, as
        // the first field of the update body.
        call("/couponActivityWrite/updateCouponActivity", theme(title).replace("{", "{\"id\":" + id + ",")).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT theme_title FROM coupon_theme WHERE id = ?", String.class, id)).isEqualTo(title);
        call("/couponActivityWrite/couponActivitySubmitAudit", "{\"id\":" + id + ",\"status\":0}").andExpect(jsonPath("$.code").value("0"));
        // The theme must show 1 after submit and 4 after the audit pass; the generate and close
        // steps below run on the status-4 theme.
        assertThat(themeStatus(id)).isEqualTo(1);
        call("/couponActivityWrite/couponActivityAuditPass", "{\"id\":" + id + ",\"status\":1}").andExpect(jsonPath("$.code").value("0"));
        assertThat(themeStatus(id)).isEqualTo(4);
        call("/couponActivityRead/queryCouponActivityPG", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"themeTitle\":\"" + title + "\"}}")
            .andExpect(jsonPath("$.data.listObj[0].id").value(id)).andExpect(jsonPath("$.data.listObj[0].individualLimit").value(1));
        call("/couponActivityWrite/generateCoupons", "{\"id\":" + id + ",\"generateAmount\":2}").andExpect(jsonPath("$.code").value("0"));
        // Generation is checked by polling, since the two rows may land after the call returns.
        assertThat(coupons(id, 2)).isEqualTo(2);
        call("/couponActivityRead/queryCouponDetailById", "{\"id\":" + id + "}").andExpect(jsonPath("$.data.id").value(id));
        // Close takes the bare id as its body rather than a JSON object, and the test only
        // requires the status to leave 4.
        call("/couponActivityWrite/closeCouponTheme", String.valueOf(id)).andExpect(jsonPath("$.code").value("0"));
        assertThat(themeStatus(id)).isNotEqualTo(4);
    }

    @Test
    void phoneFileSendsCouponsThroughTheBatchJob() throws Exception {
        long id = createTheme("send " + System.nanoTime());
        call("/couponActivityWrite/couponActivitySubmitAudit", "{\"id\":" + id + ",\"status\":0}");
        call("/couponActivityWrite/couponActivityAuditPass", "{\"id\":" + id + ",\"status\":1}");
        // The file has a header line, one non-numeric row and two phone rows; expecting 2 coupons
        // and one batch with total_record 2 shows that the first two lines are not counted.
        MockMultipartFile file = new MockMultipartFile("fileData", "phones.csv", "text/csv",
            "phone,amount\nexample,1\n13800000001,1\n13800000002,1\n".getBytes(StandardCharsets.UTF_8));
        mvc.perform(multipart("/couponActivityWrite/provideCoupons").file(file).param("id", String.valueOf(id)).param("smFlg", "0")
                .param("source", "1").header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Function-Codes", "30130721").header("X-Channel-Codes", "110001"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        assertThat(coupons(id, 2)).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon_generate_batch WHERE theme_id = ? AND total_record = 2",
            Integer.class, id)).isEqualTo(1);
        // A second send, by user id and without the channel header, must raise the theme's coupon
        // count from 2 to 3.
        mvc.perform(post("/couponActivityWrite/provideCoupons").param("id", String.valueOf(id)).param("smFlg", "0").param("source", "1")
                .param("userIds", "7003").header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Function-Codes", "30130721"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        assertThat(coupons(id, 3)).isEqualTo(3);
    }

    @Test
    void voucherWithRandomFaceValueGeneratesCoupons() throws Exception {
        String title = "random face " + System.nanoTime();
        // Written straight to the tables to get effdate_calc_method 2 and a rule_type 7 config,
        // neither of which the save request built by theme sets.
        jdbc.update("INSERT INTO coupon_theme (theme_title, status, company_id, is_deleted, theme_type, coupon_give_rule, coupon_type, coupon_discount_type,"
                + " effdate_calc_method, total_limit, start_time, end_time, create_time) VALUES (?, 4, ?, 0, 0, 0, 0, 0, 2, 100, NOW() - INTERVAL 1 DAY,"
                + " NOW() + INTERVAL 30 DAY, NOW())", title, Long.valueOf(COMPANY));
        long id = jdbc.queryForObject("SELECT MAX(id) FROM coupon_theme WHERE theme_title = ?", Long.class, title);
        // rule_amount 5 and rule_amount_ext1 10 bound the face value; BETWEEN below is inclusive,
        // so values of exactly 5 or 10 pass.
        jdbc.update("INSERT INTO coupon_theme_config (coupon_theme_id, rule_type, rule_amount, rule_amount_ext1, company_id, is_deleted)"
            + " VALUES (?, 7, 5, 10, ?, 0)", id, Long.valueOf(COMPANY));
        call("/couponActivityWrite/generateCoupons", "{\"id\":" + id + ",\"generateAmount\":2}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon WHERE coupon_theme_id = ? AND coupon_value BETWEEN 5 AND 10",
            Integer.class, id)).isEqualTo(2);
    }

    @Test
    void closingAnAlipayThemeReportsAFailedStop() throws Exception {
        long id = createTheme("alipay close " + System.nanoTime());
        // Give rule 20 and status 4 are set by hand, skipping the audit calls, so close runs on a
        // theme in that state and must answer a code other than 0.
        jdbc.update("UPDATE coupon_theme SET coupon_give_rule = 20, status = 4 WHERE id = ?", id);
        call("/couponActivityWrite/closeCouponTheme", String.valueOf(id)).andExpect(jsonPath("$.code").value(not("0")));
    }

    @Test
    void unregisteredPhoneGetsCouponOfThemeWithoutUserScope() throws Exception {
        long id = createTheme("unregistered " + System.nanoTime());
        call("/couponActivityWrite/couponActivitySubmitAudit", "{\"id\":" + id + ",\"status\":0}");
        call("/couponActivityWrite/couponActivityAuditPass", "{\"id\":" + id + ",\"status\":1}");
        // A single phone number, passed as a plain request parameter, must yield exactly one
        // coupon.
        mvc.perform(post("/couponActivityWrite/provideCoupons").param("id", String.valueOf(id)).param("smFlg", "0").param("source", "1")
                .param("phoneNumbers", "13900000009").header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Function-Codes", "30130721"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        assertThat(coupons(id, 1)).isEqualTo(1);
    }

    @Test
    void phoneBeyondTheStockIsLoggedOverTheLimit() throws Exception {
        long id = createTheme("stock " + System.nanoTime());
        // Stock is cut to 2 before the audit and three phones are then sent, so one of them
        // exceeds it.
        jdbc.update("UPDATE coupon_theme SET total_limit = 2 WHERE id = ?", id);
        call("/couponActivityWrite/couponActivitySubmitAudit", "{\"id\":" + id + ",\"status\":0}");
        call("/couponActivityWrite/couponActivityAuditPass", "{\"id\":" + id + ",\"status\":1}");
        mvc.perform(post("/couponActivityWrite/provideCoupons").param("id", String.valueOf(id)).param("smFlg", "0").param("source", "1")
                .param("phoneNumbers", "13900000031;13900000032;13900000033").header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .header("X-Function-Codes", "30130721")).andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
        // Counts archived log rows of result type 5 for this theme, reached through the batch that
        // ref_id points at.
        String overLimit = "SELECT COUNT(*) FROM coupon_log_archive l JOIN coupon_generate_batch b ON b.id = l.ref_id WHERE b.theme_id = ?"
            + " AND l.result_type = 5";
        // Waits up to 100 × 200 ms = 20 s for that row; the coupon count below is read only once,
        // after the log row appears.
        for (int i = 0; i < 100 && jdbc.queryForObject(overLimit, Integer.class, id) < 1; i++) {
            Thread.sleep(200);
        }
        assertThat(jdbc.queryForObject(overLimit, Integer.class, id)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon WHERE coupon_theme_id = ?", Integer.class, id)).isEqualTo(2);
    }

    /** The theme's coupon count, once it reaches the expected one or after 20 s. */
    private int coupons(long id, int expected) throws InterruptedException {
        // Starts from 0 and sleeps before each read, so every call waits at least 200 ms; with
        // expected 2 and counts of 0, 1 and 2, it stops after the third read.
        Integer sent = 0;
        for (int i = 0; i < 100 && sent < expected; i++) {
            Thread.sleep(200);
            sent = jdbc.queryForObject("SELECT COUNT(*) FROM coupon WHERE coupon_theme_id = ?", Integer.class, id);
        }
        // After 100 reads it returns whatever count it last saw, which may be below or above
        // expected, so the caller's isEqualTo does the actual check.
        return sent;
    }
}
