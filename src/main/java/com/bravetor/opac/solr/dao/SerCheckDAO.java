/*
 * Reads the whole sercheck table in one query over a connection from the given DataSource and
 * groups its years by bookrecno.
 */
package com.bravetor.opac.solr.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 期刊记到表sercheck：题录号对应的年份
 */
public class SerCheckDAO {
	private final DataSource ds;

	public SerCheckDAO(DataSource ds) {
		this.ds = ds;
	}

	/**
	 * Rows arrive sorted by bookrecno then year, and DISTINCT drops repeats, so each list is
	 * ascending without duplicates; an empty table gives an empty map.
	 */
	public Map<Long, List<Integer>> getAllSerCheckMap() {
		Map<Long, List<Integer>> map = new HashMap<Long, List<Integer>>();
		try (Connection conn = ds.getConnection();
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT DISTINCT bookrecno, year FROM sercheck ORDER BY bookrecno, year")) {
			while (rs.next()) {
				map.computeIfAbsent(rs.getLong(1), k -> new ArrayList<Integer>()).add(rs.getInt(2));
			}
		} catch (SQLException e) {
			throw new IllegalStateException("读取sercheck出错", e);
		}
		return map;
	}
}
