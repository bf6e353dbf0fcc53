/*
 * Tests activity applications and supplier enrollment against the full application, started on a
 * fixed port (test.http.port, 18080 when unset) so that TestRestTemplate can fetch an export over
 * real HTTP while MockMvc serves the other requests. Each test seeds its own rows in the
 * promotion, activity_attend, record, product and rule tables with jdbc, calls the read, write or
 * upload endpoints, and checks the JSON reply or the rows the call changed. Two request helpers
 * add the company and user headers, one also a merchant header. seedAppliedMp builds the
 * promotion-to-product chain shared by the approval and submit tests. Uploads are hand-built
 * multipart bodies carrying POI workbooks.
 */
package com.calvatro.back.mkt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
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
 * Activity applications and supplier enrollment as a user sees them: an activity stored in the
 * database shows in the application list and in the supplier enrollment index; an application is
 * added for an active promotion, once; stores
 * chosen for an enrollment are saved once.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=${test.http.port:18080}")
@AutoConfigureMockMvc
class ActivityApplyJobsTest {
    /**
     * Company id sent in X-Company-Id and written to the company_id of the seeded rows, so
     * requests and seeded data share one company.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Client for the server started on the defined port; only the export test uses it.
     */
    @Autowired
    private TestRestTemplate rest;

