/*
 * Reads group-buy themes, instances, details, mutexes, images and series children through the
 * back-office endpoints, seeding each case with rows written by JdbcTemplate. It reuses mvc, jdbc,
 * call, page and unique from GrouponTestSupport. Titles come from unique and are matched exactly,
 * so seedTheme can look its row up by title. The list helper adds an X-Merchant-Ids header, which
 * the paging test varies to show how merchant rights narrow the list.
 */
package com.calvatro.back.groupon;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/** Group-buy themes, their details and instances as the back office reads them. */
@SpringBootTest
@AutoConfigureMockMvc
class GrouponJobsTest extends GrouponTestSupport {

    private long seedTheme(String title) {
        // Seeds a status-4 theme of company 2915, created by user 7001 for merchant 1001, running
        // from a day ago to five days ahead.
        jdbc.update("INSERT INTO patch_groupon_theme (activity_title, status, company_id, is_deleted, eff_start_date, eff_end_date,"
            + " create_userid, create_merchant_id, create_time) VALUES (?, 4, 2915, 0, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 5 DAY, 7001, 1001, NOW())", title);
        // queryForObject needs exactly one row with this title, so titles must be unique; a
        // repeated title would throw.
        return jdbc.queryForObject("SELECT id FROM patch_groupon_theme WHERE activity_title = ?", Long.class, title);
    }

    /** The theme list as a user with rights on the given merchants sees it. */
    private ResultActions list(String obj, int currentPage, int itemsPerPage, String merchantIds) throws Exception {
        // Wraps obj in a page request with the given page and size, puts merchantIds in
        // X-Merchant-Ids, and checks only HTTP 200.
        return mvc.perform(post("/patchGrouponRead/queryGrouponList").header("X-Company-Id", "2915").header("X-User-Id", "7001")
                .header("X-Merchant-Ids", merchantIds).contentType(MediaType.APPLICATION_JSON)
                .content("{\"currentPage\":" + currentPage + ",\"itemsPerPage\":" + itemsPerPage + ",\"obj\":" + obj + "}"))
            .andExpect(status().isOk());
    }

    @Test
    void groupBuyThemesAreListedAndRead() throws Exception {
        String title = unique("Group");
        long id = seedTheme(title);
        // Status -1 in the filter must still return the status-4 theme.
        list("{\"status\":-1,\"patchGroupName\":\"" + title + "\"}", 1, 10, "1001")
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].activityTitle").value(title))
            .andExpect(jsonPath("$.data.listObj[0].status").value(4));
        call("/patchGrouponThemeRead/queryPatchGrouponThemeDetail", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.id").value(id))
            .andExpect(jsonPath("$.data.activityTitle").value(title));
    }

    @Test
    void groupBuyThemeListPagesAndFiltersByMerchantChannelAndCreator() throws Exception {
        String title = unique("Group");
        long first = seedTheme(title + " a");
        long second = seedTheme(title + " b");
        seedTheme(title + " c");
        // Row d differs from a, b and c in creator 7002, status 0 and unset dates, and the totals
        // of 3 below show it is left out.
        jdbc.update("INSERT INTO patch_groupon_theme (activity_title, status, company_id, is_deleted, create_userid, create_merchant_id)"
            + " VALUES (?, 0, 2915, 0, 7002, 1001)", title + " d");
        // A type 13 config with value 110001 ties channel 110001 to the first theme only.
        jdbc.update("INSERT INTO mkt_theme_config (ref_theme, ref_type, type, value, company_id, is_deleted) VALUES (?, 3, 13, '110001', 2915, 0)", first);
        String byTitle = "{\"status\":-1,\"patchGroupName\":\"" + title + "\"";
        // Page 2 of size 1 must hold the second theme, and page 2 of size 2 holds just one of the
        // three.
        list(byTitle + "}", 2, 1, "1001").andExpect(jsonPath("$.data.total").value(3)).andExpect(jsonPath("$.data.listObj[0].id").value(second));
        list(byTitle + "}", 2, 2, "1001").andExpect(jsonPath("$.data.listObj.length()").value(1));
        // Merchant 1002 in the header sees none of these themes, which were all created under
        // 1001.
        list(byTitle + "}", 1, 10, "1002").andExpect(jsonPath("$.data.total").value(0));
        list(byTitle + ",\"channelCode\":\"110001\"}", 1, 10, "1001").andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].id").value(first));
        list(byTitle + ",\"channelCode\":\"999999\"}", 1, 10, "1001").andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void groupBuyMutexesAndImagesAreReadWithTheirFields() throws Exception {
        long id = seedTheme(unique("Group"));
        jdbc.update("INSERT INTO patch_groupon_mutex (groupon_id, company_id, is_deleted, promotion_id, promotion_title, mp_id, mp_name)"
            + " VALUES (?, 2915, 0, 77, 'Other promotion', 9001, 'Product 9001')", id);
        // The mutex row must come back with its promotion title and product name.
        call("/patchGrouponThemeRead/queryMetuxMpListBatch", page("{\"grouponId\":" + id + "}"))
            .andExpect(jsonPath("$.data.listObj[0].promotionTitle").value("Other promotion"))
            .andExpect(jsonPath("$.data.listObj[0].mpName").value("Product 9001"));
        // One image saved through the write endpoint is then read by both image queries, each
        // checking a different field.
        call("/mkt/write/saveAttendImages", "{\"refTheme\":" + id + ",\"refType\":3,\"mpPicUrl\":\"http://img/a.png\",\"mpPicTitle\":\"a.png\",\"isMainPic\":1}")
            .andExpect(jsonPath("$.code").value("0"));
        call("/patchGrouponThemeRead/queryImages", "{\"refTheme\":" + id + ",\"refType\":3}")
            .andExpect(jsonPath("$.data[0].mpPicUrl").value("http://img/a.png"));
        call("/patchGrouponThemeRead/queryAttendImages", "{\"refTheme\":" + id + ",\"refType\":3}")
            .andExpect(jsonPath("$.data[0].mpPicTitle").value("a.png"));
    }

