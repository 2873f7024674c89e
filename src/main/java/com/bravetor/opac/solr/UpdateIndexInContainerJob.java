/*
 * Spring calls execute every day at 10:35, and it starts a worker thread that runs runIndex.
 * runIndex goes on only when the system option auto_increment is "1". It then loads the serCheck
 * map, runs the indexer's no-argument update with a progress-logging thread and clears the
 * solrQueryResponse cache.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.solr.dao.EhcacheDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class UpdateIndexInContainerJob{
	private static final Logger log = LoggerFactory.getLogger(UpdateIndexInContainerJob.class);
	
	@Autowired ApplicationContext applicationContext;
	@Autowired public GlobalConfig globalConfig;
	@Autowired private SystemOptionService systemOptionService;
	
	/**
	 * 定时任务：在新线程中运行增量索引更新。
	 */
	@Scheduled(cron = "0 35 10 * * ?") 
	public void execute() {
		// Indexing runs on its own thread, so execute returns at once to the scheduler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				log.info("-----UpdateIndexInContainerJob");
				runIndex();
				log.info("+++++UpdateIndexInContainerJob");
			}
		}).start();
	}
	
	public void runIndex() {
		String auto_increment = systemOptionService.getOptionValue("auto_increment");
		// Any value other than exactly "1", null included, skips the run, and the value is logged
		// at error level.
		if(! "1".equals(auto_increment)) {
			log.error("是否开启自动增量索引:" + auto_increment);
			return;
		}
		log.info("系统设置了定时自动更新索引，即将运行更新索引处理。");
		// The dataSource bean is looked up again on every run.
		DataSource ds = (DataSource) applicationContext.getBean("dataSource");
		SerCheckDAO serCheckDAO = new SerCheckDAO(ds);
		Map<Long, List<Integer>> serCheckMap = serCheckDAO.getAllSerCheckMap();
		try {
			BookIndexer bookIndexer = new BookIndexer(null, null, serCheckMap, ds);
			//子线程：显示索引进度
			new Thread() {
				@Override
				public void run() {
					boolean isAllIndexDone = false;
					int indexedNumber = 0;
					long start = System.currentTimeMillis();
					// Polls every five seconds and stops only once isIndexDone() returns true;
					// interrupts are printed and ignored.
					while(!isAllIndexDone) {
						indexedNumber = bookIndexer.getIndexedNumber();
						isAllIndexDone = bookIndexer.isIndexDone();
						if(indexedNumber > 0) {
							long costTime = System.currentTimeMillis() - start;
							// Whole seconds become minutes with two decimals: 90500 ms gives 90 s,
							// 1.5 min, 150 after rounding, so 1.5.
							long d = Math.round((costTime / 1000) / 60.0 * 100);
							double ret = d / 100.0;
							log.info("indexed " + indexedNumber + "/" + bookIndexer.getAllIndexNumber() + ", cost: " + ret + " minutes.");
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
			
			// The cache is cleared only when this returns without an exception, so cached query
			// responses from before the update are discarded.
			bookIndexer.indexUpdated();
			
			//更新索引后清除缓存
			EhcacheDAO.clearCache("solrQueryResponse");
			
		} catch (IllegalArgumentException e) {
			log.error("运行更新索引程序出错.", e);
		} catch (IOException e) {
			log.error("运行更新索引程序出错.", e);
		}	
		// Logged after success and after either caught exception alike.
		log.info("定时更新索引完毕。");
	}
}
