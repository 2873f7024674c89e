/*
 * Runs single-field Solr queries against the core at solr.url, through one HttpSolrClient built at
 * startup and shared by all requests.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.service.SolrSearchService;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SolrSearchServiceImpl implements SolrSearchService {

    private final SolrClient solrClient;

    public SolrSearchServiceImpl(@Value("${solr.url}") String solrUrl) {
        this.solrClient = new HttpSolrClient.Builder(solrUrl).build();
    }

    @Override
    public QueryResponse solrSearch(String queryType, String queryStr) {
        // A blank or null type searches title; any other value is used as the field name as given.
        String field = StringUtils.isBlank(queryType) ? "title" : queryType;
        try {
            // Escaping makes the text one literal term: "C++ primer" is sent as title:C\+\+\
            // primer, so operators and spaces in user input lose their query meaning.
            return solrClient.query(new SolrQuery(field + ":" + ClientUtils.escapeQueryChars(queryStr)));
        } catch (SolrServerException | IOException e) {
            // Both checked failures become one unchecked exception for the controller.
            throw new IllegalStateException("检索出错", e);
        }
    }
}
