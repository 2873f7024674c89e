/*
 * Keeps a per-day tally of search terms in the hotsearchkeyword table through plain JDBC.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.HotSearchKeyword;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 热门检索词
 */
@Repository
public class HotSearchKeywordDAO {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 同一检索词同一天已有记录时累加次数，否则新增
     */
    public void saveOrUpdateSearchKeywordByDate(HotSearchKeyword hotSearchKeyword, Integer count) {
        // The update runs first, and its returned row count decides the branch. With count 1, the
        // first search of "java" on a day inserts searchcount 1 and the next raises it to 2.
        int updated = jdbcTemplate.update("UPDATE hotsearchkeyword SET searchcount = searchcount + ? WHERE searchkey = ? AND searchtime = ?",
                count, hotSearchKeyword.getSearchKey(), hotSearchKeyword.getSearchTime());
        if (updated == 0) {
            // Only reached when no row matched both the key and the exact searchTime value, so the
            // time part of the date must be the same across calls for counts to merge.
            jdbcTemplate.update("INSERT INTO hotsearchkeyword (searchkey, searchtime, searchcount) VALUES (?, ?, ?)",
                    hotSearchKeyword.getSearchKey(), hotSearchKeyword.getSearchTime(), count);
        }
    }
}
