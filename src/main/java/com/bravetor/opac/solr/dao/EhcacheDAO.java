/*
 * Empties the cache of the given name in every Ehcache CacheManager the JVM has created; managers
 * that lack such a cache are skipped.
 */
package com.bravetor.opac.solr.dao;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

/**
 * Ehcache缓存操作
 */
public class EhcacheDAO {

	/**
	 * 清空所有CacheManager中该名称的缓存
	 */
	public static void clearCache(String cacheName) {
		for (CacheManager cacheManager : CacheManager.ALL_CACHE_MANAGERS) {
			Ehcache cache = cacheManager.getEhcache(cacheName);
			if (cache != null) {
				cache.removeAll();
			}
		}
	}
}
