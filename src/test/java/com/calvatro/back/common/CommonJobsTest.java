/*
 * Each test runs the full application through MockMvc, so requests pass through the real
 * controllers and database, while JdbcTemplate inserts the rows a test needs and reads results
 * back. Keys are made unique per run from UUIDs, System.nanoTime() or random name suffixes, so
 * tests can run again on the same database without meeting earlier rows. Most requests go through
 * call; the upload tests and the company test post directly because they need other bodies or
 * headers. Failures come back as HTTP 200 with a code in the body, so assertions read $.code and
 * $.data rather than the status.
 */
package com.calvatro.back.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.back.utils.jobtask.JobTriggerRunner;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The common part's jobs over HTTP: channels, codes, front descriptions, links, OSC page settings and
 * the operation log; and what the platform does for every part: uploads, check answers, the request's
 * company, selective updates, batch insert ids and triggered jobs. Data comes from the database (seeded
 * here), the settings and the remote stand-in data file.
 */
@SpringBootTest
@AutoConfigureMockMvc
class CommonJobsTest {
    /**
     * This company id is sent in every call and written into the seeded rows, so the
     * company-scoped queries find them.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Sends fixed company, user, merchant 1001, store 2001 and channel 110001 headers, which match
     * the ids used in the bodies below. Only HTTP 200 is checked here; each caller checks the
     * envelope itself.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001").header("X-Merchant-Ids", "1001")
                .header("X-Store-Ids", "2001").header("X-Channel-Codes", "110001").contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void operationLogIsListedWithItsSteps() throws Exception {
        // flowNo and opId are unique per run, so the flowNo filter finds exactly this row and
        // total is 1.
        String flowNo = "T-" + UUID.randomUUID();
        long opId = System.nanoTime();
        jdbc.update("INSERT INTO oper_log (id, company_id, flow_no, merchant_id, user_id, terminal_id, sync_time) "
            + "VALUES (?, ?, ?, 1001, 7001, 'POS-1', NOW())", opId, Long.valueOf(COMPANY), flowNo);
        // The detail row points at opId, which is how the second query finds it.
        jdbc.update("INSERT INTO oper_log_detail (company_id, op_id, op_type, op_desc, op_value, op_time) "
            + "VALUES (?, ?, 2, 'scan', '6901234', NOW())", Long.valueOf(COMPANY), opId);

        // cellNo is not among the inserted columns, so the listing must add it for user 7001 from
        // other data.
        call("/opLog/queryOpRunningWater", "{\"flowNo\":\"" + flowNo + "\",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].terminalId").value("POS-1"))
            .andExpect(jsonPath("$.data.listObj[0].cellNo").value("13800000001"));
        call("/opLog/queryOpRunningWaterDetail", "{\"opId\":" + opId + ",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].opDesc").value("scan"));
    }

    @Test
    void channelIsSavedAndListed() throws Exception {
        // The random suffix keeps this name apart from channels left by earlier runs.
        String name = "Test channel " + UUID.randomUUID().toString().substring(0, 8);
        String saved = call("/channelWrite/saveChannel", "{\"channelName\":\"" + name + "\"}")
            .andExpect(jsonPath("$.code").value("0"))
            .andReturn().getResponse().getContentAsString();
        // JsonPath gives the id as Integer or Long depending on its size. Reading it as Number
        // keeps the type JsonPath also yields in the listing, so hasItem compares like with like.
        Number id = JsonPath.read(saved, "$.data");
        call("/channelRead/queryChannelList", "{\"channelName\":\"" + name + "\",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.listObj[*].id", hasItem(id)));
        // Deletes the channel so that repeated runs do not pile up rows.
        call("/channelWrite/delChannels", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void codesOfACategoryAreListed() throws Exception {
        call("/code/select", "{\"category\":\"COUPON_STATUS\"}")
            .andExpect(jsonPath("$.data[*].code", hasItem("1")));
        // Only HTTP 200 is asserted for clear.
        call("/code/clear", "{\"category\":\"COUPON_STATUS\"}").andExpect(status().isOk());
    }

    @Test
    void linksAreBuiltForTheDomainsOfTheChannels() throws Exception {
        // The expected key joins the channel code and the lable with an underscore: 110001 and App
        // give 110001_App.
        call("/linkRead/getLinks", "{\"lable\":\"App\",\"channelCodes\":[\"110001\"],\"promType\":14}")
            .andExpect(jsonPath("$.data[0].key").value("110001_App"))
            .andExpect(jsonPath("$.data[0].url", endsWith("/seckill.html")));
    }

    @Test
    void oscPageSettingsAreRead() throws Exception {
        call("/oscRead/loadActivityRegisterConfig", "{}").andExpect(jsonPath("$.data").value(true));
        call("/oscRead/loadPlatformConfig", "{}").andExpect(jsonPath("$.data").value(true));
        call("/oscRead/loadAgentConfigureConfig", "{}").andExpect(jsonPath("$.data").value(false));
        call("/oscRead/loadPageConfig", "{}").andExpect(jsonPath("$.data.ACTIVITY_REGISTER_CONFIG").value("1"));
        // The body is a bare category name rather than a JSON object, even though the content type
        // says JSON.
        call("/oscRead/loadOscConfig", "COUPON_GIVE_RULE_ALL").andExpect(jsonPath("$.data.result['1'][0].text").value("用户领取"));
    }

    @Test
    void frontDescriptionsAreBuiltForBothLanguages() throws Exception {
        // The first call sends no favourableList yet still gets at least two entries, and each
        // index matches its list position.
        call("/frontDesc/buildFrontPromDesc", "{\"languageFlag\":1,\"promotionType\":2}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[1].index").value(1));
        call("/frontDesc/buildFrontPromDesc", "{\"promotionType\":2,\"conditionType\":1,\"promotionMethod\":1,"
                + "\"favourableList\":[{\"favourableCondition\":100,\"favourableContent\":10}]}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[0].index").value(0))
            .andExpect(jsonPath("$.data[1].index").value(1));
    }

    @Test
    void freeShippingDescriptionIsBuiltWithoutAFreeShippingRule() throws Exception {
        // The condition 10000 appears as 100 in the expected text, so the amount is divided by 100
        // when it is written.
        call("/frontDesc/buildFrontPromDesc", "{\"promotionType\":9,\"conditionType\":1,\"promotionMethod\":2,"
                + "\"favourableList\":[{\"favourableCondition\":10000}]}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[0].desc").value("活动商品满100元享包邮（仅限活动商品）"));
    }

    @Test
    void uploadIsReadAndFailedCheckIsAnswered() throws Exception {
        // a plain request with a multipart body, parsed by the program's own multipart resolver
        String body = "--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"mps.csv\"\r\n\r\nnot excel\r\n--b--\r\n";
        // Posted without call, with a raw multipart string and only the company header. A .csv
        // file is not taken as Excel and is answered with the error code asserted here rather than
        // a thrown error; the status is not checked.
        mvc.perform(post("/internalPurchaseConfig/importPurchaseMP").header("X-Company-Id", COMPANY)
                .contentType("multipart/form-data; boundary=b").content(body).param("activityId", "1"))
            .andExpect(jsonPath("$.code").value("001408"));
        // A missing activity id is answered with code -1 and a message, while call still sees HTTP
        // 200.
        call("/internalPurchaseConfig/deleteInternalPurchaseMp", "{}")
            .andExpect(jsonPath("$.code").value("-1")).andExpect(jsonPath("$.message").value("活动id为空"));
    }

    @Test
    void sheetWithAnEmptyLineBetweenRowsIsReadPastIt() throws Exception {
        // HSSFWorkbook writes the older .xls format, which matches the file name used below;
        // ExcelUtil.isExcel2007 answers false for mps.xls.
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        HSSFRow head = sheet.createRow(0);
        head.createCell(0).setCellValue("*商品编码");
        head.createCell(1).setCellValue("商品名称");
        head.createCell(2).setCellValue("*指定价");
        sheet.createRow(2).createCell(0).setCellValue("P9201"); // row 1 left empty, as Excel saves a blank line
        // The workbook is binary, so the multipart body is built as bytes, with text boundary
        // lines around the raw workbook.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"mps.xls\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        wb.write(body);
        body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        // A totalSize of 2 with row 1 absent shows that reading did not stop at the gap.
        mvc.perform(post("/internalPurchaseConfig/importPurchaseMP").header("X-Company-Id", COMPANY)
                .contentType("multipart/form-data; boundary=b").content(body.toByteArray()).param("activityId", "1"))
            .andExpect(jsonPath("$.code").value("0")).andExpect(jsonPath("$.data.totalSize").value(2));
    }

    @Test
    void companyOfTheRequestWinsOverOneLeftOnTheThread() throws Exception {
        // MockMvc runs the request on the test thread, so a company set in SystemContext here is
        // still present during the request.
        SystemContext.setCompanyId(Long.valueOf(COMPANY)); // left on the thread by code of an earlier request
        String flowNo = "T-" + UUID.randomUUID();
        // The row belongs only to company 49012102, so a total of 1 proves the query used the
        // header's company and not 2915 from the thread.
        jdbc.update("INSERT INTO oper_log (id, company_id, flow_no, sync_time) VALUES (?, 49012102, ?, NOW())", System.nanoTime(), flowNo);
        mvc.perform(post("/opLog/queryOpRunningWater").header("X-Company-Id", "49012102").contentType(MediaType.APPLICATION_JSON)
                .content("{\"flowNo\":\"" + flowNo + "\",\"currentPage\":1,\"itemsPerPage\":10}"))
            .andExpect(jsonPath("$.data.total").value(1));
    }

    private long activityWithProduct(String title) throws Exception {
        // The dates lie in 2030 so the activity is still ahead, and the title is unique for each
        // call.
        String added = call("/promotionActivityWrite/add", "{\"promotionType\":2,\"promotionMethod\":3,\"conditionType\":1,\"promTitle\":\""
                + title + "\",\"fromDate\":\"2030-01-01 00:00:00\",\"endDate\":\"2030-02-01 00:00:00\",\"userScopeList\":[1],"
                + "\"applicablePlatformList\":[1],\"channelCodes\":[\"110001\"],\"favourableList\":[{\"favourableCondition\":100,\"favourableContent\":10}]}")
            .andReturn().getResponse().getContentAsString();
        // The new id comes back as a JSON string, which is why it goes through parseLong.
        long id = Long.parseLong(JsonPath.read(added, "$.data"));
        // merchantType 1 adds merchant 1001 and merchantType 2 adds store 2001, the same ids as
        // the headers.
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":1,\"merchantAddList\":[{\"id\":1001}]}");
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":2,\"merchantAddList\":[{\"id\":2001}]}");
        // Selects product 9001, which both activities of the mutex test select, so that they
        // clash.
        call("/promotionActivityWrite/saveSelectionProduct", "{\"selectionType\":1,\"promPrice\":29.9,\"querySelectionProductList\":[{\"activityId\":"
            + id + ",\"promotionType\":2,\"mpId\":9001,\"id\":9001,\"merchantId\":1001,\"storeId\":2001,\"channelCode\":\"110001\"}]}");
        return id;
    }

    @Test
    void productOfALiveActivityIsMarkedMutexAndActivityIsPublished() throws Exception {
        long live = activityWithProduct("live " + System.nanoTime());
        // The first activity is submitted and then verified, so it is live before the second one
        // selects the same product.
        call("/promotionActivityWrite/submitActivity", "{\"id\":" + live + ",\"promotionType\":2}");
        call("/promotionActivityWrite/verifyActivityPass", "{\"id\":" + live + ",\"promotionType\":2}");
        long other = activityWithProduct("other " + System.nanoTime()); // marked through the ids of the batch-inserted mutex rows
        // queryForObject needs exactly one scope row for the other activity, and its is_mutex must
        // be 5 after the clash.
        assertThat(jdbc.queryForObject("SELECT is_mutex FROM promotion_scope_record WHERE promotion_id = ?", Integer.class, other)).isEqualTo(5);
        call("/promotionActivityWrite/publishPromotion", "{\"id\":" + other + "}").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void jobOfAnUnknownExecutorFailsWithoutThrowing() throws Exception {
        // The runner is built with new, outside Spring, and setField writes handlerName and param
        // directly. The bean named in param does not exist, and the test passes as long as run
        // returns without throwing.
        JobTriggerRunner runner = new JobTriggerRunner();
        ReflectionTestUtils.setField(runner, "handlerName", "promotionXxlJobHandler");
        ReflectionTestUtils.setField(runner, "param", "bean=noSuchExecutorBean&method=executeWithTx");
        runner.run(null);
    }

    @Test
    void categoryTreeStartsAtItsRoot() throws Exception {
        // Expects root 301 with two children, taken from data this test does not insert.
        call("/categoryRead/constructBackTree", "{}").andExpect(jsonPath("$.data.id").value(301))
            .andExpect(jsonPath("$.data.children.length()").value(2));
    }
}
