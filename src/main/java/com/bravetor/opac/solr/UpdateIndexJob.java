/*
 * Quartz job that runs the indexer's no-argument update each time it fires, using a DataSource
 * from a static Spring context shared across runs. Each run reloads the serCheck map and starts a
 * thread that logs progress every five seconds until the indexer reports done. After indexing it
 * clears the solrQueryResponse cache, and failures are rethrown to Quartz.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.EhcacheDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class UpdateIndexJob implements Job{
	private static final Logger log = LoggerFactory.getLogger(UpdateIndexJob.class);

	/**
	 * Quartz creates an instance for every run, so the Spring context from solrContext.xml and its
	 * pool are built once for the class and shared by all runs.
	 */
	static ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
	/**
	 * Static initializers run in order, so ac exists before this lookup; a failure here makes
	 * class initialization fail.
	 */
	static DataSource ds = (DataSource) ac.getBean("dataSource");
	
	/**
	 * Built for each job instance over the shared ds, which is already set because static fields
	 * are initialized first.
	 */
	BibliosDAO bibliosDAO = new BibliosDAO(ds);
	SerCheckDAO serCheckDAO = new SerCheckDAO(ds);
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// Read at the start of every run, so serCheck changes made between runs are picked up.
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
					// Stops only once isIndexDone() returns true; interrupts are printed and
					// ignored.
					while(!isAllIndexDone) {
						indexedNumber = bookIndexer.getIndexedNumber();
						isAllIndexDone = bookIndexer.isIndexDone();
						if(indexedNumber > 0) {
							long costTime = System.currentTimeMillis() - start;
							// Whole seconds become minutes with two decimals, for example 125000
							// ms gives 2.08.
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
			// The cache is cleared only when this returns without an exception.
			bookIndexer.indexUpdated();
							
			//插入数据后清除缓存
			EhcacheDAO.clearCache("solrQueryResponse");
			
		} catch (IllegalArgumentException e) {
			// Errors reach Quartz as JobExecutionException, so the run is reported as failed.
			throw new JobExecutionException(e);
		} catch (IOException e) {
			throw new JobExecutionException(e);
		}	
	}

}