    @Test
    void unknownGroupBuyThemeIsRefused() throws Exception {
        // An id that no seeded row has must get code 050198.
        call("/patchGrouponThemeRead/queryPatchGrouponThemeDetail", "{\"id\":987654321}")
            .andExpect(jsonPath("$.code").value("050198"));
    }

    @Test
    void groupBuyInstancesAndDetailsAreListed() throws Exception {
        String title = unique("Group");
        long id = seedTheme(title);
        // nanoTime modulo 1,000,000,000 gives a captain id that varies per run, so the filter by
        // it expects a single instance.
        long captain = System.nanoTime() % 1_000_000_000L;
        jdbc.update("INSERT INTO patch_groupon_inst (ref_patch_groupon_theme, catptain_id, status, company_id, is_deleted, launch_time,"
            + " total_members) VALUES (?, ?, 1, 2915, 0, NOW(), 3)", id, captain);
        // totalMembers comes back as the string "3" although it is stored as the number 3.
        call("/patchGrouponRead/queryGrouponInstList", page("{\"catptainId\":" + captain + ",\"grouponInstStatus\":-1}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].grouponThemeId").value(id))
            .andExpect(jsonPath("$.data.listObj[0].totalMembers").value("3"));
        String order = "GO" + captain;
        jdbc.update("INSERT INTO patch_groupon_detail (ref_patch_groupon_theme, order_code, customer_id, status, company_id, is_deleted,"
            + " create_time) VALUES (?, ?, 7001, 1, 2915, 0, NOW())", id, order);
        // Each detail row must carry the theme's activity title as well as its order code.
        call("/patchGrouponRead/queryGrouponDetailListPG", page("{\"status\":-1,\"themeId\":" + id + "}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].orderCode").value(order))
            .andExpect(jsonPath("$.data.listObj[0].activityTitle").value(title));
    }

    @Test
    void groupBuyDetailsAreListedWithoutStatusFilter() throws Exception {
        long id = seedTheme(unique("Group"));
        jdbc.update("INSERT INTO patch_groupon_detail (ref_patch_groupon_theme, order_code, customer_id, status, company_id, is_deleted,"
            + " create_time) VALUES (?, 'GO-any', 7001, 2, 2915, 0, NOW())", id);
        // A filter with no status key must still list the status-2 detail.
        call("/patchGrouponRead/queryGrouponDetailListPG", page("{\"themeId\":" + id + "}"))
            .andExpect(jsonPath("$.data.total").value(1));
    }

    @Test
    void removedSeriesChildIsNotListed() throws Exception {
        long id = seedTheme(unique("Group"));
        // Both children hang under series parent 9004; the third parameter sets is_deleted.
        String child = "INSERT INTO patch_groupon_stock_lmt (ref_patch_groupon_theme, type_of_product, series_parent_id, merchant_product_id,"
            + " company_id, is_deleted) VALUES (?, 2, 9004, ?, 2915, ?)";
        jdbc.update(child, id, 9005, 0);
        jdbc.update(child, id, 9006, 1);
        // Only 9005, the child with is_deleted 0, may come back for mpId 9004.
        call("/patchGrouponThemeRead/queryPatchGrouponMpChildList", "{\"patchGrouponThemeId\":" + id + ",\"mpId\":9004}")
            .andExpect(jsonPath("$.data.length()").value(1))
            .andExpect(jsonPath("$.data[0].mpId").value(9005));
    }
}
