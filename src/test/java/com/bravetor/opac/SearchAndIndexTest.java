/*
 * Exercises search and the indexing entry points against a live Solr core: books are inserted into
 * biblios with an indexed flag, sent to Solr by one entry point, then looked up through /search by
 * bookrecno. Each test checks which rows were sent, that the indexed flag turned to 1, and side
 * effects such as hot-term counts, a cleared query cache or the number of Druid pools.
 */
package com.bravetor.opac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.druid.stat.DruidDataSourceStatManager;
import com.bravetor.opac.solr.UpdateIndexImmediately;
import com.bravetor.opac.solr.UpdateIndexInContainerJob;
import com.bravetor.opac.solr.UpdateIndexJob;
import com.bravetor.opac.spring.aop.HotSearchTermAspect;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

/**
 * Solr(core opac)由.ci/run启动；题录号按本次运行取值，与Solr中已有的文档不冲突
 */
class SearchAndIndexTest extends WebTestBase {
    /**
     * Each test adds its own small offset to this base, so its books never share a bookrecno with
     * another test's.
     */
    private static final long BASE = System.currentTimeMillis() * 10;
    @Autowired
    private HotSearchTermAspect hotSearchTermAspect;
    @Autowired
    private UpdateIndexInContainerJob updateIndexInContainerJob;
    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private DataSource dataSource;

    private void book(long bookrecno, String title, int indexed) {
        jdbc.update("INSERT INTO biblios (bookrecno, title, indexed) VALUES (?, ?, ?)", bookrecno, title, indexed);
    }

    private int indexed(long bookrecno) {
        return jdbc.queryForObject("SELECT indexed FROM biblios WHERE bookrecno = ?", Integer.class, bookrecno);
    }

    private void assertFound(long bookrecno, int numFound) throws Exception {
        mockMvc.perform(get("/search").param("q", String.valueOf(bookrecno)).param("searchType", "bookrecno"))
                .andExpect(jsonPath("$.numFound").value(numFound));
    }

    @Test
    void readerSearchCountsHotTermOncePerIpAndSkipsNoHits() throws Exception {
        String term = "hot" + BASE;
        book(BASE + 1, term + " tales", 0);
        // Indexes the new book directly so the search that follows can find it.
        UpdateIndexImmediately.doUpdateIndex(Collections.singletonList(BASE + 1), dataSource);
        // Of the five searches, the two from the same client count once, the forwarded address
        // counts again, the one without searchSource reader is ignored and the term with no hits
        // is never stored, giving a count of 2 once the cache is persisted.
        mockMvc.perform(get("/search").param("q", term).param("searchSource", "reader"))
                .andExpect(jsonPath("$.numFound").value(1)).andExpect(jsonPath("$.docs[0].title").value(term + " tales"));
        mockMvc.perform(get("/search").param("q", term).param("searchSource", "reader"));
        mockMvc.perform(get("/search").param("q", term).param("searchSource", "reader").header("X-Forwarded-For", "10.2.2.2"));
        mockMvc.perform(get("/search").param("q", term));
        mockMvc.perform(get("/search").param("q", "none" + BASE).param("searchSource", "reader")).andExpect(jsonPath("$.numFound").value(0));
        hotSearchTermAspect.persistCacheToDatabase();
        assertEquals(2, jdbc.queryForObject("SELECT searchcount FROM hotsearchkeyword WHERE searchkey = ? AND searchtime = CURDATE()", Integer.class, term));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM hotsearchkeyword WHERE searchkey = ?", Integer.class, "none" + BASE));
    }

    @Test
    void commandLineIndexesTypedBookrecnos() throws Exception {
        book(BASE + 11, "typed", 0);
        book(BASE + 12, "not typed", 0);
        InputStream in = System.in;
        try {
            // Standard input supplies the bookrecnos to index; the leading space and the
            // non-numeric x are tolerated, and only the typed number is indexed.
            System.setIn(new ByteArrayInputStream((" " + (BASE + 11) + ", x\n").getBytes()));
            UpdateIndexImmediately.main(new String[0]);
        } finally {
            System.setIn(in);
        }
        assertFound(BASE + 11, 1);
        assertEquals(1, indexed(BASE + 11));
        assertFound(BASE + 12, 0);
    }

    @Test
    void incrementalRunPicksOnlyUnindexedRows() throws Exception {
        book(BASE + 21, "already indexed", 1);
        book(BASE + 22, "waiting", 0);
        // The all argument takes rows whose indexed flag is 0; the row already flagged 1 is not
        // sent, so Solr does not find it.
        UpdateIndexImmediately.main(new String[]{"all"});
        assertFound(BASE + 21, 0);
        assertFound(BASE + 22, 1);
        assertEquals(1, indexed(BASE + 22));
    }

    @Test
    void containerJobRunsOnlyWithAutoIncrementOne() throws Exception {
        book(BASE + 31, "scheduled", 0);
        Cache responses = cacheManager.getCache("solrQueryResponse");
        // The dummy entry shows whether a run cleared the Solr response cache: with auto_increment
        // 0 the job leaves the flag at 0 and keeps the entry, with 1 it indexes the book and
        // empties the cache.
        responses.put("q", "cached");
        try {
            setOption("auto_increment", "0");
            updateIndexInContainerJob.runIndex();
            assertEquals(0, indexed(BASE + 31));
            assertNotNull(responses.get("q"));
            setOption("auto_increment", "1");
            updateIndexInContainerJob.runIndex();
        } finally {
            setOption("auto_increment", null);
        }
        assertEquals(1, indexed(BASE + 31));
        assertFound(BASE + 31, 1);
        assertNull(responses.get("q"));
    }

    @Test
    void quartzJobIndexesUnindexedRows() throws Exception {
        book(BASE + 41, "quartz", 0);
        // The job is run with a null context; comparing the Druid pool count after a second run
        // shows a run leaves no extra registered pool behind.
        new UpdateIndexJob().execute(null);
        int pools = DruidDataSourceStatManager.getDruidDataSourceInstances().size();
        new UpdateIndexJob().execute(null);
        assertEquals(pools, DruidDataSourceStatManager.getDruidDataSourceInstances().size());
        assertEquals(1, indexed(BASE + 41));
        assertFound(BASE + 41, 1);
    }
}
