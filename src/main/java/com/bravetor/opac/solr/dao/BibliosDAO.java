/*
 * Plain JDBC access to the biblios table for the indexer. It fetches rows either by their indexed
 * flag or by record number, and sets that flag afterwards. Each call opens and closes its own
 * connection from the DataSource.
 */
package com.bravetor.opac.solr.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 书目表biblios的读取与索引标记
 */
public class BibliosDAO {
	private static final String COLUMNS = "SELECT bookrecno, title, author, publisher, isbn, classno FROM biblios";

	private final DataSource ds;

	public BibliosDAO(DataSource ds) {
		this.ds = ds;
	}

	/**
	 * 未建索引(indexed = 0)的书目
	 */
	public List<Map<String, Object>> getUnindexedBiblios() throws SQLException {
		return query(COLUMNS + " WHERE indexed = 0", new ArrayList<Long>());
	}

	/**
	 * 指定题录号的书目
	 */
	public List<Map<String, Object>> getBiblios(List<Long> bookrecnos) throws SQLException {
		// An empty list returns at once, because placeholders never produces an empty IN list and
		// no value would be bound.
		if (bookrecnos.isEmpty()) {
			return new ArrayList<Map<String, Object>>();
		}
		return query(COLUMNS + " WHERE bookrecno IN (" + placeholders(bookrecnos.size()) + ")", bookrecnos);
	}

	/**
	 * 标记为已建索引
	 */
	public void setIndexed(List<Long> bookrecnos) throws SQLException {
		if (bookrecnos.isEmpty()) {
			return;
		}
		try (Connection conn = ds.getConnection();
				PreparedStatement ps = conn.prepareStatement("UPDATE biblios SET indexed = 1 WHERE bookrecno IN (" + placeholders(bookrecnos.size()) + ")")) {
			for (int i = 0; i < bookrecnos.size(); i++) {
				ps.setLong(i + 1, bookrecnos.get(i));
			}
			ps.executeUpdate();
		}
	}

	private List<Map<String, Object>> query(String sql, List<Long> params) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection conn = ds.getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.size(); i++) {
				ps.setLong(i + 1, params.get(i));
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
						// Labels are lower-cased so that map keys match the SQL names whatever
						// case the driver reports.
						row.put(rs.getMetaData().getColumnLabel(c).toLowerCase(), rs.getObject(c));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * Always yields at least one marker: n of 3 gives "?,?,?" and n of 1 gives "?", so callers
	 * keep n above zero.
	 */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < n; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}
}
