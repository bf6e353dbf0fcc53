/*
 * Builds small xlsx files in memory, uploads them to import endpoints and waits for the rows each
 * import writes. An upload answers with task type IMPORT at once and the rows appear later, so
 * waitForCount polls for them. Every request carries company, user, username, merchant, channel
 * and store headers through signedIn.
 */
package com.calvatro.back.promotion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * Excel imports of the promotion screens: merchants of a free-shipping activity, stores of a coupon, blacklist goods of
 * discount stores.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PromotionImportJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Adds the same signed-in headers to any builder, either a plain post or a multipart upload.
     */
    private MockHttpServletRequestBuilder signedIn(MockHttpServletRequestBuilder b) {
        return b.header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
            .header("X-Merchant-Ids", "1001,1002").header("X-Channel-Codes", "110001,110002").header("X-Store-Ids", "2001,2002");
    }

    /**
     * Each String[] is one row and every cell is a string; the tests make the first row a header.
     */
    private static byte[] sheet(String[]... rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < rows[r].length; c++) {
                    (sheet.getRow(r) == null ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(rows[r][c]);
                }
            }
            // try-with-resources closes the workbook and the stream after the bytes are taken.
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Sleeps before each count and stops at the first nonzero count or after 50 tries. On timeout
     * it returns 0. A count above 1 also returns at once, so an assertion of 1 catches duplicates.
     */
    private int waitForCount(String sql, Object... args) throws InterruptedException {
        int n = 0;
        for (int i = 0; i < 50 && n == 0; i++) {
            Thread.sleep(100);
            n = jdbc.queryForObject(sql, Integer.class, args);
        }
        return n;
    }

    @Test
    void blacklistGoodsOfDiscountStoresAreImportedAndExported() throws Exception {
        // Clears earlier P9002 rows so the count starts at 0. Otherwise waitForCount would stop at
        // once on leftovers.
        jdbc.update("DELETE FROM discount_store_blacklist_goods WHERE mp_code = 'P9002'");
        // Inserts store S2001 only when no live row has that code, so reruns add no duplicates.
        jdbc.update("INSERT INTO discount_store (store_id, store_code, store_name, company_id, is_deleted, create_time)"
            + " SELECT 2001, 'S2001', 'Green Health Central', 2915, 0, NOW() FROM DUAL"
            + " WHERE NOT EXISTS (SELECT 1 FROM discount_store WHERE store_code = 'S2001' AND IFNULL(is_deleted, 0) = 0)");
        mvc.perform(signedIn(multipart("/discountStoreBlacklistGoods/importData").file(new MockMultipartFile("file", "goods.xlsx",
                "application/octet-stream", sheet(new String[] {"storeCode", "mpCode"}, new String[] {"S2001", "P9002"})))))
            .andExpect(status().isOk()).andExpect(jsonPath("$.data.taskType").value("IMPORT"));
        assertThat(waitForCount("SELECT COUNT(*) FROM discount_store_blacklist_goods WHERE mp_code = 'P9002' AND IFNULL(is_deleted, 0) = 0"))
            .isEqualTo(1);
        // Only the EXPORT task type is checked. The exported file is not read.
        mvc.perform(signedIn(post("/discountStoreBlacklistGoods/exportData")).contentType(MediaType.APPLICATION_JSON).content("{\"filters\":{}}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.data.taskType").value("EXPORT"));
    }

    @Test
    void freeShippingMerchantsAreImported() throws Exception {
        // Dates in 2031 put the free-shipping activity in the future.
        MvcResult added = mvc.perform(signedIn(post("/promotionActivityWrite/add")).contentType(MediaType.APPLICATION_JSON).content(
                "{\"promotionType\":9,\"promotionMethod\":1,\"promTitle\":\"free shipping " + System.nanoTime() + "\","
                + "\"fromDate\":\"2031-01-01 00:00:00\",\"endDate\":\"2031-02-01 00:00:00\",\"userScopeList\":[1],"
                + "\"applicablePlatformList\":[1],\"channelCodes\":[\"110001\"],\"favourableList\":[{\"favourableCondition\":1}]}"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0")).andReturn();
        // The cast to Object makes String.valueOf take its Object overload. Parsing then accepts
        // data whether it is a number or a string.
        long id = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        // The sheet's code M1001 must resolve to merchant 1001 in the check below.
        byte[] xlsx = sheet(new String[] {"code"}, new String[] {"M1001"});
        mvc.perform(signedIn(multipart("/promotionMerchant/importData")
                .file(new MockMultipartFile("file", "merchants.xlsx", "application/octet-stream", xlsx))
                .param("promotionId", String.valueOf(id)).param("merchantType", "1")))
            .andExpect(status().isOk()).andExpect(jsonPath("$.data.taskType").value("IMPORT"));
        assertThat(waitForCount("SELECT COUNT(*) FROM promotion_merchant WHERE promotion_id = ? AND merchant_id = 1001"
            + " AND is_deleted = 0", id)).isEqualTo(1);
    }

    @Test
    void storesOfACouponAreImported() throws Exception {
        // An id between 800,000,000 and 899,999,999 that is seeded nowhere. The import alone must
        // write a rule for it.
        long coupon = 800000000L + System.nanoTime() % 100000000L;
        mvc.perform(signedIn(multipart("/promotionMerchant/importCouponData").file(new MockMultipartFile("file", "stores.xlsx",
                "application/octet-stream", sheet(new String[] {"code"}, new String[] {"S2001"}))))
                .param("promotionId", String.valueOf(coupon)).param("merchantType", "2"))
            .andExpect(status().isOk()).andExpect(jsonPath("$.data.taskType").value("IMPORT"));
        // Passes once one live mkt_use_rule row of rule_type 6 points at the coupon.
        assertThat(waitForCount("SELECT COUNT(*) FROM mkt_use_rule WHERE theme_ref = ? AND rule_type = 6 AND is_deleted = 0", coupon))
            .isEqualTo(1);
    }
}
