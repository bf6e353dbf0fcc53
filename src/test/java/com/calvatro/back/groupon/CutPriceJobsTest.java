/*
 * Exercises the cut-price theme and product endpoints for company 2915. Themes are either created
 * through the API or seeded with SQL, products are attached by mp id, and the outcomes are read
 * back from cut_price_theme and cut_price_mp. The call, unique, DAY and jdbc members come from
 * GrouponTestSupport, which this class extends.
 */
package com.calvatro.back.groupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/** Cut-price themes and their products (mp 9001 of the stub product data). */
@SpringBootTest
@AutoConfigureMockMvc
class CutPriceJobsTest extends GrouponTestSupport {

    @Test
    void cutPriceThemeIsAddedWithAProduct() throws Exception {
        String title = unique("Cut");
        long now = System.currentTimeMillis();
        // The start lies one DAY ahead of now, and the response's data is the id of the new theme.
        String added = call("/cutPriceWrite/addCutPriceActivity", "{\"activityTitle\":\"" + title + "\",\"startTime\":" + (now + DAY)
                + ",\"endTime\":" + (now + 10 * DAY) + ",\"type\":1,\"firstMoney\":1,\"totalLimit\":10,\"individualLimit\":1}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        // JsonPath returns an Integer or a Long depending on the size of the value, so the value
        // is read as a Number.
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        assertThat(jdbc.queryForObject("SELECT activity_title FROM cut_price_theme WHERE id = ? AND company_id = 2915", String.class, id))
            .isEqualTo(title);
        call("/cutPriceMpWrite/saveCutPriceProduct", "{\"refThemeId\":" + id + ",\"cutPriceMpInputVOList\":[{\"refThemeId\":" + id
                + ",\"mpId\":9001,\"startPrice\":100,\"endPrice\":50}]}")
            .andExpect(jsonPath("$.code").value("0"));
        // isEqualByComparingTo ignores BigDecimal scale, so 50 stored with any number of decimals
        // matches.
        assertThat(jdbc.queryForObject("SELECT end_price FROM cut_price_mp WHERE ref_theme_id = ? AND mp_id = 9001", java.math.BigDecimal.class, id))
            .isEqualByComparingTo("50");
    }

    @Test
    void seriesParentPriceReachesItsChildren() throws Exception {
        String title = unique("Cut");
        jdbc.update("INSERT INTO cut_price_theme (activity_title, status, company_id, is_deleted) VALUES (?, 0, 2915, 0)", title);
        long theme = jdbc.queryForObject("SELECT id FROM cut_price_theme WHERE activity_title = ?", Long.class, title);
        // Both products use this insert with start 120 and end 99, so a changed child price can
        // only come from the batch call.
        String mp = "INSERT INTO cut_price_mp (ref_theme_id, type_of_product, series_parent_id, mp_id, start_price, end_price, company_id, is_deleted)"
            + " VALUES (?, ?, ?, ?, 120, 99, 2915, 0)";
        // The parent is of type 3 and has no series parent. The child is of type 2, and its
        // series_parent_id holds the parent's mp id 9004.
        jdbc.update(mp, theme, 3, null, 9004);
        jdbc.update(mp, theme, 2, 9004, 9005);
        long parent = jdbc.queryForObject("SELECT id FROM cut_price_mp WHERE ref_theme_id = ? AND mp_id = 9004", Long.class, theme);
        // Only the parent is sent, with endPrice 80, yet the child 9005 must change from its
        // seeded 99 to 80.
        call("/cutPriceMpWrite/batchCutPriceMPPriceAndLimit", "[{\"id\":" + parent + ",\"refThemeId\":" + theme
                + ",\"mpId\":9004,\"typeOfProduct\":3,\"endPrice\":80}]")
            .andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT end_price FROM cut_price_mp WHERE ref_theme_id = ? AND mp_id = 9005", java.math.BigDecimal.class, theme))
            .isEqualByComparingTo("80");
    }

    @Test
    void productOfAnUnknownThemeIsRefused() throws Exception {
        // No theme is expected to have id 987654321, so saving a product under it is refused with
        // 050748 in the body.
        call("/cutPriceMpWrite/saveCutPriceProduct", "{\"refThemeId\":987654321,\"cutPriceMpInputVOList\":[{\"refThemeId\":987654321,\"mpId\":9001}]}")
            .andExpect(jsonPath("$.code").value("050748"));
    }

    @Test
    void cutPriceThemeIsAuditedAndClosed() throws Exception {
        long now = System.currentTimeMillis();
        // This theme starts now, not a day ahead, and its id is read from data without checking
        // the code first.
        String added = call("/cutPriceWrite/addCutPriceActivity", "{\"activityTitle\":\"" + unique("Cut") + "\",\"startTime\":" + now
                + ",\"endTime\":" + (now + 10 * DAY) + ",\"type\":1,\"firstMoney\":1,\"totalLimit\":10,\"individualLimit\":1}")
            .andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        String status = "SELECT status FROM cut_price_theme WHERE id = ?";
        // Passing audit on a theme that was never submitted is refused with 050732, so the submit
        // must come first.
        call("/cutPriceWrite/cutPriceActivityAuditPass", "{\"id\":" + id + ",\"status\":0}").andExpect(jsonPath("$.code").value("050732"));
        call("/cutPriceWrite/cutPriceActivitySubmitAudit", "{\"id\":" + id + ",\"status\":0}").andExpect(jsonPath("$.code").value("0"));
        // Submit moves the theme from status 0 to 1. Audit pass with status 1 then gives 4, and
        // closing gives 6.
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(1);
        call("/cutPriceWrite/cutPriceActivityAuditPass", "{\"id\":" + id + ",\"status\":1}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(4);
        // closeCutTheme takes the bare id as its request body, not a JSON object.
        call("/cutPriceWrite/closeCutTheme", String.valueOf(id)).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(6);
    }

    @Test
    void cutPriceThemeIsEditedWithoutChannels() throws Exception {
        String title = unique("Cut");
        jdbc.update("INSERT INTO cut_price_theme (activity_title, status, company_id, is_deleted) VALUES (?, 0, 2915, 0)", title);
        long id = jdbc.queryForObject("SELECT id FROM cut_price_theme WHERE activity_title = ?", Long.class, title);
        long now = System.currentTimeMillis();
        // The body carries no channel fields, yet the save must still succeed and store the new
        // title.
        call("/cutPriceWrite/saveCutPriceActivity", "{\"id\":" + id + ",\"activityTitle\":\"" + title + " edited\",\"startTime\":" + now
                + ",\"endTime\":" + (now + DAY) + ",\"individualLimit\":1}")
            .andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT activity_title FROM cut_price_theme WHERE id = ?", String.class, id)).isEqualTo(title + " edited");
    }
}
