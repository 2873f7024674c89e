/*
 * Service layer for click statistics that passes each PageClicks straight to PageClicksMapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.PageClicks;
import com.bravetor.opac.mapper.PageClicksMapper;
import com.bravetor.opac.service.PageClicksService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PageClicksServiceImpl implements PageClicksService {

    @Autowired
    private PageClicksMapper pageClicksMapper;

    @Override
    public void saveOrUpdatePageClicks(PageClicks pageClicks) {
        // The mapper's affected row count is dropped; a database error surfaces as an exception
        // instead.
        pageClicksMapper.saveOrUpdatePageClicks(pageClicks);
    }
}
