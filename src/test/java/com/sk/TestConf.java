package com.sk;

import com.sk.common.DBROConfig;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Settings and database helpers: the repository's DBRO.conf with extra lines after it (a later key
 * wins), logs and SKN files under target/.
 */
public class TestConf {

	public static String write(String extra) throws Exception {
		new File("target/test-logs").mkdirs();
		new File("target/test-skn").mkdirs();
		String conf = new String(Files.readAllBytes(new File("DBRO.conf").toPath()))
				+ "\nlog_path=target/test-logs\nsknfile_path=target/test-skn\n" + extra;
		File file = File.createTempFile("DBRO", ".conf", new File("target"));
		Files.write(file.toPath(), conf.getBytes());
		return file.getPath();
	}

	public static void load(String extra) throws Exception {
		DBROConfig.configSet(write(extra));
	}

	/** Runs DBROMain with these settings on a daemon thread, as `java -jar` does. */
	public static void startAgent(String extra) throws Exception {
		final String path = write(extra);
		Thread main = new Thread(() -> {
			try {
				DBROMain.main(new String[] { path });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		main.setDaemon(true);
		main.start();
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbro", "dbro", "dbro");
	}

	public static void sql(String sql) throws Exception {
		try (Connection conn = connect(); Statement st = conn.createStatement()) {
			st.execute(sql);
		}
	}

	/** The first row's columns joined by "|" ("" when no row). */
	public static String row(String sql) throws Exception {
		try (Connection conn = connect(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			StringBuffer ret = new StringBuffer();
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount() && (i > 1 || rs.next()); i++) {
				ret.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
			return ret.toString();
		}
	}

	/** Waits up to seconds for row(sql) to equal expected, and returns the last value read. */
	public static String waitRow(String sql, String expected, int seconds) throws Exception {
		String value = row(sql);
		for (int i = 0; i < seconds * 5 && !value.equals(expected); i++) {
			Thread.sleep(200);
			value = row(sql);
		}
		return value;
	}
}
