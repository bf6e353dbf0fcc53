package com.calvatro.back.mkt;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Activity applications and supplier enrollment as a user sees them: an activity stored in the
 * database shows in the application list and in the supplier enrollment index.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ActivityApplyJobsTest {
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void applyActivityIsListed() throws Exception {
        String title = "Apply " + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, start_time, end_time, create_time) "
            + "VALUES (?, ?, 1, 1, NOW(), DATE_ADD(NOW(), INTERVAL 7 DAY), NOW())", Long.valueOf(COMPANY), title);
        call("/applyActivityRead/queryApplyActivityList",
                "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"activityTitle\":\"" + title + "\"}}")
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].activityTitle").value(title))
            .andExpect(jsonPath("$.data.listObj[0].totalNum").value(0));
    }

    @Test
    void supplierEnrollListsTheApplications() throws Exception {
        String title = "Enroll " + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, start_time, end_time, create_time) "
            + "VALUES (?, ?, 1, 0, NOW(), DATE_ADD(NOW(), INTERVAL 7 DAY), NOW())", Long.valueOf(COMPANY), title);
        call("/supplierEnrollRead/querySupplierEnrollIndex", "{}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[*].activityTitle", hasItem(title)));
    }
}
