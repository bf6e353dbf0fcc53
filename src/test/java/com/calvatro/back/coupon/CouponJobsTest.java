/*
 * Exercises disease-center and team disease-center bindings, the theme detail and export, and the
 * send-progress query through MockMvc, in a context started on a fixed port so the export test can
 * also send a real HTTP request with TestRestTemplate. Each test seeds its own status-4 theme row
 * with JdbcTemplate. It then checks the endpoint answers and, for bindings, the table rows left
 * after add and delete.
 */
package com.calvatro.back.coupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;


import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The coupon part's jobs as a user runs them: disease-center bindings of a coupon theme, the coupon theme
 * detail, the send-progress query, and team disease-center bindings.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=${test.http.port:18080}")
@AutoConfigureMockMvc
class CouponJobsTest {
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Sends real HTTP to the port set by test.http.port, 18080 when unset, which the DEFINED_PORT
     * setting makes the server listen on.
     */
    @Autowired
    private TestRestTemplate rest;

    /**
     * Sends only the company and user headers, with no function or channel codes, and checks only
     * HTTP 200.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /** A coupon theme row as an audited activity running now; answers its id. */
    private long seedTheme(String title) {
        jdbc.update("INSERT INTO coupon_theme (theme_title, status, company_id, is_deleted, theme_type, coupon_give_rule, coupon_type, coupon_deduction_type,"
                + " start_time, end_time, create_time) VALUES (?, 4, ?, 0, 0, 0, 0, 0, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 30 DAY, NOW())",
            title, Long.valueOf(COMPANY));
        // MAX(id) gives the newest row with this title; titles carry nanoTime, so that is the row
        // just inserted.
        return jdbc.queryForObject("SELECT MAX(id) FROM coupon_theme WHERE theme_title = ?", Long.class, title);
    }

    @Test
    void diseaseCenterIsBoundListedAndRemoved() throws Exception {
        long theme = seedTheme("disease center " + System.nanoTime());
        // The same body is used for add and for delete, so the delete targets exactly the center
        // just bound.
        String center = "{\"themeRef\":" + theme + ",\"centerType\":9,\"diseaseCenterAddList\":[{\"centerId\":501,\"centerName\":\"Heart\","
            + "\"secondDeptCode\":\"D1\",\"secondDeptName\":\"Cardiology\",\"diseaseNames\":\"arrhythmia\"}]}";
        call("/couponDiseaseCenter/addDiseaseCenterAction", center).andExpect(jsonPath("$.data").value(true));
        String query = "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"couponThemeId\":" + theme + ",\"companyId\":" + COMPANY + "}}";
        assertThat(jdbc.queryForObject("SELECT center_name FROM coupon_disease_center WHERE coupon_theme_id = ? AND center_id = 501",
            String.class, theme)).isEqualTo("Heart");
        call("/couponDiseaseCenter/queryDiseaseCenterAction", query).andExpect(jsonPath("$.data.listObj[0].centerName").value("Heart"));
        // This endpoint nests its page one level deeper, hence data.data.pageData.
        call("/couponDiseaseCenter/queryCouponDiseaseCenterList", "{\"centerName\":\"Heart\"}")
            .andExpect(jsonPath("$.data.data.pageData[0].centerId").value(501));
        call("/couponDiseaseCenter/delDiseaseCenterAction", center).andExpect(jsonPath("$.code").value("0"));
        // The count has no is_deleted filter, so the delete must remove the row itself rather than
        // just flag it.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon_disease_center WHERE coupon_theme_id = ? AND center_id = 501",
            Integer.class, theme)).isZero();
    }

    @Test
    void couponThemeDetailIsRead() throws Exception {
        String title = "detail " + System.nanoTime();
        long theme = seedTheme(title);
        call("/couponActivityRead/queryCouponDetailById", "{\"id\":" + theme + "}")
            .andExpect(jsonPath("$.data.themeTitle").value(title));
        // These headers match call's plus the channel code; the params value is the title followed
        // by nine empty pipe-separated positions.
        HttpHeaders headers = new HttpHeaders();
        headers.add("X-Company-Id", COMPANY);
        headers.add("X-User-Id", "7001");
        headers.add("X-Channel-Codes", "110001");
        // a real request: the action writes the file, then its JSON answer cannot be written (only logged)
        ResponseEntity<byte[]> file = rest.exchange("/couponActivityRead/exportCouponThemeList?params={p}", HttpMethod.POST,
            new HttpEntity<>(headers), byte[].class, title + "|||||||||");
        // Only the content type is checked; the file bytes are not read.
        assertThat(file.getHeaders().getContentType()).hasToString("application/vnd.ms-excel;charset=UTF-8");
    }

    @Test
    void rangeVoucherDetailShowsItsFaceValueType() throws Exception {
        long theme = seedTheme("range " + System.nanoTime());
        // A rule_type 7 config with amounts 5 and 10 is what must make the detail report
        // couponFaceValueType 1.
        jdbc.update("INSERT INTO coupon_theme_config (coupon_theme_id, rule_type, rule_amount, rule_amount_ext1, company_id, is_deleted)"
            + " VALUES (?, 7, 5, 10, ?, 0)", theme, Long.valueOf(COMPANY));
        call("/couponActivityRead/queryCouponDetailById", "{\"id\":" + theme + "}").andExpect(jsonPath("$.data.couponFaceValueType").value(1));
    }

    @Test
    void sendProgressIsReported() throws Exception {
        // An empty filter is enough, since the test only needs the batchResult key to be present.
        call("/couponActivityRead/querySendCouponRate", "{}").andExpect(jsonPath("$.data.batchResult").exists());
    }

    @Test
    void teamDiseaseCenterIsBoundListedAndRemoved() throws Exception {
        long theme = seedTheme("team center " + System.nanoTime());
        // centerType 8 with a team list; the same body is sent again unchanged to delete.
        String center = "{\"themeRef\":" + theme + ",\"centerType\":8,\"couponTeamDiseaseCenterVOS\":[{\"teamId\":11,\"teamName\":\"Team\","
            + "\"teamDiseaseCenterId\":601,\"diseaseCenterId\":501,\"centerName\":\"Heart\",\"teamCenterName\":\"Team Heart\"}]}";
        call("/couponTeamDiseaseCenter/addTeamDiseaseCenterAction", center).andExpect(jsonPath("$.data").value(true));
        call("/couponTeamDiseaseCenter/queryTeamDiseaseCenterAction", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"couponThemeId\":"
            + theme + ",\"companyId\":" + COMPANY + "}}").andExpect(jsonPath("$.data.listObj[0].teamCenterName").value("Team Heart"));
        call("/couponTeamDiseaseCenter/delTeamDiseaseCenterAction", center).andExpect(jsonPath("$.code").value("0"));
        // IFNULL counts a null is_deleted as 0, so a soft delete that sets the flag also passes.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon_team_disease_center WHERE coupon_theme_id = ? AND IFNULL(is_deleted, 0) = 0",
            Integer.class, theme)).isZero();
    }
}
