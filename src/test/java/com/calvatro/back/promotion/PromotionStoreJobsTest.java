/*
 * Drives the discount store and blacklist goods endpoints end to end through MockMvc against the
 * real database, checking results both in the JSON replies and directly with SQL through
 * JdbcTemplate. Every request goes through signedIn, which attaches fixed company, user, channel
 * and store headers as the caller. Imports and exports run as background tasks, so the tests poll.
 * waitForCount polls a table until a row shows up. exported polls /dataTask/get until the task has
 * a file URL, then downloads and parses that workbook. Each test first clears or picks its own
 * keys, so reruns on the same database do not collide.
 */
package com.calvatro.back.promotion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

/**
 * Discount stores (add, list, delete, Excel import and export) and their blacklist goods (list, delete); the blacklist list is
 * completed with product details from the product service.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PromotionStoreJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Adds the same identity headers to every request; 2915 is also the company_id that rows
     * seeded by SQL in these tests are given.
     */
    private MockHttpServletRequestBuilder signedIn(MockHttpServletRequestBuilder b) {
        return b.header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
            .header("X-Channel-Codes", "110001,110002,210001").header("X-Store-Ids", "2001,2002,2003");
    }

    /**
     * Posts JSON as the signed-in user and fails the test at once unless the HTTP status is 200;
     * callers check the body's $.code themselves where it matters.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(signedIn(post(path)).contentType(MediaType.APPLICATION_JSON).content(json)).andExpect(status().isOk());
    }

    /**
     * Builds an in-memory .xlsx with one sheet whose row i holds rows[i] as string cells; for
     * example sheet({"storeCode"}, {"S2003"}) gives a header row and one data row.
     */
    private static byte[] sheet(String[]... rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet s = wb.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row r = s.createRow(i);
                for (int c = 0; c < rows[i].length; c++) {
                    r.createCell(c).setCellValue(rows[i][c]);
                }
            }
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Runs the count query up to 50 times, 100 ms apart (about 5 seconds), and returns the first
     * nonzero count, or 0 if none came in time, leaving the failure to the caller's assertion.
     */
    private int waitForCount(String sql, Object... args) throws InterruptedException {
        int n = 0;
        for (int i = 0; i < 50 && n == 0; i++) {
            n = jdbc.queryForObject(sql, Integer.class, args);
            if (n == 0) {
                Thread.sleep(100);
            }
        }
        return n;
    }

    /** The given column (0: the ids) of the file that the export started at the path writes. */
    private List<String> exported(String path, int column) throws Exception {
        // Starts the export with empty filters; the reply's data.id is the background task's id,
        // turned into text whatever number type JsonPath returns.
        String task = String.valueOf((Object) JsonPath.read(call(path, "{\"filters\":{}}").andReturn().getResponse().getContentAsString(), "$.data.id"));
        Object url = null;
        // The task's fileUrl stays null until the export has written its file; the loop sleeps 100
        // ms before each read, up to 50 reads.
        for (int i = 0; i < 50 && url == null; i++) {
            Thread.sleep(100);
            url = JsonPath.read(mvc.perform(get("/dataTask/get").param("id", task)).andReturn().getResponse().getContentAsString(UTF_8), "$.fileUrl");
        }
        List<String> ids = new ArrayList<>();
        // The file URL is fetched through MockMvc, so it must be a path this application serves;
        // the downloaded bytes are read back as a workbook.
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(mvc.perform(get(String.valueOf(url))).andReturn().getResponse().getContentAsByteArray()))) {
            wb.getSheetAt(0).forEach(r -> ids.add(r.getCell(column).getStringCellValue()));
        }
        // Drops the header row so only data values are compared; for example rows [id, 5, 7] give
        // [5, 7].
        return ids.subList(1, ids.size());
    }

    @Test
    void discountStoreIsAddedListedAndDeleted() throws Exception {
        // Starts with no S2002 row at all, so rows from earlier runs cannot affect the add or the
        // id lookup below.
        jdbc.update("DELETE FROM discount_store WHERE store_code = 'S2002'");
        call("/discountStore/add", "{\"storeId\":2002,\"storeCode\":\"S2002\",\"storeName\":\"Green Health East\"}")
            .andExpect(jsonPath("$.code").value("0"));
        // The new row's id is read from the table as the highest id for S2002.
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM discount_store WHERE store_code = 'S2002'", Long.class);
        // The filter expression picks the entry by id, so other stores on the same page do not
        // matter.
        call("/discountStore/listPage", "{\"page\":1,\"limit\":50,\"filters\":{}}")
            .andExpect(jsonPath("$.data.listObj[?(@.id==" + id + ")].storeName").value("Green Health East"));
        // Delete takes a JSON array of ids.
        call("/discountStore/delete", "[" + id + "]").andExpect(jsonPath("$.code").value("0"));
        // IFNULL counts a row with a null is_deleted as live, so this passes only if the delete
        // flagged the row or removed it.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM discount_store WHERE id = ? AND IFNULL(is_deleted, 0) = 0",
            Integer.class, id)).isZero();
    }

    @Test
    void discountStoresAreImportedAndExported() throws Exception {
        jdbc.update("DELETE FROM discount_store WHERE store_code = 'S2003'");
        // Seeds S2003 as a deleted row (is_deleted 1), so no live S2003 exists before the import,
        // which must leave exactly one.
        jdbc.update("INSERT INTO discount_store (store_id, store_code, store_name, company_id, is_deleted) VALUES (2003, 'S2003', 'closed', 2915, 1)");
        // The sheet holds a storeCode header and one data row; the import reads the multipart
        // field named file.
        MockMultipartFile file = new MockMultipartFile("file", "stores.xlsx", "application/octet-stream",
            sheet(new String[] {"storeCode"}, new String[] {"S2003"}));
        // The import answers at once with a task of type IMPORT and does its work afterwards,
        // hence the wait below.
        mvc.perform(signedIn(multipart("/discountStore/importData").file(file))).andExpect(status().isOk())
            .andExpect(jsonPath("$.data.taskType").value("IMPORT"));
        assertThat(waitForCount("SELECT COUNT(*) FROM discount_store WHERE store_code = 'S2003' AND IFNULL(is_deleted, 0) = 0"))
            .isEqualTo(1);
        // Column 0 of the unfiltered export must hold the id of every row whose is_deleted is 0,
        // no more and no fewer, in any order.
        assertThat(exported("/discountStore/exportData", 0))
            .containsExactlyInAnyOrderElementsOf(jdbc.queryForList("SELECT CAST(id AS CHAR) FROM discount_store WHERE is_deleted = 0", String.class));
    }

    @Test
    void blacklistGoodsAreListedAndDeleted() throws Exception {
        // A per-run store id from the clock so that only this run's goods are listed; for example
        // a nanoTime ending in 12345678 gives 712345678.
        long store = 700000000L + System.nanoTime() % 100000000L;
        call("/discountStoreBlacklistGoods/add", "{\"storeId\":" + store + ",\"mpId\":9001,\"mpCode\":\"P9001\",\"merchantId\":1001}")
            .andExpect(jsonPath("$.code").value("0"));
        // This list takes currentPage, itemsPerPage and obj instead of page, limit and filters;
        // with the fresh store id, the only entry is the one just added, so index 0 is that entry.
        call("/discountStoreBlacklistGoods/listPage", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"storeId\":" + store + "}}")
            .andExpect(jsonPath("$.data.listObj[0].mpCode").value("P9001"));
        // The highest id for this store and product 9001 is the row just added.
        Long id = jdbc.queryForObject("SELECT MAX(id) FROM discount_store_blacklist_goods WHERE store_id = ? AND mp_id = 9001", Long.class, store);
        // Column 3 of the export holds the product code; this runs before the delete, so P9001
        // must still be listed.
        assertThat(exported("/discountStoreBlacklistGoods/exportData", 3)).contains("P9001");
        call("/discountStoreBlacklistGoods/delete", "[" + id + "]").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM discount_store_blacklist_goods WHERE id = ? AND IFNULL(is_deleted, 0) = 0",
            Integer.class, id)).isZero();
        // After the delete, the exported ids must match the live rows exactly, so the deleted id
        // is gone.
        assertThat(exported("/discountStoreBlacklistGoods/exportData", 0)).containsExactlyInAnyOrderElementsOf(
            jdbc.queryForList("SELECT CAST(id AS CHAR) FROM discount_store_blacklist_goods WHERE is_deleted = 0", String.class));
    }
}
