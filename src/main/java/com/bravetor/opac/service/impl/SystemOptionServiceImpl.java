/*
 * Reads name-value pairs from the systemoption table on every call; nothing is cached here.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SystemOptionServiceImpl implements SystemOptionService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public String getOptionValue(String optionName) {
        List<String> values = jdbcTemplate.queryForList("SELECT optionvalue FROM systemoption WHERE optionname = ?", String.class, optionName);
        // With duplicate names, the first row the database returns wins; an absent name gives
        // null.
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public Map<String, String> getOptionMap() {
        Map<String, String> map = new HashMap<>();
        jdbcTemplate.query("SELECT optionname, optionvalue FROM systemoption", rs -> {
            // Rows are put in order, so for duplicate names the last row wins, the opposite of
            // getOptionValue.
            map.put(rs.getString(1), rs.getString(2));
        });
        return map;
    }
}
