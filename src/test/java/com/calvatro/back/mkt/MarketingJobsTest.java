/*
 * Drives the marketing endpoints end to end through MockMvc on a full Spring context, and checks
 * results both in the JSON responses and in the database through JdbcTemplate. Each test posts
 * JSON through the shared call helper, then reads ids back from responses or tables to feed later
 * calls. The last test skips HTTP and loads the scheduled job handler by name from the XXL-JOB
 * executor registry. Names and themes are made unique per run with nanoTime or UUID fragments, so
 * lookups by name or theme match only this run's rows.
 */
package com.calvatro.back.mkt;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;

import java.util.List;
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
 * The marketing part's jobs as a user (or the job admin) runs them: common marketing settings,
 * marketing tasks and the scheduled job handler.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MarketingJobsTest {
    /**
     * Company id sent in the X-Company-Id header of every request.
     */
    private static final String COMPANY = "2915";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Every request is a JSON POST carrying company and user headers, and HTTP 200 is asserted
     * here, so callers only check the body; the body's own code field is not checked by this
     * helper.
     */
    private ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", COMPANY).header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    @Test
    void activityImageIsSavedAndRead() throws Exception {
        // Using nanoTime as the theme keeps this run's image row apart from others, so the SELECT
        // by ref_theme below finds exactly one row.
        long theme = System.nanoTime();
        call("/mkt/write/saveAttendImages", "{\"refTheme\":" + theme + ",\"refType\":4}")
            .andExpect(jsonPath("$.data").value(true));
        call("/mkt/read/queryAttendImages", "{\"refTheme\":" + theme + ",\"refType\":4}")
            .andExpect(jsonPath("$.data.refTheme").value(theme));
        // The save response carries only true, not the new id, so the id for the delete call is
        // read from the table.
        long id = jdbc.queryForObject("SELECT id FROM mkt_activity_images WHERE ref_theme = ?", Long.class, theme);
        call("/mkt/write/delImages", "{\"id\":" + id + ",\"refTheme\":" + theme + ",\"refType\":4}");
        // Once the image is deleted, the same query must answer with no data field at all.
        call("/mkt/read/queryAttendImages", "{\"refTheme\":" + theme + ",\"refType\":4}")
            .andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void marketingTaskIsSavedListedAndSubmitted() throws Exception {
        // Eight characters of a random UUID keep the name distinct, so hasItem can spot this task
        // within a page of up to 100.
        String name = "Task " + UUID.randomUUID().toString().substring(0, 8);
        String saved = call("/mktTask/saveOrUpdateTask", "{\"name\":\"" + name + "\",\"note\":\"n\"}")
            .andReturn().getResponse().getContentAsString();
        // JsonPath yields the id as Integer or Long depending on its size, so it is kept as Number
        // and only used as text in later bodies.
        Number id = JsonPath.read(saved, "$.data");
        call("/mktTask/listTaskByPage", "{\"currentPage\":1,\"itemsPerPage\":100}")
            .andExpect(jsonPath("$.data.listObj[*].name", hasItem(name)));
        // A name no task has (the saved name plus a suffix) must give a total of 0, which shows
        // the name filter is applied.
        call("/mktTask/listTaskByPage", "{\"currentPage\":1,\"itemsPerPage\":100,\"name\":\"" + name + " other\"}")
            .andExpect(jsonPath("$.data.total").value(0));
        // These task endpoints take the bare id as the whole request body rather than a JSON
        // object; after submitting, the task must report status 1.
        call("/mktTask/submitVerifyTask", String.valueOf(id)).andExpect(jsonPath("$.data").value(true));
        call("/mktTask/queryTaskInfo", String.valueOf(id))
            .andExpect(jsonPath("$.data.name").value(name))
            .andExpect(jsonPath("$.data.status").value(1));
        // Called with an empty object, the node list must contain at least one node of group 1.
        call("/mktTask/listTaskNode", "{}")
            .andExpect(jsonPath("$.data[*].nodeGroup", hasItem(1)));
        // Only the response code "0" is checked for the process nodes of a fresh task.
        call("/mktTask/listProcessNode", String.valueOf(id)).andExpect(jsonPath("$.code").value("0"));
    }

    @Test
    void deletedChannelIsNoLongerListed() throws Exception {
        String name = "Channel " + UUID.randomUUID().toString().substring(0, 8);
        String saved = call("/channelWrite/saveChannel", "{\"channelName\":\"" + name + "\"}").andReturn().getResponse().getContentAsString();
        Number id = JsonPath.read(saved, "$.data");
        call("/channelWrite/delChannels", "{\"ids\":[" + id + "]}").andExpect(jsonPath("$.data").value(true));
        call("/channelRead/queryChannelList", "{\"channelName\":\"" + name + "\",\"currentPage\":1,\"itemsPerPage\":10}")
            .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void processNodeMovedBehindItsFollowerKeepsTheChain() throws Exception {
        Number task = JsonPath.read(call("/mktTask/saveOrUpdateTask", "{\"name\":\"Chain\",\"note\":\"n\"}")
            .andReturn().getResponse().getContentAsString(), "$.data");
        // Row ids of three process nodes with node ids 3, 4 and 5, each linked to the one before
        // it through prevId.
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            // For i = 0 the node is marked as the start; for i = 1 and i = 2 prevId is ids[0] and
            // ids[1], giving the chain first, second, third.
            call("/mktTask/saveOrUpdateProcessNode", "{\"taskId\":" + task + ",\"nodeId\":" + (3 + i)
                + (i == 0 ? ",\"isStartingNode\":1}" : ",\"prevId\":" + ids[i - 1] + "}"));
            // The save response is not used, so each row id is read back by task and node id.
            ids[i] = jdbc.queryForObject("SELECT id FROM mkt_task_process_node WHERE task_id = ? AND node_id = ?", Long.class, task, 3 + i);
        }
        // the chain first, second, third becomes first, third, second
        call("/mktTask/saveOrUpdateProcessNode", "{\"taskId\":" + task + ",\"id\":" + ids[1] + ",\"nodeId\":4,\"isStartingNode\":0,\"prevId\":" + ids[2] + "}");
        // The ids come from the first entry of data.data in the order the endpoint returns them;
        // moving ids[1] behind ids[2] must leave ids[0], ids[2], ids[1].
        List<Number> chain = JsonPath.read(call("/mktTask/listProcessNode", String.valueOf(task))
            .andReturn().getResponse().getContentAsString(), "$.data.data[0].taskProcessNodes[*].id");
        assertThat(chain.stream().map(Number::longValue)).containsExactly(ids[0], ids[2], ids[1]);
    }

    @Test
    void jobHandlerRunsTheNamedBean() throws Exception {
        // Looked up by the name it is registered under; null would mean the handler is not
        // registered with the executor.
        IJobHandler handler = XxlJobExecutor.loadJobHandler("promotionXxlJobHandler");
        assertThat(handler).isNotNull();
        // The parameter string names both the bean and the method to run, and with both given the
        // run returns SUCCESS_CODE.
        ReturnT<String> run = handler.execute("bean=mktTaskScheduleCompensateManage&method=executeWithTx");
        assertThat(run.getCode()).isEqualTo(ReturnT.SUCCESS_CODE);
        // With no bean named, the handler answers FAIL_CODE instead of throwing.
        assertThat(handler.execute("method=executeWithTx").getCode()).isEqualTo(ReturnT.FAIL_CODE);
    }
}
