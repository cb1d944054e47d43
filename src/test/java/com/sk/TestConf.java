package com.sk;

import com.sk.common.DBROConfig;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Loads the repository's DBRO.conf with extra lines after it (a later key wins), logs and SKN
 * files under target/.
 */
public class TestConf {

	public static void load(String extra) throws Exception {
		new File("target/test-logs").mkdirs();
		new File("target/test-skn").mkdirs();
		String conf = new String(Files.readAllBytes(new File("DBRO.conf").toPath()))
				+ "\nlog_path=target/test-logs\nsknfile_path=target/test-skn\n" + extra;
		File file = File.createTempFile("DBRO", ".conf", new File("target"));
		Files.write(file.toPath(), conf.getBytes());
		DBROConfig.configSet(file.getPath());
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(DBROConfig.getDbUrl(), DBROConfig.getDbUserid(), DBROConfig.getDbPassword());
	}
}
