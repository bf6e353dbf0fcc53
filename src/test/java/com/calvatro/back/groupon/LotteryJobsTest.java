/*
 * Drives the lottery-theme endpoints through MockMvc against the application context and its
 * database, using the call, unique, page, jdbc, mvc and DAY members inherited from
 * GrouponTestSupport. Each test makes its own theme under a unique name and takes the new id from
 * the $.data field of the add reply. Every later request in that test uses this id, so the calls
 * within a test must run in the order written. Results are checked in the JSON reply or, for
 * status changes, by reading the lottery_theme row with jdbc.
 */
package com.calvatro.back.groupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;

/** Lottery themes: created, listed, read, with their awards. */
@SpringBootTest
@AutoConfigureMockMvc
class LotteryJobsTest extends GrouponTestSupport {

    /**
     * Creates a theme, finds it by title and reads it, edits it by posting to the add endpoint
     * with an id, and finally lists a coupon theme offered as a prize for it.
     */
    @Test
    void lotteryThemeIsAddedListedAndRead() throws Exception {
        String name = unique("Lottery");
        long now = System.currentTimeMillis();
        // The validity window opens one DAY after now and closes ten DAYs after now, both sent as
        // epoch milliseconds from the same now value.
        String added = call("/lotteryThemeWrite/addLotteryTheme", "{\"activityName\":\"" + name + "\",\"lotteryType\":1,\"drawPointsPerTime\":10,"
                + "\"costFreeDrawTimes\":1,\"channelCode\":\"110001\",\"effStartTime\":" + (now + DAY) + ",\"effEndTime\":" + (now + 10 * DAY)
                + ",\"participantTypeList\":[1],\"applicablePlatformList\":[1]}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        // The add reply carries the new theme id in $.data; reading it as Number and taking
        // longValue works whether the JSON parser yields an Integer or a Long.
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        // Filtering by the unique name must match exactly this theme, so total is 1, and a freshly
        // added theme is expected to report status 0.
        call("/lotteryThemeRead/queryLotteryActivityList", page("{\"activityTitle\":\"" + name + "\"}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].activityName").value(name))
            .andExpect(jsonPath("$.data.listObj[0].status").value(0));
        call("/lotteryThemeRead/queryLotteryTheme", "{\"lotteryActivityId\":" + id + "}")
            .andExpect(jsonPath("$.data.activityName").value(name))
            .andExpect(jsonPath("$.data.channelCode").value("110001"))
            .andExpect(jsonPath("$.data.drawPointsPerTime").value(10));
        // Posting to addLotteryTheme with an id present edits that theme instead of adding
        // another; the read below expects drawPointsPerTime changed from 10 to 20 and the
        // participant list replaced by just [3].
        call("/lotteryThemeWrite/addLotteryTheme", "{\"id\":" + id + ",\"activityName\":\"" + name + "\",\"lotteryType\":1,\"drawPointsPerTime\":20,"
                + "\"channelCode\":\"110001\",\"participantTypeList\":[3],\"applicablePlatformList\":[1]}").andExpect(jsonPath("$.code").value("0"));
        call("/lotteryThemeRead/queryLotteryTheme", "{\"lotteryActivityId\":" + id + "}")
            .andExpect(jsonPath("$.data.drawPointsPerTime").value(20))
            .andExpect(jsonPath("$.data.participantTypeList").value(org.hamcrest.Matchers.contains(3)));
        String coupon = unique("Prize coupon");
        // The coupon row gets status 4, an end time 100 days ahead and create_merchant_id 1001,
        // which is the merchant id sent in the X-Merchant-Ids header of the query below.
        jdbc.update("INSERT INTO coupon_theme (theme_title, status, create_merchant_id, end_time, is_deleted) VALUES (?, 4, 1001, ?, 0)",
            coupon, new java.sql.Timestamp(now + 100 * DAY));
        // The request is built by hand rather than through call so it can carry the X-Merchant-Ids
        // header; prizeType 3 with couponThemeName narrows the product list to the coupon just
        // inserted, expected at index 0.
        mvc.perform(post("/lotteryAwardsRead/queryAwardsProduct").header("X-Company-Id", "2915").header("X-User-Id", "7001").header("X-Merchant-Ids", "1001")
                .contentType(MediaType.APPLICATION_JSON).content("{\"prizeType\":3,\"activityId\":" + id + ",\"couponThemeName\":\"" + coupon + "\",\"itemsPerPage\":10,\"startItem\":0}"))
            .andExpect(jsonPath("$.data.listObj[0].couponThemeVO.themeTitle").value(coupon));
    }

    /**
     * Both themes share the unique prefix, so the title filter matches the two of them: total
     * reports 2 while page 2 at one item per page holds a single row.
     */
    @Test
    void lotteryActivityListReturnsOnePage() throws Exception {
        String name = unique("Lottery");
        // Rows go straight into lottery_theme with company_id 2915, the same company id these
        // tests send in X-Company-Id.
        String theme = "INSERT INTO lottery_theme (activity_name, status, lottery_type, company_id, is_deleted, create_time) VALUES (?, 0, 1, 2915, 0, NOW())";
        jdbc.update(theme, name + " a");
        jdbc.update(theme, name + " b");
        call("/lotteryThemeRead/queryLotteryActivityList", "{\"currentPage\":2,\"itemsPerPage\":1,\"obj\":{\"activityTitle\":\"" + name + "\"}}")
            .andExpect(jsonPath("$.data.total").value(2))
            .andExpect(jsonPath("$.data.listObj.length()").value(1));
    }

    /**
     * An add request with no channelCode must be answered with a code other than "0"; only that
     * the code differs is checked, not which error it is.
     */
    @Test
    void lotteryThemeWithoutChannelIsRefused() throws Exception {
        call("/lotteryThemeWrite/addLotteryTheme", "{\"activityName\":\"No channel\",\"lotteryType\":1}")
            .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not("0")));
    }

    /**
     * Walks one theme through submit, audit and close, reading the status column after each step:
     * 1 after submit, 4 after an audit posting status 4, 6 after close.
     */
    @Test
    void lotteryThemeIsSubmittedApprovedAndClosed() throws Exception {
        String added = call("/lotteryThemeWrite/addLotteryTheme", "{\"activityName\":\"" + unique("Lottery") + "\",\"lotteryType\":1,"
                + "\"drawPointsPerTime\":5,\"channelCode\":\"110001\",\"participantTypeList\":[1]}")
            .andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        String status = "SELECT status FROM lottery_theme WHERE id = ?";
        call("/lotteryThemeWrite/submitLotteryActivity", "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(1);
        call("/lotteryThemeWrite/auditLotteryActivity", "{\"lotteryThemeId\":" + id + ",\"status\":4}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(4);
        call("/lotteryThemeWrite/closeLotteryActivity", "{\"lotteryThemeId\":" + id + "}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(6);
        // Submitting an id this test never created is expected to fail with code 120136.
        call("/lotteryThemeWrite/submitLotteryActivity", "{\"id\":987654321}").andExpect(jsonPath("$.code").value("120136"));
    }

    /**
     * Saves an award rule list, saves a second list over it, then tries an incomplete one.
     */
    @Test
    void lotteryAwardsAreConfiguredAndRead() throws Exception {
        String added = call("/lotteryThemeWrite/addLotteryTheme", "{\"activityName\":\"" + unique("Lottery") + "\",\"lotteryType\":1,"
                + "\"drawPointsPerTime\":5,\"channelCode\":\"110001\",\"participantTypeList\":[1]}")
            .andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        // The first save holds one award of category 2, level 1, winningNum 5 and winningRate 0.5;
        // the read below finds that level and count at index 0.
        call("/lotteryThemeWrite/createLotteryAwardsRule", "{\"activityId\":" + id + ",\"editType\":1,\"notWinningDesc\":\"Next time\","
                + "\"lotteryAwardsRuleInstList\":[{\"awardsCategory\":2,\"awardsLevel\":1,\"awardsRefName\":\"10 points\",\"awardsRefId\":10,"
                + "\"winningNum\":5,\"winningRate\":0.5}]}")
            .andExpect(jsonPath("$.code").value("0"));
        call("/lotteryAwardsRead/queryLotteryAwards", "{\"lotteryActivityId\":" + id + "}")
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList[0].awardsLevel").value(1))
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList[0].winningNum").value(5));
        // After this second save with editType 1 the read finds exactly one award, the new level-2
        // entry, so the save replaces the earlier list instead of adding to it; its own reply code
        // is not checked.
        call("/lotteryThemeWrite/createLotteryAwardsRule", "{\"activityId\":" + id + ",\"editType\":1,\"notWinningDesc\":\"Again\",\"lotteryAwardsRuleInstList\":[{\"awardsCategory\":2,"
                + "\"awardsLevel\":2,\"awardsName\":\"Second\",\"awardsPicUrl\":\"p.png\",\"awardsRefNum\":3,\"winningNum\":1,\"winningRate\":0.1}]}");
        call("/lotteryAwardsRead/queryLotteryAwards", "{\"lotteryActivityId\":" + id + "}")
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList.length()").value(1))
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList[0].awardsName").value("Second"))
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList[0].awardsPicUrl").value("p.png"))
            .andExpect(jsonPath("$.data.lotteryAwardsRuleInstList[0].awardsRefNum").value(3));
        // A category-3 award with no award name, reference or not-winning text is expected to be
        // refused with a code other than "0".
        call("/lotteryThemeWrite/createLotteryAwardsRule", "{\"activityId\":" + id + ",\"editType\":1,"
                + "\"lotteryAwardsRuleInstList\":[{\"awardsCategory\":3,\"awardsLevel\":1,\"winningNum\":1,\"winningRate\":0.1}]}")
            .andExpect(jsonPath("$.code").value(org.hamcrest.Matchers.not("0")));
    }
}
