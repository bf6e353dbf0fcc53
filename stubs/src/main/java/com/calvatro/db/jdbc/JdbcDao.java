// Stand-in for the platform's JDBC DAO (com.calvatro.db.jdbc.JdbcDao): the bean the data-task configuration asks
// for as "miscJdbcDao"; it hands on to Spring's JdbcTemplate over the program's data source.
package com.calvatro.db.jdbc;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class JdbcDao {

    private final JdbcTemplate jdbcTemplate;

    public JdbcDao(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }
}
