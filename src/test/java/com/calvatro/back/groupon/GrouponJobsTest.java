package com.calvatro.back.groupon;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/** Group-buy themes, their details and instances as the back office reads them. */
@SpringBootTest
@AutoConfigureMockMvc
class GrouponJobsTest extends GrouponTestSupport {

    private long seedTheme(String title) {
        jdbc.update("INSERT INTO patch_groupon_theme (activity_title, status, company_id, is_deleted, eff_start_date, eff_end_date,"
            + " create_userid, create_time) VALUES (?, 4, 2915, 0, NOW() - INTERVAL 1 DAY, NOW() + INTERVAL 5 DAY, 7001, NOW())", title);
        return jdbc.queryForObject("SELECT id FROM patch_groupon_theme WHERE activity_title = ?", Long.class, title);
    }

    @Test
    void groupBuyThemesAreListedAndRead() throws Exception {
        String title = unique("Group");
        long id = seedTheme(title);
        call("/patchGrouponRead/queryGrouponList", page("{\"status\":-1,\"patchGroupName\":\"" + title + "\"}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].activityTitle").value(title))
            .andExpect(jsonPath("$.data.listObj[0].status").value(4));
        call("/patchGrouponThemeRead/queryPatchGrouponThemeDetail", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.id").value(id))
            .andExpect(jsonPath("$.data.activityTitle").value(title));
    }

    @Test
    void unknownGroupBuyThemeIsRefused() throws Exception {
        call("/patchGrouponThemeRead/queryPatchGrouponThemeDetail", "{\"id\":987654321}")
            .andExpect(jsonPath("$.code").value("050198"));
    }

    @Test
    void groupBuyInstancesAndDetailsAreListed() throws Exception {
        String title = unique("Group");
        long id = seedTheme(title);
        long captain = System.nanoTime() % 1_000_000_000L;
        jdbc.update("INSERT INTO patch_groupon_inst (ref_patch_groupon_theme, catptain_id, status, company_id, is_deleted, launch_time,"
            + " total_members) VALUES (?, ?, 1, 2915, 0, NOW(), 3)", id, captain);
        call("/patchGrouponRead/queryGrouponInstList", page("{\"catptainId\":" + captain + ",\"grouponInstStatus\":-1}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].grouponThemeId").value(id))
            .andExpect(jsonPath("$.data.listObj[0].totalMembers").value("3"));
        String order = "GO" + captain;
        jdbc.update("INSERT INTO patch_groupon_detail (ref_patch_groupon_theme, order_code, customer_id, status, company_id, is_deleted,"
            + " create_time) VALUES (?, ?, 7001, 1, 2915, 0, NOW())", id, order);
        call("/patchGrouponRead/queryGrouponDetailListPG", page("{\"status\":-1,\"themeId\":" + id + "}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].orderCode").value(order))
            .andExpect(jsonPath("$.data.listObj[0].activityTitle").value(title));
    }
}
