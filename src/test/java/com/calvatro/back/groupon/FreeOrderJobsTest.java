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
        String added = call("/freeOrderActivityWrite/addFreeOrderActivity", "{\"name\":\"" + name + "\",\"startTime\":" + now
                + ",\"endTime\":" + (now + 30 * DAY) + ",\"freeOrderCount\":5,\"limitAccount\":1,\"refundLimit\":100,"
                + "\"channelCodes\":[\"110001\"]}")
            .andExpect(jsonPath("$.code").value("0")).andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(added, "$.data");
        call("/freeOrderActivityRead/queryFreeOrderActivityList", "{\"currentPage\":1,\"itemsPerPage\":100,\"startItem\":0,\"name\":\"" + name + "\"}")
            .andExpect(jsonPath("$.data.listObj[*].name", hasItem(name)))
            .andExpect(jsonPath("$.data.listObj[0].channelCodes[0]").value("110001"));
        call("/freeOrderActivityRead/queryFreeOrderActivityDetailById", "{\"id\":" + id + "}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.name").value(name));
    }
}
