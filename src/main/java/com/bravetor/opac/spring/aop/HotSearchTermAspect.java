/*
 * Counts how often readers search for each keyword and periodically saves the counts to the
 * database. After each successful public call to the Solr search service, the advice reads the
 * search text from the current HTTP request and strips some punctuation. It then skips blank
 * terms, searches with no hits, sources other than "reader", and terms with more than one dot. A
 * per-IP marker cache stops the same pair from being counted twice, and a second cache holds
 * running totals per term. Incrementing and the scheduled flush lock the same aspect instance, so
 * a flush cannot read and evict a term while its count is being updated.
 */
package com.bravetor.opac.spring.aop;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.dao.HotSearchKeywordDAO;
import com.bravetor.opac.domain.HotSearchKeyword;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.ehcache.EhCacheCache;
import org.springframework.cache.ehcache.EhCacheCacheManager;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Order(Ordered.LOWEST_PRECEDENCE)
@Component
@Aspect
public class HotSearchTermAspect {
	private static final Logger log  = LoggerFactory.getLogger(HotSearchTermAspect.class);
	
	@Autowired
	public CacheManager cacheManager;
	@Autowired
	public EhCacheCacheManager ehCacheCacheManager;
	@Autowired
	public HotSearchKeywordDAO hotSearchKeywordDAO;
	
	/**
	 * Cache of running totals keyed by the search term, with Integer counts as values;
	 * persistCacheToDatabase empties it.
	 */
	private static final String SEARCH_TERM_CACHE = "READER_VALIDATE_EMAIL_APPLY_HISTORY";
	/**
	 * Cache of "ip:term" markers; while a marker is present, the same pair is not counted again.
	 */
	private static final String IP_REQUEST_CACHE = "hotSearchKeywordExpireFlagCache";
	
	
	@Pointcut("execution(public org.apache.solr.client.solrj.response.QueryResponse "
			+ "com.bravetor.opac.service.SolrSearchService.solrSearch(..))")
	public void solrSearch(){}
	
	
	@AfterReturning(value="solrSearch() && args(queryType,queryStr,..)",returning="ret")
	public void doAfterReturning(QueryResponse ret,String queryType,String queryStr ) throws Throwable {
		// A request must be bound to the current thread. The counted term comes from the request's
		// "q" parameter, not from the advised method's arguments.
		HttpServletRequest req = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
		String q = StringUtils.trimToEmpty(req.getParameter("q"));
		if(StringUtils.isNotBlank(q)){
			// Example: "<java>;" becomes "java". A value made only of these characters becomes
			// empty and is dropped by the next check.
			q = q.replaceAll("<", "").replaceAll(">", "").replaceAll(";", "").replaceAll("\"", "").replaceAll("'", "");
		}
		if(StringUtils.isBlank(q)){
			return;
		}
		if(ret.getResults() == null || 0 == ret.getResults().getNumFound()){
			return;
		}
		String searchSource = StringUtils.trimToEmpty(req.getParameter("searchSource"));
		// 只统计读者检索，且关键词中最多包含一个"."
		if("reader".equals(searchSource) && q.indexOf(".") == q.lastIndexOf(".")){
			incrementSearchTerm(q, ClientVisitUtils.getRemortIP(req));
		}
		
	}
	
	/**
     * 增加搜索关键字的请求次数
     * 相同IP对相同关键词的请求在标记缓存过期前只会被统计一次
     */
	
    public void incrementSearchTerm(String term, String ipAddress) {
        String ipTermKey = ipAddress + ":" + term;
        Cache ipRequestCache = cacheManager.getCache(IP_REQUEST_CACHE);
        // 如果这个IP和这个关键字组合在缓存中存在，忽略该请求
        if (ipRequestCache.get(ipTermKey) != null) {
            log.info("Request ignored for IP: " + ipAddress + ", term: " + term);
            return;
        }
        
        // 否则记录本次请求
        ipRequestCache.put(ipTermKey, Instant.now());
        
        Cache searchTermCache = cacheManager.getCache(SEARCH_TERM_CACHE);
        
        // 使用synchronized保证线程安全
        synchronized (this) {
        	// The read, increment and put run under the lock, so two concurrent increments of one
        	// term cannot both read the same old count.
        	Integer count = searchTermCache.get(term, Integer.class);
            if (count == null) {
                count = 0;
            }
            searchTermCache.put(term, count + 1);
        }
    }
	
    /**
     * 定时任务，每5分钟将缓存中的搜索词和次数存储到数据库
     */
    @Scheduled(fixedRate = 1000 * 60 * 5)
    @Transactional
    public synchronized void persistCacheToDatabase() {
        Cache searchTermCache = cacheManager.getCache(SEARCH_TERM_CACHE);
        if(searchTermCache == null){
        	return;
        }
        // The cast requires the cache manager to return an Ehcache-backed cache.
        Ehcache ehcache = ((EhCacheCache)searchTermCache).getNativeCache();
        for (Object key : ehcache.getKeys()) {
        	Element element = ehcache.get(key);
            // An entry can expire between listing the keys and this lookup.
            if(element == null){
            	continue;
            }
        	Integer cachedCount = (Integer)element.getObjectValue();
        	HotSearchKeyword hotSearchKeyword = new HotSearchKeyword();
        	hotSearchKeyword.setSearchKey(key.toString());
        	// Stamps every row with the start of today in the server's default time zone, so all
        	// flushes within one day pass the same date.
        	hotSearchKeyword.setSearchTime(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        	hotSearchKeywordDAO.saveOrUpdateSearchKeywordByDate(hotSearchKeyword, cachedCount);
        	// Evicting after saving means the next interval counts from zero, and the DAO receives
        	// only the count gathered since the last flush.
        	searchTermCache.evictIfPresent(key);
        }
    }
}
