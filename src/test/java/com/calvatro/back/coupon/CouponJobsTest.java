package com.calvatro.back.coupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The coupon part's jobs as a user runs them: disease-center bindings of a coupon theme, the coupon theme
 * detail, the send-progress query, and the Spring Batch job that sends coupons to a file of mobile phones.
 */
@SpringBootTest
@AutoConfigureMockMvc
class CouponJobsTest {
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private JobLauncher jobLauncher;
    @Autowired
    @Qualifier("simpleFileImportJob")
    private Job simpleFileImportJob;

    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /** A coupon theme row as an audited activity running now; answers its id. */
    private long seedTheme(String title) {
        jdbc.update("INSERT INTO coupon_theme (theme_title, status, company_id, is_deleted, theme_type, coupon_give_rule,"
                + " start_time, end_time, create_time) VALUES (?, 4, ?, 0, 0, 0, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 30 DAY, NOW())",
            title, Long.valueOf(COMPANY));
        return jdbc.queryForObject("SELECT MAX(id) FROM coupon_theme WHERE theme_title = ?", Long.class, title);
    }

    @Test
    void diseaseCenterIsBoundListedAndRemoved() throws Exception {
        long theme = seedTheme("disease center " + System.nanoTime());
        String center = "{\"themeRef\":" + theme + ",\"centerType\":9,\"diseaseCenterAddList\":[{\"centerId\":501,\"centerName\":\"Heart\","
            + "\"secondDeptCode\":\"D1\",\"secondDeptName\":\"Cardiology\",\"diseaseNames\":\"arrhythmia\"}]}";
        call("/couponDiseaseCenter/addDiseaseCenterAction", center).andExpect(jsonPath("$.data").value(true));
        String query = "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"couponThemeId\":" + theme + ",\"companyId\":" + COMPANY + "}}";
        assertThat(jdbc.queryForObject("SELECT center_name FROM coupon_disease_center WHERE coupon_theme_id = ? AND center_id = 501",
            String.class, theme)).isEqualTo("Heart");
        call("/couponDiseaseCenter/queryDiseaseCenterAction", query).andExpect(jsonPath("$.code").value("0"));
        call("/couponDiseaseCenter/delDiseaseCenterAction", center).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM coupon_disease_center WHERE coupon_theme_id = ? AND center_id = 501",
            Integer.class, theme)).isZero();
    }

    @Test
    void couponThemeDetailIsRead() throws Exception {
        String title = "detail " + System.nanoTime();
        long theme = seedTheme(title);
        call("/couponActivityRead/queryCouponDetailById", "{\"id\":" + theme + "}")
            .andExpect(jsonPath("$.data.themeTitle").value(title));
    }

    @Test
    void sendProgressIsReported() throws Exception {
        call("/couponActivityRead/querySendCouponRate", "{}").andExpect(jsonPath("$.data.batchResult").exists());
    }

    @Test
    void mobilePhoneFileJobRunsAndArchivesTheFile() throws Exception {
        long theme = seedTheme("batch " + System.nanoTime());
        File file = File.createTempFile("coupon-phones-", ".csv");
        Files.write(file.toPath(), "13800000001,1\n13800000002,1\n".getBytes(StandardCharsets.UTF_8));
        JobExecution execution = jobLauncher.run(simpleFileImportJob, new JobParametersBuilder()
            .addLong("time", System.currentTimeMillis())
            .addLong("lineTotalCount", 2L)
            .addString("inputFile", file.getAbsolutePath())
            .addString("couponThemePoJsonString", "{\"id\":" + theme + ",\"themeTitle\":\"batch\"}")
            .addLong("generateBatchId", 0L)
            .addLong("currentUserId", 7001L)
            .addString("currentUserName", "tester")
            .addLong("companyId", Long.valueOf(COMPANY))
            .toJobParameters());
        assertThat(execution.getStatus()).isEqualTo(BatchStatus.COMPLETED);
        assertThat(new File("archive", file.getName())).exists();
    }
}
