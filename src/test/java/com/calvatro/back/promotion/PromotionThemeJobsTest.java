/*
 * Exercises the activity theme endpoints through MockMvc with fixed company, user and merchant
 * headers; call checks every reply for HTTP 200 and code "0". Theme names get a clock-based suffix
 * so that runs on the same database do not clash. seed inserts a promotion row directly so there
 * is an activity to relate a theme to. The first test adds, renames, relates and lists a theme.
 * The second deletes a theme and adds its name again, which passes only if the name can be reused.
 */
package com.calvatro.back.promotion;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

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
 * Activity themes (labels of activities): added, renamed, related to an activity and listed for the signed-in merchant.
 */
@SpringBootTest
@AutoConfigureMockMvc
class PromotionThemeJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    private ResultActions call(String path, String json) throws Exception {
        // Every step must answer 200 with code "0", so a failing step stops the test where it
        // happened.
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Username", "tester")
                .header("X-Merchant-Ids", "1001").contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk()).andExpect(jsonPath("$.code").value("0"));
    }

    /**
     * Inserts a promotion of type 2 that runs from now for 30 days and returns its id; callers
     * pass a title unique to the call, so MAX(id) by title finds this row.
     */
    private long seed(String title) {
        jdbc.update("INSERT INTO promotion (prom_title, prom_type, status, company_id, is_deleted, activity_platform_type,"
            + " start_time, end_time, create_time) VALUES (?, 2, 1, 2915, 0, 0, NOW(), NOW() + INTERVAL 30 DAY, NOW())", title);
        return jdbc.queryForObject("SELECT MAX(id) FROM promotion WHERE prom_title = ?", Long.class, title);
    }

    @Test
    void activityThemeIsAddedRenamedAndRelated() throws Exception {
        // For example, a nanoTime ending in 12345678 gives T12345678.
        String name = "T" + System.nanoTime() % 100000000;
        MvcResult added = call("/activityTheme/add", "{\"themeName\":\"" + name + "\"}").andReturn();
        // The add reply's data field is the new theme id.
        long theme = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        // updateType 0 renames the theme, appending x to its name; the list check below looks for
        // that name.
        call("/activityTheme/updateActivityThemeInfo", "{\"themeId\":" + theme + ",\"themeName\":\"" + name + "x\",\"updateType\":0}");
        long id = seed("theme " + System.nanoTime());
        // Relates the theme to the seeded promotion; promotionType 2 matches the prom_type that
        // seed wrote.
        call("/activityTheme/relate", "{\"themeIdList\":[" + theme + "],\"activityTypeList\":[{\"activityId\":" + id
            + ",\"promotionType\":2,\"themeIdList\":[" + theme + "]}]}");
        // Finds the theme by id among the first 50 entries and expects the new name.
        call("/activityTheme/queryActivityThemeList", "{\"currentPage\":1,\"itemsPerPage\":50,\"obj\":{}}")
            .andExpect(jsonPath("$.data.listObj[?(@.themeId==" + theme + ")].themeName").value(name + "x"));
    }

    @Test
    void nameOfADeletedThemeIsFreeAgain() throws Exception {
        String name = "D" + System.nanoTime() % 100000000;
        MvcResult added = call("/activityTheme/add", "{\"themeName\":\"" + name + "\"}").andReturn();
        long theme = Long.parseLong(String.valueOf((Object) JsonPath.read(added.getResponse().getContentAsString(), "$.data")));
        // updateType 1, sent without a name, is the deletion this test relies on.
        call("/activityTheme/updateActivityThemeInfo", "{\"themeId\":" + theme + ",\"updateType\":1}");
        // Adding the same name again must answer code 0; otherwise call fails the test.
        call("/activityTheme/add", "{\"themeName\":\"" + name + "\"}");
    }

}