    /**
     * Posts json to path as user 7001 of COMPANY and fails the test unless the HTTP status is 200;
     * refusals such as 050518 still come back as 200, so callers check the code field with
     * jsonPath.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /**
     * Same as call plus X-Merchant-Ids 1002; the picker and record tests seed their records with
     * merchant_id 1002 to match.
     */
    private ResultActions callAsMerchant(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Merchant-Ids", "1002")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void applyActivityIsListed() throws Exception {
        // Eight characters of a random UUID make the title differ between runs, so the title
        // filter finds only this row.
        String title = "Apply " + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, start_time, end_time, create_time) "
            + "VALUES (?, ?, 1, 1, NOW(), DATE_ADD(NOW(), INTERVAL 7 DAY), NOW())", Long.valueOf(COMPANY), title);
        // The activity has no applications seeded, so totalNum is expected to be 0.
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
        // The index reply is an array that may also hold other activities, so the check only
        // requires this title to appear among them.
        call("/supplierEnrollRead/querySupplierEnrollIndex", "{}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[*].activityTitle", hasItem(title)));
    }

    @Test
    void supplierEnrollPickerListsTheMerchantsProducts() throws Exception {
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, create_time) VALUES (?, 'picker', 1, 2, NOW())", Long.valueOf(COMPANY));
        // MAX(id) read right after the insert gives the id of the row just added, as elsewhere in
        // this class.
        Long attend = jdbc.queryForObject("SELECT MAX(id) FROM activity_attend", Long.class);
        jdbc.update("INSERT INTO activity_attend_record (company_id, activity_attend_id, merchant_id, is_deleted) VALUES (?, ?, 1002, 0)", Long.valueOf(COMPANY), attend);
        Long record = jdbc.queryForObject("SELECT MAX(id) FROM activity_attend_record", Long.class);
        // picker leaves the obj object open so each call can append further filter fields before
        // closing it with "}}".
        String picker = "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"activityId\":" + attend + ",\"activityRecordId\":" + record + ",\"merchantIds\":[1002]";
        // For merchant 1002 one product is expected, P9004 at 59.0; adding code NOPE to the filter
        // brings the total to 0.
        callAsMerchant("/supplierEnrollRead/queryMerchantProductList", picker + "}}").andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].code").value("P9004")).andExpect(jsonPath("$.data.listObj[0].salesPrice").value(59.0));
        callAsMerchant("/supplierEnrollRead/queryMerchantProductList", picker + ",\"code\":\"NOPE\"}}").andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void supplierEnrollRecordsAreListedWithoutAFilter() throws Exception {
        String title = "Enrolled " + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, create_time) VALUES (?, ?, 1, 0, NOW())", Long.valueOf(COMPANY), title);
        // INSERT ... SELECT ties the record to the activity by its title, copying its company_id
        // and id, with status 1 for merchant 1002.
        jdbc.update("INSERT INTO activity_attend_record (company_id, activity_attend_id, merchant_id, status, is_deleted, attend_time, create_time) "
            + "SELECT company_id, id, 1002, 1, 0, NOW(), NOW() FROM activity_attend WHERE activity_title = ?", title);
        // An empty obj with 100 per page must still list this title, so the list works with no
        // filter fields.
        callAsMerchant("/supplierEnrollRead/querySupplierEnrollActivityList", "{\"currentPage\":1,\"itemsPerPage\":100,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[*].activityTitle", hasItem(title)));
    }

    @Test
    void applyActivityIsAddedOnceForAnActivePromotion() throws Exception {
        // A promotion in status 4 whose window runs 30 days from now is the theme applied for
        // below.
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, content_type, status, is_deleted, start_time, end_time, create_time) "
            + "VALUES (?, 'apply', 1, 2, 4, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY), NOW())", Long.valueOf(COMPANY));
        Long promotion = jdbc.queryForObject("SELECT MAX(id) FROM promotion", Long.class);
        long now = System.currentTimeMillis();
        // Times are epoch milliseconds; the end is 7 × 86,400,000 ms, seven days, after now.
        String body = "{\"refThemeId\":" + promotion + ",\"refType\":1,\"activityTitle\":\"apply " + promotion
            + "\",\"startTime\":" + now + ",\"endTime\":" + (now + 86400000L * 7) + "}";
        String added = call("/applyActivityWrite/addApplyActivity", body).andExpect(jsonPath("$.code").value("0"))
            .andReturn().getResponse().getContentAsString();
        // $.data holds the new activity_attend id, whose ref_theme_id must equal the promotion id.
        Number id = JsonPath.read(added, "$.data");
        assertThat(jdbc.queryForObject(
            "SELECT ref_theme_id FROM activity_attend WHERE id = ?", Long.class, id.longValue())).isEqualTo(promotion);
        // the same promotion cannot be applied for twice
        call("/applyActivityWrite/addApplyActivity", body).andExpect(jsonPath("$.code").value("050518"));
        // the mutex list of one application record (its stores are mkt_use_rule rows of ref type 9)
        long record = System.nanoTime();
        // A config row of type 13 hangs off the promotion, and a mkt_use_rule row of ref_type 9
        // links the nanoTime record number to store 2001; the mutex query then only has to answer
        // with code 0.
        jdbc.update("INSERT INTO mkt_theme_config (ref_type, ref_theme, company_id, type, value, is_deleted) VALUES (2, ?, ?, 13, '110001', 0)", promotion, Long.valueOf(COMPANY));
        jdbc.update("INSERT INTO mkt_use_rule (ref_type, theme_ref, company_id, limit_ref, is_deleted) VALUES (9, ?, ?, 2001, 0)", record, Long.valueOf(COMPANY));
        call("/applyActivityRead/queryMutexList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"promotionId\":" + promotion
                + ",\"activityAttendRecordId\":" + record + ",\"mpDetailList\":[{\"mpId\":9001}]}}").andExpect(jsonPath("$.code").value("0"));
    }

    /** A promotion with one merchant's application of one product awaiting review: {promotion, attend, record, mp}. */
    private long[] seedAppliedMp(String title) {
        // The chain is a promotion, its config row, an activity_attend pointing at it through
        // ref_theme_id, a record for merchant 1001 in status 1 with one store rule, and one
        // product row in status 1; each id is read back as the table's MAX(id) right after its
        // insert.
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, content_type, status, is_deleted, start_time, end_time, create_time) "
            + "VALUES (?, ?, 1, 2, 4, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY), NOW())", Long.valueOf(COMPANY), title);
        Long promotion = jdbc.queryForObject("SELECT MAX(id) FROM promotion", Long.class);
        jdbc.update("INSERT INTO mkt_theme_config (ref_type, ref_theme, company_id, type, value, is_deleted) VALUES (2, ?, ?, 13, '110001', 0)", promotion, Long.valueOf(COMPANY));
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, ref_theme_id, create_time) VALUES (?, ?, 1, 1, ?, NOW())", Long.valueOf(COMPANY), title, promotion);
        Long attend = jdbc.queryForObject("SELECT MAX(id) FROM activity_attend", Long.class);
        jdbc.update("INSERT INTO activity_attend_record (company_id, activity_attend_id, merchant_id, status, is_deleted) VALUES (?, ?, 1001, 1, 0)", Long.valueOf(COMPANY), attend);
        Long record = jdbc.queryForObject("SELECT MAX(id) FROM activity_attend_record", Long.class);
        jdbc.update("INSERT INTO mkt_use_rule (ref_type, rule_type, theme_ref, company_id, limit_ref, is_deleted) VALUES (9, 6, ?, ?, 2001, 0)", record, Long.valueOf(COMPANY));
        // The product id is a nanoTime value, so it differs from run to run and later queries by
        // mp_id reach only this product.
        long mp = System.nanoTime();
        jdbc.update("INSERT INTO activity_attend_record_mp (company_id, activity_attend_id, activity_attend_record_id, mp_id, merchant_id, status, is_deleted) VALUES (?, ?, ?, ?, 1001, 1, 0)",
            Long.valueOf(COMPANY), attend, record, mp);
        // Callers unpack by index, so the order promotion, attend, record, mp must not change.
        return new long[] {promotion, attend, record, mp};
    }

    @Test
    void applyMpIsApprovedIntoThePromotion() throws Exception {
        long[] seeded = seedAppliedMp("approve");
        long promotion = seeded[0], attend = seeded[1], record = seeded[2], mp = seeded[3];
        // Posting status 3 for the product with contentValue 8.5 must add exactly one
        // promotion_scope_record row for this promotion and product.
        call("/applyActivityWrite/setAttendMp", "{\"activityAttendId\":" + attend + ",\"status\":3,\"mpDetailList\":[{\"mpId\":" + mp + ",\"merchantId\":1001,\"typeOfProduct\":0,\"activityAttendRecordId\":"
                + record + ",\"contentValue\":8.5}]}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_scope_record WHERE promotion_id = ? AND mp_id = ?", Integer.class, promotion, mp)).isEqualTo(1);
    }

    @Test
    void applyMpSubmittedKeepsItsPriceAndLimit() throws Exception {
        long[] seeded = seedAppliedMp("submit");
        long attend = seeded[1], record = seeded[2], mp = seeded[3];
        // With status 2 the product row is updated in place: the test expects status 2, the posted
        // 8.5 stored as 85 (ten times the value) and individual limit 3.
        call("/applyActivityWrite/setAttendMp", "{\"activityAttendId\":" + attend + ",\"status\":2,\"mpDetailList\":[{\"mpId\":" + mp + ",\"merchantId\":1001,\"typeOfProduct\":0,\"activityAttendRecordId\":"
                + record + ",\"contentValue\":8.5,\"individualLimit\":3}]}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForMap("SELECT status, content_value, individual_limit FROM activity_attend_record_mp WHERE mp_id = ?", mp))
            .containsEntry("status", 2).containsEntry("content_value", 85).containsEntry("individual_limit", 3);
    }

    @Test
    void applyMpPricesAreImportedFromASheet() throws Exception {
        String title = "import " + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, front_promotion_type, content_type, status, is_deleted, start_time, end_time) "
            + "VALUES (?, ?, 1, 1, 1, 4, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY))", Long.valueOf(COMPANY), title);
        // The application copies the promotion's title, id and dates through INSERT ... SELECT,
        // with promotion_type 1.
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, ref_theme_id, promotion_type, start_time, end_time, create_time) "
            + "SELECT company_id, prom_title, 1, 1, id, 1, start_time, end_time, NOW() FROM promotion WHERE prom_title = ?", title);
        Long attend = jdbc.queryForObject("SELECT id FROM activity_attend WHERE activity_title = ?", Long.class, title);
        jdbc.update("INSERT INTO activity_attend_record (company_id, activity_attend_id, merchant_id, status, is_deleted, attend_time) VALUES (?, ?, 1001, 1, 0, NOW())", Long.valueOf(COMPANY), attend);
        jdbc.update("INSERT INTO activity_attend_record_mp (company_id, activity_attend_id, activity_attend_record_id, mp_id, merchant_id, status, is_deleted) "
            + "SELECT company_id, activity_attend_id, id, 9001, 1001, 1, 0 FROM activity_attend_record WHERE activity_attend_id = ?", attend);
        // A second product row, 9011, is tied to 9001 through series_parent_id, so the import can
        // be checked on a parent and its child.
        jdbc.update("INSERT INTO activity_attend_record_mp (company_id, activity_attend_id, activity_attend_record_id, mp_id, series_parent_id, merchant_id, status, is_deleted) "
            + "SELECT company_id, activity_attend_id, id, 9011, 9001, 1001, 1, 0 FROM activity_attend_record WHERE activity_attend_id = ?", attend); // a series child of 9001
        // the applied products' sheet, fetched over real HTTP (a title row, then product id, ..., the promotion price in column 6)
        HttpHeaders headers = new HttpHeaders();
        // The headers are set on the HttpEntity because this request goes through TestRestTemplate
        // instead of the call helper.
        headers.add("X-Company-Id", COMPANY);
        headers.add("X-User-Id", "7001");
        // {a} is a URI template variable that exchange fills with attend, giving the
        // activityAttendId query parameter.
        ResponseEntity<byte[]> file = rest.exchange("/applyActivityRead/exportAllApplyMp?activityAttendId={a}", HttpMethod.GET,
            new HttpEntity<>(headers), byte[].class, attend);
        // The attachment name arrives URL-encoded in Content-Disposition, so it is decoded as
        // UTF-8 before checking its expected prefix and the .xls suffix.
        assertThat(URLDecoder.decode(file.getHeaders().getContentDisposition().getFilename(), UTF_8)).startsWith("报名商品").endsWith(".xls");
        HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(file.getBody()));
        // Row 0 holds titles, so row 1 is the first product, which must be the parent 9001; its
        // price cell, column 6, is then set to the text 12.34.
        HSSFRow row = book.getSheetAt(0).getRow(1);
        assertThat(row.getCell(0).getStringCellValue()).isEqualTo("9001");
        row.getCell(6).setCellValue("12.34");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A one-part multipart body is built by hand: boundary b, a form field named file with
        // filename mps.xls, the workbook bytes, then the closing --b--; the content type below
        // names the same boundary so the server can split the body.
        body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"mps.xls\"\r\n\r\n".getBytes(UTF_8));
        book.write(body);
        body.write("\r\n--b--\r\n".getBytes(UTF_8));
        // The reply's data and message fields must hold the exact success texts given here.
        mvc.perform(post("/applyActivityUpload/importExcel").header("X-Company-Id", COMPANY).contentType("multipart/form-data; boundary=b")
                .content(body.toByteArray()).param("activityAttendId", attend.toString()).param("companyId", COMPANY))
            .andExpect(jsonPath("$.data").value("文件上传成功")).andExpect(jsonPath("$.message").value("操作成功"));
        // Both product rows are expected at 1234, that is 12.34 times 100, so the child 9011 takes
        // the price written only on its parent's row.
        assertThat(jdbc.queryForList("SELECT content_value FROM activity_attend_record_mp WHERE activity_attend_id = ?", Integer.class, attend)).containsExactly(1234, 1234);
    }

    /**
     * Runs twice with the same sheet, once per merchant type, and both runs must end with the same
     * saved price.
     */
    @ParameterizedTest // merchant type 1 imports by goods, 2 by product
    @ValueSource(ints = {1, 2})
    void appendedMpIsImportedWithThePriceInItsLastCell(int merchantType) throws Exception {
        String title = "append " + UUID.randomUUID().toString().substring(0, 8);
        // This promotion is in status 0, and its merchant_type is the test parameter.
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, front_promotion_type, content_type, merchant_type, status, is_deleted, start_time, end_time) "
            + "VALUES (?, ?, 1, 1, 1, ?, 0, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY))", Long.valueOf(COMPANY), title, merchantType);
        Long promotion = jdbc.queryForObject("SELECT id FROM promotion WHERE prom_title = ?", Long.class, title);
        // Two promotion_merchant rows are added in one statement: merchant 1001 with merchant_type
        // 1 and merchant 2001 with merchant_type 2.
        jdbc.update("INSERT INTO promotion_merchant (company_id, promotion_id, merchant_type, merchant_id, merchant_indicator, is_deleted) VALUES (?, ?, 1, 1001, 2, 0), (?, ?, 2, 2001, 2, 0)",
            Long.valueOf(COMPANY), promotion, Long.valueOf(COMPANY), promotion);
        jdbc.update("INSERT INTO mkt_theme_config (ref_type, ref_theme, company_id, type, value, is_deleted) VALUES (2, ?, ?, 13, '110001', 0)", promotion, Long.valueOf(COMPANY));
        // the special-price template cut after its required price column: product code, store code, three empty cells, the price
        HSSFWorkbook book = new HSSFWorkbook();
        // Only column 5 gets a title, the required price column; columns 0 to 4 get empty titles.
        HSSFRow head = book.createSheet().createRow(0);
        for (int c = 0; c < 6; c++) {
            head.createCell(c).setCellValue(c == 5 ? "特价*" : "");
        }
        // Cells 2 to 4 of the data row are never created, so the row holds product code, store
        // code and the price at index 5, its last cell.
        HSSFRow row = book.getSheetAt(0).createRow(1);
        row.createCell(0).setCellValue("P9001");
        row.createCell(1).setCellValue("S2001");
        row.createCell(5).setCellValue("19.9");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"mps.xls\"\r\n\r\n".getBytes(UTF_8));
        book.write(body);
        body.write("\r\n--b--\r\n".getBytes(UTF_8));
        // activityId carries the promotion id with promType 1, and the reply must count one
        // successful row.
        mvc.perform(post("/applyActivityUpload/importAppendMps").header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType("multipart/form-data; boundary=b").content(body.toByteArray()).param("activityId", promotion.toString()).param("promType", "1"))
            .andExpect(jsonPath("$.data.successSize").value(1));
        String price = "SELECT content_value FROM promotion_single_rule WHERE promotion_id = ? AND mp_id = 9001";
        // The rule row is written after the reply, so the loop polls up to 50 times with 100 ms
        // sleeps, about 5 seconds, until a row for mp 9001 appears; if none does, the assertion
        // below fails on an empty list.
        for (int i = 0; i < 50 && jdbc.queryForList(price, Integer.class, promotion).isEmpty(); i++) {
            Thread.sleep(100); // the products are saved after the answer
        }
        // 19.9 is expected stored as 1990, the price times 100, in the single rule row for mp
        // 9001.
        assertThat(jdbc.queryForList(price, Integer.class, promotion)).containsExactly(1990);
    }

    @Test
    void supplierEnrollStoresAreSavedOnce() throws Exception {
        // one merchant's record (its id no coupon theme has) with one product, for an application of an active promotion
        jdbc.update("INSERT INTO promotion (company_id, prom_title, prom_type, content_type, status, is_deleted, start_time, end_time, create_time) "
            + "VALUES (?, 'enroll', 1, 2, 4, 0, NOW(), DATE_ADD(NOW(), INTERVAL 30 DAY), NOW())", Long.valueOf(COMPANY));
        // MAX(id) right after the insert gives this promotion's id.
        Long promotion = jdbc.queryForObject("SELECT MAX(id) FROM promotion", Long.class);
        jdbc.update("INSERT INTO mkt_theme_config (ref_type, ref_theme, company_id, type, value, is_deleted) VALUES (2, ?, ?, 13, '110001', 0)", promotion, Long.valueOf(COMPANY));
        jdbc.update("INSERT INTO activity_attend (company_id, activity_title, status, ref_type, ref_theme_id, start_time, end_time, create_time) "
            + "VALUES (?, 'enroll', 1, 1, ?, NOW(), DATE_ADD(NOW(), INTERVAL 7 DAY), NOW())", Long.valueOf(COMPANY), promotion);
        Long attend = jdbc.queryForObject("SELECT MAX(id) FROM activity_attend", Long.class);
        // The record id is set explicitly from nanoTime, so it is known before the insert; the
        // record is for merchant 101 in status 0, with product 9001 also in status 0.
        long record = System.nanoTime();
        jdbc.update("INSERT INTO activity_attend_record (id, merchant_id, status, company_id, activity_attend_id, is_deleted) VALUES (?, 101, 0, ?, ?, 0)", record, Long.valueOf(COMPANY), attend);
        jdbc.update("INSERT INTO activity_attend_record_mp (mp_id, status, company_id, activity_attend_id, activity_attend_record_id, is_deleted) VALUES (9001, 0, ?, ?, ?, 0)",
            Long.valueOf(COMPANY), attend, record);
        // refType 9 with themeRef set to the record asks for store 2001 to be attached to that
        // record.
        String body = "{\"themeRef\":" + record + ",\"refType\":9,\"merchantType\":2,\"merchantAddList\":[{\"id\":2001,\"name\":\"S2001\"}]}";
        call("/supplierEnrollWrite/addMerchantStoreList", body).andExpect(jsonPath("$.code").value("0"));
        // The same body is posted twice and must succeed both times, yet the count below expects a
        // single active rule row of ref_type 9, rule_type 6, limit_ref 2001, so a repeated store
        // is not stored again.
        call("/supplierEnrollWrite/addMerchantStoreList", body).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM mkt_use_rule WHERE theme_ref = ? AND ref_type = 9 AND rule_type = 6 AND limit_ref = 2001 AND is_deleted = 0",
            Integer.class, record)).isEqualTo(1);
        // An empty merchantAddList must be refused with a code other than "0".
        call("/supplierEnrollWrite/addMerchantStoreList", "{\"themeRef\":" + record + ",\"merchantAddList\":[]}")
            .andExpect(jsonPath("$.code").value(not("0")));
        // the merchant's submit finds the record's stores and moves its products into the promotion
        call("/supplierEnrollWrite/merchantApplyMPMutexList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"activityAttendId\":" + attend
                + ",\"activityAttendRecordId\":" + record + "}}").andExpect(jsonPath("$.code").value("0"));
        // After the submit call the product row, seeded with status 0, must read status 1.
        assertThat(jdbc.queryForObject("SELECT status FROM activity_attend_record_mp WHERE activity_attend_record_id = ?", Integer.class, record)).isEqualTo(1);
    }
}
