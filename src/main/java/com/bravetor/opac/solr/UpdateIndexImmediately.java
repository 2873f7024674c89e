/*
 * Runs a BookIndexer update, either for given bookrecno values or, when the list is null, through
 * the indexer's no-argument update, while a background thread logs progress every five seconds.
 * main reads the numbers from standard input, then parses and deduplicates them. It passes a null
 * context, so the context overload builds its own from solrContext.xml, takes its dataSource bean
 * and calls the DataSource overload. That overload loads the serCheck map first and hands it to
 * the indexer.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 立刻更新索引。
 *
 */
public class UpdateIndexImmediately {
	private static final Logger log = LoggerFactory.getLogger(UpdateIndexImmediately.class);
	
	/**
	 * @param bookrecnoList 需要更新索引的bookrecno集合，如果为null则更新根据增量的集合
	 */
	public static void doUpdateIndex(List<Long> bookrecnoList, DataSource ds) {
		// The serCheck map is read once, before indexing, and passed into BookIndexer; this run
		// does not reload it.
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
					while(!isAllIndexDone) {
						indexedNumber = bookIndexer.getIndexedNumber();
						isAllIndexDone = bookIndexer.isIndexDone();
						if(indexedNumber > 0) {
							long costTime = System.currentTimeMillis() - start;
							// Elapsed time is cut to whole seconds, turned into minutes and
							// rounded to two decimals: 125000 ms gives 125 s, 2.0833 min, 208
							// after rounding, so 2.08.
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
			// A non-null list, even an empty one, goes to the list overload; only null selects
			// indexUpdated().
			if(bookrecnoList != null) {
				bookIndexer.indexUpdated(bookrecnoList);
			} else {
				bookIndexer.indexUpdated();
			}
		
		} catch (IOException e) {
			// Wrapped so callers of this method need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * A null context falls back to one built from solrContext.xml, which must define a
	 * "dataSource" bean, and which is closed after the update.
	 */
	public static void doUpdateIndex(List<Long> bookrecnoList, ApplicationContext ac) {
		if(ac == null) {
			try (ClassPathXmlApplicationContext own = new ClassPathXmlApplicationContext("solrContext.xml")) {
				// own is non-null, so the recursive call goes straight to the dataSource lookup
				// below.
				doUpdateIndex(bookrecnoList, own);
			}
			return;
		}
		DataSource ds = (DataSource) ac.getBean("dataSource");
		doUpdateIndex(bookrecnoList, ds);
	}
	
	public static void main(String[] args) {
		// Only the first argument is read: none prompts for input, "all" skips the prompt and
		// leaves the list null, and anything else returns without indexing.
		String param = args.length > 0 ? args[0] : null;
		String[] bookrecnos = null;
		if(param == null) {
			System.out.println("Please input bookrecnos to update index, or press 'ENTER' directly!Multiple bookrecno use ',' to split");
			Scanner sc = new Scanner(System.in);
			String bookrecnoStr = sc.nextLine();
			sc.close();
			bookrecnoStr = StringUtils.trimToEmpty(bookrecnoStr);
			// Blank input (just ENTER) leaves bookrecnos null, so the indexer's no-argument update
			// runs.
			if(StringUtils.isNotBlank(bookrecnoStr)) {
				bookrecnos = bookrecnoStr.split(",");
			}
		} else if(!"all".equals(param)) {
			return ;
		}
		List<Long> bookrecnoList = null;
		if(bookrecnos != null && bookrecnos.length > 0) {
			bookrecnoList = new ArrayList<Long>();
			for(String bookrecnoS: bookrecnos) {
				bookrecnoS = StringUtils.trimToEmpty(bookrecnoS);
				// Empty pieces, as in "1,,2", are skipped.
				if(StringUtils.isBlank(bookrecnoS)) {
					continue;
				}
				try {
					long bookrecno = Long.parseLong(bookrecnoS);
					bookrecnoList.add(bookrecno);
				} catch(NumberFormatException e) {
					// Bad numbers are reported and dropped, and the rest are still indexed.
					System.out.println("input bookrecno error, bookrecno：" +bookrecnoS);
				}
			}
			System.out.println("start index these bookrecnos: " + bookrecnoList);
			// Duplicates are removed through a HashSet, which loses input order: "12, 7,x,12"
			// prints [12, 7, 12] above but indexes only 12 and 7. If no piece parses, the list
			// stays empty but non-null.
			Set<Long> bookrecnoSet = new HashSet<Long>(bookrecnoList.size());
			bookrecnoSet.addAll(bookrecnoList);
			bookrecnoList.clear();
			bookrecnoList.addAll(bookrecnoSet);
		}
		
		ApplicationContext ac = null;
		
		doUpdateIndex(bookrecnoList, ac);
	}
}
