/*
 * Exposes one JSON search endpoint. It hands the query text and optional field to
 * SolrSearchService and reshapes the Solr result list into a small map.
 */
package com.bravetor.opac.controller;

import com.bravetor.opac.service.SolrSearchService;

import java.util.HashMap;
import java.util.Map;

import org.apache.solr.client.solrj.response.QueryResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 检索控制层
 */
@RestController
public class SearchController {

    @Autowired
    private SolrSearchService solrSearchService;

    /**
     * 检索；searchSource为reader时计入热门检索词。IpRequestFilter已把响应类型设为text/html，这里显式设为JSON
     */
    @GetMapping("/search")
    public ResponseEntity<Map<String, Object>> search(@RequestParam("q") String q, @RequestParam(required = false) String searchType) {
        // A blank or missing searchType falls back to the title field inside the service; search
        // failures surface from there as IllegalStateException.
        QueryResponse response = solrSearchService.solrSearch(searchType, q);
        Map<String, Object> result = new HashMap<>();
        // numFound is the total match count in the index, which can exceed the number of documents
        // returned in docs.
        result.put("numFound", response.getResults().getNumFound());
        result.put("docs", response.getResults());
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON).body(result);
    }
}
