/*
 * Checks free-order activities: one is created through the API, and lookalike rows are seeded with
 * SQL. The list, order-list and detail reads must then filter by company, name, channel and
 * receiver phone.
 */
package com.calvatro.back.groupon;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

/** Free-order activities: created, listed and read back. */
@SpringBootTest
@AutoConfigureMockMvc
class FreeOrderJobsTest extends GrouponTestSupport {

    @Test
    void freeOrderActivityIsAddedListedAndRead() throws Exception {
        String name = unique("Free");
        long now = System.currentTimeMillis();
        // The activity is created in company 2915 with channel 110001 over a 30-DAY window, and
        // data holds the new activity id.
        String added = call("/freeOrderActivityWrite/addFreeOrderActivity", "{\"name\":\"" + name + "\",\"startTime\":" + now
                + ",\"endTime\":" + (now + 30 * DAY) + ",\"freeOrderCount\":5,\"limitAccount\":1,\"refundLimit\":100,"
                + "\"channelCodes\":[\"110001\"]}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(added, "$.data");
        // Adds two decoys with the same name. One is in company 2916 and gets channel 110001
        // through mkt_theme_config; the other is in 2915 and has no channel config at all.
        String other = "INSERT INTO free_order_activity (name, status, company_id, is_deleted) VALUES (?, 1, ?, 0)";
        jdbc.update(other, name, 2916);
        jdbc.update("INSERT INTO mkt_theme_config (ref_theme, ref_type, type, value, company_id, is_deleted)"
            + " SELECT id, 8, 13, '110001', 2916, 0 FROM free_order_activity WHERE name = ? AND company_id = 2916", name);
        jdbc.update(other, name, 2915);
        // A total of 1 means only the created activity matches. The 2916 decoy is left out by
        // company and the 2915 decoy by the channel filter.
        call("/freeOrderActivityRead/queryFreeOrderActivityList", "{\"currentPage\":1,\"itemsPerPage\":100,\"startItem\":0,\"name\":\"" + name
                + "\",\"status\":-1,\"channelCode\":\"110001\"}")
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj.length()").value(1))
            .andExpect(jsonPath("$.data.listObj[*].name", hasItem(name)))
            .andExpect(jsonPath("$.data.listObj[0].channelCodes[0]").value("110001"));
        // Adds an order row under the created activity. The order list must return its orderType 1
        // and its freeCash 10.5 as stored.
        jdbc.update("INSERT INTO free_order_list (activity_id, order_code, order_type, status, free_cash, free_credit, company_id, create_time)"
            + " VALUES (?, ?, 1, 6, 10.5, 3, 2915, NOW())", id, "FO" + System.nanoTime());
        call("/freeOrderActivityRead/queryFreeOrderList", "{\"activityId\":" + id + ",\"currentPage\":1,\"itemsPerPage\":10,\"status\":-1}")
            .andExpect(jsonPath("$.data.listObj[0].orderType").value(1))
            .andExpect(jsonPath("$.data.listObj[0].freeCash").value(10.5));
        call("/freeOrderActivityRead/queryFreeOrderActivityDetailById", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.name").value(name));
    }

    @Test
    void freeOrdersAreFilteredByReceiverPhone() throws Exception {
        // The activity id has no activity row and differs between runs. For example, a remainder
        // of 123456789 gives the phone 139123456789, so orders from earlier runs do not match.
        long activity = System.nanoTime() % 1_000_000_000L;
        String phone = "139" + activity;
        jdbc.update("INSERT INTO free_order_list (activity_id, order_code, receiver_phone, order_type, status, company_id, create_time)"
            + " VALUES (?, ?, ?, 1, 6, 2915, NOW())", activity, "FO" + System.nanoTime(), phone);
        // Filtering by receiverPhone must return exactly the one seeded order.
        call("/freeOrderActivityRead/queryFreeOrderList", "{\"activityId\":" + activity + ",\"currentPage\":1,\"itemsPerPage\":10,\"status\":-1,"
                + "\"receiverPhone\":\"" + phone + "\"}")
            .andExpect(jsonPath("$.data.total").value(1))
            .andExpect(jsonPath("$.data.listObj[0].receiverPhone").value(phone));
    }
}
