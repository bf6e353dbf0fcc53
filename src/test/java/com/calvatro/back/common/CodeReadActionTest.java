/*
 * Starts the whole application and posts a category to /code/select through MockMvc. It checks the
 * success code of the JsonResult envelope and that the entry whose code is '4' carries the
 * expected Chinese name. Unlike CommonJobsTest, it sends no identity headers.
 */
package com.calvatro.back.common;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class CodeReadActionTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void selectsTheCodesOfACategory() throws Exception {
        // The filter expression picks the entry by its code field, so the order of the returned
        // list does not matter.
        mvc.perform(post("/code/select").contentType(MediaType.APPLICATION_JSON).content("{\"category\":\"COUPON_STATUS\"}"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.code").value("0"))
            .andExpect(jsonPath("$.data[?(@.code=='4')].name").value("进行中"));
    }
}
