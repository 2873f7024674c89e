package com.bravetor.opac.service;

import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * Solr检索
 */
public interface SolrSearchService {

    /**
     * 在queryType字段(为空时为title)中检索queryStr
     */
    QueryResponse solrSearch(String queryType, String queryStr);
}
