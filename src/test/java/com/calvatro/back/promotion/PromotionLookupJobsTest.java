/*
 * Calls lookup endpoints for member types, categories and areas, flips the prescription-drug
 * promotion switch, and lists and imports lottery winning records. Each test seeds what it needs
 * with JdbcTemplate and checks the JSON answer or the rows written. call demands HTTP 200 and code
 * "0", so area and category tests without further checks only prove that the calls succeed. The
 * import test polls because its rows are written after the upload answers.
 */
package com.calvatro.back.promotion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Lookups of member types, categories and areas for the promotion screens, the prescription-drug promotion switch
 * with its configuration log, and the winning records of a lottery.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PromotionLookupJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Adds X-Username and X-Merchant-Ids on top of the company and user headers.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester").header("X-Merchant-Ids", "1001,1002")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
    }

    @Test
    void memberTypesAreLookedUp() throws Exception {
        // Without refType and promotionId, member type 1 must be listed as Regular.
        call("/ouserRead/queryMemberTypeList", "{\"channelCodes\":[\"110001\"]}")
            .andExpect(jsonPath("$.data[?(@.memberType==1)].memberTypeName").value("Regular"));
        // A promotion id between 600,000,000 and 699,999,999 that exists only through the theme
        // rows below.
        long promotion = 600000000L + System.nanoTime() % 100000000L;
        // Two theme rows for this promotion with ref_type 1: type 7 with value '1' and type 8 with
        // value '11'.
        jdbc.update("INSERT INTO mkt_theme_config (value, type, ref_theme, ref_type, company_id, is_deleted) VALUES ('1', 7, ?, 1, 2915, 0),"
            + " ('11', 8, ?, 1, 2915, 0)", promotion, promotion);
        // With refType and promotionId, the first member type's first level must be Silver.
        call("/ouserRead/queryMemberTypeList", "{\"channelCodes\":[\"110001\"],\"refType\":1,\"promotionId\":" + promotion + "}")
            .andExpect(jsonPath("$.data[0].memberLevelList[0].levelName").value("Silver"));
    }

    @Test
    void backCategoryTreeIsBuilt() throws Exception {
        call("/categoryRead/constructBackTree", "{\"merchantIds\":[1001]}").andExpect(jsonPath("$.data").exists());
    }

    @Test
    void areasAreLookedUp() throws Exception {
        call("/areaMerchantRead/queryAreaList", "{}");
        call("/areaMerchantRead/queryCommonAreaList", "{}");
    }

    @Test
    void promotionSwitchIsChangedAndLogged() throws Exception {
        // Records the switch of the lowest-id conf row and the live log count. 1 - flag flips a 0
        // or 1 switch: 0 becomes 1, and 1 becomes 0.
        int flag = jdbc.queryForObject("SELECT flag FROM promotion_conf ORDER BY id LIMIT 1", Integer.class);
        int logs = jdbc.queryForObject("SELECT COUNT(*) FROM promotion_conf_log WHERE IFNULL(is_deleted, 0) = 0", Integer.class);
        call("/promotionConfLogWrite/updatePromotionConf", "{\"flag\":" + (1 - flag) + "}");
        assertThat(jdbc.queryForObject("SELECT flag FROM promotion_conf ORDER BY id LIMIT 1", Integer.class)).isEqualTo(1 - flag);
        call("/promotionConfLogRead/getPromotionConf", "{}").andExpect(jsonPath("$.data.flag").value(1 - flag));
        // The update must have added exactly one log, so the total is logs + 1. Another log
        // written meanwhile would break this.
        call("/promotionConfLogRead/queryPromotionConfLogList", "{\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.data.total").value(logs + 1));
    }

    @Test
    void winningRecordsOfALotteryAreListed() throws Exception {
        String prize = "Thermometer " + System.nanoTime();
        // Four records share one prize name. Only the first has theme 1, user Alice and company
        // 2915; the others differ in theme, company or user.
        jdbc.update("INSERT INTO lottery_draw_record (theme_ref_id, user_name, awards_level, awards_ref_name, draw_time, draw_result,"
            + " company_id, is_deleted, create_time) VALUES (1, 'Alice', 1, ?, NOW(), 1, 2915, 0, NOW()), (2, 'Alice', 1, ?, NOW(), 1, 2915, 0, NOW()),"
            + " (1, 'Alice', 1, ?, NOW(), 1, 9999, 0, NOW()), (1, 'Bob', 1, ?, NOW(), 1, 2915, 0, NOW())", prize, prize, prize, prize);
        // Spring unwraps a one-element result, so this passes only if exactly one listed record
        // has the prize. A second match would mean a filter was ignored. 1000 items per page keeps
        // the row on the first page.
        call("/winningRecordsRead/queryWinningRecordList", "{\"currentPage\":1,\"itemsPerPage\":1000,\"obj\":{\"themeRefId\":1,\"userName\":\"Alice\"}}")
            .andExpect(jsonPath("$.data.listObj[?(@.awardsRefName=='" + prize + "')].userName").value("Alice"));
    }

    @Test
    void winningRecordsAreImported() throws Exception {
        // A theme id between 900,000,000 and 999,999,999 that gets one level 1 award, which the
        // sheet row refers to.
        long theme = 900000000L + System.nanoTime() % 100000000L;
        jdbc.update("INSERT INTO lottery_awards (theme_ref_id, awards_level, awards_ref_name, company_id, is_deleted, create_time)"
            + " VALUES (?, 1, 'Thermometer', 2915, 0, NOW())", theme);
        // Builds the sheet inline: one header row and one row for Bob.
        byte[] xlsx;
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            String[][] rows = {{"userName", "awardsLevel", "awardsRefName", "drawTime"}, {"Bob", "1", "Thermometer", "2030-01-01 10:00:00"}};
            Sheet sheet = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            wb.write(out);
            xlsx = out.toByteArray();
        }
        mvc.perform(multipart("/winningRecordsRead/importData").file(new MockMultipartFile("file", "records.xlsx", "application/octet-stream", xlsx))
                .param("themeRefId", String.valueOf(theme)).header("X-Company-Id", "2915").header("X-User-Id", "7001"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.data.taskType").value("IMPORT"));
        // Polls up to 50 times, 100 ms apart, until Bob's record for this theme appears. A count
        // of 0 after the loop fails the assertion.
        int n = 0;
        for (int i = 0; i < 50 && n == 0; i++) {
            Thread.sleep(100);
            n = jdbc.queryForObject("SELECT COUNT(*) FROM lottery_draw_record WHERE theme_ref_id = ? AND user_name = 'Bob'", Integer.class, theme);
        }
        assertThat(n).isEqualTo(1);
    }
}
