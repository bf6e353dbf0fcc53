/*
 * Exercises the referral-code activity endpoints through MockMvc with the helpers inherited from
 * GrouponTestSupport. Most tests build the request from one JSON template, activity, and alter it
 * with String.replace to add an id or share data, change a value or move the start date. The add
 * reply returns the new id in $.data, and the later calls in the same test use it. Status changes
 * are checked in referral_code_theme with jdbc. The rebate test inserts a referral_code_record row
 * directly and reads it back through the list endpoint.
 */
package com.calvatro.back.groupon;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/** Referral-code activities: created, listed, read; their codes and rebate records listed. */
@SpringBootTest
@AutoConfigureMockMvc
class ReferralCodeJobsTest extends GrouponTestSupport {

    /**
     * Returns the JSON for an activity named name with a fixed window in 2030, channel 110001,
     * content value 5, condition value 10, total limit 100 and per-user limit 1. objects is
     * spliced in raw as the activityObjects array, so callers pass JSON text such as "[]". Tests
     * prepend fields by replacing the leading {"name" text, which occurs once because the string
     * opens with it.
     */
    private static String activity(String name, String objects) {
        return "{\"name\":\"" + name + "\",\"startTime\":\"2030-01-01 00:00:00\",\"endTime\":\"2030-02-01 00:00:00\","
            + "\"channelCodes\":[\"110001\"],\"contentType\":1,\"contentValue\":5,\"conditionType\":1,\"conditionValue\":10,"
            + "\"totalLimit\":100,\"individualLimit\":1,\"canRebate\":0,\"activityObjects\":" + objects + "}";
    }

    @Test
    void referralCodeActivityIsAddedListedAndRead() throws Exception {
        String name = unique("Referral");
        String objects = "[{\"objectType\":1,\"userScopes\":[\"1\"],\"memberTypes\":[\"1\"],\"memberLevels\":[]}]";
        // The replace puts a shareVO titled s1 ahead of name, so this add also carries share
        // settings.
        String added = call("/referralCodeWrite/add", activity(name, objects).replace("{\"name\"", "{\"shareVO\":{\"shareTitle\":\"s1\"},\"name\""))
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        // The unique name must match only this activity, and the list entry echoes the id from the
        // add reply and its single channel code.
        call("/referralCodeRead/queryReferralCodeActivityList", page("{\"name\":\"" + name + "\"}"))
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].id").value(id))
            .andExpect(jsonPath("$.data.listObj[0].channelCodes[0]").value("110001"));
        call("/referralCodeRead/queryReferralCodeActivityDetail", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.name").value(name))
            .andExpect(jsonPath("$.data.totalLimit").value(100))
            .andExpect(jsonPath("$.data.activityObjects[0].userScopes[0]").value("1"));
        // Same template with the id and a new share title s2 in front and contentValue changed
        // from 5 to 8; the detail read then expects 8 and s2, so update rewrites both the activity
        // fields and its share data.
        call("/referralCodeWrite/update", activity(name, objects).replace("{\"name\"", "{\"id\":" + id + ",\"shareVO\":{\"shareTitle\":\"s2\"},\"name\"")
                .replace("\"contentValue\":5", "\"contentValue\":8")).andExpect(jsonPath("$.code").value("0"));
        call("/referralCodeRead/queryReferralCodeActivityDetail", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.data.contentValue").value(8))
            .andExpect(jsonPath("$.data.shareVO.shareTitle").value("s2"));
        // The code list is queried with an empty filter, and only a "0" reply code is checked.
        call("/referralCodeRead/queryReferralCodeList", page("{}")).andExpect(jsonPath("$.code").value("0"));
    }

    @Test
    void referralCodeActivityWithoutObjectsIsRefused() throws Exception {
        // An empty activityObjects array is refused with code 050650.
        call("/referralCodeWrite/add", activity(unique("Referral"), "[]")).andExpect(jsonPath("$.code").value("050650"));
    }

    @Test
    void referralCodeActivitySubmittedWithoutStatusAwaitsApprovalAndIsRejectedAsUnapproved() throws Exception {
        String added = call("/referralCodeWrite/add", activity(unique("Referral"), "[{\"objectType\":1,\"userScopes\":[\"1\"],\"memberTypes\":[],\"memberLevels\":[]}]"))
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        // No status field is sent, yet the row reads 1 afterwards; rejecting it then returns 3 in
        // $.data and leaves 3 in the row.
        call("/referralCodeWrite/submitActivity", "{\"id\":" + id + "}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT status FROM referral_code_theme WHERE id = ?", Integer.class, id)).isEqualTo(1);
        call("/referralCodeWrite/verifyActivityNotPass", "{\"id\":" + id + "}").andExpect(jsonPath("$.data").value(3));
        assertThat(jdbc.queryForObject("SELECT status FROM referral_code_theme WHERE id = ?", Integer.class, id)).isEqualTo(3);
    }

    @Test
    void referralCodeActivityIsSubmittedApprovedStoppedAndCopied() throws Exception {
        String name = unique("Referral");
        // The start is moved to one DAY before now, in the yyyy-MM-dd HH:mm:ss form the template
        // uses, so the activity is already inside its window; the end stays in 2030.
        String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - DAY));
        String added = call("/referralCodeWrite/add", activity(name, "[{\"objectType\":1,\"userScopes\":[\"1\"],\"memberTypes\":[],\"memberLevels\":[]}]")
                .replace("2030-01-01 00:00:00", start))
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(added, "$.data")).longValue();
        String status = "SELECT status FROM referral_code_theme WHERE id = ?";
        String byId = "{\"id\":" + id + "}";
        // Stopping before the activity has been submitted and approved is refused with 050635.
        call("/referralCodeWrite/stop", byId).andExpect(jsonPath("$.code").value("050635"));
        // Submit with status 1 leaves 1 in the row, approval moves it to 4 and stop to 6, each
        // read back right after its call.
        call("/referralCodeWrite/submitActivity", "{\"id\":" + id + ",\"status\":1}").andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(1);
        call("/referralCodeWrite/verifyActivityPass", byId).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(4);
        call("/referralCodeWrite/stop", byId).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject(status, Integer.class, id)).isEqualTo(6);
        // copy is expected to add one activity named after the original plus a hyphen and more
        // text, in status 0, which the LIKE pattern name-% counts.
        call("/referralCodeWrite/copy", byId).andExpect(jsonPath("$.code").value("0"));
        assertThat(jdbc.queryForObject("SELECT COUNT(1) FROM referral_code_theme WHERE name LIKE ? AND status = 0", Integer.class, name + "-%"))
            .isEqualTo(1);
    }

    @Test
    void rebateRecordShowsTheUsersMobileNumber() throws Exception {
        // Any spaces in the result of unique are stripped before it is used as an order code.
        String order = unique("RO").replace(" ", "");
        // The rebate row is stored with a cell_no value; the list read must return that same value
        // as userPhoneNumber.
        jdbc.update("INSERT INTO referral_code_record (referral_code, company_id, rebate_type, rebate_value, order_code, cell_no, order_amount)"
            + " VALUES ('RC1', 2915, 1, 2.5, ?, '13800138000', 30)", order);
        call("/referralCodeRead/queryReferralCodeRebateRecord", page("{\"orderCode\":\"" + order + "\"}"))
            .andExpect(jsonPath("$.data.listObj[0].userPhoneNumber").value("13800138000"));
    }
}
