package com.calvatro.back.common;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The common part's jobs over HTTP: channels, codes, front descriptions, links, OSC page settings and
 * the operation log. Data comes from the database (seeded here), the settings and the remote stand-in
 * data file.
 */
@SpringBootTest
@AutoConfigureMockMvc
class CommonJobsTest {
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void operationLogIsListedWithItsSteps() throws Exception {
        String flowNo = "T-" + UUID.randomUUID();
        long opId = System.nanoTime();
        jdbc.update("INSERT INTO oper_log (id, company_id, flow_no, merchant_id, user_id, terminal_id, sync_time) "
            + "VALUES (?, ?, ?, 1001, 7001, 'POS-1', NOW())", opId, Long.valueOf(COMPANY), flowNo);
        jdbc.update("INSERT INTO oper_log_detail (company_id, op_id, op_type, op_desc, op_value, op_time) "
            + "VALUES (?, ?, 2, 'scan', '6901234', NOW())", Long.valueOf(COMPANY), opId);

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
        String name = "Test channel " + UUID.randomUUID().toString().substring(0, 8);
        String saved = call("/channelWrite/saveChannel", "{\"channelName\":\"" + name + "\"}")
            .andExpect(jsonPath("$.code").value("0"))
            .andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(saved, "$.data");
        call("/channelRead/queryChannelList", "{\"channelName\":\"" + name + "\",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data.listObj[*].id", hasItem(id)));
        call("/channelWrite/delChannels", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void codesOfACategoryAreListed() throws Exception {
        call("/code/select", "{\"category\":\"COUPON_STATUS\"}")
            .andExpect(jsonPath("$.data[*].code", hasItem("1")));
        call("/code/clear", "{\"category\":\"COUPON_STATUS\"}").andExpect(status().isOk());
    }

    @Test
    void linksAreBuiltForTheDomainsOfTheChannels() throws Exception {
        call("/linkRead/getLinks", "{\"lable\":\"App\",\"channelCodes\":[\"110001\"],\"promType\":14}")
            .andExpect(jsonPath("$.data[0].key").value("110001_App"))
            .andExpect(jsonPath("$.data[0].url", endsWith("/seckill.html")));
    }

    @Test
    void oscPageSettingsAreRead() throws Exception {
        call("/oscRead/loadActivityRegisterConfig", "{}").andExpect(jsonPath("$.data").value(true));
        call("/oscRead/loadPlatformConfig", "{}").andExpect(jsonPath("$.data").value(true));
        call("/oscRead/loadAgentConfigureConfig", "{}").andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void frontDescriptionsAreBuiltForBothLanguages() throws Exception {
        call("/frontDesc/buildFrontPromDesc", "{\"languageFlag\":1,\"promotionType\":2}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[1].index").value(1));
        call("/frontDesc/buildFrontPromDesc", "{\"promotionType\":2,\"conditionType\":1,\"promotionMethod\":1,"
                + "\"favourableList\":[{\"favourableCondition\":100,\"favourableContent\":10}]}")
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[0].index").value(0))
            .andExpect(jsonPath("$.data[1].index").value(1));
    }
}
