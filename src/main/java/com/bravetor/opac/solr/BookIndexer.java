/*
 * Pushes bibliographic rows from the database into Solr and marks them as indexed. A run reads
 * rows through BibliosDAO and turns each into a SolrInputDocument. It commits once after all adds,
 * and only then flags those record numbers, so a failed run leaves rows unflagged for the next
 * incremental pass. The volatile counters let another thread watch progress while a run is going.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.solr.dao.BibliosDAO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.common.SolrInputDocument;

/**
 * 书目索引：把biblios的记录写入Solr
 */
public class BookIndexer {
	private final SolrClient solrClient;
	/** 由本类创建的客户端，索引结束后关闭 */
	private final boolean ownClient;
	/**
	 * Maps a record number to the year values added to its document as seryear; null turns this
	 * off.
	 */
	private final Map<Long, List<Integer>> serCheckMap;
	private final BibliosDAO bibliosDAO;

	private volatile int allIndexNumber = 0;
	private volatile int indexedNumber = 0;
	private volatile boolean indexDone = false;

	/**
	 * solrClient为null时按solrUrl创建；solrUrl为null时取solr.url(系统属性，否则classpath下的application.properties)
	 */
	public BookIndexer(SolrClient solrClient, String solrUrl, Map<Long, List<Integer>> serCheckMap, DataSource ds) throws IOException {
		// Only a client built here is closed by finish; a client supplied by the caller stays
		// open.
		this.ownClient = solrClient == null;
		if (solrClient == null) {
			if (solrUrl == null) {
				solrUrl = System.getProperty("solr.url");
			}
			if (solrUrl == null) {
				Properties props = new Properties();
				try (InputStream in = BookIndexer.class.getResourceAsStream("/application.properties")) {
					if (in != null) {
						props.load(in);
					}
				}
				solrUrl = props.getProperty("solr.url");
			}
			if (solrUrl == null) {
				throw new IllegalArgumentException("solr.url未配置");
			}
			solrClient = new HttpSolrClient.Builder(solrUrl).build();
		}
		this.solrClient = solrClient;
		this.serCheckMap = serCheckMap;
		this.bibliosDAO = new BibliosDAO(ds);
	}

	/**
	 * 增量索引：未建索引的书目，完成后标记为已建索引
	 */
	public void indexUpdated() throws IOException {
		indexUpdated(null);
	}

	/**
	 * 按题录号索引，不论是否已建索引；bookrecnoList为null时为增量索引
	 */
	public void indexUpdated(List<Long> bookrecnoList) throws IOException {
		try {
			List<Map<String, Object>> rows = bookrecnoList == null ? bibliosDAO.getUnindexedBiblios() : bibliosDAO.getBiblios(bookrecnoList);
			// setIndexed receives only the record numbers that were added and committed.
			bibliosDAO.setIndexed(index(rows));
		} catch (SQLException e) {
			throw new IOException(e);
		} finally {
			// finish runs even on failure, so an owned client is closed after the first run and
			// such an instance serves a single run.
			finish();
		}
	}

	private List<Long> index(List<Map<String, Object>> rows) throws IOException {
		// The total is set before any add, so a watcher sees getIndexedNumber climb toward it.
		allIndexNumber = rows.size();
		List<Long> bookrecnos = new ArrayList<Long>();
		try {
			for (Map<String, Object> row : rows) {
				Long bookrecno = ((Number) row.get("bookrecno")).longValue();
				SolrInputDocument doc = new SolrInputDocument();
				doc.addField("id", bookrecno.toString());
				for (Map.Entry<String, Object> e : row.entrySet()) {
					// Null columns are skipped. Keys are the lower-cased column labels from
					// BibliosDAO, so the document gets id plus bookrecno, title, author and the
					// other selected columns.
					if (e.getValue() != null) {
						doc.addField(e.getKey(), e.getValue());
					}
				}
				List<Integer> years = serCheckMap == null ? null : serCheckMap.get(bookrecno);
				if (years != null) {
					doc.addField("seryear", years);
				}
				solrClient.add(doc);
				bookrecnos.add(bookrecno);
				indexedNumber++;
			}
			// One commit covers the whole batch, after the last add.
			solrClient.commit();
		} catch (SolrServerException e) {
			throw new IOException(e);
		}
		return bookrecnos;
	}

	private void finish() throws IOException {
		indexDone = true;
		if (ownClient) {
			solrClient.close();
		}
	}

	public int getAllIndexNumber() {
		return allIndexNumber;
	}

	public int getIndexedNumber() {
		return indexedNumber;
	}

	public boolean isIndexDone() {
		return indexDone;
	}
}
