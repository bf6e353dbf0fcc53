/*
 * Gives the group-buy job tests one way to post JSON to the application through MockMvc as company
 * 2915 and user 7001, plus a JdbcTemplate for checking rows afterwards. It also has two helpers
 * that build request bodies. Subclasses must be Spring Boot tests with MockMvc configured so that
 * both autowired fields get filled.
 */
package com.calvatro.back.groupon;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** Shared calls of the group-buy part's job tests: a signed-in back-office user of company 2915 posting JSON. */
abstract class GrouponTestSupport {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Asserts HTTP 200 on every call. Callers must check the body's own code themselves.
     */
    ResultActions call(String path, String json) throws Exception {
        return mvc.perform(post(path).header("X-Company-Id", "2915").header("X-User-Id", "7001")
                .contentType(MediaType.APPLICATION_JSON).content(json))
            .andExpect(status().isOk());
    }

    /**
     * Inserts obj raw into a first-page, ten-item paging envelope, so obj must already be valid
     * JSON.
     */
    static String page(String obj) {
        return "{\"currentPage\":1,\"itemsPerPage\":10,\"obj\":" + obj + "}";
    }

    /**
     * Appends System.nanoTime in base 36 so that each call yields a distinct text.
     */
    static String unique(String prefix) {
        return prefix + " " + Long.toString(System.nanoTime(), 36);
    }
}
