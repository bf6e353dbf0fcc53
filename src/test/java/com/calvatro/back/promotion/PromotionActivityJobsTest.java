/*
 * Exercises promotion activity endpoints through MockMvc on a fixed port (test.http.port, 18080 by
 * default), mixing API calls with direct SQL to set up and check rows in the promotion tables. The
 * call helper sends the full header set and requires both HTTP 200 and body code "0", so any
 * business failure fails a test even without further checks. seed inserts a promotion row of a
 * chosen type and status straight into the table, while created follows the screens' order of add,
 * merchant, store and product. Titles carry nanoTime so seed's lookup and the title filters find
 * this run's row. One test patches the SOA stub data table and one polls for background work.
 */
package com.calvatro.back.promotion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import ody.soa.SoaStubData;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

/**
 * Promotion activities as a back-office user runs them: create, edit, detail, products, audit, stop, list, mutex
 * check, gift levels, main-picture list and promotion merchants.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=${test.http.port:18080}")
@AutoConfigureMockMvc
class PromotionActivityJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    private ResultActions call(String path, String json) throws Exception {
        // Merchant 1001, channel 110001 and store 2001 used in the request bodies are among the
        // ids these headers send.
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
                .header("X-Merchant-Ids", "1001,1002").header("X-Channel-Codes", "110001,110002").header("X-Store-Ids", "2001,2002")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
    }

    /** A promotion row of the given type and status, running from yesterday for a month; answers its id. */
    private long seed(int type, int status, String title) {
        // Start one day back and end 30 days ahead puts NOW() inside the activity window; company
        // 2915 and user 7001 match the request headers.
        jdbc.update("INSERT INTO promotion (prom_title, prom_type, status, company_id, is_deleted, activity_platform_type,"
            + " start_time, end_time, create_time, create_userid) VALUES (?, ?, ?, 2915, 0, 0, NOW() - INTERVAL 1 DAY,"
            + " NOW() + INTERVAL 30 DAY, NOW(), 7001)", title, type, status);
        // MAX(id) takes the newest row with this title; since titles carry nanoTime, that is the
        // row just inserted.
        return jdbc.queryForObject("SELECT MAX(id) FROM promotion WHERE prom_title = ?", Long.class, title);
    }

    private int statusOf(long id) {
        // Unboxing to int means a missing id ends the test with EmptyResultDataAccessException
        // rather than a null.
        return jdbc.queryForObject("SELECT status FROM promotion WHERE id = ?", Integer.class, id);
    }

    private static String activity(int type, String title) {
        // Answers JSON fields without braces so callers can wrap them or put an id in front; dates
        // lie in 2030 and there is one favourable level, condition 100 with content 10.
        return "\"promotionType\":" + type + ",\"promotionMethod\":3,\"conditionType\":1,\"promTitle\":\"" + title + "\","
            + "\"fromDate\":\"2030-01-01 00:00:00\",\"endDate\":\"2030-02-01 00:00:00\",\"userScopeList\":[1],\"applicablePlatformList\":[1],"
            + "\"channelCodes\":[\"110001\"],\"favourableList\":[{\"favourableCondition\":100,\"favourableContent\":10}]";
    }

    /** An activity of the type created as the screens do: the activity, its merchant and store, then a product; answers its id. */
    private long created(int type, String title) throws Exception {
        MvcResult added = call("/promotionActivityWrite/add", "{" + activity(type, title) + "}").andReturn();
        // The cast to Object picks String.valueOf(Object) for the generic JsonPath result, so the
        // id parses whether it arrives as a number or a string.
        long id = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        // merchantType 1 attaches merchant 1001 to the activity.
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":1,\"merchantAddList\":"
            + "[{\"id\":1001,\"merchantName\":\"Green Health Pharmacy\"}]}");
        // merchantType 2 attaches store 2001 to the activity.
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":2,\"merchantAddList\":"
            + "[{\"id\":2001,\"merchantName\":\"Green Health Central\"}]}");
        // Product 9001 is tied to merchant 1001, store 2001 and channel 110001, the ids attached
        // above; the endpoint must answer with its literal success text.
        call("/promotionActivityWrite/saveSelectionProduct", "{\"selectionType\":1,\"promPrice\":29.9,\"querySelectionProductList\":"
            + "[{\"activityId\":" + id + ",\"promotionType\":" + type + ",\"mpId\":9001,\"id\":9001,\"merchantId\":1001,\"storeId\":2001,"
            + "\"channelCode\":\"110001\"}]}").andExpect(jsonPath("$.data").value("成功"));
        return id;
    }

    @Test
    void activityIsCreatedEditedAndShown() throws Exception {
        String title = "Full 100 minus 10 " + System.nanoTime();
        MvcResult added = call("/promotionActivityWrite/add", "{" + activity(2, title) + "}").andReturn();
        long id = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        // The stored prom_type must be the type 2 sent on create.
        assertThat(jdbc.queryForObject("SELECT prom_type FROM promotion WHERE id = ?", Integer.class, id)).isEqualTo(2);
        // The update resends the full field set with id and activityStatus 0, and a changed title
        // so the detail below can prove it was saved.
        call("/promotionActivityWrite/update", "{\"id\":" + id + ",\"activityStatus\":0," + activity(2, title + " edited") + "}");
        call("/promotionActivityRead/queryPromotionActivityDetail", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.promTitle").value(title + " edited"));
    }

    @Test
    void editWithoutChannelsKeepsTheMerchants() throws Exception {
        // channels is exactly the text activity() writes, so replace drops the channelCodes field
        // from both the create and update bodies.
        String title = "no channels " + System.nanoTime(), channels = "\"channelCodes\":[\"110001\"],";
        MvcResult added = call("/promotionActivityWrite/add", "{" + activity(2, title).replace(channels, "") + "}").andReturn();
        long id = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":1,\"merchantAddList\":[{\"id\":1001}]}");
        call("/promotionActivityWrite/update", "{\"id\":" + id + ",\"activityStatus\":0," + activity(2, title + " edited").replace(channels, "") + "}");
        // After an update with no channels, merchant 1001 must still have exactly one live row.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_merchant WHERE promotion_id = ? AND merchant_id = 1001"
            + " AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
    }

    @Test
    void productsAreAddedToAnActivity() throws Exception {
        // A seeded promotion with no products must fail the price check with flag false.
        call("/promotionActivityRead/promotionPriceCheck", "{\"id\":" + seed(1, 0, "no products " + System.nanoTime())
            + ",\"promotionType\":1}").andExpect(jsonPath("$.data.flag").value(false));
        long id = created(1, "products " + System.nanoTime());
        // created added product 9001, so one live scope record must exist for it.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_scope_record WHERE promotion_id = ? AND mp_id = 9001"
            + " AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
        // The single rule row takes its company, 2915, from the request headers.
        assertThat(jdbc.queryForObject("SELECT company_id FROM promotion_single_rule WHERE promotion_id = ?", Long.class, id)).isEqualTo(2915L);
        // Only HTTP 200 and code "0" are checked for the product list.
        call("/promotionActivityRead/querySelectionProductList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"activityId\":" + id + "}}");
    }

    @Test
    void activityIsSubmittedAndAudited() throws Exception {
        long id = created(2, "audit " + System.nanoTime());
        // Submitting moves the status to 1; passing verification below moves it to 4.
        call("/promotionActivityWrite/submitActivity", "{\"id\":" + id + ",\"promotionType\":2}");
        assertThat(statusOf(id)).isEqualTo(1);
        call("/promotionActivityWrite/verifyActivityPass", "{\"id\":" + id + ",\"promotionType\":2}");
        assertThat(statusOf(id)).isEqualTo(4);
    }

    @Test
    void runningActivityIsStopped() throws Exception {
        // Seeded at status 4, the status verification gives; stopping must set it to 6.
        long id = seed(2, 4, "stop " + System.nanoTime());
        call("/promotionActivityWrite/stop", "{\"promotionId\":" + id + "}");
        assertThat(statusOf(id)).isEqualTo(6);
    }

    @Test
    void activitiesAreListed() throws Exception {
        String title = "listed " + System.nanoTime();
        seed(2, 4, title);
        // The title filter must return this one row: first item has the title and the total is 1.
        call("/promotionRead/queryPromotionList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"title\":\"" + title + "\"}}")
            .andExpect(jsonPath("$.data.listObj[0].promTitle").value(title)).andExpect(jsonPath("$.data.total").value(1));
    }

    @Test
    void mutexOfAnActivityIsDealt() throws Exception {
        long id = seed(1, 4, "mutex " + System.nanoTime());
        // With valideMutex true the mutex handling must answer true.
        call("/promotionMutexWrite/asynchronousDealMutex", "{\"promotionId\":" + id + ",\"valideMutex\":true}")
            .andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void scheduleCheckFindsAnEmptyFieldOnAMutexReminderProduct() throws Exception {
        // The modulo keeps the theme id below 1,000,000,000, at most nine digits.
        long theme = System.nanoTime() % 1000000000L;
        jdbc.update("INSERT INTO activity_schedule (ref_theme_id, company_id, is_deleted) VALUES (?, 2915, 0)", theme);
        // INSERT SELECT links the product row to the schedule row just made for the same theme;
        // with status 5 and type 0 the check below must report flag false.
        jdbc.update("INSERT INTO activity_schedule_mp (activity_schedule_id, ref_theme_id, mp_id, status, type_of_product, company_id,"
            + " is_deleted) SELECT id, ?, 9001, 5, 0, 2915, 0 FROM activity_schedule WHERE ref_theme_id = ?", theme, theme);
        call("/promotionActivityRead/activityScheduleMpCheck", "{\"refThemeId\":" + theme + "}").andExpect(jsonPath("$.data.flag").value(false));
    }

    @Test
    void giftLevelIsAddedAndListed() throws Exception {
        long id = seed(7, 1, "gift " + System.nanoTime());
        // The added level must be listed with a rule id and condition value 100.
        call("/giftWrite/addGiftLevel", "{\"promotionId\":" + id + ",\"giftType\":1,\"conditionValue\":100,\"contentType\":1}");
        call("/giftRead/queryGiftLevelList", "{\"promotionId\":" + id + "}").andExpect(jsonPath("$.data[0].promotionRuleId").exists())
            .andExpect(jsonPath("$.data[0].conditionValue").value(100));
    }

    @Test
    void giftsOfALevelArePaged() throws Exception {
        long id = seed(7, 1, "gift pages " + System.nanoTime());
        // Two gift items, 9001 and 9002, under rule 5; a page size of 1 gives one row on the page
        // and a total of 2.
        jdbc.update("INSERT INTO promotion_gift_item (promotion_id, promotion_rule_id, gift_ref, merchant_id, channel_code, company_id,"
            + " is_deleted, create_time) VALUES (?, 5, 9001, 1001, '-1', 2915, 0, NOW()), (?, 5, 9002, 1001, '-1', 2915, 0, NOW())", id, id);
        call("/giftRead/querySelectedGiftList", "{\"promotionId\":" + id + ",\"promotionRuleId\":5,\"currentPage\":1,\"itemsPerPage\":1}")
            .andExpect(jsonPath("$.data.listObj.length()").value(1)).andExpect(jsonPath("$.data.total").value(2));
    }

    @Test
    void deletingAnExtraGiftLeavesTheOtherPromotions() throws Exception {
        long a = seed(7, 1, "extra gift a " + System.nanoTime()), b = seed(7, 1, "extra gift b " + System.nanoTime());
        jdbc.update("UPDATE promotion SET front_promotion_type = 1007 WHERE id IN (?, ?)", a, b); // their gifts go under rule 0
        for (long id : new long[] {a, b}) {
            // The same gift 9001 of merchant 1001 is added to both promotions.
            call("/giftWrite/addLevelGifts", "{\"promotionId\":" + id + ",\"gifts\":[{\"mpId\":9001,\"giftNum\":1,\"merchantId\":1001}]}");
        }
        // Deletes gift 9001 under rule 0 from promotion a only.
        call("/giftWrite/delLevelGift", "{\"promotionId\":" + a + ",\"promotionRuleId\":0,\"ids\":[9001]}");
        // Counts gift items that still have a live limit row for the same gift ref: a must have
        // none left, b must keep its one.
        String live = "SELECT COUNT(*) FROM promotion_gift_item g JOIN promotion_limit_rule l ON l.promotion_id = g.promotion_id"
            + " AND l.limit_ref = g.gift_ref WHERE g.promotion_id = ? AND g.is_deleted = 0 AND l.is_deleted = 0";
        assertThat(jdbc.queryForObject(live, Integer.class, a)).isZero();
        assertThat(jdbc.queryForObject(live, Integer.class, b)).isEqualTo(1);
    }

    @Test
    void importedGiftIsTheProductOfTheStoreItsRowNames() throws Exception {
        long id = seed(7, 1, "gift import " + System.nanoTime());
        // Both stores 2001 and 2002 are attached, so store choice rests on the imported row alone.
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":2,\"merchantAddList\":[{\"id\":2001},{\"id\":2002}]}");
        HSSFWorkbook book = new HSSFWorkbook();
        // One sheet with a header row and a single data row.
        HSSFRow head = book.createSheet().createRow(0), row = book.getSheetAt(0).createRow(1);
        for (int c = 0; c < 7; c++) {
            head.createCell(c).setCellValue("column " + c);
            // Seven cells; the second names store 2001, which the stored gift must match.
            row.createCell(c).setCellValue(new String[] {"P9001", "S2001", "Vitamin C", "1", "10", "10", "10"}[c]);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A hand-built multipart body with boundary b and a file part named file; the workbook
        // bytes go between this part header and the closing boundary.
        body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"gifts.xls\"\r\n\r\n".getBytes(UTF_8));
        book.write(body);
        body.write("\r\n--b--\r\n".getBytes(UTF_8));
        // A LinkedHashMap copy leaves the original stub row as it was, so only the copy is given
        // id 9011 and store 2002.
        Map<String, Object> east = new LinkedHashMap<>(SoaStubData.table("searchGoods").get(0)); // P9001, sold by store 2002 too
        east.put("id", 9011);
        east.put("pharmacyId", 2002);
        SoaStubData.table("searchGoods").add(east);
        // The finally block removes the added stub row even if the request fails, so other tests
        // see the stub table unchanged.
        try {
            // Not sent through call, because the body is multipart with request parameters, and
            // only HTTP 200 is checked.
            mvc.perform(post("/giftWrite/importLevelGifts").header("X-Company-Id", "2915").header("X-User-Id", "7001")
                    .contentType("multipart/form-data; boundary=b").content(body.toByteArray())
                    .param("promotionId", String.valueOf(id)).param("promotionRuleId", "5"))
                .andExpect(status().isOk());
        } finally {
            SoaStubData.table("searchGoods").remove(east);
        }
        // queryForObject needs exactly one row: gift 9001 at store 2001, not the stub copy 9011 at
        // store 2002.
        assertThat(jdbc.queryForObject("SELECT CONCAT(gift_ref, '/', store_id) FROM promotion_gift_item WHERE promotion_id = ?",
            String.class, id)).isEqualTo("9001/2001");
    }

    @Test
    void mainPicturePromotionsAreListed() throws Exception {
        String title = "main picture " + System.nanoTime();
        long id = seed(17, 4, title);
        // The list filtered with promType 2 must not include this seeded type 17 row, so the total
        // is 0.
        call("/promotionMainPicture/queryPromotionList", "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":{\"title\":\"" + title + "\",\"promType\":2}}")
            .andExpect(jsonPath("$.data.total").value(0));
        // With a picture set directly in the table, the detail must return it.
        jdbc.update("UPDATE promotion SET prom_picture = 'banner.png' WHERE id = ?", id);
        call("/promotionMainPicture/queryPromotionActivityDetail", "{\"id\":" + id + "}").andExpect(jsonPath("$.data.promPicture").value("banner.png"));
    }

    @Test
    void merchantsAreAddedToAnActivity() throws Exception {
        long id = seed(2, 1, "merchants " + System.nanoTime());
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":1,\"merchantAddList\":"
            + "[{\"id\":1001,\"merchantName\":\"Green Health Pharmacy\"}]}");
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM promotion_merchant WHERE promotion_id = ? AND merchant_id = 1001"
            + " AND is_deleted = 0", Integer.class, id)).isEqualTo(1);
        // After the merchant is removed, its list for this promotion must have a total of 0.
        call("/promotionActivityWrite/deleteMerchantList", "{\"promotionId\":" + id + ",\"merchantType\":1,\"merchantAddList\":[{\"id\":1001}]}");
        call("/promotionMerchant/listPromMerchant", "{\"promotionId\":" + id + ",\"merchantType\":1,\"startItem\":0,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.data.total").value(0));
        // full participation loads the merchant's products (in the background) as scope records
        long full = seed(2, 1, "full " + System.nanoTime());
        // Set directly in the table to get the full participation the comment above describes.
        jdbc.update("UPDATE promotion SET selection_range = 1 WHERE id = ?", full);
        call("/promotionActivityWrite/addMerchantList", "{\"promotionId\":" + full + ",\"merchantType\":1,\"merchantAddList\":[{\"id\":1001}]}");
        String loaded = "SELECT COUNT(*) FROM promotion_scope_record WHERE promotion_id = ? AND mp_id IN (9001, 9002) AND merchant_id = 1001 AND is_deleted = 0";
        // Polls at most 50 times, 100 ms apart (about 5 seconds), until both products 9001 and
        // 9002 are loaded for merchant 1001.
        for (int i = 0; i < 50 && jdbc.queryForObject(loaded, Integer.class, full) < 2; i++) {
            Thread.sleep(100);
        }
        // After polling, exactly two live scope records must exist; a timeout shows up here as a
        // smaller count.
        assertThat(jdbc.queryForObject(loaded, Integer.class, full)).isEqualTo(2);
    }
}
