package com.bravetor.opac.service;

import com.bravetor.opac.domain.PageClicks;

/**
 * 页面点击统计
 */
public interface PageClicksService {

    /**
     * 同一题录、页面、日期已有记录时点击数加一，否则新增点击数为1的记录
     */
    void saveOrUpdatePageClicks(PageClicks pageClicks);
}
