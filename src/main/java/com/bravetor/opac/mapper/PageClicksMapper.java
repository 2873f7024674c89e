/*
 * MyBatis mapper registered through @MapperScan; its SQL lives in the mapping configuration, and
 * the int result is the affected row count.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.PageClicks;

public interface PageClicksMapper {

    /**
     * 同一题录、页面、日期已有记录时点击数加一，否则新增点击数为1的记录
     *
     * @param pageClicks
     * @return int
     */
    int saveOrUpdatePageClicks(PageClicks pageClicks);
}
